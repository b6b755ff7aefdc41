package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FtpUI extends JPanel implements FtpEventListener {
    FtpClient ftpClient;
    FtpClient remoteClient;
    JPanel contentPanel;
    FtpFileTree fileTree;
    FileTable fileTable;

    String currentAddress;
    ConnectConfig connectConfig;
    boolean enabled = true;
    boolean busy = false;
    FtpPathAF pathAdapter;
    AwsomeLabel infoLabel;
    static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

    public TransTask createTransTask(File file, String srcBaseDir,
            String dstBaseDir, boolean addListener) {
        File localFile = new File(file.getPath());
        String srcPath = file.getPath();
        // Precondition: the file path starts with srcBaseDir, since this cuts off exactly that
        // many characters. Example: base "C:\data" and file "C:\data\a\b.txt" give "\a\b.txt".
        String rpath = srcPath.substring(srcBaseDir.length());
        // The regex "\\\\" matches one backslash, so "\a\b.txt" becomes "/a/b.txt" before it is
        // joined to the destination base.
        if (rpath.contains("\\"))
            rpath = rpath.replaceAll("\\\\", "/");
        String dstPath = dstBaseDir + "/" + rpath;
        dstPath = Tools.normalizePath(dstPath);
        final TransTask task = new TransTask(getTransferClient(),
                getConnectConfig(), srcBaseDir, dstBaseDir, srcPath,
                dstPath, false);
        // The size comes from the local file, so a missing local file gives 0.
        task.setTotalSize(localFile.length());
        App.getInstance().getTransManager().addTask(task);
        final String pp = dstPath;
        // Only tasks created with a listener update the tree, and only once the transfer reports
        // TYPE_DONE.
        if (addListener) {
            task.addListener(new TransEventListener() {
                @Override
                public void onTransEvent(TransEvent event) {
                    if (event.getType() == TransEvent.TYPE_DONE)
                        dispatchTask(task, pp);
                }
            });
        }
        return task;
    }

    public TransTask createTransTask(File file, String srcBaseDir,
            String dstBaseDir) {
        // By default the finished task is dispatched to the tree.
        return createTransTask(file, srcBaseDir, dstBaseDir, true);
    }

    public void dispatchTask(TransTask task, String path) {
        fileTree.dispatch(task, path);
    }

    public void createFile(String baseDirPath, String name) throws Exception {
        MLog.log("createNewFile 111 #" + baseDirPath + "#" + name);
        String dstPath = baseDirPath + "/" + name;
        // baseDirPath must map to a tree node whose user object is a VDir.
        DefaultMutableTreeNode node = fileTree.getNode(baseDirPath);
        VDir parentDir = (VDir) node.getUserObject();

        boolean exist = false;
        // A name clash with either a file or a subdirectory blocks creation.
        for (VFile f : parentDir.getSubFileList()) {
            if (name.equals(f.getName())) {
                exist = true;
                break;
            }
        }
        for (VDir d : parentDir.getSubDirList()) {
            if (name.equals(d.getName())) {
                exist = true;
                break;
            }
        }
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if (exist) {
            JOptionPane.showMessageDialog(topFrame, "存在同名文件或目录!");
            return;
        }

        // The empty local file is created relative to the working directory and deleted once the
        // remote stat is taken.
        File file = new File(name);
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String localPath = file.getPath();
        dstPath = Tools.normalizePath(dstPath);
        VFile sstat = getFtpClient().stat(dstPath);
        file.delete();

        final VFile vfile = sstat;
        // The parent listing is updated and re-sorted before the table reloads it, so the new
        // entry appears in order.
        parentDir.getSubFileList().add(vfile);
        parentDir.sortSubFiles();
        final String dstPath2 = dstPath;
        
        // Refresh the table only when it is showing the directory that received the new file
        if(parentDir.getPath().equals(fileTable.getModel().getCurrentDir().getPath())) {
            // Table changes run on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    
                    fileTable.getModel().setDir(parentDir);
                    fileTable.selectPath(dstPath2);
                    int row = fileTable.getSelectedRow();
                    // A row of -1 means the path was not found in the table, so nothing is
                    // scrolled.
                    if (row > -1)
                        fileTable.scrollToRow(row);
                }
            });
        }

    }

    public void refreshView() {

    }



    public void openPath(Component component, String baseDirPath,
           
             String name,
            boolean open, boolean errorDialog) throws Exception {
        hashCode();
        FtpClient ftpClient = fileTree.getFtpClient();
        String message = null;

        String seperator = Tools.separatorOf(baseDirPath);
        String path = baseDirPath + seperator + name;
        // Joining a root base "/" with "/" gives "//x", which is cut to "/x".
        if (path.startsWith("//"))
            path = path.substring(1);
        VDir newDir = null;
        newDir = ftpClient.getDir(path);
        // A null result sends the path to the table selection instead of adding a tree node.
        if (newDir != null) {
            DefaultMutableTreeNode node = fileTree
                    .getNode(baseDirPath);
            if (node != null) {
                Object object = node.getUserObject();
                if (object != null) {
                    VDir dir = (VDir) object;
                    fileTree.addNode(newDir, dir.getPath(), name, open);
                }
            }
        } else {
            fileTable.selectPath(path);
            int row = fileTable.getSelectedRow();
            if (row > -1)
                fileTable.scrollToRow(row);
        }


        if (errorDialog) {
            if (message != null)
                JOptionPane.showMessageDialog(component, message);
        }
    }
}
