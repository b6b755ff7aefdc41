/*
 * Builds the right-click menu for one directory in an FTP tree. The constructor resolves the
 * target directory and tree node, then builds every item once, so each item's enabled state is
 * fixed when the menu is created. Most listeners hand their FTP work to App.executor and report
 * any failure with a message dialog. Rename and copy-path run directly in the click handler.
 */
package seldanex.ui.ftp.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import seldanex.App;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.Tools;
import seldanex.ui.VDir;

/**
 * 右键菜单, 目录操作;
 * */
public class FtpTreePopupMenu extends JPopupMenu {
	
	private static final long serialVersionUID = 3700154994159897904L;

	/**
	 * Set only in the constructor and read later by the listeners when an item is clicked, so each
	 * item acts on the directory that was current when the menu was built.
	 */
	FtpFileTree ftpTree;
	TreePath treePath;
	VDir dir;
	DefaultMutableTreeNode node;
	
	public FtpTreePopupMenu(FtpFileTree fileTree, TreePath onPath, VDir dir, DefaultMutableTreeNode node) {
		treePath = onPath;
		ftpTree = fileTree;
		this.dir = dir;
		this.node = node;
		// A clicked path takes priority over the node argument. The dir argument is replaced only
		// when the path's last node holds exactly a VDir; getClass().equals does not match
		// subclasses. Otherwise the passed-in dir is kept.
		if(onPath != null) {
			this.node = (DefaultMutableTreeNode)onPath.getLastPathComponent();
			if(this.node.getUserObject().getClass().equals(VDir.class)) {
				this.dir = (VDir)this.node.getUserObject(); 
			}
		}
		
		// Must run after dir is resolved, because buildMenu reads dir to set each item's enabled
		// state.
		buildMenu();
	}

