/*
 * Lays out a container that holds a FileTree and a FloatPanel. layoutContainer stretches the tree
 * over the whole parent and remembers both children. layoutFloat later places the remembered panel
 * at the given bounds and shows a tree node in it, so it does nothing until a layout pass has
 * found a FloatPanel.
 */
package seldanex.ui.components.floatwrap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.ui.filetree.FileTree;
import seldanex.ui.filetree.FloatPanel;

public class TreeWrapLayout implements LayoutManager {

    FileTree fileTree;
    FloatPanel floatPanel;

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Dimension dimension = new Dimension();
        if (fileTree != null) {
            dimension = fileTree.getPreferredSize();
        }
        // The returned size is always a fixed 300 by 300, whatever the tree's preferred size.
        dimension = new Dimension(300, 300);
        return dimension;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(100, 100);
    }

    @Override
    public void layoutContainer(Container parent) {
        for (Component comp : parent.getComponents()) {
            // The exact class comparison means subclasses of FileTree or FloatPanel are not picked
            // up. The panel's bounds are left to layoutFloat.
            if (comp.getClass().equals(FileTree.class)) {
                this.fileTree = (FileTree) comp;
            } else if (comp.getClass().equals(FloatPanel.class)) {
                this.floatPanel = (FloatPanel) comp;
            }

            if (fileTree != null) {
                fileTree.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            }
        }
    }

    public void layoutFloat(Rectangle rec, DefaultMutableTreeNode node) {
        if (floatPanel != null) {
            floatPanel.setBounds(rec);
            floatPanel.showNode(node);
        }
    }

}
