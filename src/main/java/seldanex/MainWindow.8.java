package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.Point;
import java.util.Random;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.Dialogs.NavDialog;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabEvent;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TabEvents.TabPanel;
import seldanex.ui.TabEvents.TabWrap;
import seldanex.ui.TaskPanels.TaskManagerPanel;
import seldanex.ui.MonitorWindows.MonitorFrame;
import seldanex.ui.CustomButtons.AwsomeButton;
import seldanex.ui.ShellPanels.ShellDetailPanel;
import seldanex.ui.HostPanels.HostDetectPanel;
import seldanex.ui.ShellJSplitPane;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener,
        TabListener {

    Random random = new Random();

    static FloatDialog floatDialog;
    static JDialog dialog;

    JediTermWidget terminalWidget;
    public static String baseUrl;
    public static String activeSessionName;
    String configFilePath;

    ShellJSplitPane splitPane2;
    static MonitorFrame monitorFrame;

    // 选项卡
    TabBar tabBar;
    TabPanel tabPanel;

    BasePanel basePanel;
    HostDetectPanel hostDetectPanel;
    TaskManagerPanel taskManagerPanel;
    NetManagerPanel netManagerPanel;

    static NavDialog navDialog;

    AwsomeButton actionButton;
    Color defaultColor = new Color(120, 120, 120);
    Color accentColor = new Color(230, 120, 100);

    int dividerSize = 3;
    int downloadProgress;

    public void setDownloadingColor(boolean downloading) {
        if (downloading) {
            actionButton.setForeground(accentColor);
        } else {
            actionButton.setForeground(defaultColor);
        }
    }
    public void placeNavDialog() {
        Point loc = actionButton.getLocationOnScreen();
        // Lines the dialog's right edge up with the button's right edge, 2 px below it: with the
        // button at x=500, width 40 and a 300-wide dialog, x is 240.
        int xl = loc.x - navDialog.getWidth() + actionButton.getWidth();
        navDialog.setLocation(xl, loc.y + actionButton.getHeight() + 2);
        navDialog.setVisible(true);
    }

    @Override
    public void onTabClosing(TabEvent event) {
        TabWrap tabWrap = event.getTabWrap();
        JComponent component = tabWrap.getWrapComponent();
        // Matches the exact runtime class, so a subclass of any of these components gets none of
        // the cleanup below.
        if (component.getClass().equals(JediTermWidget.class)) {
            JediTermWidget closeWidget = (JediTermWidget) component;
            // A tab closed as part of a group keeps its session running; only a direct close shuts
            // the terminal and drops its monitor view.
            if (closeWidget != null && !event.isForGroupItem()) {
                closeWidget.close();
                JediTermWidget monitorWidget = closeWidget.getMonitorWidget();
                if (monitorWidget != null) {
                    monitorFrame.removeComponent(monitorWidget.getTerminalPanel());
                }
            }
        }else if (component.getClass().equals(HostDetectPanel.class)) {
            HostDetectPanel dpanel = (HostDetectPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.stopDetecting();
            }
        } else if (component.getClass().equals(NetManagerPanel.class)) {
            NetManagerPanel dpanel = (NetManagerPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.stop();
                dpanel.getTerminalWidget().getTabPanel().setFullScreen(false);
            }
        } else if (component.getClass().equals(TaskManagerPanel.class)) {
            TaskManagerPanel dpanel = (TaskManagerPanel) component;
            if (!event.isForGroupItem()) {
                dpanel.refresh();
            }
        }

        int size = tabBar.getTabList().size();
        // Once the last tab is gone, drop every panel reference and hide the divider so nothing
        // keeps pointing at a closed tab.
        if (size == 0) {
            terminalWidget = null;
            hostDetectPanel = null;
            basePanel = null;
            taskManagerPanel = null;
            netManagerPanel = null;

            splitPane2.setDividerSize(0);
            resetActiveSession();
        }
        updateLayout();
        // Checked again after the layout update, and the border is removed only when no tabs are
        // left.
        if (tabBar.getTabList().size() == 0) {
            setPanelBorder(false);
        }
    }

    void setPanelBorder(boolean haveBorder) {
        if (!haveBorder) {
            tabPanel.setBorder(null);
        }
    }

    public void updateSplitForDetail(ShellDetailPanel shellDetailPanel) {
        JediTermWidget wg = shellDetailPanel.getWidget();
        if (wg == null) {
            return;
        }
        ClientConfig config = App.getTheme().getClientConfig();
        config.storeDefaultValue();

        int h;
        int height = 0;
        if (shellDetailPanel.getWidget().isShowButtonBar()) {
            splitPane2.setDividerSize(dividerSize);

            height = wg.getBottomHeight();
            if (height < 100) {
                height = 100;
            }
            // Keeps the bottom pane at least 100 px tall: with a split height of 600 and a bottom
            // height of 80, the divider goes to 600 - 100 - 3 = 497.
            h = splitPane2.getHeight() - height - dividerSize;
            splitPane2.setDividerLocation(h);
        } else {
            // remember the bottom pane height before collapsing it
            downloadProgress = splitPane2.getHeight() - splitPane2.getDividerLocation() - dividerSize;

            // Putting the divider at the full height, with its size set to 0, hides the bottom
            // pane completely.
            splitPane2.setDividerLocation(splitPane2.getHeight());
            splitPane2.setDividerSize(0);
            shellDetailPanel.setTabIndex(-1);
        }
    }
}