	private void buildMenu() {
		JMenuItem refreshMenuItem = new JMenuItem("刷新");
		refreshMenuItem.setEnabled(dir != null);
		refreshMenuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The listing and the tree redraw run through App.executor, not directly in the
				// click handler. Any failure becomes one message dialog instead of being
				// propagated.
				App.executor.execute(new Runnable() {
					// Stays null unless the listing or redraw throws, so the dialog below appears
					// only on failure.
					String errorMsg = null;
					@Override public void run() {
						FtpClient ftpClient = ftpTree.getFtpClient();
						String path = dir.getPath();
						try {
							VDir lsDir = null;
							lsDir = ftpClient.listDir(path);
							ftpTree.showDir(lsDir);
						} catch (Exception e1) {
							e1.printStackTrace();
							errorMsg = "刷新失败!\n" + e1;
						}
						if(errorMsg != null) {
							// The dialog is parented to the window that contains the tree, not to
							// the tree component itself.
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ftpTree), errorMsg);
						}
					}
				});
			}
		});
		add(refreshMenuItem);
		
		addSeparator();
		
		//新建文件夹:
		JMenuItem addMenuItem = new JMenuItem("新建文件夹");
		addMenuItem.setEnabled(dir != null);
		addMenuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				final String name = JOptionPane.showInputDialog(ftpTree.getParent(), "文件夹名称: ");
				// A null name means the input dialog was cancelled. Both null and an empty name
				// return before any work reaches the executor.
				if(name == null || name.equals("")) return;
				
				App.executor.execute(new Runnable() {
					@Override public void run() {
						final FtpClient ftpClient = ftpTree.getFtpClient();
						
						String message = null;
						final String seperator = Tools.getSeparator(dir.getPath());
						final String path = dir.getPath() + seperator + name;
						try {
							// Creation is delegated to the FTP UI with the parent directory's path
							// and the new name kept separate, rather than a joined path.
							ftpTree.getFtpUI().openPath(ftpTree.getParent(), dir.getPath(), name, true, true);
						} catch (Exception e1) {
							e1.printStackTrace();
							message = "创建失败!\n" + e1;
						}
						if(message != null) {
							JOptionPane.showMessageDialog(ftpTree, message);
						}
					}
				});
			}
		});
		add(addMenuItem);
		
		//重命名:
		JMenuItem renameMenuItem = new JMenuItem("重命名");
		renameMenuItem.setEnabled(dir != null);
		renameMenuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Starts in-place editing of the tree node on the event thread. When no path was
				// clicked, this is the node passed to the constructor.
				ftpTree.startEditingNode(node);
			}
		});
		add(renameMenuItem);
		
		//删除:
		JMenuItem removeMenuItem = new JMenuItem("删除");
		removeMenuItem.setEnabled(dir != null && !dir.isRoot()); //不删除根目录;
		removeMenuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				int result = JOptionPane.showConfirmDialog(ftpTree.getParent(), "确定要删除文件夹吗?", "警告", JOptionPane.YES_NO_OPTION);
				// Only an explicit Yes continues; No or closing the dialog returns without
				// deleting.
				if(result != JOptionPane.YES_OPTION) return;
				
				App.executor.execute(new Runnable() {
					@Override public void run() {
						ftpTree.getFtpUI().deleteFile(dir, ftpTree.getParent(), true);
					}
				});
			}
		});
		add(removeMenuItem);
		
		JMenuItem removeMenuItem_q = new JMenuItem("快速删除(rm命令)");
		removeMenuItem_q.setEnabled(dir != null && !dir.isRoot()); //不删除根目录;
		removeMenuItem_q.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				int result = JOptionPane.showConfirmDialog(ftpTree.getParent(), "确定要删除文件夹吗?", "警告", JOptionPane.YES_NO_OPTION);
				if(result != JOptionPane.YES_OPTION) return;
				
				App.executor.execute(new Runnable() {
					@Override public void run() {
						// Differs from the previous delete item only in calling deleteDir instead
						// of deleteFile.
						ftpTree.getFtpUI().deleteDir(dir, ftpTree.getParent(), true);
					}
				});
			}
		});
		add(removeMenuItem_q);
		
		//禁止删除根目录!!
		if(dir != null && dir.getPath().equals("/")) {
			removeMenuItem.setEnabled(false); 
			removeMenuItem_q.setEnabled(false); 
			renameMenuItem.setEnabled(false); 
		}
		
		addSeparator();
		
		final JMenuItem copyPathItem = new JMenuItem("复制路径");
		add(copyPathItem);
		copyPathItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The item is always enabled, so a missing directory is checked here at click time
				// and the click does nothing.
				if(dir != null)
					Tools.copyToClipboard(dir.getPath());
			}
		});
		
		addSeparator();
		
		//下载:
		JMenuItem downloadItem = new JMenuItem("下载");
		downloadItem.setEnabled(true);
		downloadItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					@Override public void run() {
						// Download is always enabled; with no directory, the worker task ends
						// without calling download.
						if(dir != null)
							ftpTree.getFtpUI().download(dir);
					}
				});
			}
		});
		add(downloadItem);
		
		//上传:
		final JMenuItem uploadMenuItem = new JMenuItem("上传...");
		uploadMenuItem.setEnabled(true);
		uploadMenuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					@Override public void run() {
						// The menu item itself is passed to uploadFiles, which is why it is
						// declared final for capture by the inner class.
						ftpTree.getFtpUI().uploadFiles(uploadMenuItem);
					}
				});
			}
		});
		add(uploadMenuItem);
		
		addSeparator();
		
		//刷新:
		JMenuItem refreshMenuItem2 = new JMenuItem("刷新(重建)");
		refreshMenuItem2.setEnabled(dir != null);
		refreshMenuItem2.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					String errorMsg = null;
					@Override public void run() {
						// Same listing and redraw as the first refresh item; only the error text
						// differs.
						FtpClient ftpClient = ftpTree.getFtpClient();
						String path = dir.getPath();
						try {
							VDir lsDir = null;
							lsDir = ftpClient.listDir(path);
							ftpTree.showDir(lsDir);
						} catch (Exception e1) {
							e1.printStackTrace();
							errorMsg = "刷新失败(重建)!\n" + e1;
						}
						if(errorMsg != null) {
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ftpTree), errorMsg);
						}
					}
				});
			}
		});
		
		//文件权限:
		JMenuItem setPermission = new JMenuItem("文件权限...");
		setPermission.setEnabled(dir != null);
		setPermission.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					@Override public void run() {
						// Runs on the executor like the other FTP actions, handing the resolved
						// directory to the FTP UI's permission view.
						ftpTree.getFtpUI().showDirPermissions(dir);
					}
				});
			}
		});
		add(setPermission);
	}
}
