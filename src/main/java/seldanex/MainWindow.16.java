package seldanex;

import com.alee.laf.button.WebButton;
import com.google.common.base.Predicate;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.TtyConnectorWaitFor;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalAction;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import seldanex.SessionCallbacks.SessionEvent;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.Forwarding.PFTools;
import seldanex.ui.BlankPanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.MonitorWindows.MonitorFrame;
import seldanex.ui.MonitorWindows.MonitorScanner;
import seldanex.ui.CustomButtons.AwsomeButton;
import seldanex.ui.ShellPanels.ShellDetailPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {

    Random random = new Random();

    /**
     * Shared by all instances; the key is the class's canonical name plus the path, e.g.
     * "seldanex.MainWindow:a.png".
     */
    private static final Map<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();
    /**
     * Static, so the instance setters below change the dialog for every window.
     */
    static FloatDialog floatDialog;
    static JDialog dialog;


    int tabIndex = 1;


    JediTermWidget leftWidget;
    JediTermWidget terminalWidget;


    int panelWidth = 240;


    String configFilePath;

    static MonitorFrame monitorFrame;

    MonitorScanner monitorScanner;
    JPanel contentPanel2;

    ThemeManager themeManager;
    static GlobalConfigDialog globalConfigDialog;

    AwsomeButton awesomeButton;


    public void showDialog() {
        // The theme is applied before showing, so the dialog opens in the current theme.
        App.getInstance().applyTheme();

        floatDialog.showBelowButton(awesomeButton);
    }

    public void hideDialog() {

        floatDialog.setVisible(false);
    }

    public FloatDialog getOpenDialog() {
        return floatDialog;
    }

    public void setOpenDialog(FloatDialog openDialog) {
        this.floatDialog = openDialog;
    }


    /**
     * Zero margins, and the button never takes keyboard focus when clicked.
     */
    WebButton createButton(String str) {
        WebButton btn = new WebButton(str);
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setFocusPainted(false);
        btn.setFocusable(false);
        return btn;
    }

    public ImageIcon getIcon(String path) {
        return loadIcon(getClass(), path);
    }

    /**
     * Resolves the path from the classpath root because of the leading "/", and loads each key
     * only once.
     */
    public ImageIcon loadIcon(Class nearClass, String path) {
        String key = nearClass
                .getCanonicalName() +
                ":" +
                path;
        if (!iconCache.containsKey(key)) {
            iconCache.put(key, new ImageIcon(nearClass.getResource("/" + path)));
        }
        return iconCache.get(key);
    }

    protected void waitForTermination(final TtyConnector ttyConnector, final JediTermWidget widget) {
        // Creates a new single-thread executor on each call; the callback accepts any exit code.
        new TtyConnectorWaitFor(ttyConnector, Executors.newSingleThreadExecutor()).setTerminationCallback(new Predicate<Integer>() {
            @Override
            public boolean apply(Integer integer) {

                return true;
            }
        });
    }

    private class LabelPanel extends BlankPanel {

        private JLabel label;

        public LabelPanel(String text) {
            super(new FlowLayout());

            setMinimumSize(new Dimension(80, 80));
            setPreferredSize(new Dimension(150, 150));
            setBackground(Color.white);
            setBorder(BorderFactory.createLineBorder(Color.lightGray));

            label = new JLabel(text);
            label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(label);
        }
    }

    @Override
    public List<TerminalAction> getActions() {
        return null;
    }

    @Override
    public TerminalActionProvider getNextProvider() {
        return null;
    }

    @Override
    public void setNextProvider(TerminalActionProvider provider) {

    }


    public FloatDialog getFloatDialog() {
        return floatDialog;
    }

    public void setFloatDialog(FloatDialog dialog) {
        this.floatDialog = dialog;

    }

    /**
     * Handles session events. The config is reloaded and the widget data updated before
     * dispatching on the type, so every branch sees fresh values.
     */
    @Override
    public void onSessionEvent(SessionEvent event) {


        System.out.println("MainWindow onSessionEvent " + event.getType());


        refreshConfig();

        final int type = event.getType();
        final JediTermWidget wgt = event.getSession().getWidget();
        // Read from the widget's cached config, not from the reloaded one.
        ConnectConfig config = wgt.getConnectConfig_cache();

        wgt.updateData();
        if (type == SessionEvent.TYPE_SHELL_READY) {

            ShellDetailPanel shellDetailPanel = wgt.getShellDetailPanel();
            // With no detail panel, auto scan, the monitor session and port forwarding are all
            // skipped for this shell.
            if (shellDetailPanel == null) {return;}
            shellDetailPanel.getInfoPanel().updateInfo(event.getSession(), config);
            MonitorScanner scanner = wgt.getMonitorScanner();

            if (config.isAutoScan()) {
                scanner.refresh();
            }
            // The monitor session is opened before its widget is linked to the current scanner,
            // and this runs off the calling thread.
            App.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    openMonitorSession(wgt);
                    wgt.getMonitorWidget().setMonitorScanner(wgt.getMonitorScanner());
                    wgt.getMonitorWidget().getMonitorScannerShell().attach(wgt.getMonitorScanner());
                }
            });
            // Port forwarding is submitted as its own task, so it does not wait for the monitor
            // setup above.
            App.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    PFTools.forward(config.getHost(), event.getSession());
                }
            });
        } else if (type == SessionEvent.TYPE_MONITOR_START) {

            // Any running scanner is stopped before a new one replaces it, so each widget keeps
            // only one active scanner.
            App.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MonitorScanner scanner = wgt.getMonitorScanner();
                    if (scanner != null) {
                        scanner.stop();
                        MLog.log("停止scanner ");
                    }
                    MonitorScanner scannerNew = new MonitorScanner(wgt);
                    wgt.setMonitorScanner(scannerNew);
                    scannerNew.start();

                }
            });
        } else if (type == SessionEvent.TYPE_CLOSED) {

            ShellDetailPanel shellDetailPanel = wgt.getShellDetailPanel();

            shellDetailPanel.getInfoPanel().clearInfo();
            // On close, a scanner is stopped only if one was set; the widget keeps its reference.
            MonitorScanner scanner = wgt.getMonitorScanner();
            if (scanner != null) {
                scanner.stop();
                MLog.log("停止scanner ");
            }

        }
    }


}
