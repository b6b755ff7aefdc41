package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FtpUI extends JPanel implements FtpEventListener {
	FtpClient ftpClient;
	FtpClient remoteClient;
	
	FtpFileTree fileTree;
	FileTable fileTable;
	FileTableModel fileTableModel;
	ArrayList<String> addressHistory = new ArrayList<String>();
	
	ConnectConfig connectConfig;
	LoadingPanel loadingPanel;
	
	boolean enabled = true;
	
	/**
	 * Shared by every instance; buildSavePath formats with it, giving a 17-character stamp such as
	 * yyyyMMddhhmmssSSS.
	 */
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
	
	/**
	 * Built from the remote client's current directory, e.g. "/home/u" gives
	 * "/home/u/.finalshell/temp/".
	 */
	String getTempDir() {
		String homePath = getFtpClient().getCurrentDir();
		String temDir = homePath+"/"+ ".finalshell/temp/";
		return temDir;
	}

	public void downloadSelected() {
		int[] rows= fileTable.getSelectedRows();
		ArrayList<Object> fileList = new ArrayList<Object>();
		
		for(int r: rows) {
			Object o = (Object)fileTable.getRowObject(r);
			fileList.add(o);
		}
		download(fileList);
	}
	
	void packRemote(String packCommand, String remoteCompressPath) {
		new PackDialogRemote(SwingUtilities.getWindowAncestor(this), this, packCommand, remoteCompressPath);
	}
	public void uploadFiles(Component relate) {		
		final JFrame topFrame = ((JFrame)SwingUtilities.getWindowAncestor(this));
		
		fileTree.reset();
		
		String message = null;
		
		VDir remoteDir = fileTableModel.getCurrentDir();
		
		// With no current directory, no upload dialog is shown.
		if(remoteDir == null) return;
		
		remoteDir.getPath();
		
		final UploadDialog dialog = new UploadDialog(topFrame, "选择上传文件");
		dialog.setLocationRelativeTo(topFrame);
		dialog.setVisible(true);
		
		int result = dialog.getResult();
		if(result==LocalFileChooseDialog.RESULT_OK) {
			
			final String srcBaseDir = dialog.getSelectedPath();
			// The upload target comes from the tree's current node, not from the table's
			// directory.
			final String dstBaseDir = fileTree.getCurrent().getPath();
			
			ArrayList<Object> selectedList = dialog.getSelectedItems();
			
			// While the session is connected and the config is enabled, the selection is packed
			// into one archive and sent; otherwise each entry is uploaded on its own.
			if(App.getInstance().getSessionManager().isConnected() && App.getInstance().getConfig().isEnabled()) {//如果ssh处于连接状态，则采用将压缩包传送到服务端进行解压的方法
				
				if(selectedList.size()>0) {
					
					final ArrayList<File> tfileList = new ArrayList<File>();
					
					for(Object o: selectedList) {
						String sb = srcBaseDir;
						File file = Tools.toFile(o);
						String srcPath = file.getAbsolutePath();
						if(!srcPath.startsWith(srcBaseDir)) {
							sb = file.getParent();
						}
						
						// Exact class match, so subclasses of VDir or VFile are skipped.
						if(o.getClass().equals(VDir.class)) {
							VDir dir = (VDir) o;
							tfileList.add(new File(dir.getPath()));
						} else if(o.getClass().equals(VFile.class)) {
							VFile fileo = (VFile) o;
							tfileList.add(new File(fileo.getPath()));
						}
					}
					
					final String savePath = buildSavePath(srcBaseDir);
					//发送打包指令
					try {
						final PackDialogLocal packDialogLocal = new PackDialogLocal(SwingUtilities.getWindowAncestor(this), this);
						// Packing and sending run on App.executor, off the calling thread.
						App.executor.execute(new Runnable() {
							@Override
							public void run() {
								packDialogLocal.packAndSend(tfileList, srcBaseDir, dstBaseDir, savePath);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			} else {//否则逐个上传选中的文件和文件夹
				if(selectedList.size()>0) {
					for(Object o: selectedList) {
						String sb = srcBaseDir;
						File file = Tools.toFile(o);
						String srcPath = file.getAbsolutePath();
						// For an entry outside srcBaseDir its parent becomes the base, so the
						// relative path starts at the entry itself: base "/a", entry "/b/c" gives
						// base "/b" and "/c".
						if(!srcPath.startsWith(srcBaseDir)) {
							sb = file.getParent();
						}
						uploadEntry(sb, dstBaseDir, o);
					}
				}
			}
		}
	}

	public static String buildSavePath(String srcBaseDir) {
		String temp = System.getProperty("java.io.tmpdir");
		String savePath = new File(temp)+File.separator+"upload_pack_"+timestampFormat.format(new Date())+".tar.gz";
		return savePath;
	}

	void uploadEntry(final String srcBaseDir, final String dstBaseDir, Object o) {
		final ArrayList<File> dirList = new ArrayList<File>();
		final ArrayList<File> fileList = new ArrayList<File>();

		if(o.getClass().equals(VDir.class)) {
			VDir dir = (VDir) o;
			
			dirList.add(new File(dir.getPath()));
			
			ArrayList<File> subList = Tools.listFiles(dir.getPath());
			for(File subFile: subList) {
				if(subFile.isDirectory()) {
					dirList.add(subFile);
				} else {
					fileList.add(subFile);
				}
			}
		} else if(o.getClass().equals(VFile.class)) {
			VFile file = (VFile) o;
			fileList.add(new File(file.getPath()));
		}
		
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				// Directories are created before any file task, so remote parents exist first.
				if(dirList.size()>0) {
					ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(FtpUI.this));
					try {
						for(File dir : dirList) {
							String srcPath = dir.getPath();
							// Relative to srcBaseDir with separators made "/": base "C:\x", dir
							// "C:\x\a\b" gives "/a/b".
							String rpath = srcPath.substring(srcBaseDir.length());
							if(rpath.contains("\\")) {
								rpath = rpath.replaceAll("\\\\", "/");
							}
							String dstPath = dstBaseDir + "/" + rpath;
							dstPath = Tools.toRemotePath(dstPath);
							dialog.appendLog("创建文件夹 "+dstPath);
							
							openPath(FtpUI.this, Tools.getParentPath(dstPath), dir.getName(), false, false);
						}
						dialog.setVisible(false);
						
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				for(File file:fileList) {
					createTransTask(file, srcBaseDir, dstBaseDir);
				}
			}
		});
	}
	
	
}
