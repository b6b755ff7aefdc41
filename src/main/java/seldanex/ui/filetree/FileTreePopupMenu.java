/*
 * Builds the right-click menu for one node of the connection file tree. The constructor records
 * whether the node holds a folder or a connection file, then `buildMenu` adds items according to
 * that, to `isRoot` and to `forSearch`. Each item's listener hands the work to the owning
 * `FileTree`, to the `FloatDialog` and its open panel, or to the app's config manager, which maps
 * a file's absolute path to its `ConnectConfig`. Most listeners read the fields captured at
 * construction; the copy and trace items read the tree's current selection instead.
 */
package seldanex.ui.filetree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.ui.FloatDialog;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.RdpConfigDialog;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.SshConfigDialog;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.DetectCommandBar;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTreePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 3700154994159897904L;
	FileTree fileTree;
	TreePath treePath;
	/**
	 * At most one of `dir` and `file` is set, and neither is set when `node` is null or holds some
	 * other object.
	 */
	VDir dir;
	VFile file;
	DefaultMutableTreeNode node;
	FloatDialog floatDialog;
	/**
	 * When true, the menu leaves out the rename and delete items.
	 */
	boolean isRoot;
	/**
	 * When true, the menu leaves out rename, the "new" submenu and the sort submenu, but keeps
	 * import and export.
	 */
	boolean forSearch;

	/**
	 * The fields must be filled before `buildMenu` runs, because every branch there reads them.
	 */
	public FileTreePopupMenu(FileTree fileTree, DefaultMutableTreeNode node, FloatDialog floatDialog, boolean isRoot,boolean forSearch) {
		this.node = node;
		this.isRoot = isRoot;
		this.fileTree = fileTree;
		this.floatDialog = floatDialog;
		this.forSearch = forSearch;

		if (node != null) {
			// The check is an exact class match, so a subclass of `VDir` or `VFile` would set
			// neither field and the file-only items would not appear.
			if (node.getUserObject().getClass().equals(VDir.class)) {
				dir = (VDir) node.getUserObject();

			} else if (node.getUserObject().getClass().equals(VFile.class)) {
				file = (VFile) node.getUserObject();
			}
		}
		buildMenu();
	}

	private void buildMenu() {
		// Every item is added inside a `node != null` or `file != null` block, and `file` can only
		// be set from a node, so a null node gives an empty menu.
		if (node != null) {
			JMenuItem connnectMenuItem = new JMenuItem("连接");
			connnectMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileTree.openSelectedNodes();
				}
			});
			add(connnectMenuItem);

		}
		if (file != null) {
			addSeparator();
			JMenuItem editMenuItem = new JMenuItem("编辑");
			editMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The float dialog's keep-visible flag is raised before the config dialog
					// opens; this listener never clears it.
					floatDialog.setKeepVisibleConfig(true);

					// The config is found by the file's absolute path; it may be null, and it is
					// passed to the dialog as it is.
					ConnectConfig configFile = App.getInstance().getConfigManager().getConfigByPath(file.getFile().getAbsolutePath());
					

					// Only SSH and RDP types open a dialog; a file of any other type does nothing
					// on edit.
					if (file.getType() == ConnectConfig.TYPE_SSH) {
						String parent = file.getFile().getParent();
						App.getInstance().getMainWindow().getRootPanel().getMainWindow();
						new SshConfigDialog(parent, floatDialog,MainWindow.getGlobalParentDialog() ,configFile, node);
					} else if (file.getType()==ConnectConfig.TYPE_RDP) {
						String parent = file.getFile().getParent();
						floatDialog.getMainWindow();
						new RdpConfigDialog(parent, floatDialog,MainWindow.getGlobalParentDialog(), configFile,node);
					}
				}
			});
			add(editMenuItem);
		}
		if (node != null) {
			JMenuItem renameMenuItem = new JMenuItem("重命名");
			renameMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This edits the tree's current selection path, not necessarily the node the
					// menu was built for.
					fileTree.startEditingAtPath(fileTree.getSelectionPath());
				}
			});
			// 不是跟节点添加重命名
			if (!isRoot && !forSearch) {
				add(renameMenuItem);
			}
			JMenuItem removeMenuItem = new JMenuItem("删除");
			removeMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The keep-visible flag is held while the modal confirmation is open, then
					// cleared at the end, with focus kept, whatever the answer.
					floatDialog.setKeepVisibleConfig(true);

					floatDialog.getMainWindow();
					int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(fileTree),
							"删除不可恢复,确定删除吗?", "警告", JOptionPane.YES_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						fileTree.openSelected();
					}
					floatDialog.setKeepVisibleConfig(false);
					floatDialog.setKeepVisibleFocus(true);
				}
			});

			// The root can never be deleted, but unlike rename, delete is still offered in search
			// mode.
			if (!isRoot) {
				add(removeMenuItem);
			}

			if (file != null) {
				addSeparator();
				JMenuItem copyItem = new JMenuItem("复制地址");
				copyItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						MainWindow mainWindow = App.getInstance().getMainWindow().getRootPanel().getMainWindow();

						NavPanel.getCommandBar();
						// This uses the tree's selection at click time, so the host copied is that
						// of the selected file, not of the captured `file`.
						DefaultMutableTreeNode node = fileTree.getSelectedNode();

						if (node.getUserObject().getClass().equals(VFile.class)) {
							VFile file = (VFile) node.getUserObject();

							ConnectConfig ctest = App.getInstance().getConfigManager()
									.getConfigByPath(file.getFile().getAbsolutePath());
							// If no config matches the path, nothing is copied and no message is
							// shown.
							if (ctest != null) {
								Tools.copyToClipboard(ctest.getHost());
							}
						}
					}
				});

				add(copyItem);
				JMenuItem detectMenuItem = new JMenuItem("路由追踪");
				detectMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						MainWindow mainWindow = App.getInstance().getMainWindow().getRootPanel().getMainWindow();

						DetectCommandBar hd = NavPanel.getCommandBar();
						DefaultMutableTreeNode node = fileTree.getSelectedNode();

						if (node.getUserObject().getClass().equals(VFile.class)) {
							VFile file = (VFile) node.getUserObject();

							ConnectConfig ctest = App.getInstance().getConfigManager()
									.getConfigByPath(file.getFile().getAbsolutePath());
							if (ctest != null) {
								// The trace is given both host and display name; the float dialog
								// is hidden only when a config was found.
								hd.openAddress(ctest.getHost(), ctest.getName());
								floatDialog.setVisible(false);
							}
						}
					}
				});
				// The route-trace item is built in every case but only added where
				// `OSDetector.isSupported()` is true.
				if (OSDetector.isSupported()) {
					add(detectMenuItem);
				}

			}

			// The submenu and its three items are always built; in search mode it is simply never
			// attached, and neither is its separator.
			JMenu createMenu = new JMenu("新建");
			if (!forSearch) {
				addSeparator();
				add(createMenu);
			}

			JMenuItem createSShMenuItem = new JMenuItem("SSH连接(Linux)");
			createSShMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					floatDialog.getOpenPanel().openSshConfig();
				}
			});
			createMenu.add(createSShMenuItem);

			JMenuItem createRdpMenuItem = new JMenuItem("远程桌面连接(Windows)");
			createRdpMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					floatDialog.getOpenPanel().openRdpConfig();
				}
			});
			createMenu.add(createRdpMenuItem);
			createMenu.addSeparator();

			JMenuItem createDirMenuItem = new JMenuItem("文件夹");
			createDirMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					floatDialog.getOpenPanel().createNewFolder();
				}
			});
			createMenu.add(createDirMenuItem);

			JMenu sortMenu = new JMenu("排序");
			if (!forSearch) {
				add(sortMenu);
			}

			JMenuItem sortMenuItem_name = new JMenuItem("按名称");

			sortMenuItem_name.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sorting works on the directory that holds the clicked node: a file refreshes
					// its parent, and a folder refreshes itself. For example, clicking a file
					// under folder A refreshes A.
					Object ob = node.getUserObject();
					if (ob.getClass().equals(VFile.class)) {
						fileTree.refreshNode((DefaultMutableTreeNode) node.getParent());
					} else if (ob.getClass().equals(VDir.class)) {
						fileTree.refreshNode(node);
					}
				}
			});
			sortMenu.add(sortMenuItem_name);

			addSeparator();

			JMenu importMenuItem = new JMenu("导入");
			importMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					node.getUserObject();
				}
			});
			// Import and export are added for every non-null node, including the root and search
			// results.
			add(importMenuItem);

			JMenuItem importMenuItem_file = new JMenuItem("从文件...");
			importMenuItem_file.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					fileTree.importFiles();
				}
			});
			importMenuItem.add(importMenuItem_file);

			new JMenuItem("从文本...");
			importMenuItem_file.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});

			JMenu outportMenuItem = new JMenu("导出");
			this.add(outportMenuItem);
			JMenuItem outportMenuItem_selected = new JMenuItem("选中...");
			outportMenuItem_selected.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// `false` exports only the selection; the "all" item below passes `true`.
					fileTree.exportFiles(false);
				}
			});
			outportMenuItem.add(outportMenuItem_selected);

			JMenuItem outportMenuItem_all = new JMenuItem("全部...");
			outportMenuItem_all.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileTree.exportFiles(true);
				}
			});
			outportMenuItem.add(outportMenuItem_all);

		}
	}
}
