package seldanex.ui.filetree;

import com.alee.laf.tree.WebTree;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ClientConfig;
import seldanex.ConnectConfig;
import seldanex.DesUtil;
import seldanex.MainWindow;
import seldanex.MLog;
import seldanex.Tools;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.FwListener;
import seldanex.SessionCallbacks.ConfigFileEvent;
import seldanex.ui.OpenPanel;
import seldanex.ui.VDir;
import seldanex.ui.VFile;
import seldanex.ui.ftp.tree.FtpTreeUI;

import org.apache.commons.io.FileUtils;

/**
 * 连接管理树: folders under AppConfig.configDir are VDir nodes, connection files (*.json) are VFile
 * nodes. Nodes are registered by absolute path so config file events can find them.
 */
public class FileTree extends WebTree<DefaultMutableTreeNode> {
	private static final long serialVersionUID = 1L;
	OpenPanel openPanel;
	boolean forSearch;
	TreeWrap treeWrap;
	FileTreeModel model;
	HashMap<String, DefaultMutableTreeNode> nodeMap = new HashMap<>();
	String filterText = "";

	public FileTree(OpenPanel openPanel, boolean forSearch) {
		this.openPanel = openPanel;
		this.forSearch = forSearch;
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setCellRenderer(new FileTreeCellRenderer());
		if (!forSearch) {
			setEditable(true);
			setCellEditor(new DefaultTreeCellEditor(this, (FileTreeCellRenderer) getCellRenderer()));
			setDragEnabled(true);
			setDropMode(DropMode.ON_OR_INSERT);
			setTransferHandler(new TreeTransferHandler(this));
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				int row = getClosestRowForLocation(e.getX(), e.getY());
				DefaultMutableTreeNode node = row < 0 ? null : getNodeForRow(row);
				if (e.getButton() == MouseEvent.BUTTON3) {
					if (node != null && !isRowSelected(row)) {
						setSelectionRow(row);
					}
					new FileTreePopupMenu(FileTree.this, node, openPanel.getFloatDialog(), node != null && node.isRoot(), forSearch).show(FileTree.this, e.getX(), e.getY());
				} else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && node != null && node.getUserObject() instanceof VFile) {
					openSelectedNodes();
				}
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int row = getRowAt(e.getPoint());
				if (treeWrap != null && row > -1) {
					Rectangle r = getRowBounds(row);
					treeWrap.getTreeWrapLayout().layoutFloat(new Rectangle(getWidth() - 40, r.y, 40, r.height), getNodeForRow(row));
				}
			}
		});
		loadRoot();
	}

	@Override
	public void updateUI() {
		setUI(new FtpTreeUI());
	}

	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Object ob = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (ob instanceof VDir) {
			return ((VDir) ob).getName();
		}
		if (ob instanceof VFile) {
			return ((VFile) ob).getName().replace(".json", "");
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	/**
	 * Rebuilds the whole tree from disk, collapsed, keeping the current filter.
	 */
	public void loadRoot() {
		nodeMap.clear();
		File rootFile = new File(AppConfig.configDir);
		rootFile.mkdirs();
		VDir rootDir = new VDir(rootFile);
		rootDir.setRoot(true);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootDir);
		nodeMap.put(rootDir.getPath(), root);
		loadChildren(root, rootDir);
		model = new FileTreeModel(root, this);
		setModel(model);
	}

	void loadChildren(DefaultMutableTreeNode node, VDir dir) {
		File[] files = dir.getFile().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				VDir sub = new VDir(f);
				dir.getSubDirList().add(sub);
			} else if (f.getName().endsWith(".json")) {
				VFile vf = new VFile();
				vf.setFile(f);
				Tools.initFile(vf);
				dir.getSubFileList().add(vf);
			}
		}
		dir.sortSubDirs();
		dir.sortSubFiles();
		for (VDir sub : dir.getSubDirList()) {
			DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(sub);
			nodeMap.put(sub.getPath(), subNode);
			loadChildren(subNode, sub);
			// A search tree keeps only folders that lead to a match
			if (filterText.length() == 0 || subNode.getChildCount() > 0) {
				node.add(subNode);
			}
		}
		for (VFile vf : dir.getSubFileList()) {
			if (matches(vf)) {
				DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode(vf);
				nodeMap.put(vf.getPath(), fileNode);
				node.add(fileNode);
			}
		}
	}

	boolean matches(VFile vf) {
		if (filterText.length() == 0) {
			return true;
		}
		String text = filterText.toLowerCase();
		String name = vf.getName().replace(".json", "");
		ConnectConfig c = App.getInstance().getConfigManager().getConfigByPath(vf.getPath());
		int type = App.getInstance().getConfig().getFilterType();
		if (type == ClientConfig.FILTER_NAME || c == null) {
			return name.toLowerCase().contains(text);
		}
		String host = c.getHost() + "", port = c.getPort() + "", user = c.getUserName() + "", desc = c.getDescription() + "";
		if (type == ClientConfig.FILTER_HOST) {
			return host.toLowerCase().contains(text);
		} else if (type == ClientConfig.FILTER_PORT) {
			return port.contains(text);
		} else if (type == ClientConfig.FILTER_USERNAME) {
			return user.toLowerCase().contains(text);
		} else if (type == ClientConfig.FILTER_DESCRIPTION) {
			return desc.toLowerCase().contains(text);
		}
		return (name + "\n" + host + "\n" + port + "\n" + user + "\n" + desc).toLowerCase().contains(text);
	}

	/**
	 * 搜索: shows only the connections matching text (by the filter type in the client settings).
	 */
	public void filter(String text) {
		filterText = text == null ? "" : text.trim();
		loadRoot();
	}

	public void selectRoot() {
		setSelectionPath(new TreePath(model.getRoot()));
	}

	public void setTreeWrap(TreeWrap treeWrap) {
		this.treeWrap = treeWrap;
	}

	public int getRowAt(Point p) {
		return getClosestRowForLocation(p.x, p.y);
	}

	public DefaultMutableTreeNode getNodeByPath(String path) {
		return nodeMap.get(new File(path).getAbsolutePath());
	}

	/**
	 * A folder just made on disk: its node goes into the parent folder's node at index and is
	 * opened for renaming.
	 */
	public void addNewDirNode(String dirPath, int index) {
		File file = new File(dirPath);
		DefaultMutableTreeNode parent = getNodeByPath(file.getParent());
		VDir dir = new VDir(file);
		registerDir(dir);
		DefaultMutableTreeNode node = buildSubtree(parent, dir, Math.min(index, parent.getChildCount()));
		expandPath(new TreePath(parent.getPath()));
		setSelectedNode(node);
		startEditingAtPath(new TreePath(node.getPath()));
	}

	/** Adds the folder to its parent folder's list. */
	public void registerDir(VDir dir) {
		DefaultMutableTreeNode parent = getNodeByPath(dir.getFile().getParent());
		if (parent != null) {
			((VDir) parent.getUserObject()).getSubDirList().add(dir);
		}
	}

	public void registerNode(DefaultMutableTreeNode node, VFile file) {
		nodeMap.put(file.getPath(), node);
	}

	/**
	 * Forgets the path and, for a folder, every path below it.
	 */
	public void removeNode(String path) {
		String prefix = path + File.separator;
		nodeMap.keySet().removeIf(p -> p.equals(path) || p.startsWith(prefix));
	}

	/** Inserts a node for dir (with its content read from disk) into parent at index. */
	public DefaultMutableTreeNode buildSubtree(DefaultMutableTreeNode parent, VDir dir, int index) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(dir);
		nodeMap.put(dir.getPath(), node);
		loadChildren(node, dir);
		model.insertNodeInto(node, parent, index);
		return node;
	}

	/**
	 * Keeps the folder's lists in the order its nodes now show.
	 */
	public void saveSortOrder(DefaultMutableTreeNode dirNode) {
		VDir dir = (VDir) dirNode.getUserObject();
		dir.getSubDirList().clear();
		dir.getSubFileList().clear();
		for (int i = 0; i < dirNode.getChildCount(); i++) {
			Object ob = ((DefaultMutableTreeNode) dirNode.getChildAt(i)).getUserObject();
			if (ob instanceof VDir) {
				dir.getSubDirList().add((VDir) ob);
			} else if (ob instanceof VFile) {
				dir.getSubFileList().add((VFile) ob);
			}
		}
	}

	/** 按名称排序: reloads the folder's content sorted by name. */
	public void refreshNode(DefaultMutableTreeNode dirNode) {
		VDir dir = (VDir) dirNode.getUserObject();
		for (int i = 0; i < dirNode.getChildCount(); i++) {
			Object ob = ((DefaultMutableTreeNode) dirNode.getChildAt(i)).getUserObject();
			removeNode(ob instanceof VDir ? ((VDir) ob).getPath() : ((VFile) ob).getPath());
		}
		dirNode.removeAllChildren();
		dir.getSubDirList().clear();
		dir.getSubFileList().clear();
		loadChildren(dirNode, dir);
		model.nodeStructureChanged(dirNode);
	}

	void renameDir(DefaultMutableTreeNode node, File oldFile, File newFile) {
		for (File f : FileUtils.listFiles(newFile, new String[] { "json" }, true)) {
			String oldPath = oldFile.getAbsolutePath() + f.getAbsolutePath().substring(newFile.getAbsolutePath().length());
			if (App.getInstance().getConfigManager().getConfigByPath(oldPath) != null) {
				App.getInstance().getConfigManager().renameConfig(oldPath, f.getAbsolutePath(), false);
			}
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex(node);
		model.removeNodeFromParent(node);
		removeNode(oldFile.getAbsolutePath());
		VDir parentDir = (VDir) parent.getUserObject();
		parentDir.removeSubDirByPath(oldFile.getAbsolutePath());
		VDir dir = new VDir(newFile);
		parentDir.getSubDirList().add(dir);
		setSelectedNode(buildSubtree(parent, dir, index));
	}

	/**
	 * Connection file events from the config manager (saved by a dialog, renamed, imported,
	 * deleted) update the nodes.
	 */
	public void handleConfigFileEvent(ConfigFileEvent event) {
		String path = new File(event.getFilePath()).getAbsolutePath();
		int type = event.getType();
		if (forSearch) {
			loadRoot();
			return;
		}
		if (type == ConfigFileEvent.DELETED || type == ConfigFileEvent.DELETED_DIRECTORY || type == ConfigFileEvent.RENAMED) {
			String oldPath = type == ConfigFileEvent.RENAMED ? new File(event.getOldFilePath()).getAbsolutePath() : path;
			DefaultMutableTreeNode node = getNodeByPath(oldPath);
			if (node != null) {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				int index = parent.getIndex(node);
				model.removeNodeFromParent(node);
				removeNode(oldPath);
				VDir parentDir = (VDir) parent.getUserObject();
				parentDir.removeSubFileByPath(oldPath);
				parentDir.removeSubDirByPath(oldPath);
				if (type == ConfigFileEvent.RENAMED) {
					addFileNode(path, index);
				}
			}
		} else if (getNodeByPath(path) == null) {
			addFileNode(path, event.getIndex());
		} else {
			DefaultMutableTreeNode node = getNodeByPath(path);
			Tools.initFile((VFile) node.getUserObject());
			model.nodeChanged(node);
		}
	}

	void addFileNode(String path, int index) {
		File file = new File(path);
		DefaultMutableTreeNode parent = getNodeByPath(file.getParent());
		if (parent == null) {
			return;
		}
		VFile vf = new VFile();
		vf.setFile(file);
		Tools.initFile(vf);
		((VDir) parent.getUserObject()).getSubFileList().add(vf);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(vf);
		registerNode(node, vf);
		model.insertNodeInto(node, parent, index < 0 || index > parent.getChildCount() ? parent.getChildCount() : index);
		expandPath(new TreePath(parent.getPath()));
		setSelectedNode(node);
	}

	/**
	 * 删除 the selected connections and folders (from the popup menu's delete item).
	 */
	public void openSelected() {
		for (DefaultMutableTreeNode node : getSelectedNodes()) {
			Object ob = node.getUserObject();
			if (ob instanceof VFile) {
				App.getInstance().getConfigManager().deleteConfigFile(((VFile) ob).getPath());
			} else if (ob instanceof VDir && !((VDir) ob).isRoot()) {
				App.getInstance().getConfigManager().deleteConfigDirectory(((VDir) ob).getPath());
			}
		}
	}

	/**
	 * 连接: each selected SSH connection opens in a new terminal tab, an RDP one starts the
	 * remote desktop client.
	 */
	public void openSelectedNodes() {
		MainWindow mainWindow = App.getInstance().getMainWindow();
		for (DefaultMutableTreeNode node : getSelectedNodes()) {
			if (!(node.getUserObject() instanceof VFile)) {
				continue;
			}
			VFile file = (VFile) node.getUserObject();
			if (file.getType() == ConnectConfig.TYPE_RDP) {
				openRdp(App.getInstance().getConfigManager().getConfigByPath(file.getPath()));
			} else {
				JediTermWidget widget = mainWindow.createNewWidget();
				mainWindow.connectWidget(widget, file.getPath(), true);
			}
		}
		if (openPanel.getFloatDialog() != null) {
			openPanel.getFloatDialog().setVisible(false);
		}
	}

	/**
	 * The remote desktop client's command line to target (host:port): mstsc on Windows, xfreerdp elsewhere.
	 */
	public static List<String> rdpCommand(ConnectConfig config, String target) throws Exception {
		List<String> cmd = new ArrayList<>();
		if (OSDetector.isWindows()) {
			cmd.add("mstsc");
			cmd.add("/v:" + target);
			cmd.add("/w:" + config.getWidth());
			cmd.add("/h:" + config.getHeight());
			return cmd;
		}
		cmd.add("xfreerdp");
		cmd.add("/v:" + target);
		if (!Tools.isEmpty(config.getUserName())) {
			cmd.add("/u:" + config.getUserName());
		}
		if (!Tools.isEmpty(config.getPassword())) {
			cmd.add("/from-stdin:force"); // asks "Password: " before connecting; openRdp writes it
		}
		cmd.add("/w:" + config.getWidth());
		cmd.add("/h:" + config.getHeight());
		if (config.isMapLocalDrive()) {
			cmd.add("/drive:home," + System.getProperty("user.home"));
		}
		cmd.add("/cert:tofu");
		return cmd;
	}

	static void openRdp(ConnectConfig config) {
		try {
			String target = config.getHost() + ":" + config.getPort();
			FwListener listener = null;
			// 有代理时客户端连本机空闲端口, 由 RdpFWProcessor 经代理转到主机, 客户端退出时关掉监听
			if (config.getProxyId() != 0) {
				listener = new FwListener(0, config.getHost(), config.getPort(), config, 0);
				target = "127.0.0.1:" + listener.getPort();
			}
			Process process;
			try {
				List<String> cmd = rdpCommand(config, target);
				String password = cmd.contains("/from-stdin:force") ? DesUtil.decrypt(config.getPassword()) : null;
				process = new ProcessBuilder(cmd).inheritIO().redirectInput(password == null ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.PIPE).start();
				if (password != null) {
					try (OutputStream in = process.getOutputStream()) {
						in.write((password + "\n").getBytes(StandardCharsets.UTF_8));
					}
				}
			} catch (Exception e) {
				if (listener != null) listener.close();
				throw e;
			}
			if (listener != null) process.onExit().thenRun(listener::close);
		} catch (Exception e) {
			MLog.info("远程桌面启动失败: " + e.getMessage());
		}
	}

	/**
	 * 导入: copies the chosen connection files into the selected folder (or the root) and adds
	 * them; a clashing id is renewed by the config manager.
	 */
	public void importFiles() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter("JSON", "json"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dstDir = selectedDir();
		for (File f : chooser.getSelectedFiles()) {
			File dst = new File(dstDir, f.getName());
			try {
				if (dst.exists()) {
					MLog.info("已存在同名配置: " + dst);
					continue;
				}
				FileUtils.copyFile(f, dst);
				App.getInstance().getConfigManager().addConfig(dst);
			} catch (Exception e) {
				MLog.info("导入失败 " + f + ": " + e.getMessage());
			}
		}
	}

	/**
	 * 导出: copies the selected connections and folders, or the whole tree, into a chosen folder.
	 */
	public void exportFiles(boolean all) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dstDir = chooser.getSelectedFile();
		try {
			if (all) {
				FileUtils.copyDirectory(new File(AppConfig.configDir), dstDir);
				return;
			}
			for (DefaultMutableTreeNode node : getSelectedNodes()) {
				Object ob = node.getUserObject();
				if (ob instanceof VFile) {
					FileUtils.copyFileToDirectory(((VFile) ob).getFile(), dstDir);
				} else if (ob instanceof VDir) {
					FileUtils.copyDirectoryToDirectory(((VDir) ob).getFile(), dstDir);
				}
			}
		} catch (IOException e) {
			MLog.info("导出失败: " + e.getMessage());
		}
	}

	File selectedDir() {
		DefaultMutableTreeNode node = getSelectedNode();
		if (node != null && node.getUserObject() instanceof VDir) {
			return ((VDir) node.getUserObject()).getFile();
		}
		if (node != null && node.getUserObject() instanceof VFile) {
			return ((VFile) node.getUserObject()).getFile().getParentFile();
		}
		return new File(AppConfig.configDir);
	}
}
