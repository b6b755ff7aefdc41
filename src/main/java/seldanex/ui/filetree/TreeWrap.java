/*
 * Swing container that holds a floating panel and a file tree under a TreeWrapLayout and takes its
 * preferred size from the tree. The constructor registers itself with the tree so the tree can
 * reach it, and applyLayout reruns the layout after the tree's content changes.
 */
package seldanex.ui.filetree;

import java.awt.Dimension;

import javax.swing.JComponent;

import seldanex.ui.components.floatwrap.TreeWrapLayout;
import seldanex.ui.OpenPanel;

public class TreeWrap extends JComponent{
	private static final long serialVersionUID = -3616721918976026093L;
	
	/**
	 * TreeWrapLayout
	 */
	TreeWrapLayout treeWrapLayout=new TreeWrapLayout();
	/**
	 * 文件树
	 */
	FileTree fileTree;
	/**
	 * 浮动面板
	 */
	FloatPanel floatPanel;
	
	
	public TreeWrap(OpenPanel openPanel,FileTree fileTree){
		setLayout(treeWrapLayout);
		
		this.fileTree=fileTree;
		floatPanel=new FloatPanel(openPanel,this.fileTree);
		// Added first, the floating panel gets index zero, which Swing paints on top of the tree.
		add(floatPanel);
		add(this.fileTree);
		this.fileTree.setTreeWrap(this);
	}

	@Override
	public Dimension getPreferredSize() {
		// Falls back to the JComponent default when the tree passed in was null.
		if(fileTree==null){
			return super.getPreferredSize();
		}
		return fileTree.getPreferredSize();
	}

	/**
	 * Lays the tree out again after its content changed (search).
	 */
	public void applyLayout() {
		revalidate();
		// Lays out right away instead of waiting for the deferred pass that revalidate queues.
		treeWrapLayout.layoutContainer(this);
		repaint();
	}

	public TreeWrapLayout getTreeWrapLayout() {
		return treeWrapLayout;
	}

	public void setTreeWrapLayout(TreeWrapLayout treeWrapLayout) {
		this.treeWrapLayout = treeWrapLayout;
	}

	public FloatPanel getFloatPanel() {
		return floatPanel;
	}

	public void setFloatPanel(FloatPanel floatPanel) {
		this.floatPanel = floatPanel;
	}
}
