/*
 * Builds the right-click menu for a file table in an FTP client, with its enabled and checked
 * states set from the table's selection and the shared client config. The constructor reads the
 * selected row once and sorts the object into a file or a directory by exact class. buildMenu then
 * adds the items, and a final pass disables the ones that need a selection or a file. Handlers
 * pass work to the FTP UI reached through the table or the tree. Downloads, uploads and creations
 * run on App.executor instead of the event thread. Every config change is saved at once through
 * App.saveConfig.
 */
package seldanex.ui.CustomButtons.files;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.Tools;
import seldanex.ui.login.LoginDialog;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTablePopupMenu extends JPopupMenu{

	private static final long serialVersionUID = 3193366509218944673L;

	FileTable fileTable;
	
	/**
	 * Set only when the selected object's class is exactly VFile. At most one of selectedFile and
	 * selectedDir is non-null.
	 */
	VFile selectedFile;
	
	VDir selectedDir;
	
	DefaultMutableTreeNode treeNode;
	
	FileTableModel tableModel;
	
	FtpFileTree tree ;
	
	boolean isFile;
	
	/**
	 * Stays null when the model is null, no row is selected, or getFileAt returns null. buildMenu
	 * uses that null to disable the selection-based items.
	 */
	Object selected;
	
	/**
	 * Taken from the App singleton when the menu is built and shared by the handlers that read it
	 * as a field.
	 */
	ClientConfig config = App.getInstance().getConfig();
	
	/**
	 * A null model skips the selection lookup entirely, so the menu comes up with rename, delete,
	 * download and the open items disabled.
	 */
	public FileTablePopupMenu(FileTable playlistTable, FileTableModel model , FtpFileTree tree ) {
	
		this.tableModel = model;
		this.fileTable = playlistTable;
		this.tree = tree;
		
		if( model != null ){
			// getSelectedRow gives -1 when nothing is selected, and that case leaves every
			// selection field unset.
			int index = playlistTable.getSelectedRow() ;
			if( index > -1 ){
				
				selected = fileTable.getFileAt(index) ;
				
				if( selected != null ){
				
					// Uses exact class equality rather than instanceof, so an object of any other
					// class, a subclass included, sets neither field and leaves isFile false.
					if( selected.getClass().equals(VFile.class ) ){
						selectedFile = (VFile) selected; 
						isFile =true ;
					}else if( selected.getClass().equals(VDir.class ) ){
						selectedDir = (VDir) selected; 
						isFile =false ;
					
					}
				}
			
			}
			
			
		}
		
		// Must run after the selection fields are filled, because buildMenu reads isFile and
		// selected to set item states.
		buildMenu();
	}

	private void buildMenu() {
		
		JMenuItem refreshMenuItem = new JMenuItem("刷新");
		refreshMenuItem.setEnabled(true);
		refreshMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				fileTable.getFtpUI().refresh();
				
			}
		});
		add(refreshMenuItem);
		
		addSeparator();
		
		JMenuItem openSaveItem = new JMenuItem("打开");
		add(openSaveItem);
		openSaveItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fileTable.getFtpUI().openSelectedFile(false);
			}
		});
		
		JMenu openItem = new JMenu("打开方式");
		add(openItem);
		
		// Makes the two open-type radio items mutually exclusive within the submenu.
		ButtonGroup group = new ButtonGroup();
		final JRadioButtonMenuItem openType_txt = new JRadioButtonMenuItem("文本编辑器");
		openType_txt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The extension comes from the last path component only, via File.getName, so
				// directory names earlier in the path never affect it.
				String ename = Tools.getExtension( new File( selectedFile.getPath() ) .getName()) ;
				 
				ArrayList<String> notTextNames = config.getNotTextNames();
				// Every matching entry is removed, because the add in the other handler appends
				// even if the extension is already listed.
				while( notTextNames.remove(ename) );
				
				App.getInstance().saveConfig();
				
				fileTable.getFtpUI().openSelectedFile(true);
			}
		});
		group.add(openType_txt);
		openItem.add(openType_txt);
		
		
		JRadioButtonMenuItem openType_System = new JRadioButtonMenuItem("系统关联");
		openType_System.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String ename = Tools.getExtension( new File( selectedFile.getPath() ) .getName()) ;
				
				ArrayList<String> notTextNames = config.getNotTextNames();
				// Appends without checking first. The contains test in the preselection below
				// still works when duplicates exist.
				notTextNames.add(ename);
				
				App.getInstance().saveConfig();
				
				
				fileTable.getFtpUI().openSelectedFile(true);
			}
		});
		group.add(openType_System);
		openItem.add(openType_System);
		
		// For directories neither radio item is preselected; the whole submenu is disabled by the
		// final pass anyway.
		if( isFile) {
			String ename = Tools.getExtension( new File( selectedFile.getPath() ) .getName()) ;
			
			ArrayList<String> notTextNames = config.getNotTextNames();
			if( notTextNames.contains(ename)) {
				openType_System.setSelected(true);
			}else {
				openType_txt.setSelected(true);	
			}
		}
		
		
		
		

		// Added here to fix its position in the menu; its children are attached further down,
		// after the copy-path item.
		JMenu editItem = new JMenu("选择文本编辑器");
		add(editItem);
		
		
		
		addSeparator();
		
		JMenuItem copyPathItem = new JMenuItem("复制路径");
		add(copyPathItem);
		copyPathItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both checks run, but the constructor sets at most one of the two fields, so at
				// most one path reaches the clipboard.
				if( selectedFile != null ) {
					Tools.copyToClipboard( selectedFile.getPath() );
				}
				if( selectedDir != null ) {
					Tools.copyToClipboard( selectedDir.getPath() );
				}
			}
		});
		
		
		
		JRadioButtonMenuItem editItem_neizhi = new JRadioButtonMenuItem("内置编辑器");
		editItem_neizhi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClientConfig config = App.getInstance().getConfig();
				// Mode 0 is what this built-in item writes and mode 1 what the external item
				// writes; the preselection below reads the same two values.
				config.setEditorMode(0); 
				
				
				App.getInstance().saveConfig();
			}
		});
		editItem.add(editItem_neizhi);
		
		
		JRadioButtonMenuItem editItem_waibu = new JRadioButtonMenuItem("外部编辑器");
		editItem_waibu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClientConfig config = App.getInstance().getConfig();
				config.setEditorMode(1); 
				
				App.getInstance().saveConfig();

				// 未设置外部编辑器或文件不存在时让用户选择
				boolean ask = false;
				// The user is asked to choose when no path is stored or the stored path is missing
				// on disk. For example, a saved editor that has since been deleted triggers the
				// chooser.
				if(	config.getEditorPath() == null ) {
					ask = true;	
				}else {
					File file = new File(config.getEditorPath());
					if( file.exists() == false ) {
						ask = true;
					}
				}
				if( ask ) {
					Tools.chooseEditor(fileTable);					
				}
			}
		});
		editItem.add(editItem_waibu);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(editItem_neizhi);
		buttonGroup.add(editItem_waibu);
		
		// Any mode other than 0 or 1 leaves both radio items unselected.
		if( config.getEditorMode() == 0 ) {
			editItem_neizhi.setSelected(true);
		}else if( config.getEditorMode() == 1 ) {
			editItem_waibu.setSelected(true);
		}
		
		editItem.addSeparator();
		
		JMenuItem editItem_choose = new JMenuItem("设置外部编辑器");
		editItem_choose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Tools.chooseEditor(fileTable);
			}
			
		});
		editItem.add(editItem_choose );
		
		addSeparator();
		
		JMenuItem downloadItem = new JMenuItem("下载");
		downloadItem.setEnabled( true );
		downloadItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Runs on the executor so the event thread is not blocked during the transfer. It
				// uses the tree's FTP UI, not the table's.
				App.executor.execute( new Runnable() {
					@Override
					public void run() {
						tree.getFtpUI().downloadSelected();
					}
				});
				
			}
		}); 
		
		
		
		add(downloadItem);
		
		JMenuItem uploadMenuItem = new JMenuItem("上传...");
		uploadMenuItem.setEnabled(true);
		uploadMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				App.executor.execute( new Runnable() {
					@Override
					public void run() {
						tree.getFtpUI().uploadFiles(uploadMenuItem);
					}
				});
				
			}
		});
		add(uploadMenuItem); 
		
		addSeparator();
		
		
		JCheckBoxMenuItem packItem = new JCheckBoxMenuItem("打包传输");
		// Shown checked only when the user is logged in and the config flag is on. A stored true
		// therefore shows as unchecked while logged out.
		boolean b =false;
		if( (App.getInstance().getLicense().isLoggedIn() 
						&& App.getInstance().getConfig().isUsePackTransfers() ) ) {
			b = true;
		}
		packItem.setSelected(b);
		packItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When logged out, only the login dialog opens and the method returns before
				// writing the config, so the stored setting does not change.
				if( !App.getInstance().getLicense().isLoggedIn()) {
					//打开登陆窗口
					
					new LoginDialog(App.getInstance().getMainWindow());
					return;			
				}
				
				App.getInstance().getConfig().setUsePackTransfers(packItem.isSelected());

				App.getInstance().saveConfig();
				
			
			}
		});
		add(packItem);		
				
		addSeparator();
		
		JMenu newmenu = new JMenu("新建");
		add(newmenu);
		
		JMenuItem addMenuItem = new JMenuItem("文件夹");
		addMenuItem.setEnabled(true);
		addMenuItem.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel returns null and an empty entry returns "", and both end the action
				// before any background task is queued.
				String name = JOptionPane.showInputDialog(fileTable.getParent(), "文件夹名称: ");
				if( name == null || name.equals("")) return ; 
				App.executor.execute(new Runnable() {
					@Override
					public void run() {
						try { 
							tree.getFtpUI().openPath(fileTable.getParent(), 
									fileTable.getFileTree().getCurrentDir()
									.getPath(), name, true, true); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					
				});
				
			}
		});
		
		newmenu.add(addMenuItem);
				
		JMenuItem createMenuItem = new JMenuItem("文件");
		createMenuItem.setEnabled(true);
		createMenuItem.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The file is created under the tree's current directory, not under the selected
				// row.
				String name = JOptionPane.showInputDialog(fileTable.getParent(), "文件名称: ");
				if( name == null || name.equals("")) return ; 
				App.executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							
							tree.getFtpUI().createFile(
									fileTable.getFileTree().getCurrentDir()
									.getPath(), name);
							
						} catch (Exception e) {
							e.printStackTrace();
							// The worker thread is not the event thread, so the failure dialog is
							// posted with invokeLater.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(tree),  "创建文件失败!");
								}
							});
						}
					}
				});
				
			}
		});
		newmenu.add(createMenuItem);
		
		addSeparator();
		
		
		JMenuItem renameMenuItem = new JMenuItem("重命名");
		renameMenuItem.setEnabled(true);
		renameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This is the view row index, captured here so the deferred edit targets the row
				// that was selected when the item was clicked.
				int i1 = fileTable.getSelectedRow();
				fileTable.convertRowIndexToModel(i1);
				// 稍作延迟后在界面线程中进入单元格编辑
				App.executor.execute( 
						new Runnable() {
							@Override
							public void run() {
								try {
									// Waits 100 ms on the executor, then hands back to the event
									// thread. armNameEdit and editCellAt run together in one
									// posted task, so no other event runs between them.
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										tableModel.armNameEdit();
										fileTable.editCellAt(i1, 0);
									}
								});
							}
						});
			
			}
		});
		add(renameMenuItem);
		
		JMenuItem removeMenuItem = new JMenuItem(  "删除" );
		// Enabled by the table's selected row count. The final pass below can still turn it off
		// when no object was resolved.
		removeMenuItem.setEnabled( fileTable.getSelectedRowCount() > 0);
		removeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tree.getFtpUI().deleteSelected(fileTable.getParent() );
					
			}			
		});
		
		
		add(removeMenuItem);
		//rm 删除 
		JMenuItem removeMenuItem_q = new JMenuItem(  "快速删除 (rm命令)" );
		// Passes false to deleteFiles. Unlike plain delete, it is not switched off by the final
		// pass when selected is null.
		removeMenuItem_q.setEnabled( fileTable.getSelectedRowCount() > 0 );
		removeMenuItem_q.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tree.getFtpUI()
					.deleteFiles(fileTable.getParent() , false);
					
			}
			
		});
		add( removeMenuItem_q );
		
		
		addSeparator();
		
		
		JMenuItem chmodMenuItem = new JMenuItem(  "文件权限..." );
		chmodMenuItem.setEnabled( fileTable.getSelectedRowCount() > 0);
		chmodMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tree.getFtpUI().showSelectedPermissions();
					
			}
			
		});
		add( chmodMenuItem );
		
		
		
		// These checks run last so they override the enabled states set while the items were
		// built.
		if( this.selected == null ) {
			renameMenuItem.setEnabled(false);
			removeMenuItem.setEnabled(false);
		}
		
		// 只有文件才能打开
		if( isFile == false ) {
			openSaveItem.setEnabled(false);
			editItem.setEnabled(false);
			openItem.setEnabled(false);
			openItem.setEnabled(false);
		}
		
		// Download needs a resolved row object; the upload and new-item actions stay available
		// with no selection.
		if( selected == null ) {
			downloadItem.setEnabled(false);
		}
		
		
	}
	
	
}
