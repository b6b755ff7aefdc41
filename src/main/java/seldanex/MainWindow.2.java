package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.util.Random;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import seldanex.task.TaskControl;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdateTools;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdaterDialog;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavDialog;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.CustomButtons.AwsomeButton;

/**
 * 主窗口
 */
public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();
    static FloatDialog floatDialog;
    static JDialog dialog;
    int viewMode = 1;
    JButton actionButton;
    int panelWidth = 240;
    String githubUpdateUrl;
    String uUrl;
    public static String baseUrl;
    String configFilePath;
    JediTermWidget activeTerminal = null;
    static UpdaterDialog updaterDialog;
    static NavDialog navDialog;
    AwsomeButton menuButton;
    Color defaultColor = new Color(120, 120, 120);

    Color accentColor = new Color(230, 120, 100);
    RenderingHints renderingHints = new RenderingHints(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    JPanel leftPanel;
    JPanel rightPanel;
    int dividerSize = 3;
    int randomOffset = random.nextInt();
    UI uiHelper;
    MainWindowManager windowManager;
    TaskControl taskControl;
    SystemTray systemTray;
    TrayIcon trayIcon;
    File configFile;
    static long lastCheckTime;
    static long lastUpdateTime;
    int tunState;
    int tunPort;

    // Delayed update check: shows the updater dialog once an update has been found
    static {
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
        long day = 86400000;

        App.taskRunner.runDelayed(new Runnable() {
            @Override
            public void run() {

                if (System.currentTimeMillis() - lastCheckTime >= day * 1) {
                    return;
                }

                if (System.currentTimeMillis() - lastUpdateTime <= day * 1) {
                    return;
                }

                UpdateTools updateTools = App.getInstance().getUpdateTools();

                if (!updateTools.isChecking() && !updateTools.isUpdateAvailable()) {

                    // updaterDialog is static and must be assigned before this task runs.
                    updaterDialog.checkUpdate();

                    // Polls every 100 ms for up to 50 rounds, about 5 seconds, without leaving
                    // early once an update is found. The visibility check stops the dialog from
                    // being reopened on later rounds.
                    for (int i = 0; i < 50; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (updateTools.isUpdateAvailable()) {

                            if (!updaterDialog.isVisible()) {
                                updaterDialog.setLocationRelativeTo(null);
                                updaterDialog.setVisible(true);
                                Tools.applyTheme(updaterDialog);

                            }
                        }

                    }
                }
                // Reached after a check attempt even when no update turned up, so the next run
                // within a day returns at the check above. The early returns leave this unchanged.
                lastUpdateTime = System.currentTimeMillis();
            }
        }, 1000);
        lastCheckTime = 0L;
    }

    MainWindow() {
        super(UpdateTools.versionName);
        configFilePath = "vendor.example";
        baseUrl = "http://www." + configFilePath + "/";
        githubUpdateUrl = "https://mirror.example/project/master/finalshellupdate.properties";
        uUrl = "http://www.vendor.example/finalshellupdate.properties";
        tunState = 0;
        tunPort = -1;
        uiHelper = App.getInstance().getUI();
        // Relies on uiHelper being set on the line above.
        windowManager = uiHelper.getWindowManager();
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
    }

    public void applyTheme() {
        Tools.applyTheme(this);
    }

    void showMainWindow() {
        setFullScreen(true);
    }
}
