/*
 * Handles drag and drop for the FTP file tree. createTransferable wraps copies of the selected
 * nodes in a NodesTransferable and records the first one in dragNode; canImport uses dragNode to
 * refuse pointless or invalid in-tree drops; exportDone clears it again. importData picks a branch
 * by data flavor. An in-tree node drag moves the dragged file or directory. An Object array of
 * VDir/VFile is renamed on the server in background tasks. A java.io.File list is split into
 * folders and files and handed to FtpUI, either packed or as separate transfer tasks.
 */
package seldanex.ui.ftp.tree;

import com.alee.utils.FileUtils;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import seldanex.App;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.Tools;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.PackDialogLocal;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FtpTreeTransferHandler extends TransferHandler {
	
	private static final long serialVersionUID = -1772326571493379629L;
	/**
	 * JVM-local flavor whose representation class is DefaultMutableTreeNode[], matching what
	 * NodesTransferable returns; it is the only entry in flavors.
	 */
	DataFlavor nodeFlavor;
	/**
	 * JVM-local flavor with representation class Object; NodesTransferable never offers it, and
	 * importData reads data of this flavor as an Object[] of VDir/VFile.
	 */
	DataFlavor objectFlavor;
	/**
	 * Filled in the constructor with nodeFlavor and returned by every NodesTransferable.
	 */
	DataFlavor[] flavors = new DataFlavor[1];
	/**
	 * Set by createTransferable to the original nodes whose copies were placed as top-level
	 * entries in the transferable.
	 */
	DefaultMutableTreeNode[] nodesToRemove;
	/**
	 * First selected node of the current drag. It is non-null only between createTransferable and
	 * exportDone, and canImport and importData use it to tell an in-tree drag from an external
	 * drop.
	 */
	DefaultMutableTreeNode dragNode;
	FtpFileTree tree;

	/**
	 * The MIME types name classes that are always present, so construction is expected to succeed.
	 * If a ClassNotFoundException is thrown, it is only printed and the flavor fields stay null.
	 */
	public FtpTreeTransferHandler(FtpFileTree tree) {
		this.tree = tree;
		try {
			// The type reads like
			// "application/x-java-jvm-local-objectref;class=\"[Ljavax.swing.tree.DefaultMutableTreeNode;\"",
			// so the node array is passed by reference within this JVM.
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType
					+ ";class=\"" 
	                + DefaultMutableTreeNode[].class.getName() 
	                + "\"";
	        nodeFlavor = new DataFlavor(mimeType);
	        flavors[0] = nodeFlavor;
	        
	        String mimeType2 = DataFlavor.javaJVMLocalObjectMimeType
					+ ";class=\"" 
	                + Object.class.getName() 
	                + "\"";
	        objectFlavor = new DataFlavor(mimeType2);
	        
		} catch(ClassNotFoundException e) {
			System.out.println("ClassNotFound: "+e.getMessage());
		}
	}

	@Override
	public boolean canImport(TransferSupport support) {

		if(!support.isDrop()) {
			return false;
		}
		
		FtpTreeUI wui = (FtpTreeUI)tree.getUI();
		
		support.setShowDropLocation(true);
		// A transfer that offers both JVM-local flavors but no file list is refused outright.
		if(support.isDataFlavorSupported(nodeFlavor) && support.isDataFlavorSupported(objectFlavor)
				&& !support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return false;
		}
		JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
		TreePath destPath = dropLocation.getPath();
		
		boolean insert = false;
		if(dropLocation.getChildIndex() > -1) {
			insert = true;
		}
		
		if(dragNode != null) {
			
			TreePath srcPath = new TreePath(dragNode.getPath());
			
			boolean des = srcPath.isDescendant(destPath);
			
			boolean xiuzheng = wui.isXiuzheng();
			
			if(destPath != null) {
				// The destination is the dragged node's own parent. Outside xiuzheng mode, child
				// indexes equal to the node's index or one past it leave it where it is. Example:
				// for a node at index 2, drops at 2 or 3 are refused.
				if(destPath.isDescendant(srcPath)) {
					if((srcPath.getParentPath().equals(destPath))) {
						if(!wui.isXiuzheng()) {
							if((dropLocation.getChildIndex() == dragNode.getParent().getIndex(dragNode)) ||
									(dropLocation.getChildIndex() == dragNode.getParent().getIndex(dragNode) + 1)) {
								return false;
							}
						}
					}
				}
			}
		
			// Exact class equality is used, so subclasses of VDir or VFile match neither check.
			Class srcClass = dragNode.getUserObject().getClass();
	
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			int indict = dl.getChildIndex();
			
			TreePath dest = dl.getPath();
			
			DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode) dest.getLastPathComponent();
			
			Class dstClass = dstNode.getUserObject().getClass();
			//not allowed
			
			if(srcClass.equals(VDir.class) && dstClass.equals(VFile.class)) {
				return false;
			}
			
			if(srcClass.equals(VFile.class) && dstClass.equals(VFile.class)) {
				return false;
			}
			
			if(srcPath.getParentPath().equals(destPath)) {
				if(srcClass.equals(VFile.class) && dstClass.equals(VDir.class)) {
					
				} else if(srcClass.equals(VDir.class) && dstClass.equals(VDir.class)) {
					
				}
			}
			if(srcPath.equals(destPath)) {
				return false;
			}
			// Any other target must hold a VDir or VFile, unless xiuzheng mode is on.
			if(dstClass.equals(VDir.class) || dstClass.equals(VFile.class) || wui.isXiuzheng()) {
				
			} else {
				return false;
			}
		
		}
	
		// External drops have no dragNode and are accepted once they pass the flavor check.
		return true;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree)c;
		TreePath[] paths = tree.getSelectionPaths();
		if(paths != null) {
			List<DefaultMutableTreeNode> newNodeList = new ArrayList<DefaultMutableTreeNode>();
			List<DefaultMutableTreeNode> toRemove = new ArrayList<DefaultMutableTreeNode>();
			
			dragNode = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
			DefaultMutableTreeNode srcNodeCopy = copyNode(dragNode);
			newNodeList.add(srcNodeCopy);
			toRemove.add(dragNode);
			
			for(int i = 1; i < paths.length; i++) {

				DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode)paths[i].getLastPathComponent();

				if(srcNode.getLevel() < dragNode.getLevel()) {
					break;
				} else if(srcNode.getLevel() > dragNode.getLevel()) {
					srcNodeCopy.add(copyNode(srcNode));
				} else {
					DefaultMutableTreeNode copy = copyNode(srcNode);
					newNodeList.add(copy);
					toRemove.add(srcNode);
				}
			}
			
			DefaultMutableTreeNode[] nodes = newNodeList.toArray(new DefaultMutableTreeNode[newNodeList.size()]);
			nodesToRemove = toRemove.toArray(new DefaultMutableTreeNode[toRemove.size()]);
			return new NodesTransferable(nodes);
		}
		return null;
	}
	
	/**
	 * The copy shares the user object reference but has no children, so the transferable holds no
	 * original tree nodes.
	 */
	private DefaultMutableTreeNode copyNode(TreeNode node) {
		DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode)node;
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(oldNode.getUserObject());
		return newNode;
	}
  
	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// Cleared whatever the action, so a later external drop is not treated as an in-tree drag.
		dragNode = null;
		if ((action & MOVE) == MOVE) {
			JTree tree = (JTree)source;
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only moves are offered; this tree never exports a copy.
		return TransferHandler.MOVE;
	}
	
	@Override
	public boolean importData(TransferSupport support) {
		// Repeats the canImport rules, since the drop may be delivered without a fresh check.
		if(!canImport(support)) {
			return false;
		}
		
		FtpFileTree fileTree = tree; 
		
		JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
		
		Point point = dl.getDropPoint();
		
		int insertIndex = dl.getChildIndex();
		TreePath dest = dl.getPath();
		DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode)dest.getLastPathComponent();
		
		DefaultMutableTreeNode sideNode = fileTree.getNodeForLocation(point);
		// The closest node is used, so a drop between rows still yields a node.
		sideNode = fileTree.getClosestNodeForLocation(point);
		
		
		
		FtpUI ftpUI = tree.getFtpUI();
		
		boolean insert = false;
		if(insertIndex > -1) {
			insert = true;
		}
		
		FtpTreeUI wui = (FtpTreeUI)tree.getUI();
		if(sideNode != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)sideNode.getParent();
			
			sideNode.getUserObject();
			fileTree.getNodeBounds(sideNode);
			// In xiuzheng mode with an insertion index, the target becomes the parent of the UI's
			// side node instead of the drop location's node.
			if(wui.isXiuzheng() && insertIndex > -1) {
				dstNode = (DefaultMutableTreeNode)wui.getSideNode().getParent();
			}
		}
		

		
		
		
		FtpFileTreeModel model = (FtpFileTreeModel)tree.getModel();
		DefaultMutableTreeNode[] nodes = null;
		Transferable t = support.getTransferable();
		// The first offered flavor decides which branch handles the drop, unless it is not one of
		// the handled flavors and a file list is offered.
		DataFlavor flavor = t.getTransferDataFlavors()[0];
		if(!flavor.equals(nodeFlavor) && !flavor.equals(objectFlavor)
				&& t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			flavor = DataFlavor.javaFileListFlavor;
		}
		// every offered flavor is read once; the values are not used
		for(DataFlavor df : t.getTransferDataFlavors()) {
			Object node = null;
			try {
				node = t.getTransferData(df);
			} catch(UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

		// This branch acts on dragNode only, not on the transferred copies, so only the first
		// selected node is moved.
		if (flavor.equals(nodeFlavor)) {
			if(dragNode != null) {

				
				if(dragNode.getUserObject().getClass().equals(VFile.class)) {
					VFile srcFile = (VFile)dragNode.getUserObject();
					String srcFilePath = srcFile.getFile().getAbsolutePath();
					String srcParentPath = srcFile.getFile().getParentFile().getAbsolutePath(); 
					TreePath p1 = fileTree.getClosestPathForLocation(dl.getDropPoint());
					
					fileTree.getPathBounds(p1);

					//去掉源文件节点
					
					VDir dstDir = (VDir)dstNode.getUserObject();
					String dstFilePath = dstDir.getFile().getAbsolutePath() + File.separator + srcFile.getFile().getName();
					
					File dstFile = new File(dstFilePath);
					DefaultMutableTreeNode srcParentNode = tree.getNode(srcParentPath);
					// The node is removed before insertion, so the index computed later counts the
					// children without it.
					model.removeNodeFromParent(dragNode);
					VDir srcParentDir = (VDir)srcParentNode.getUserObject();
					srcParentDir.removeSubFileByPath(srcFilePath);
					tree.removeFileNode(srcFilePath);
				
					// Local copy happens only across directories, and the source file is deleted
					// only when copyFile reports success.
					if(!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
						if(FileUtils.copyFile(srcFile.getFile(), dstFile)) {
							srcFile.getFile().delete();
						}
					}

					VFile newVFile = new VFile();
					newVFile.setFile(dstFile);
					dstDir.getSubFileList().add(newVFile);
					DefaultMutableTreeNode newFileNode = new DefaultMutableTreeNode(newVFile);
					tree.bindNode(newFileNode, newVFile);

					//insertIndex
					if(!srcParentPath.equals(dstDir.getFile().getAbsolutePath())) {
						insertIndex = dl.getChildIndex();
						if(insertIndex == -1) {
							insertIndex = 0;
						}
					}
					
					// In xiuzheng mode with an insertion index, the file is appended after the
					// existing children.
					if(wui.isXiuzheng() && insert) {
						insertIndex = dstNode.getChildCount();
					}
					
					// Out-of-range indexes append. Example: with 3 children, -1 or 5 becomes 3.
					if(insertIndex < 0 || insertIndex > dstNode.getChildCount()) {
						insertIndex = dstNode.getChildCount();
					}
					model.insertNodeInto(newFileNode, dstNode, insertIndex);
				
				
					String dstParentPath = new File(dstFilePath).getParentFile().getAbsolutePath();
					
					tree.getNode(dstParentPath);
					// Expanding the target and selecting the new node make the moved file visible.
					tree.expandPath(new TreePath(dstNode.getPath()));
					
					tree.setSelectedNode(newFileNode);
					
				} else if(dragNode.getUserObject().getClass().equals(VDir.class)) {
					VDir srcFile = (VDir)dragNode.getUserObject();
					VDir dstFile = (VDir)dstNode.getUserObject();

					final FtpClient ftpClient = fileTree.getFtpClient();
					final String seperator = Tools.getSeparator(srcFile.getPath());
					try {
						// The server rename runs on the calling thread here, unlike the queued
						// work in the object-flavor branch. Failures are shown to the user and the
						// drop is reported as failed.
						ftpClient.rename2(srcFile.getPath(), dstFile.getPath() + seperator + srcFile.getName());
						// The true flag here differs from the false passed for directories in the
						// object-flavor branch.
						fileTree.moveOrCopy(srcFile.getPath(), dstFile.getPath(), true);
					} catch(Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(tree, e.getMessage());
						return false;
					}
				} else {
					System.out.println("CCCCCCCCCCCCC");
				}
				
			}
		} else if(flavor.equals(objectFlavor)) {
			Object[] data = null;
			try {
				data = (Object[])t.getTransferData(objectFlavor);
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Each element is dispatched by exact class, and others are ignored. Work is submitted
			// to App.executor, so this returns true before the renames finish, and failures are
			// only printed.
			for(Object ob : data) {
				
				if(ob.getClass().equals(VDir.class)) {
					final VDir srcFile = (VDir)ob;
					final VDir dstFile = (VDir)dstNode.getUserObject();

					final FtpClient ftpClient = fileTree.getFtpClient();
					final String seperator1 = Tools.getSeparator(srcFile.getPath());
					
					App.executor.submit(new Runnable() {
						
						@Override
						public void run() {
							try {
								ftpClient.rename2(srcFile.getPath(), dstFile.getPath() + seperator1 + srcFile.getName());
								fileTree.moveOrCopy(srcFile.getPath(), dstFile.getPath(), false);
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				} else if(ob.getClass().equals(VFile.class)) {
					final VFile srcFile = (VFile)ob;
					MLog.log("###ffffff" + srcFile.getPath());
					final VDir dstFile = (VDir)dstNode.getUserObject();

					final FtpClient ftpClient = fileTree.getFtpClient();
					final String seperator2 = Tools.getSeparator(srcFile.getPath());
					
					App.executor.submit(new Runnable() {
						
						@Override
						public void run() {
							try {
								// The new name is the text after the last separator. Example:
								// "/a/b/c.txt" with "/" gives "c.txt", so the target is
								// "<dst>/c.txt". The file's own isLocal flag is passed to
								// moveOrCopy.
								ftpClient.rename2(srcFile.getPath(), dstFile.getPath() + seperator2 + srcFile.getPath().substring(srcFile.getPath().lastIndexOf(seperator2) + 1));
								fileTree.moveOrCopy(srcFile.getPath(), dstFile.getPath(), srcFile.isLocal());
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				}
			}
			return true;
		} else if(flavor.equals(DataFlavor.javaFileListFlavor)) {
			List<File> dropppedFiles = null;
			
			try {
				dropppedFiles = (List<File>)t.getTransferData(DataFlavor.javaFileListFlavor);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (File file : dropppedFiles) {
				MLog.log("拖入文件 " + file.getAbsolutePath());
			}
			final ArrayList<File> dirList = new ArrayList<File>();
			final ArrayList<File> fileList = new ArrayList<File>();
			String srcBaseDir = null;
 			VDir currentDir = (VDir) dstNode.getUserObject();
			final String dstBaseDir = currentDir.getPath();
			// A dropped directory adds itself and then every entry from Tools.listFiles, sorted
			// into dirList or fileList. srcBaseDir ends as the parent of the last dropped entry,
			// and relative paths below are cut from it.
			for(File df : dropppedFiles) {
				srcBaseDir = df.getParent();
				if(df.isDirectory()) {
					dirList.add(new File(df.getPath()));
					ArrayList<File> subErgodic = Tools.listFiles(df.getPath());
					for(File subf : subErgodic) {
						if(subf.isDirectory()) {
							dirList.add(subf);
						} else {
							fileList.add(subf);
						}
					}
				} else if(df.isFile()) {
					fileList.add(new File(df.getPath()));
				}
			}
			
			// Packing is used only when the config enables pack transfers and the license reports
			// a login; packAndSend receives the whole dropped list rather than the expanded lists.
			if(App.getInstance().getConfig().isUsePackTransfers() && 
					App.getInstance().getLicense().isLoggedIn()) {
				final String srcBaseDir2 = srcBaseDir;
				final PackDialogLocal pl = new PackDialogLocal(SwingUtilities.getWindowAncestor(ftpUI), ftpUI);
				final List<File> dropppedFiles2 = dropppedFiles;
				App.executor.submit(new Runnable() {
					
					@Override
					public void run() {
						String fileName = FtpUI.buildSavePath(srcBaseDir2);
						pl.packAndSend(dropppedFiles2, srcBaseDir2, dstBaseDir, fileName);
					}
				});
			} else {
				final String srcBaseDir2 = srcBaseDir;
				App.executor.submit(new Runnable() {
					
					@Override
					public void run() {
						// Folders are opened before any file task is created. Each dropped
						// directory precedes its own listed entries in dirList.
						if(dirList.size() > 0) {
							ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(ftpUI));
							for(File df : dirList) {
								String srcPath = df.getPath();
								// Example: base "C:\\data" and folder "C:\\data\\docs\\a" give
								// "\\docs\\a", then "/docs/a", joined as dstBaseDir + "/" +
								// "/docs/a" before normalizePath.
								String rpath = srcPath.substring(srcBaseDir2.length());
								if(rpath.contains("\\")) {
									rpath = rpath.replaceAll("\\\\", "/");
								}
								String dstPath = dstBaseDir + "/" + rpath;
								
								dstPath = Tools.normalizePath(dstPath);
								dialog.setMessage("创建文件夹 " + dstPath);
								try {
									ftpUI.openPath(ftpUI, Tools.normalizePath(dstPath), df.getName(), false, false);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
							dialog.setVisible(false);
						}
						for(File df : fileList) {
							ftpUI.createTransTask(df, srcBaseDir2, dstBaseDir);
						}
					}
				});
			}
			
			return true;
		}

		// A drop whose chosen flavor matches none of the branches is still reported as imported.
		return true;
	}
	
	@Override
	public String toString() {
		return getClass().getName();
	}
	
	/**
	 * Carries the node copies from createTransferable and offers nodeFlavor alone.
	 */
	public class NodesTransferable implements Transferable {
		DefaultMutableTreeNode[] nodes;
		
		public NodesTransferable(DefaultMutableTreeNode[] nodes) {
			this.nodes = nodes;
		}
		
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if(!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			// Returns the stored array itself, so the receiver sees the same copies that
			// createTransferable built.
			return nodes;
		}
		
		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}
		
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodeFlavor.equals(flavor);
		}
	}
}
