package seldanex.ui.filetree;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import seldanex.App;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;
import seldanex.ui.ftp.tree.FtpTreeUI;

import org.apache.commons.io.FileUtils;

public class TreeTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -1772326571493379629L;
	DataFlavor nodeFlavor;
	DataFlavor vFileFlavor;

	/**
	 * Holds exactly one flavor. importData reads only index 0.
	 */
	DataFlavor[] flavors = new DataFlavor[1];
	FileTree tree;
	/** 移动中的节点 */
	DefaultMutableTreeNode sourceNode;
	/** 移动中的节点 */
	DefaultMutableTreeNode[] removedNodes;

	public TreeTransferHandler(FileTree tree) {
		this.tree = tree;
		try {
			// A JVM-local MIME type, so these nodes are passed only inside this JVM. The class
			// must match the array NodesTransferable returns.
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + DefaultMutableTreeNode[].class.getName() + "\"";
			nodeFlavor = new DataFlavor(mimeType);
			flavors[0] = nodeFlavor;

			mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + VFile.class.getName() + "\"";
			vFileFlavor = new DataFlavor(mimeType);
		}
		catch (ClassNotFoundException e) {
			System.out.println("ClassNotFound: " + e.getMessage());
		}
	}

	/**
	 * 拖动时可以拖动到哪些树位置
	 */
	public boolean canImport(TransferHandler.TransferSupport support) {

		if (!support.isDrop()) {
			return false; // 不接受拷贝移动操作
		}

		FtpTreeUI wui = ((FtpTreeUI) tree.getUI());

		support.setShowDropLocation(true); // 设置可以显示插入位置标识

		// This refuses any drop that does not offer the tree node flavor.
		// NodesTransferable offers only nodeFlavor.
		if (!support.isDataFlavorSupported(nodeFlavor)) {

			return false; // 不接受直接拖拽文件操作
		}

		JTree.DropLocation dropLocation = (JTree.DropLocation) support.getDropLocation();

		TreePath destPath = dropLocation.getPath();
		boolean insert = false;
		if (dropLocation.getChildIndex() > -1) {
			insert = true;
		}

		// sourceNode is set only by createTransferable. When it is null, none of the structural
		// checks run and the drop is accepted.
		if (sourceNode != null) {
			// 不能移动到子节点以下
			TreePath srcPath = new TreePath(sourceNode.getPath());
			// This also holds when the destination is the source itself, which stops a directory
			// being dropped into its own subtree.
			if (srcPath.isDescendant(destPath)) {
				return false;
			}
			if (!wui.isXiuzheng()) {
				if (destPath != null) {
					if (destPath.isDescendant(srcPath) && srcPath.getParentPath().equals(destPath)) {
						if (!wui.isXiuzheng()) {
							// A drop into the node's own parent at its own index or the one just
							// after would leave the order unchanged, so it is refused.
							if (dropLocation.getChildIndex() == sourceNode.getParent().getIndex(sourceNode) || dropLocation.getChildIndex() == sourceNode.getParent().getIndex(sourceNode) + 1) {
								return false;
							}
						}
					}
				}
			}
			// VFile目录不能移动到文件上
			Class<?> srcClass = ((DefaultMutableTreeNode) sourceNode).getUserObject().getClass();

			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			int childIndex = dl.getChildIndex();
			TreePath dest = dl.getPath();

			DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
			Class<?> dstClass = ((DefaultMutableTreeNode) dstNode).getUserObject().getClass();

			if (srcClass.equals(VDir.class) && dstClass.equals(VFile.class)) {
				return false;
			}
			if (srcClass.equals(VFile.class) && dstClass.equals(VFile.class)) {
				return false;
			}
			if (srcPath.getParentPath().equals(destPath)) {
				if ((srcClass.equals(VFile.class) && dstClass.equals(VDir.class)) || (srcClass.equals(VDir.class) && dstClass.equals(VDir.class))) {
					// An index of -1 means a drop onto the node itself. Dropping onto its current
					// parent that way would change nothing.
					if (childIndex == -1) {
						return false;
					}
				}
			}
			
			if (!dstClass.equals(VDir.class) && !dstClass.equals(VFile.class) && !wui.isXiuzheng()) {
				return false;
			}
		}

		return true;
	}

	/** Defensive copy used in createTransferable. */
	private DefaultMutableTreeNode copyNode(TreeNode node) {
		// Only the user object reference is copied; children and parent are not.
		DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) node;
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(oldNode.getUserObject());
		return newNode;
	}

	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			List<DefaultMutableTreeNode> newNodeList = new ArrayList<DefaultMutableTreeNode>();
			List<DefaultMutableTreeNode> toRemove = new ArrayList<DefaultMutableTreeNode>();
			// Make up a node array of copies for transfer and
			// another of the nodes being moved.

			sourceNode = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
			DefaultMutableTreeNode srcNodeCopy = copyNode(sourceNode);
			newNodeList.add(srcNodeCopy);
			toRemove.add(sourceNode);
			for (int i = 1; i < paths.length; i++) {
				DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				// A shallower path ends the scan, and later paths are ignored.
				if (srcNode.getLevel() < sourceNode.getLevel()) { // node
					// outside
					// of
					// selection
					break;
				}
				if (srcNode.getLevel() > sourceNode.getLevel()) {
					srcNodeCopy.add(copyNode(srcNode));
				}
				else {
					// sibling
					newNodeList.add(copyNode(srcNode));
					toRemove.add(srcNode);
				}
			}
			DefaultMutableTreeNode[] nodes = newNodeList.toArray(new DefaultMutableTreeNode[newNodeList.size()]);
			this.removedNodes = toRemove.toArray(new DefaultMutableTreeNode[toRemove.size()]);
			return new NodesTransferable(nodes);
		}
		return null;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		if ((action & MOVE) == MOVE) { // 只在移动时才执行
			JTree tree = (JTree) source;
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		}
	}

	/**
	 * Only moves are offered, so a copy drag never starts.
	 */
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	public boolean importData(TransferHandler.TransferSupport support) {
		// canImport refuses non-drop transfers, so pasting is rejected here too.
		if (!canImport(support)) {
			return false;
		}

		FileTree fileTree = (FileTree) tree;
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		Point point = dl.getDropPoint();
		int insertIndex = dl.getChildIndex();
		TreePath dest = dl.getPath();
		DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
		DefaultMutableTreeNode sideNode = fileTree.getNodeForLocation(point);
		// The closest node replaces the exact hit, so sideNode is set even when the point falls
		// between rows.
		sideNode = fileTree.getClosestNodeForLocation(point);
		boolean insert = false;
		if (insertIndex > -1) {
			insert = true;
		}
		
		FtpTreeUI wui = ((FtpTreeUI) tree.getUI());
		if (sideNode != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) sideNode.getParent();
			Object o = sideNode.getUserObject();
			fileTree.getNodeBounds(sideNode);
			// With isXiuzheng and an insertion point, the target becomes the parent of the UI's
			// side node.
			if (wui.isXiuzheng()) {
				if (insertIndex > -1) {
					dstNode = (DefaultMutableTreeNode) wui.getSideNode().getParent();
				}
			}
		}
		
		FileTreeModel model = (FileTreeModel) tree.getModel();
		// Removing the source from the same parent shifts later siblings down by one, so the
		// insertion index is reduced to match. For example, a source at index 1 dropped at index 3
		// lands at index 2. Indexes of 1 or less are left unchanged. A drop that no drag in this
		// tree started has no source node.
		int srcIndex = sourceNode == null ? -1 : sourceNode.getParent().getIndex(sourceNode);
		if (srcIndex < insertIndex) {
			if (insertIndex > 1) {
				insertIndex = insertIndex - 1;
			}
		}
		DefaultMutableTreeNode[] nodes = null;

		Transferable t = support.getTransferable();
		// Only the first flavor is checked; NodesTransferable exposes one.
		DataFlavor flavor = t.getTransferDataFlavors()[0]; // 文件操作与节点操作，都只有一个
		if (flavor.equals(nodeFlavor)) {

			if (sourceNode != null) {
				// Add data to model.
				if (sourceNode.getUserObject().getClass().equals(VFile.class)) {
					VFile srcFile = (VFile) sourceNode.getUserObject();
					String srcFilePath = srcFile.getFile().getAbsolutePath();
					String srcParentPath = srcFile.getFile().getParentFile().getAbsolutePath();
					TreePath p1 = fileTree.getClosestPathForLocation(dl.getDropPoint());
					fileTree.getPathBounds(p1);
					
					VDir dstDir = (VDir) dstNode.getUserObject();
					String dstFilePath = dstDir.getFile().getAbsolutePath() + File.separator + srcFile.getFile().getName();
					
					File dstFile = new File(dstFilePath);
					boolean success = true;
					// When the parent is unchanged, nothing moves on disk; only the tree order
					// changes and success stays true.
					if (!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
						try {
							// Commons IO throws if the destination already exists. Any IOException
							// leaves both the disk and the tree untouched.
							FileUtils.moveFile(srcFile.getFile(), dstFile);
						}
						catch (IOException e) {
							e.printStackTrace();
							success = false;
							return false;
						}
					}
					if (success) {
						// The old parent is looked up before the node is removed from the model.
						DefaultMutableTreeNode srcParentNode = fileTree.getNodeByPath(srcParentPath);
						// The old entry is dropped from the model, from the parent's VDir list and
						// from the tree's path registry before a new VFile is built for the new
						// path.
						model.removeNodeFromParent(sourceNode);

						VDir srcParentDir = (VDir) srcParentNode.getUserObject();
						srcParentDir.removeSubFileByPath(srcFilePath);
						fileTree.removeNode(srcFilePath);
						
						VFile newVFile = new VFile();
						newVFile.setFile(dstFile);
						Tools.initFile(newVFile);
						dstDir.getSubFileList().add(newVFile);
						App.getInstance().getConfigManager().loadConfig(dstFilePath);

						DefaultMutableTreeNode newFileNode = new DefaultMutableTreeNode(newVFile);
						fileTree.registerNode(newFileNode, newVFile);
						// For a move into another directory the reduction above does not apply, so
						// the original drop index is restored. A drop onto the directory itself
						// (-1) places the item first.
						if (!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
							insertIndex = dl.getChildIndex();
							if (insertIndex == -1) {
								insertIndex = 0;
							}
						}
						// An isXiuzheng insertion appends after all existing children.
						if (wui.isXiuzheng() && insert) {
							insertIndex = dstNode.getChildCount();
						}
						model.insertNodeInto(newFileNode, dstNode, insertIndex);

						// 排序
						String dstParentPath = new File(dstFilePath).getParentFile().getAbsolutePath();
						DefaultMutableTreeNode dstParentNode = fileTree.getNodeByPath(dstParentPath);
						fileTree.expandPath(new TreePath(dstNode.getPath()));
						fileTree.setSelectedNode(newFileNode);
						fileTree.saveSortOrder(dstParentNode);
					}
				}
				else if (sourceNode.getUserObject().getClass().equals(VDir.class)) {
					VDir srcFile = (VDir) sourceNode.getUserObject();
					String srcFilePath = srcFile.getFile().getAbsolutePath();
					String srcParentPath = srcFile.getFile().getParentFile().getAbsolutePath();

					VDir dstDir = (VDir) dstNode.getUserObject();
					
					String dstFilePath = dstDir.getFile().getAbsolutePath() + File.separator + srcFile.getFile().getName();
					File dstFile = new File(dstFilePath);
					
					boolean success = true;
					if (!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
						try {
							// moveDirectory moves the whole directory tree and fails if the target
							// already exists.
							FileUtils.moveDirectory(srcFile.getFile(), dstFile);
						}
						catch (IOException e) {
							e.printStackTrace();
							success = false;
							return false;
						}
					}
					if (success) {
						DefaultMutableTreeNode srcParentNode = fileTree.getNodeByPath(srcParentPath);
						model.removeNodeFromParent(sourceNode);

						VDir srcParentDir = (VDir) srcParentNode.getUserObject();
						srcParentDir.removeSubFileByPath(srcFilePath);
						fileTree.removeNode(srcFilePath);
						
						VDir newVFile = new VDir(dstFile);

						App.getInstance().getConfigManager().loadDirectory(dstFile.getAbsolutePath());
						
						String dstParentPath = new File(dstFilePath).getParentFile().getAbsolutePath();
						DefaultMutableTreeNode dstParentNode = fileTree.getNodeByPath(dstParentPath);
						
						fileTree.registerDir(newVFile);

						if (!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
							insertIndex = dl.getChildIndex();
							if (insertIndex == -1) {
								insertIndex = 0;
							}
						}
						if (wui.isXiuzheng() && insert) {
							insertIndex = dstNode.getChildCount();
						}
						// After the adjustments above, -1 is still mapped to the first position.
						if (insertIndex == -1) {
							insertIndex = 0;
						}

						DefaultMutableTreeNode newFileNode = fileTree.buildSubtree(dstNode, newVFile, insertIndex);

						// 排序
						fileTree.expandPath(new TreePath(dstNode.getPath()));
						fileTree.setSelectedNode(newFileNode);
						fileTree.saveSortOrder(dstNode);
					}
				}
			}
		}
		else if (flavor.equals(vFileFlavor)) {
			VFile[] data = null;
			try {
				data = (VFile[]) t.getTransferData(vFileFlavor);
			}
			catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public String toString() {
		return getClass().getName();
	}

	public class NodesTransferable implements Transferable {
		DefaultMutableTreeNode[] nodes;

		public NodesTransferable(DefaultMutableTreeNode[] nodes) {
			this.nodes = nodes;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return nodes;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		/**
		 * Only nodeFlavor is served, and the data returned is the array of copies, not the live
		 * nodes.
		 */
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodeFlavor.equals(flavor);
		}
	}

}
