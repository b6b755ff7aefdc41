package seldanex;

import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.toolbar.ToolbarStyle;
import com.alee.laf.toolbar.WebToolBar;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.MonitorWindows.MonitorFrame;
import seldanex.ui.MonitorWindows.MonitorScanner;
import seldanex.ui.LoginDialogs.LoginDialog;
import seldanex.ui.CustomButtons.AwsomeButton;

/**
 * This is the main frame. It builds the toolbar and receives terminal, session, app and tab
 * callbacks.
 */
public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener , TabListener {

    Random random = new Random();
    static FloatDialog floatDialog;
    static JDialog dialog;
    JediTermWidget terminalWidget;
    int counter = 0;
    JButton actionButton2;
    JToggleButton toggleButton;
    String configId;
    public static String baseUrl;
    String appName = "FinalShell";
    float scale = 1.0F;
    static MonitorFrame monitorFrame;
    JediTermWidget lastTerminalWidget = null;
    MonitorScanner monitorScanner;
    WebButton upgradeButton;
    AwsomeButton awesomeButton;
    JPanel contentPanel;
    String upgradeLabel = "\u5347\u7ea7\u9ad8\u7ea7\u7248";
    JPopupMenu menu3;
    /**
     * Antialiasing is passed to the icon button as text hints so its glyph is drawn smoothly.
     */
    RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

void buildToolBar() {
        WebToolBar toolbar = new WebToolBar(SwingConstants.HORIZONTAL);

        toolbar.setOpaque(false);
        toolbar.setLayout(new MigLayout("inset 0 0 0 0", "[][]", ""));
        toolbar.setUndecorated(true);
        toolbar.setBorder(null);
        toolbar.setMargin(2, 2, 2, 2);
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);

        toolbar.setToolbarStyle(ToolbarStyle.attached);
        toolbar.setTopBgColor(new Color(240, 240, 240));
        toolbar.setBorderColor(new Color(255, 255, 255,255));
        toolbar.setFloatable(false);

        awesomeButton = Tools.createIconButton("\uf115");
        final Color defaultColor = new Color(24,131,215);
        awesomeButton.setForeground(defaultColor);
        final Color lightColor = new Color(224,120,50);
        awesomeButton.setSelectedForeground(lightColor);
        awesomeButton.setTextHints(renderingHints);
        awesomeButton.setFont(UI.iconFont);
        awesomeButton.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 1));

        awesomeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // 鼠标悬浮效果
                App.getInstance().onMouseEnter();

                // The hover colour replaces the normal one. mouseExited always restores
                // defaultColor.
                MainWindow.this.awesomeButton.setForeground(lightColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                MainWindow.this.awesomeButton.setForeground(defaultColor);
            }
        });
        awesomeButton.setFocusable(false);

        contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("insets 0 10 0 10", "[]0[]", "[]0[]"));
        contentPanel.setOpaque(false);
        toolbar.add(contentPanel, "");
        contentPanel.add(awesomeButton);
        awesomeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // t is the time since the float dialog last lost focus. For example, focus lost
                // 200 ms before this click gives t = 200.
                long t = System.currentTimeMillis() - floatDialog.getLastLostFocusTime();
                // A visible dialog is shown again if it was moved, lost focus more than 300 ms
                // ago, or belongs to another window. Otherwise this click hides it.
                if (floatDialog.isVisible()) {
                    boolean b = floatDialog.isMoved();

                    if (t > 300) {
                        b = true;
                    }
                    // 切换窗口后显示
                    if (floatDialog.getMainWindow().equals(MainWindow.this) == false) {
                        b = true;
                    }


                    if (b)
                        showDialog();
                    else
                        floatDialog.setVisible(false);
                } else {
                    // A hidden dialog opens only if focus left it more than 250 ms ago. A click
                    // right after focus loss leaves it closed.
                    if (t > 250)
                        showDialog();
                }
                // This runs after the show/hide decision, so the next click sees this window as
                // the owner.
                floatDialog.setMainWindow(MainWindow.this);
            }
        });
        awesomeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        actionButton2 = createButton("断开");
        actionButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Session session = terminalWidget.getTtyConnector().getSession();
                // The button text is the connection state. These literals must match the texts set
                // below exactly, or neither branch runs.
                if (actionButton2.getText().equals("断开")) {
                    // With no session, nothing is disconnected and the label stays unchanged.
                    if (session != null) {
                        session.disconnect();
                        actionButton2.setText("连接");
                        // 已被关闭
                    }
                } else if (actionButton2.getText().equals("连接")) {
                    // 重新连接服务器
                    connect(terminalWidget, terminalWidget.getConnectConfig_cache().getGithubUpdateUrl(), false);
                    // The button is left disabled after a reconnect request. Nothing in this
                    // method enables it again.
                    actionButton2.setEnabled(false);
                    actionButton2.setText("断开");
                }
            }
        });
        toggleButton = new JToggleButton("文件管理");
        toggleButton.setFocusable(false);
        toggleButton.setFocusPainted(false);
        toggleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With no terminal, the toggle only changes its own selected state.
                if (terminalWidget != null) {
                    terminalWidget.setShowFtpUI(toggleButton.isSelected());
                }
            }
        });

        WebButton buttonEmpty = createButton("传输");
        menu3 = MainWindow.this.buildPopupMenu();

        final WebToggleButton button1 = new WebToggleButton("侧边栏");
        button1.setRound(3);
        button1.setMargin(0);
        button1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

        JPanel pright = new JPanel();
        pright.setLayout(new MigLayout("inset 0 0 0 0,align right"));
        pright.setOpaque(false);
        WebButton imageButton = createButton("shellvendor.example");
        imageButton.setUndecorated(true);
        imageButton.setForeground(new Color(120,120,120));
        imageButton.setSelectedForeground(new Color(120,120,120));
        imageButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openUrl(baseUrl);
            }
        });
        // The empty label with a minimum width of 5 serves as a spacer at the left of the
        // right-hand panel.
        pright.add(new JLabel(), "width 5::");

        upgradeButton = createButton(upgradeLabel);
        upgradeButton.setFont(UI.buttonFont);
        pright.add(upgradeButton);
        upgradeButton.setUndecorated(true);
        upgradeButton.setForeground(new Color(140,140,140));
        upgradeButton.setSelectedForeground(new Color(120,120,120));
        upgradeButton.addActionListener(new ActionListener() {// 打开登录界面

            @Override
            public void actionPerformed(ActionEvent e) {
                LoginDialog dialog = new LoginDialog(MainWindow.this);
            }
        });
    }

}
