package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.util.Random;
import javax.swing.JDialog;
import javax.swing.JFrame;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabEvent;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.TaskManagers.TaskManagerPanel;
import seldanex.ui.Monitors.MonitorPanel;
import seldanex.ui.ShellDetails.ShellDetailPanel;
import seldanex.ui.HostDetects.HostDetectPanel;
import seldanex.ui.ShellJSplitPane;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();
    static FloatDialog floatDialog;
    static JDialog dialog;
    JediTermWidget terminalWidget;
    String statusText;
    public static String globalText;
    String infoText;
    ShellJSplitPane splitPane2;
    MonitorPanel monitorPanel;
    TabBar tabBar;
    BasePanel basePanel;
    HostDetectPanel hostDetectPanel;
    TaskManagerPanel taskManagerPanel;
    NetManagerPanel netManagerPanel;
    int dividerSize = 3;

    @Override
    public void onTabChanged(TabEvent tabEvent) {
        updateForTab(tabEvent);
    }

    void updateForTab(TabEvent tabEvent) {
        ShellDetailPanel shellDetailPanel = null;
        TabWrap tabWrap = tabEvent.getTabWrap();
        basePanel = (BasePanel) tabWrap.getWrapComponent();
        int bottomHeight = basePanel.getBottomHeight();
        // Branches match the exact runtime class, so a subclass of any of these panels takes no
        // branch and only gets the divider size and bottom layout below.
        if (basePanel.getClass().equals(JediTermWidget.class)) {
            monitorPanel.applyTheme();
            // With no tabs the previous terminalWidget stays in place rather than being replaced
            // by this panel.
            if (tabBar.getTabs().size() > 0) {
                terminalWidget = (JediTermWidget) basePanel;
            }
            if (terminalWidget != null) {
                terminalWidget.setMainWindow(this);
                terminalWidget.getTerminalPanel().requestFocus();
                shellDetailPanel = terminalWidget.getShellDetailPanel();
                shellDetailPanel.applyTheme();
                if (terminalWidget.isShowFtpUI()) {
                    showShellDetailPanel(shellDetailPanel);
                } else if (splitPane2.getBottomComponent() != null) {
                    removeBottomPanel();
                }
            }
            checkGithubUpdate();
        } else if (basePanel.getClass().equals(HostDetectPanel.class)) {
            // The divider goes at the split height minus the panel's bottom height, e.g. 600 - 200
            // = 400 leaves 200 px below.
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            hostDetectPanel = (HostDetectPanel) basePanel;
            monitorPanel.showMainWindow();
            // Cleared so a non-terminal tab does not keep pointing at the last shell.
            terminalWidget = null;
            removeBottomPanel();
            updateDetailPanel(hostDetectPanel.getRootPanel());
            checkGithubUpdate();
        } else if (basePanel.getClass().equals(TaskManagerPanel.class)) {
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            taskManagerPanel = (TaskManagerPanel) basePanel;
            monitorPanel.applyTheme();
            terminalWidget = null;
            removeBottomPanel();
            updateDetailPanel(taskManagerPanel.getMonitorPanel());
            checkGithubUpdate();
        } else if (basePanel.getClass().equals(NetManagerPanel.class)) {
            int h = splitPane2.getHeight() - bottomHeight;
            splitPane2.setDividerLocation(h);
            netManagerPanel = (NetManagerPanel) basePanel;
            monitorPanel.applyTheme();
            terminalWidget = null;
            removeBottomPanel();
            updateDetailPanel(netManagerPanel.getBasePanel());
            checkGithubUpdate();
        }
        // If terminalWidget was null, shellDetailPanel is still null here and is passed on as
        // null.
        if (basePanel.getClass().equals(JediTermWidget.class)) {
            updateDetailPanel(shellDetailPanel);
        } else {
            // Only non-terminal tabs reset the divider size, to dividerSize (3).
            splitPane2.setDividerSize(dividerSize);
        }
        updateBottomLayout();
        // The border is only ever turned on here, never off.
        if (tabBar.getTabs().size() > 0) {
            setHaveBorder(true);
        }
    }

}
