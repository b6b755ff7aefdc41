package seldanex.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldanex.SessionCallbacks.ConfigFileEvent;
import seldanex.ui.filetree.FileTree;
import seldanex.ui.filetree.TreeWrap;

/**
 * 连接树面板: the whole tree, or (search) the tree filtered by the search text.
 */
public class AllPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	FileTree tree;
	TreeScrollPane scrollPanel;

	public AllPanel(OpenPanel openPanel, boolean search) {
		super(new BorderLayout());
		tree = new FileTree(openPanel, search);
		scrollPanel = new TreeScrollPane(new TreeWrap(openPanel, tree));
		scrollPanel.getVerticalScrollBar().setUnitIncrement(10);
		add(scrollPanel, BorderLayout.CENTER);
	}

	public FileTree getFileTree() {
		return tree;
	}

	public void handleConfigFileEvent(ConfigFileEvent event) {
		tree.handleConfigFileEvent(event);
	}

	static class TreeScrollPane extends JScrollPane {
		private static final long serialVersionUID = 1L;

		TreeScrollPane(TreeWrap view) {
			super(view);
		}

		TreeWrap getView() {
			return (TreeWrap) getViewport().getView();
		}
	}
}
