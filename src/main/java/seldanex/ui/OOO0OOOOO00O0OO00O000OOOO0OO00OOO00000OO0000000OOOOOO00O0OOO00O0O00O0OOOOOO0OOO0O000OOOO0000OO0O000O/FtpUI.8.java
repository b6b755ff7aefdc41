package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.SimpleFile;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * Panel for browsing and deleting files through the client taken from fileTree; it also receives
 * FtpClient events.
 */
public class FtpUI extends JPanel implements FtpEventListener{
    FtpClient ftpClient;
    FtpClient remoteClient;
    JPanel contentPanel;
    FtpFileTree fileTree;
    FileTable fileTable;
    ConnectConfig connectConfig;

    LoadingPanel loadingPanel;
    AwsomeLabel infoLabel;

    /**
     * 删除文件
     */
    public void deleteFileList(final ArrayList<Object> fl, final Component component, final boolean fromTree) {
        // Only exact VDir and VFile instances are handled, so subclasses and other objects are
        // skipped. A null element throws before any later item is queued.
        for(Object item : fl) {
            if(item.getClass().equals(VDir.class)) {
                final VDir dir = (VDir) item;
                // The client, path, result list and progress dialog are fixed here, before the
                // task runs, so each directory task works on its own list and dialog.
                final FtpClient ftpClient = fileTree.getClient();
                final String path = dir.getPath();
                final ArrayList<SimpleFile> fileList = new ArrayList<SimpleFile>();
                final ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(this));

                // Each item becomes a separate background task, so this method returns before any
                // deletion has finished.
                App.executor.execute(new Runnable() {
                    String errorMessage = null;
                    public void run() {
                        try {
                            ftpClient.listFilesRecursive(path, fileList, dialog, true);
                            // The directory itself is appended after everything listed beneath it,
                            // so it comes last in the list passed to deleteFiles.
                            fileList.add(new SimpleFile(path, 0L, dir.getPermissions(), true));
                            ftpClient.deleteFiles(fileList, dialog);
                            // The tree is refreshed for every deleted path. When the delete
                            // started from the tree, the parent of each path is also selected.
                            for(SimpleFile file : fileList) {
                                fileTree.validatePath(file.getPath());
                                if(fromTree)
                                    selectPath(Tools.getParentPath(file.getPath()), false, false);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // The message carries the exception's toString, so the server or I/O
                            // reason is shown to the user.
                            errorMessage = "删除文件夹失败!\n" + e1;
                        }
                        if(errorMessage != null) {
                            JOptionPane.showMessageDialog(component, errorMessage);
                        } else {
                            dialog.setVisible(false);
                        }
                    }
                });
            } else if(item.getClass().equals(VFile.class)) {
                final VFile file = (VFile) item;
                App.executor.execute(new Runnable() {
                    public void run() {
                        // Unlike the directory branch, the client is looked up when the task runs,
                        // not when the item is queued.
                        FtpClient ftpClient = fileTree.getClient();
                        String message = null;
                        try {
                            ftpClient.removeFile(file.getPath());
                            // The existence check is made right after removal, so the tree can see
                            // that the path is gone.
                            fileTree.exists(file.getPath());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            message = "删除文件失败!\n" + e1;
                        }
                        if(message != null) {
                            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(FtpUI.this), message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as deleteFileList: for each item, one background task that deletes it and
     * refreshes the tree.
     */
    public void deleteEntries(final ArrayList<Object> fl, final Component component, final boolean fromTree) {
        for(Object item : fl) {
            if(item.getClass().equals(VDir.class)) {
                final VDir dir = (VDir) item;
                final FtpClient ftpClient = fileTree.getClient();
                final String path = dir.getPath();
                final ArrayList<SimpleFile> fileList = new ArrayList<SimpleFile>();
                final ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(this));

                App.executor.execute(new Runnable() {
                    String errorMessage = null;
                    public void run() {
                        try {
                            ftpClient.listFilesRecursive(path, fileList, dialog, true);
                            fileList.add(new SimpleFile(path, 0L, dir.getPermissions(), true));
                            ftpClient.deleteFiles(fileList, dialog);
                            for(SimpleFile file : fileList) {
                                fileTree.validatePath(file.getPath());
                                if(fromTree)
                                    selectPath(Tools.getParentPath(file.getPath()), false, false);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            errorMessage = "删除文件夹失败!\n" + e1;
                        }
                        if(errorMessage != null) {
                            JOptionPane.showMessageDialog(component, errorMessage);
                        } else {
                            dialog.setVisible(false);
                        }
                    }
                });
            } else if(item.getClass().equals(VFile.class)) {
                final VFile file = (VFile) item;
                App.executor.execute(new Runnable() {
                    public void run() {
                        FtpClient ftpClient = fileTree.getClient();
                        String message = null;
                        try {
                            ftpClient.removeFile(file.getPath());
                            fileTree.exists(file.getPath());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            message = "删除文件失败!\n" + e1;
                        }
                        if(message != null) {
                            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(FtpUI.this), message);
                        }
                    }
                });
            }
        }
    }

    public void deleteFileItems(ArrayList<Object> fl, Component component) {
    }
}
