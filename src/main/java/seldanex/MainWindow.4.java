package seldanex;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Random;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.ShellJSplitPane;

public class MainWindow extends JFrame implements  TerminalActionProvider, SessionListener, AppListener, TabListener {

    Random random = new Random();
    static JDialog dialog;
    int tabIndex = 1;
    JediTermWidget leftWidget;
    JediTermWidget terminalWidget;
    int selectedIndex = 0;
    JButton actionButton;
    JToggleButton toggleButton;
    int lastIndex = -1;
    int panelWidth = 240;
    boolean closing = false;
    ShellJSplitPane splitPane2;
    JSplitPane splitPane;
    RootCachePanel cachePanel;

    ShellTheme shellTheme;
    long maximizeStartTime;
    boolean maximized = false;

    Rectangle normalBounds;
    Rectangle currentBounds;
    Rectangle previousBounds;
    TabBar tabBar;
    int dividerSize = 3;
    static long lastActionTime;

    public ShellTheme getTheme() {
        return shellTheme;
    }

    public void setTheme(ShellTheme theme) {
        this.shellTheme = theme;
    }

    public RootCachePanel getRootPanel() {
        return cachePanel;
    }

    public void setRootPanel(RootCachePanel rootPanel) {
        this.cachePanel = rootPanel;
    }

    void markActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    void storeThemeValue() {
        Tools.longValues.put(ThemeManager.themeKey, 444L);
    }

    void onComponentResized(){
        long t = System.currentTimeMillis() - maximizeStartTime;
        // A resize shortly after maximizing: remember the bounds the window had before it
        if(t>=0 && t<500){
            // Copied into a new Rectangle so later changes to previousBounds do not alter the
            // saved value.
            normalBounds = new Rectangle(previousBounds.x,previousBounds.y,previousBounds.width,previousBounds.height);
            MLog.log("最大化前 "+normalBounds);
        }
        // The shift must happen before getBounds() so previousBounds keeps the bounds from before
        // the latest resize.
        previousBounds = currentBounds;
        currentBounds = getBounds();
    }


    void applyLayout() {
        ClientConfig config = App.getInstance().getConfig();
        config.setMaximized(maximized);
        if (!maximized) {
            config.setWindowBounds(getBounds());
        } else {
            config.setWindowBounds(normalBounds);
        }
        config.setDividerLocation(splitPane.getDividerLocation());
        // Stores the height of the lower pane only when its divider is not at the very bottom. For
        // example, a height of 800 with the divider at 500 and a dividerSize of 3 gives 297.
        if (splitPane2.getDividerLocation() != splitPane2.getHeight()) {
            int ftpHeight = splitPane2.getHeight() - splitPane2.getDividerLocation() - dividerSize;
            config.setFtpHeight(ftpHeight);
        }
        App.getInstance().saveConfig();
    }

    @Override
    public void refreshLayout() {
        App.getInstance().applyLayout();
    }

    @Override
    public void refreshAll() {
        applyLayout();
        disconnectAllSessions();
        restoreWindowState();
    }

    @Override
    public void reloadAll() {
        applyLayout();
        disconnectAllSessions();
        restoreWindowState();
    }

    @Override
    public void onCloseRequest() {
        // Layout is saved before sessions are closed and the window is hidden or restored.
        applyLayout();
        disconnectAllSessions();
        if (App.getInstance().getConfig().isHideOnClose()) {
            setVisible(false);
        } else {
            restoreWindowState();
        }
    }

    private void disconnectAllSessions(){
        ArrayList<TabWrap> tabList = tabBar.getTabs();
        for(TabWrap tabWrap:tabList){
            JComponent component = tabWrap.getComponent();
            // Exact class match: tabs of other types, including subclasses of JediTermWidget, are
            // skipped.
            if(component.getClass().equals(JediTermWidget.class)){
                JediTermWidget wg = (JediTermWidget) component;
                Session session = wg.getTtyConnector().getSession();
                // A terminal tab can have no session; those are skipped.
                if(session!=null){
                    session.disconnect();
                }
            }
        }
    }

}
