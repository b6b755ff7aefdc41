package seldanex;

import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavDialog;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorFrame;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.PopupButtonJoin;
import seldanex.ui.RootBottomPanel;
import seldanex.ui.ShellJSplitPane;
import seldanex.ui.UIConfig;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();

    static FloatDialog floatDialog;
    static JDialog dialog;

    int tabIndex = 1;

    JediTermWidget terminalWidget;

    JToggleButton toggleButton;

    String title;

    public static String baseUrl;

    public static String activeSessionName;

    // 最底部的面板
    RootBottomPanel bottomPanel;

    // 上下分割：上面放标签栏和标签面板，下面放底部面板
    ShellJSplitPane splitPane2;

    float scale = 1f;

    static MonitorFrame monitorFrame;

    static GlobalConfigDialog globalConfigDialog;

    boolean initialPanelShown = false;

    TabBar tabBar;
    TabPanel tabPanel;
    BasePanel basePanel;
    JPanel headPanel;

    JPopupMenu popupMenu;

    static NavDialog navDialog;

    AwsomeButton actionButton;

    /**
     * Builds the vertical split: tab header and tab panel on top, RootBottomPanel below. The
     * returned pane is also kept in splitPane2.
     */
    JSplitPane createSplitPane(JFrame frame) {
        splitPane2 = new ShellJSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane2.setBorder(null);

        // With the default scale of 1, all extra height goes to the top component, so the bottom
        // panel keeps its height when the window is resized.
        splitPane2.setResizeWeight(scale);

        // 透明
        splitPane2.setOpaque(false);

        // 分隔器的高度
        splitPane2.setDividerSize(0);

        // Adding the listener on a later event-dispatch turn means divider changes made before
        // that turn are not written to the config.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                splitPane2.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent pce) {
                        ClientConfig config = App.getApp().getClientConfig();
                        // Height saved as the command area excludes bottomBarHeight. For example,
                        // with a split height of 800, a divider at 600 and a bar of 30, 170 is
                        // stored, while basePanel receives 200.
                        int cmdHeight = splitPane2.getHeight() - splitPane2.getDividerLocation() - bottomBarHeight;
                        boolean availble = true;
                        // Only store the height when a panel is shown and, for a panel whose class
                        // is exactly JediTermWidget (subclasses do not match), the button bar is
                        // visible. The bar check reads terminalWidget, not basePanel.
                        if (basePanel == null) {
                            availble = false;
                        } else if (basePanel.getClass().equals(JediTermWidget.class)) {
                            if (!terminalWidget.isShowButtonBar()) {
                                availble = false;
                            }
                        }
                        if (availble) {
                            config.setBottomHeight(cmdHeight);
                            if (terminalWidget != null) {
                                terminalWidget.setBottomHeight(cmdHeight);
                            }
                        }
                        // basePanel always gets the full bottom height, bar included, even when
                        // nothing is saved.
                        if (basePanel != null) {
                            basePanel.setBottomHeight(splitPane2.getHeight() - splitPane2.getDividerLocation());
                        }
                    }
                });
            }
        });

        rightPanel = new JPanel();
        rightPanel.setBorder(null);
        rightPanel.setOpaque(false);

        rightPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0", "[]0[]0[]0"));

        tabBar = new TabBar();
        tabBar.setDragInOutable(true);
        tabBar.setMainWindow(this);
        tabBar.setHeadComponent(headPanel);

        // The dialog is static, so it is built once and shared by every window. Its owner is a
        // separate, never-shown frame.
        if (navDialog == null) {
            navDialog = new NavDialog(new JFrame());
        }


        actionButton = Tools.createIconButton("\uf009");
        actionButton.setFont(UI.iconFont);
        actionButton.setForeground(defaultColor);
        actionButton.setBackground(UIConfig.headerBackground);
        actionButton.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 2));
        actionButton.setMainWindow(ownerWindow);

        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                App.getApp().refreshLayout();

                if (navDialog.isVisible()) {
                    navDialog.setVisible(false);
                } else {
                    // 刚因失去焦点而关闭时不立即重新打开
                    long t = System.currentTimeMillis() - navDialog.getLastLostFocusTime();
                    // Clicking the button while the dialog is open first takes its focus away and
                    // hides it. The click then arrives with the dialog hidden, so a close less
                    // than 250 ms ago blocks reopening.
                    if (t > 250) {
                        showMainWindow();
                    }
                }
            }
        });

        AwsomeButton menuButton = Tools.createIconButton("\uf0c9");
        menuButton.setMainWindow(ownerWindow);
        menuButton.setBackground(UIConfig.headerBackground);
        menuButton.setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 4));
        menuButton.setFont(UI.menuFont);
        menuButton.setForeground(new Color(120, 120, 120));

        final PopupButtonJoin pj = new PopupButtonJoin(menuButton, popupMenu);

        menuButton.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                App.getApp().refreshLayout();

                if (e.getButton() == MouseEvent.BUTTON1) {
                    // A second release while the menu is shown hides it instead, so the button
                    // toggles.
                    if (!pj.isShown()) {
                        if (e.getButton() == MouseEvent.BUTTON1) {
                            buildPopupMenu();
                            // Aligns the popup's right edge 2 px left of the button's right edge,
                            // 3 px below it. For example, a popup width of 200 and a button width
                            // of 30 give x = -172.
                            popupMenu.show(menuButton,
                                    0 - popupMenu.getPreferredSize().width + menuButton.getWidth() - 2, menuButton.getHeight() + 3);
                        }
                    } else {
                        popupMenu.setVisible(false);
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        });


        ClientConfig config = App.getApp().getClientConfig();
        contentPanel = new JPanel(new MigLayout("insets 0 0 0 0", "[]0[]", "[align top]0[]0[]0")) {
            Color lineColor = new Color(200, 200, 200);
            Color activeLineColor = new Color(170, 170, 170);

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                Graphics2D g2d = (Graphics2D) g;

                Color color = lineColor;
                if (tabBar != null && tabBar.getTabList().size() > 0) {
                    color = activeLineColor;
                }

                g.setColor(color);
                int gap = 3;
                // The line sits 3 px above the bottom, just inside the 2 px bottom border. It is
                // darker while at least one tab exists.
                g.drawLine(0, getHeight() - gap, getWidth(), getHeight() - gap);
            }

            @Override
            public void paint(Graphics g) {
                super.paint(g);

                // config is read once when the panel is built. The left edge line is drawn after
                // the children, so it stays on top.
                if (config != null && config.isKeepVisible()) {
                    g.setColor(new Color(230, 230, 230));
                    g.drawLine(0, 0, 0, getHeight() - 3);
                }
            }
        };
        contentPanel.setOpaque(false);

        // Only the tab bar grows, up to 10240 wide. The two buttons keep their preferred size at
        // the right.
        contentPanel.add(tabBar, "width 0:10240:,height ::500,growx,growy");
        contentPanel.add(actionButton);
        contentPanel.add(menuButton);
        contentPanel.setOpaque(true);

        contentPanel.setBackground(tabBar.getBackground());

        // 复合边框
        Border bin = BorderFactory.createMatteBorder(2, 0, 0, 0, UIConfig.headerBackground);
        Border bin2 = BorderFactory.createMatteBorder(0, 0, 2, 0, UIConfig.headerBorderColor);
        Border bj = BorderFactory.createCompoundBorder(bin, bin2);
        contentPanel.setBorder(bj);

        rightPanel.add(contentPanel, "width 0::,height ::,growx,growy,wrap");

        tabPanel = tabBar.getTabPanel();

        setFullScreen(false);

        rightPanel.add(tabPanel, "width :10000:10000,height :10000:10000,growx,growy,wrap");

        tabBar.addListener(this);

        splitPane2.setTopComponent(rightPanel);

        bottomPanel = new RootBottomPanel();
        // A zero minimum lets the divider collapse the bottom panel completely.
        bottomPanel.setMinimumSize(new Dimension(0, 0));
        bottomPanel.setOpaque(false);
        bottomPanel.setLayout(new MigLayout("insets 0 0 0 0"));
        splitPane2.setBottomComponent(bottomPanel);

        return splitPane2;
    }


}
