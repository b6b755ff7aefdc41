package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;
import com.jcraft.jsch.ChannelExec;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.SimpleFile;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FtpUI extends JPanel implements FtpEventListener{
	FtpClient ftpClient;
	FtpClient remoteClient;
	JPanel contentPanel;
	boolean enabled=true;
	FtpFileTree fileTree;
	ConnectConfig connectConfig;
	FileTable fileTable;

    public void deleteSelected(Component parentComponent){
    	int[] selectRows = fileTable.getSelectedRows();
		int sel = -1 ;
		sel = JOptionPane.showConfirmDialog( parentComponent, "确定要删除这些文件吗?", "警告", 0) ;
		if(sel != JOptionPane.OK_OPTION ) {
			return ;
		}
		boolean only_file = false;
		ArrayList<Object> selectsA = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selectsA.add(o);
		}
    	deleteEntries(selectsA,parentComponent,false);
    }

	public void showDirPermissions(VDir vdir) {
		ArrayList<Object> selectsA = new ArrayList<Object>();
		selectsA.add(vdir);
    	new PermissionDialog(this,selectsA,SwingUtilities.getWindowAncestor(this));
	}

	public void showSelectedPermissions() {
		int[] selectRows = fileTable.getSelectedRows();
		boolean only_file = false;
		ArrayList<Object> selectsA = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selectsA.add(o);
		}
    	new PermissionDialog(this,selectsA,SwingUtilities.getWindowAncestor(this));
	}

	public void deleteFiles( Component parentComponent,boolean refreshFileTree) {
		int[] selectRows = fileTable.getSelectedRows();
		int sel = -1 ;
		// Option type 0 is YES_NO, and Yes returns 0, which equals OK_OPTION, so only Yes goes on;
		// No or closing the dialog returns.
		sel = JOptionPane.showConfirmDialog( parentComponent, "确定要删除这些文件吗?", "警告", 0) ;
		if(sel != JOptionPane.OK_OPTION ) {
			return ;
		}
		ArrayList<Object> selects = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selects.add(o);
		}
		deleteFileList(selects,parentComponent,refreshFileTree);
	}

    public void deleteFile(Object o, Component parentComponent, boolean refreshFileTree){
    	ArrayList<Object> selects = new ArrayList<Object>();
		selects.add(o);
    	deleteEntries(selects,parentComponent,refreshFileTree);
    }
    
    /**
     * No confirmation is asked here.
     */
    public void deleteDir(VDir vdir,Component parentComponent, boolean refreshFileTree){
    	ArrayList<Object> selects = new ArrayList<Object>();
		selects.add(vdir);
    	deleteFileList(selects,parentComponent,refreshFileTree);
    }

	/**
	 * Deletes all entries with one remote rm -rf, run from the parent directory of the first
	 * entry, so every entry is expected to share that parent. Entries that are neither exactly
	 * VDir nor VFile are skipped.
	 */
	public void deleteFileList(ArrayList<Object> deletes,Component parentComponent,boolean refreshFileTree) {
		String father  = null;
		String file_names = "";
		for(Object o : deletes){
			if(o.getClass().equals(VDir.class)){
				VDir vdir = (VDir)o;
				fileTree.resetSelection();
				String file_name = vdir.getName();
				if(father==null){
					father = Tools.getParentPath(vdir.getPath());
				}
				// single-quoted for the remote shell, embedded quotes escaped
				file_names += " '"+String.valueOf(file_name).replace("'", "'\\''")+"'";
			}else if(o.getClass().equals(VFile.class)){
				VFile vfile = (VFile)o;
				String file_name = vfile.getName();
				if(father==null){
					father = Tools.getParentPath(vfile.getPath());
				}
				// Quoting example: the name a'b becomes 'a'\''b', so the shell sees it as one
				// literal word.
				file_names += " '"+String.valueOf(file_name).replace("'", "'\\''")+"'";
			}
		}
		if(file_names.endsWith(",")){
			file_names = file_names.substring(0,file_names.length()-1);
		}
		// the names are relative to the parent directory of the first entry
		String cmd = "cd '"+String.valueOf(father).replace("'", "'\\''")+"' && rm -rf "+file_names;
		
		FtpClient lclient = getFtpClient();
		ChannelExec channel = null;
		try {
			lclient.ensureConnected();
			channel=lclient.openExecChannel(cmd);
			// The stdout reader is taken before connect(), because JSch channel streams must be
			// obtained before the command starts producing output.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(channel.getInputStream(),"UTF-8"));
			channel.connect();
			final ChannelExec channelExec = channel;
			// Drains stderr on another thread so the remote command can't stall on a full error
			// stream while stdout is read here.
			App.executor.execute(new Runnable(){
				public void run() {
					BufferedReader error_in =null;
					try {
						error_in = new BufferedReader(new InputStreamReader(channelExec.getErrStream()));
						String t2 = null;
						while ((t2 = error_in.readLine()) != null) {
							MLog.log("删除 "+t2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						if(error_in!=null){
							try {
								error_in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			String t = null;
			int count = 0;
			// Reading stdout to end of stream waits until the remote command has finished.
			while((t=in.readLine()) !=null){
				MLog.log("删除"+t);
				count ++;
			}
			in.close();
			int exit_code= 0;
			exit_code= channel.getExitStatus();
			// Without tree refresh, the whole view is reloaded. Otherwise the deleted nodes are
			// removed and the view moves to the parent of the last deleted directory.
			if(!refreshFileTree) {
				refresh() ;
			} else {
				String last_dir = null ;
				for(Object o:deletes){
					if(o.getClass().equals(VDir.class)){
						VDir vdir = (VDir)o;
						String abs_path = vdir.getPath();
						ArrayList<SimpleFile> fileArrayList = new ArrayList<SimpleFile>();
						fileArrayList.add(new SimpleFile(abs_path,0L,vdir.getModifiedTime(),true));
						for(SimpleFile sf:fileArrayList){
							fileTree.removeDirNode(sf.getPath());
						}
						last_dir = vdir.getPath();
					}else if(o.getClass().equals(VFile.class)){
						VFile vfile = (VFile)o;
						fileTree.removeFileNode(vfile.getPath());
					}
				}
				navigateTo(Tools.getParentPath(last_dir),false, false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		finally {
			// The channel is closed on every path, including failures.
			if (channel != null) {
				channel.disconnect();
			}
		}
	}
}
