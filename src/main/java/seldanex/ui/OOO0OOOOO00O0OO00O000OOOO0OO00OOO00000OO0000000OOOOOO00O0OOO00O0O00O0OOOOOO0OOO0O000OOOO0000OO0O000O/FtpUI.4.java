package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.SimpleFile;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

@SuppressWarnings("serial")
public class FtpUI extends JPanel implements FtpEventListener{
	FtpClient ftpClient;
	FtpClient remoteClient;
	FtpFileTree fileTree;
	FileTable fileTable;
	
	FileTableModel fileTableModel;
	String currentAddress;
	
	LoadingPanel loadingPanel;
	
	FtpPathAF pathAdapter;
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		
	
	AwsomeButton actionButton;
	
	
	public void refresh(){
		App.worker.execute(new Runnable() {
			String errorMessage = null;
			@Override
			public void run() {
				actionButton.setEnabled(false);
				FtpClient client = fileTree.getClient();
				String path = currentAddress; 
				
				try{
	    			final VDir lsDir = client.listDir(path);
	    			SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							fileTree.setRootDir(lsDir);
							
						}
					});
		    	}catch(Exception e1){
		    		e1.printStackTrace();
		    		errorMessage = "刷新失败!\n"+e1;
		    	}
	    		if(errorMessage != null){
	    			JOptionPane.showMessageDialog(FtpUI.this, errorMessage);
	    		}
				actionButton.setEnabled(true);
			}
		});
	}
	
	
	private static String shellQuote(String s){
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}
	
	public void download(VDir dir){
		ArrayList<Object> fileList = new ArrayList<Object>();
		fileList.add(dir);
		download(fileList);
	}
	
	public void download(ArrayList<Object> fileList){
		//via pack function
		if(App.getConfig().getConnectConfig().isPackEnabled() && 
				App.getConfig().getRemoteShell().isConnected()){
			String srcBaseDir = null;
			String pathString = "";
			for(Object o : fileList){
				String path;
				if(o.getClass().equals(VDir.class)){
					VDir dir = (VDir)o;
					FtpClient client = fileTree.getClient();
					path = dir.getName();
					if(srcBaseDir == null){
						srcBaseDir = Tools.getParentPath(dir.getFullPath());
					}
					pathString += " " + shellQuote(path);
				}else if(o.getClass().equals(VFile.class)){
					VFile file = (VFile)o;
					path = file.getName();
					if(srcBaseDir == null){
						srcBaseDir = Tools.getParentPath(file.getFullPath());
					}
					pathString += " " + shellQuote(path);
				}else{
					continue;
				}
			}
			//delete "," at the end
			if(pathString.endsWith(",")){
				pathString = pathString.substring(0, pathString.length()-1);
			}
			String packFilePath = getRootDir() + "download_pack_" 
							+ timestampFormat.format(new Date()) + ".tar.gz";
			String packCommand = "cd " + shellQuote(srcBaseDir) + ";"
							   + "mkdir -p "+getRootDir() + ";"
					           + "tar -czvf "+ packFilePath + " " + pathString;
			runCommand(packCommand, packFilePath);
			return;
		}
		
		//via copying
		ArrayList<SimpleFile> fileListAll = new ArrayList<SimpleFile>();
		String srcBaseDir = null;
		for(Object o : fileList){
			String path;
			if(o.getClass().equals(VDir.class)){
				VDir dir = (VDir)o;
				FtpClient client = fileTree.getClient();
				path = dir.getFullPath();
				ArrayList<SimpleFile> sfileList = new ArrayList<SimpleFile>();
				ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(this));
				String message = null;
				try {
					client.listFilesRecursive(path, sfileList, dialog, true);
				} catch (Exception e1) {
					e1.printStackTrace();
					message = "打开文件夹失败!\n"+e1;
				}
				if(message != null){
					JOptionPane.showMessageDialog(this, message);
				}else{
					dialog.setVisible(false);
				}
				fileListAll.addAll(sfileList);
				if(srcBaseDir == null){
					srcBaseDir = Tools.getParentPath(dir.getFullPath());
				}
			}else if(o.getClass().equals(VFile.class)){
				VFile file = (VFile)o;
				path = file.getFullPath();
				fileListAll.add(new SimpleFile(path, file.getSize(), file.getLastModified(), false));
				if(srcBaseDir == null){
					srcBaseDir = Tools.getParentPath(file.getFullPath());
				}
			}else{
				continue;
			}
		}
		
		// queue files for transfer, create local directories directly
		for(SimpleFile file : fileListAll){
			String dstBaseDir = App.getConfig().getConnectConfig().getLocalDir();
			String srcPath = file.getPath();
			String rpath = srcPath.substring(srcBaseDir.length());
			if(File.separator.equals("\\")){
				rpath = rpath.replaceAll("/", "\\\\");
			}
			String dstPath = dstBaseDir + File.separator + rpath;
			if(!file.isDirectory()){
				TransTask task = new TransTask(remoteClient, getConnectConfig(),
						srcBaseDir, dstBaseDir, srcPath, dstPath, true);
				task.setSize(file.getSize());
				App.getConfig().getTransferQueue().add(task);
			}else{
				File localFile = new File(dstPath);
				localFile.mkdirs();
			}
		}
	
	}
	

}
