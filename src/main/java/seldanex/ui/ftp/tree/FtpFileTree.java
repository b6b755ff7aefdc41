package seldanex.ui.ftp.tree;

import com.alee.laf.tree.WebTree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DropMode;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.ui.CustomButtons.files.FileTable;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 文件夹树: 远程(通过 FtpClient)或本地文件夹, 节点只放文件夹; 选中的文件夹显示在文件表格中。
 * fileMap 按路径记下已载入的文件夹和文件。
 */
public class FtpFileTree extends WebTree<DefaultMutableTreeNode> {
	private static final long serialVersionUID = 1L;

	boolean local;
	FileTableModel fileTableModel;
	FileTable fileTable;
	FtpUI ftpUI;
	FtpClient ftpClient;
	boolean syncPath = true;
	boolean loading = false;
	VDir currentDir;
	DefaultMutableTreeNode rootNode;
	FtpFileTreeModel treeModel;
	HashMap<String, Object> fileMap = new HashMap<String, Object>();
	HashMap<String, DefaultMutableTreeNode> nodeMap = new HashMap<String, DefaultMutableTreeNode>();
	ArrayList<FtpEventListener> listeners = new ArrayList<FtpEventListener>();

	public FtpFileTree(boolean local, FileTableModel fileTableModel) {
		this.local = local;
		this.fileTableModel = fileTableModel;
		VDir root = new VDir();
		root.setRoot(true);
		root.setLocal(local);
		root.setName("/");
		root.setPath("/");
		rootNode = new DefaultMutableTreeNode(root);
		treeModel = new FtpFileTreeModel(rootNode);
		setModel(treeModel);
		bindNode(rootNode, root);
		// 本地: 根下是各个盘符(Windows)或 "/" 的子文件夹
		if (local && File.listRoots().length > 1) {
			for (File r : File.listRoots()) {
				VDir d = new VDir(r);
				d.setName(r.getPath());
				addChildNode(rootNode, d);
			}
			root.setLoaded(true);
		}
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				String name = o instanceof VDir ? ((VDir) o).getName() : o instanceof VFile ? ((VFile) o).getName() : String.valueOf(o);
				return super.getTreeCellRendererComponent(tree, name, sel, expanded, false, row, hasFocus);
			}
		});
		setDragEnabled(true);
		setDropMode(DropMode.ON);
		setTransferHandler(new FtpTreeTransferHandler(this));
		// 展开时载入子文件夹
		addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent event) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				final VDir dir = (VDir) node.getUserObject();
				if (!dir.isLoaded()) {
					new Thread(new Runnable() {
						public void run() {
							try {
								loadDir(dir.getPath());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				final TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (!(node.getUserObject() instanceof VDir))
					return;
				VDir dir = (VDir) node.getUserObject();
				if (e.getButton() == MouseEvent.BUTTON3) {
					setSelectionPath(path);
					if (!FtpFileTree.this.local)
						new FtpTreePopupMenu(FtpFileTree.this, path, dir, node).show(FtpFileTree.this, e.getX(), e.getY());
				} else if (e.getButton() == MouseEvent.BUTTON1) {
					final String p = dir.getPath();
					new Thread(new Runnable() {
						public void run() {
							selectPath(p, false, false);
						}
					}).start();
				}
			}
		});
	}

	@Override
	public void updateUI() {
		setUI(new FtpTreeUI());
	}

	/**
	 * 列出一个文件夹(远程或本地)
	 */
	VDir list(String path) throws Exception {
		if (!local)
			return ftpClient.listDir(path);
		File f = new File(path);
		File[] files = f.listFiles();
		if (files == null)
			throw new Exception("无法打开文件夹 " + path);
		VDir dir = new VDir(f);
		ArrayList<VDir> dl = new ArrayList<VDir>();
		ArrayList<VFile> fl = new ArrayList<VFile>();
		for (File c : files) {
			if (!fileTableModel.isShowHidden() && c.isHidden())
				continue;
			if (c.isDirectory()) {
				dl.add(new VDir(c));
			} else {
				VFile vf = new VFile();
				vf.setFile(c);
				fl.add(vf);
			}
		}
		dir.setSubDirList(dl);
		dir.setSubFileList(fl);
		dir.sortSubDirs();
		dir.sortSubFiles();
		return dir;
	}

	/**
	 * 载入文件夹并放进树中, 不改变表格
	 */
	VDir loadDir(String path) throws Exception {
		final VDir dir = list(path);
		onUi(new Runnable() {
			public void run() {
				putDir(dir);
			}
		});
		return dir;
	}

	static String normalize(String path) {
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\")) && !path.endsWith(":\\"))
			path = path.substring(0, path.length() - 1);
		return path.length() == 0 ? "/" : path;
	}

	String parentOf(String path) {
		if (local)
			return new File(path).getParent();
		int i = path.lastIndexOf('/');
		return path.equals("/") || i < 0 ? null : i == 0 ? "/" : path.substring(0, i);
	}

	void onUi(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void addChildNode(DefaultMutableTreeNode parent, VDir d) {
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(d);
		n.setAllowsChildren(true);
		// 占位子节点, 使未载入的文件夹可以展开
		if (!d.isLoaded())
			n.add(new DefaultMutableTreeNode(""));
		parent.add(n);
		bindNode(n, d);
	}

	/**
	 * 用新列出的内容替换树中该文件夹的子节点
	 */
	void putDir(VDir dir) {
		dir.setLoaded(true);
		DefaultMutableTreeNode node = nodeMap.get(dir.getPath());
		if (node == null) {
			String parent = parentOf(dir.getPath());
			DefaultMutableTreeNode pn = parent == null ? null : nodeMap.get(parent);
			if (pn == null)
				return;
			node = new DefaultMutableTreeNode(dir);
			pn.add(node);
			treeModel.nodeStructureChanged(pn);
		}
		Object old = node.getUserObject();
		// 列出的文件夹本身不带名称, 取路径末段
		if (dir.getName() == null)
			dir.setName(Tools.getFileName(dir.getPath()));
		if (old instanceof VDir && ((VDir) old).isRoot()) {
			dir.setRoot(true);
			dir.setName(((VDir) old).getName());
		}
		removeChildren(node);
		node.setUserObject(dir);
		bindNode(node, dir);
		for (VDir d : dir.getSubDirList())
			addChildNode(node, d);
		for (VFile f : dir.getSubFileList())
			fileMap.put(f.getPath(), f);
		treeModel.nodeStructureChanged(node);
	}

	void removeChildren(DefaultMutableTreeNode node) {
		Enumeration<?> e = node.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n == node)
				continue;
			Object o = n.getUserObject();
			if (o instanceof VDir) {
				nodeMap.remove(((VDir) o).getPath());
				fileMap.remove(((VDir) o).getPath());
			}
		}
		Object o = node.getUserObject();
		if (o instanceof VDir) {
			String prefix = ((VDir) o).getPath().endsWith("/") ? ((VDir) o).getPath() : ((VDir) o).getPath() + "/";
			for (Iterator<String> it = fileMap.keySet().iterator(); it.hasNext();) {
				String k = it.next();
				if (k.startsWith(prefix) && fileMap.get(k) instanceof VFile)
					it.remove();
			}
		}
		node.removeAllChildren();
	}

	public void bindNode(DefaultMutableTreeNode node, Object object) {
		String path = object instanceof VDir ? ((VDir) object).getPath() : ((VFile) object).getPath();
		nodeMap.put(path, node);
		fileMap.put(path, object);
	}

	/**
	 * 打开一个路径: 逐级载入其上的文件夹, 选中它, 并在表格中显示其内容
	 */
	public void selectPath(String path, final boolean scrollTo, final boolean expand) {
		path = normalize(path);
		try {
			// 逐级载入未载入的上级文件夹
			ArrayList<String> chain = new ArrayList<String>();
			for (String p = parentOf(path); p != null; p = parentOf(p))
				chain.add(0, p);
			for (String p : chain) {
				Object o = fileOnUi(p);
				if (!(o instanceof VDir) || !((VDir) o).isLoaded())
					loadDir(p);
			}
			VDir dir = list(path);
			showDir(dir);
			final DefaultMutableTreeNode node = nodeOnUi(dir.getPath());
			if (node != null) {
				onUi(new Runnable() {
					public void run() {
						TreePath tp = new TreePath(node.getPath());
						setSelectionPath(tp);
						if (expand)
							expandPath(tp);
						if (scrollTo)
							scrollPathToVisible(tp);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object fileOnUi(final String path) {
		final Object[] o = new Object[1];
		onUi(new Runnable() {
			public void run() {
				o[0] = fileMap.get(path);
			}
		});
		return o[0];
	}

	private DefaultMutableTreeNode nodeOnUi(final String path) {
		final DefaultMutableTreeNode[] n = new DefaultMutableTreeNode[1];
		onUi(new Runnable() {
			public void run() {
				n[0] = nodeMap.get(path);
			}
		});
		return n[0];
	}

	/**
	 * 把列出的文件夹放进树中, 并作为当前文件夹显示在表格中
	 */
	public void showDir(final VDir dir) {
		onUi(new Runnable() {
			public void run() {
				putDir(dir);
				currentDir = dir;
				fileTableModel.loadDirectory(dir);
				if (ftpUI != null)
					ftpUI.load(dir.getPath());
			}
		});
		fireEvent(new FtpEvent(FtpEvent.TYPE_LOADED, dir));
		fireEvent(new FtpEvent(FtpEvent.DIR_CHANGED, dir));
	}

	void fireEvent(FtpEvent event) {
		for (FtpEventListener l : new ArrayList<FtpEventListener>(listeners))
			l.onFtpEvent(event);
	}

	/**
	 * 重新列出当前文件夹
	 */
	public void refresh() {
		if (currentDir != null)
			selectPath(currentDir.getPath(), false, false);
	}

	/**
	 * 一个文件夹的内容改变后(新建, 删除, 移动), 若它正显示在表格中则刷新表格
	 */
	void changed(VDir parent) {
		if (currentDir != null && parent.getPath().equals(currentDir.getPath())) {
			currentDir = parent;
			fileTableModel.loadDirectory(parent);
		}
	}

	public void addNode(final VDir newDir, final String parentPath, String name, boolean open) {
		onUi(new Runnable() {
			public void run() {
				DefaultMutableTreeNode pn = nodeMap.get(parentPath);
				if (pn == null)
					return;
				VDir parent = (VDir) pn.getUserObject();
				parent.getSubDirList().add(newDir);
				parent.sortSubDirs();
				if (pn.getChildCount() == 1 && "".equals(((DefaultMutableTreeNode) pn.getChildAt(0)).getUserObject()))
					pn.removeAllChildren();
				addChildNode(pn, newDir);
				treeModel.nodeStructureChanged(pn);
				changed(parent);
			}
		});
		if (open)
			selectPath(newDir.getPath(), true, true);
	}

	/**
	 * 上传完成后把文件加入所在文件夹
	 */
	public void dispatch(TransTask task, final String path) {
		try {
			final VFile file = local ? null : ftpClient.statFile(path);
			if (file == null)
				return;
			onUi(new Runnable() {
				public void run() {
					Object o = fileMap.get(parentOf(path));
					if (!(o instanceof VDir))
						return;
					VDir parent = (VDir) o;
					parent.removeSubFileByPath(path);
					parent.getSubFileList().add(file);
					parent.sortSubFiles();
					fileMap.put(path, file);
					changed(parent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 路径已不存在时从树和表格中去掉
	 */
	public void validatePath(String path) {
		boolean exists;
		try {
			exists = local ? new File(path).exists() : ftpClient.exists(path);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!exists)
			removeFileNode(path);
	}

	/**
	 * 从树和所在文件夹的列表中去掉一个文件或文件夹
	 */
	public void removeFileNode(final String path) {
		onUi(new Runnable() {
			public void run() {
				DefaultMutableTreeNode node = nodeMap.get(path);
				if (node != null && node.getParent() != null) {
					removeChildren(node);
					treeModel.removeNodeFromParent(node);
				}
				nodeMap.remove(path);
				fileMap.remove(path);
				Object o = fileMap.get(parentOf(path));
				if (o instanceof VDir) {
					VDir parent = (VDir) o;
					parent.removeSubFileByPath(path);
					parent.removeSubDirByPath(path);
					changed(parent);
				}
			}
		});
	}

	/**
	 * 服务器上改名后更新树和表格中的条目
	 */
	public void renameEntry(final String oldPath, final String newPath, final String newName) {
		onUi(new Runnable() {
			public void run() {
				Object o = fileMap.remove(oldPath);
				DefaultMutableTreeNode node = nodeMap.remove(oldPath);
				if (o instanceof VFile) {
					((VFile) o).setName(newName);
					((VFile) o).setPath(newPath);
				} else if (o instanceof VDir) {
					VDir d = (VDir) o;
					if (node != null)
						removeChildren(node);
					d.setName(newName);
					d.setPath(newPath);
					// 子文件夹的路径已变, 下次打开时重新载入
					if (node != null) {
						node.add(new DefaultMutableTreeNode(""));
						d.setLoaded(false);
						treeModel.nodeStructureChanged(node);
					}
				}
				if (o != null)
					fileMap.put(newPath, o);
				if (node != null)
					nodeMap.put(newPath, node);
				fileTableModel.fireTableDataChanged();
			}
		});
	}

	/**
	 * 移动(服务器上已改名)后: 去掉原条目, 重新载入目标文件夹; select 时打开目标文件夹
	 */
	public void moveOrCopy(String srcPath, String dstDirPath, boolean select) throws Exception {
		removeFileNode(srcPath);
		Object o = fileMap.get(dstDirPath);
		if (select)
			selectPath(dstDirPath, true, true);
		else if (o instanceof VDir && ((VDir) o).isLoaded()) {
			VDir dir = loadDir(dstDirPath);
			if (currentDir != null && currentDir.getPath().equals(dstDirPath))
				showDir(dir);
		}
	}

	public DefaultMutableTreeNode getNode(String path) {
		return nodeMap.get(normalize(path));
	}

	public VFile getFile(String path) {
		Object o = fileMap.get(path);
		return o instanceof VFile ? (VFile) o : null;
	}

	public VDir getDir(String path) {
		Object o = fileMap.get(path);
		return o instanceof VDir ? (VDir) o : null;
	}

	public HashMap<String, Object> getFileMap() {
		return fileMap;
	}

	public VDir getCurrentDir() {
		return currentDir;
	}

	public void addListener(FtpEventListener listener) {
		listeners.add(listener);
	}

	public FtpClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FtpClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public FtpUI getFtpUI() {
		return ftpUI;
	}

	public void setFtpUI(FtpUI ftpUI) {
		this.ftpUI = ftpUI;
	}

	public void setFileTable(FileTable fileTable) {
		this.fileTable = fileTable;
	}

	public void setShowHidden(boolean showHidden) {
		fileTableModel.setShowHidden(showHidden);
	}

	public void setSyncPath(boolean syncPath) {
		this.syncPath = syncPath;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
