package seldanex;

import com.alee.laf.button.WebButton;
import com.jediterm.ssh.jsch.JSchShellTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import com.jediterm.terminal.ui.TerminalSession;
import java.util.Random;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdaterDialog;
import seldanex.SessionCallbacks.AppEvent;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavDialog;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabEvent;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00.ThemeManagerDialog;
import seldanex.ui.MonitorWindows.MonitorFrame;
import seldanex.ui.MonitorWindows.MonitorPanel;
import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontDialog;
import seldanex.ui.fullscreen.FullScreenDialog;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();
    static FloatDialog floatDialog;// 浮动窗口
    static JDialog dialog; // 全局父对话框

	// 监控
    MonitorPanel monitorPanel;
    static MonitorFrame monitorFrame;

    // 设置
    ThemeManagerDialog themeManagerDialog;
    HotkeyManagerDialog hotkeyManagerDialog;
    MouseManagerDialog mouseManagerDialog;
    static UpdaterDialog updaterDialog;
    FontDialog fontDialog;
    JSplitPane splitPane;
    BasePanel basePanel;

    WebButton upgradeButton;
    String upgradeLabel = "升级高级版";
    String editionLabel = "高级版";
    boolean checkingUpdate = false;

    static NavDialog navDialog;

    
	@Override
	public void onTabClosed(TabEvent event) {}

	@Override
	public void onTabSelected(TabEvent event) {}

    /**
     * Requires the static monitorFrame to be set and the widget to hold a cached connect config.
     */
    void openMonitorSession(JediTermWidget widget) {
		// 开始监控
        JediTermWidget monitorWidget = widget.getMonitorWidget();
        monitorWidget.setFocusable(true);
        monitorWidget.setMainWindow(null);
    	monitorWidget.setNextProvider(null);
    	
        // The monitor widget is reused, so old output is cleared first.
        monitorWidget.getTerminal().clearScreen(); // 清理状态

        ConnectConfig cc = widget.getConnectConfig_cache();

        JComponent tp = monitorWidget.getTerminalPanel();

	    // The terminal panel is added to the shared monitor frame only once, so reopening
	    // monitoring does not add a duplicate entry.
	    if (!monitorFrame.hasComponent(tp)) {    	
	        JComponent comp = monitorFrame.addWrappedComponent(cc.getTitle(), tp);	
	        monitorFrame.handleComponent(comp);     
	    }
       
        monitorWidget.canOpenSession();
          
        // 创建新ssh session
        if (monitorWidget.canOpenSession()) {
            // The main widget's session is handed over before the monitor terminal session is
            // created from the new connector.
            monitorWidget.setSessionForReuse(widget.getTtyConnector().getSession());
            
        	JSchShellTtyConnector connector = new JSchShellTtyConnector(
                    cc.getHost(),
                    cc.getUser(),
                    cc.getPort(),
                    cc.getPassword(),
                    cc
            );
            	
                  
            TerminalSession t = monitorWidget.createTerminalSession(connector);
            
            // Polls up to 1000 times at 60 ms, about 60 s, for the main widget's connector to
            // connect. Starting also happens after timeout, and an interrupt is only printed.
            for (int i = 0; i < 1000; i++) {
                if (!widget.getTtyConnector().isConnected()) {
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            t.start(-1);          
        } 

    }

    public BasePanel getBasePanel() {
        return basePanel;
    }

    public void setBasePanel(BasePanel currentComponent) {
        this.basePanel = currentComponent;
    }

    public JediTermWidget getTerminalWidget() {
        return terminalWidget;
    }

    public MonitorPanel getMonitorPanel() {
        return monitorPanel;
    }

    public void setMonitorPanel(MonitorPanel monitorPanel) {
        this.monitorPanel = monitorPanel;
    }

    JediTermWidget leftWidget;
    JediTermWidget terminalWidget;

    public FullScreenDialog getFullScreenDialog() {
        return fullScreenDialog;
    }

    public void setFullScreenDialog(FullScreenDialog fullScreenDialog) {
        this.fullScreenDialog = fullScreenDialog;
    }

    RootCachePanel cachePanel;
    FullScreenDialog fullScreenDialog;

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only stores the flag; the window itself is not changed here.
     */
    public void setFullScreen2(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    boolean fullScreen = false;

    @Override
    public void onAppEvent(AppEvent event) {
        int t = event.getType();
        // Only license changes are handled; other event types are ignored.
        if (t == AppEvent.PRO_CHANGED) {
            updateProState();
        }
    }

    /**
     * Static navDialog and floatDialog, plus upgradeButton and monitorPanel, must be created
     * before a PRO_CHANGED event arrives.
     */
    private void updateProState() {
        boolean isPro = App.getInstance().getLicense().isPro();
        if (isPro) {
            upgradeButton.setText(editionLabel);
        } else {
            upgradeButton.setText(upgradeLabel);
        }

        monitorPanel.setPro(isPro);

        navDialog.getPanel().setPro(isPro);
        floatDialog.getOpenPanel().setPro(isPro);
    }


    /**
     * Static, so one parent dialog is shared by every MainWindow.
     */
    public static JDialog getGlobalParentDialog() {
        return dialog;
    }

    public static void setGlobalParentDialog(JDialog globalParentWin) {
        MainWindow.dialog = globalParentWin;
    }


    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

}
