/*
 * Wraps one TreePath as a Transferable so Swing drag and drop can carry a tree node's path between
 * components.
 */
package seldanex.ui.ftp.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

class TreeDragTest implements Transferable {
	public static DataFlavor treePathFlavor = new DataFlavor(TreePath.class,
			"Tree Path");

	DataFlavor[] flavors = { treePathFlavor };
	TreePath treePath;

	public TreeDragTest(TreePath tp) {
		this.treePath = tp;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/**
	 * Any flavor whose representation class is TreePath is accepted, not only treePathFlavor.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.getRepresentationClass() == TreePath.class)
			return true;
		else
			return false;
	}

	public synchronized Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Returns the same TreePath given to the constructor; other flavors raise
		// UnsupportedFlavorException.
		if (isDataFlavorSupported(flavor))
			return treePath;
		else
			throw new UnsupportedFlavorException(flavor);
	}
}
