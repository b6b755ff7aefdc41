package seldanex;

import com.jediterm.ssh.jsch.JSchShellTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import com.jediterm.terminal.ui.TerminalSession;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;
import java.util.ArrayList;
import java.util.Random;
import javax.swing.JComponent;
import javax.swing.JFrame;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;
import seldanex.ui.RootBottomPanel;
import seldanex.ui.ShellJSplitPane;

/**
 * Main frame that owns the tab bar and creates, connects and reconnects terminal tabs.
 */
public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();
    static FloatDialog floatDialog;
    JediTermWidget terminalWidget;
    String appName = "FinalShell";
    RootBottomPanel bottomPanel;
    ShellJSplitPane splitPane2;
    ShellTheme shellTheme;
    TabBar tabBar;

    /**
     * 创建ssh识别系统软件
     */
    public HostDetectPanel createHostDetectPanel(String address, ConnectConfig connectConfig) {
        HostDetectPanel hostDetectPanel = new HostDetectPanel(address, connectConfig);
        TabWrap tabWrap = tabBar.addTab(hostDetectPanel, "unknow");
        hostDetectPanel.setTabWrap(tabWrap);
        return hostDetectPanel;
    }

    // 添加tab panel
    public TabWrap addTab(JComponent component, String name) {
        TabWrap tabWrap = tabBar.addTab(component, name);
        return tabWrap;
    }

    /**
     * 创建终端组件
     */
    public JediTermWidget createWidget(int index) {
        JediTermWidget jediTermWidgetter = new JediTermWidget(new DefaultTabbedSettingsProvider());
        jediTermWidgetter.setMainWindow(this);
        jediTermWidgetter.setNextProvider(this);
        jediTermWidgetter.setBackground(shellTheme.getBackground());
        ShellDetailPanel shellDetailPanel = new ShellDetailPanel(jediTermWidgetter);
        jediTermWidgetter.setShellDetailPanel(shellDetailPanel);

        // SHOW_FTP_AND_CMD shows both panels, SHOW_FTP only the FTP view, and any other value
        // neither.
        int showType = App.getInstance().getSettings().getShowType();
        if (showType == ClientConfig.SHOW_FTP_AND_CMD) {
            jediTermWidgetter.showFtpUI();
            jediTermWidgetter.showCommandPanel();
        } else if (showType == ClientConfig.SHOW_FTP) {
            jediTermWidgetter.showFtpUI();
        }

        // The widget and its tab hold references to each other.
        TabWrap tabWrap = tabBar.addTab(jediTermWidgetter, "unknow", index, true);
        tabWrap.setWidget(jediTermWidgetter);
        jediTermWidgetter.setTabWrap(tabWrap);
        return jediTermWidgetter;
    }

    // 创建tab 终端组件
    public JediTermWidget createNewWidget() {
        // Using the current tab count as index appends the new tab at the end.
        int index = tabBar.getTabList().size();
        JediTermWidget jediTermWidgetter = createWidget(index);
        return jediTermWidgetter;
    }

    // 重连所有的session
    public void reconnectAll() {
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for (TabWrap tabWrap : tabList) {
            JComponent component = tabWrap.getWrapComponent();
            // Exact class match, so subclasses of JediTermWidget and non-terminal tabs are
            // skipped.
            if (!component.getClass().equals(JediTermWidget.class)) {
                continue;
            }
            JediTermWidget wg = (JediTermWidget) component;
            if (wg.isConnectWidget_cache_Enable()) {
                reconnect(wg);
            }
        }
    }

    public boolean hasConnectedWidget() {
        boolean connected = false;
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for (TabWrap tabWrap : tabList) {
            JComponent component = tabWrap.getWrapComponent();
            if (!component.getClass().equals(JediTermWidget.class)) {
                continue;
            }
            JediTermWidget wg = (JediTermWidget) component;
            if (wg.isConnectWidget_cache_Enable()) {
                connected = true;
                // The first connected widget is enough; an empty tab list gives false.
                break;
            }
        }
        return connected;
    }

    // 重连指定的tab页面的session
    public void reconnect(JediTermWidget widgetm) {
        // Only widgets that are already connected are reconnected, with the config file path they
        // were loaded from.
        if (widgetm.isConnectWidget_cache_Enable()) {
            connectWidget(widgetm, widgetm.getConnectConfig_cache().getConfigFilePath(), false);
        }
    }

    // 根据配置文件路径连接SSH
    public void connectWidget(JediTermWidget jediTermWidgetter, String configFilePath, boolean newTab) {
        // 连接前
        String idOld = "";
        // With no widget or no cached config, idOld stays "" and configOld stays null.
        ConnectConfig configOld = null;
        if (jediTermWidgetter != null) {
            configOld = jediTermWidgetter.getConnectConfig_cache();
            if (configOld != null) {
                idOld = configOld.getId();
            }
        }

        // 准备连接 jediTermWidgetter
        ConnectConfig connectConfig = App.getInstance().getConfigManager().loadConnectConfig(jediTermWidgetter, configFilePath);

        jediTermWidgetter.requestFocus_panel();

        jediTermWidgetter.setEncoding(connectConfig.getEncoding());

        int maxSpeed = SSHConfig.MAX_SPEED;

        // 添加一个tty connector
        JSchShellTtyConnector shellTtyConnector = new JSchShellTtyConnector(connectConfig.getHost(),
                connectConfig.getPort(), connectConfig.getUser(), connectConfig.getPassword(), connectConfig);

        // 创建session 将session 和 widget 进行绑定
        jediTermWidgetter.createTerminalSession(shellTtyConnector);

        // 启动session
        if (jediTermWidgetter.canOpenSession()) {
            TerminalSession session = jediTermWidgetter.createTerminalSession(shellTtyConnector);
            session.start(maxSpeed);
        }
        // Only a new tab becomes the current terminal widget; a reconnect leaves it unchanged.
        if (newTab) {
            terminalWidget = jediTermWidgetter;
        }
        jediTermWidgetter.setConnectConfig_cache(connectConfig);

        // 判断界面刷新是否重新连接
        /*
         * 比较连接配置是否相同,如果相同,则为重连模式,不刷新界面.如果不相同,则是建立一个新的连接,需要刷新面板
         */

        boolean newFtp = !connectConfig.equals(configOld) && !newTab;
        if (newFtp) {
            // Stop transfers on the old panel before it is replaced so none keep running against
            // the previous connection.
            ShellDetailPanel ftpOld = jediTermWidgetter.getShellDetailPanel();
            if (ftpOld != null) {
                ftpOld.stopTransfer();
                ftpOld.getWidget().refresh();
            }
            // 重置表格数据
            ShellDetailPanel shellDetailPanel = new ShellDetailPanel(jediTermWidgetter);
            jediTermWidgetter.setShellDetailPanel(shellDetailPanel);
            bindShellDetailPanel(shellDetailPanel);
        }

        // 生成监控使用的连接
        if (jediTermWidgetter.getMonitorWidget() == null) {
            JediTermWidget monitorWidget = new JediTermWidget(new DefaultTabbedSettingsProvider());
            monitorWidget.setForMonitor_shell(true);
            jediTermWidgetter.setMonitorWidget(monitorWidget);
        }

        // 设置每个tab界面的名称
        TabWrap tabWrap = jediTermWidgetter.getTabWrap();
        tabWrap.setName(connectConfig.getName());
        tabWrap.removeTab();

    }

}
