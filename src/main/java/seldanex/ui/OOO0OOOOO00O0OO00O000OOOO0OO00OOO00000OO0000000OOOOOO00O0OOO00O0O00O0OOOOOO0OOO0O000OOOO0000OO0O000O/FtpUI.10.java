package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import com.jediterm.terminal.ui.JediTermWidget;
import javax.swing.JPanel;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * Listens for client events and keeps the file table and the loading overlay in step with them.
 */
public class FtpUI extends JPanel implements FtpEventListener {

    FtpClient ftpClient;
    FtpClient remoteClient;
    JPanel contentPanel;
    RemoteBar remoteBar;
    FtpFileTree fileTree;
    FileTableModel fileTableModel;
    ConnectConfig connectConfig;
    LoadingPanel loadingPanel;
    String title = null;
    JediTermWidget terminal;
    //同步路径开关
    boolean enabled = true;
    boolean busy = false;
    FtpPathAF pathAdapter;
    ShellDetailPanel shellDetailPanel;

    CmdTextField addressField;
    AwsomeLabel infoLabel;


    public VFile getFile(String path) {
        return fileTree.getFile(path);
    }

    public VDir getDir(String path) {
        return fileTree.getDir(path);
    }


    void validatePath(String path) {
        String realPath = "";
        if (path.startsWith("/")) {
            // 标准路径 如 : /root

        } else {

        }
    }

    /**
     * @Params path 匹配路径
     * @Params scrollTo 滚动
     * @Params expand 展开
     */
    void selectPath(String path, boolean scrollTo, boolean expand){
        fileTree.selectPath(path,scrollTo,expand);
    }


    public FtpFileTree getFileTree() {
        return fileTree;
    }

    public void setFileTree(FtpFileTree remoteTree) {
        this.fileTree = remoteTree;
    }


    //当FTPEvent触发时,更新UI
    @Override
    public synchronized void onFtpEvent(FtpEvent event) {
        // Synchronized on this panel, so events arriving from different threads update the table
        // one at a time.
        int type = event.getType();
        // A load ends the loading state only when it is for the directory the table shows. Loads
        // of other directories leave the table and the overlay as they are.
        if (type == FtpEvent.TYPE_LOADED) {
            VDir dir = event.getDir();
            // While no directory is shown yet, the event is ignored.
            if (fileTableModel.getCurrentDir() != null
                    && dir.getPath().equals(fileTableModel.getCurrentDir().getPath())) {
                fileTableModel.updateDir(dir);
                setLoadingVisible(false);
            }
        } else if (type == FtpEvent.TYPE_UPDATED) {
            // Updates are consumed whether or not they match the shown directory.
            event.consume();
            VDir dir = event.getDir();
            if (fileTableModel.getCurrentDir() != null
                    && dir.getPath().equals(fileTableModel.getCurrentDir().getPath())) {
                fileTableModel.updateDir(dir);
            }
        }
    }

    public ShellDetailPanel getShellDetailPanel() {
        return shellDetailPanel;
    }

    public void setShellDetailPanel(ShellDetailPanel shellDetailPanel) {
        this.shellDetailPanel = shellDetailPanel;
    }

    public void setLoadingVisible(boolean visible) {
        loadingPanel.setVisible(visible);
        repaint();
    }

    public FtpClient getFtpClient() {
        return ftpClient;
    }

    /**
     * Returns the remoteClient field, which is separate from ftpClient.
     */
    public FtpClient getTransferClient() {
        return remoteClient;
    }

    public void setTransferClient(FtpClient transferClient) {
        this.remoteClient = transferClient;
    }

    public ConnectConfig getConnectConfig() {
        return connectConfig;
    }

    public void setConnectConfig(ConnectConfig connectConfig) {
        this.connectConfig = connectConfig;
    }

    public JediTermWidget getTerminalWidget() {
        return terminal;
    }

    public void setTerminalWidget(JediTermWidget widget) {
        terminal = widget;
    }

    /**
     * Backed by the enabled field, which starts as true.
     */
    public boolean isSyncPath() {
        return enabled;
    }

    public void setSyncPath(boolean syncPath) {
        this.enabled = syncPath;
    }

    public RemoteBar getRemoteBar() {
        return remoteBar;
    }

    public void setRemoteBar(RemoteBar remoteBar) {
        this.remoteBar = remoteBar;
    }
}
