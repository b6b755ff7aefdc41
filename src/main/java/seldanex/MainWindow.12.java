package seldanex;

import com.alee.laf.menu.WebMenu;
import com.alee.laf.menu.WebMenuItem;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import seldanex.Updater.UpdaterDialog;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.FloatDialog;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.TerminalHelp.TerminalHelpDialog;
import seldanex.ui.LoginDialogs.LoginDialog;
import seldanex.ui.RootBottomPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {

    Random random = new Random();
    static FloatDialog floatDialog;
    static JDialog dialog;
    JToggleButton toggleButton;
    int panelWidth = 240;
    public static String baseUrl;
    RootBottomPanel bottomPanel;
    float scale = 1;
    int windowWidth = 1100;
    int dividerLocation;
    static GlobalConfigDialog globalConfigDialog;
    static UpdaterDialog updaterDialog;
    String upgradeLabel = "升级高级版";
    String editionLabel = "高级版";
    WebMenu viewMenu;
    JPopupMenu popupMenu;


    /**
     * Builds or rebuilds the main popup menu and returns the same instance each time.
     */
    JPopupMenu buildPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        } else {
            // The same JPopupMenu is reused across calls, so it is cleared first to keep repeated
            // builds from stacking duplicate entries.
            popupMenu.removeAll();
        }

        WebMenu menuFile = new WebMenu("文件");
        popupMenu.add(menuFile);
        final WebMenuItem mItemNew = new WebMenuItem("退出");
        menuFile.add(mItemNew);
        mItemNew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                refreshLayout();
            }
        });
        // Built but not attached to the popup menu
        WebMenu menuFile2 = new WebMenu("菜单");
        WebMenuItem mItemNew2 = new WebMenuItem("全局设置");
        menuFile2.add(mItemNew2);

        menuFile2.addSeparator();
        WebMenuItem mItemOpen2 = new WebMenuItem("连接属性");
        menuFile2.add(mItemOpen2);

        menuFile2.addSeparator();
        WebMenuItem menuFile4 = new WebMenuItem("主机秘钥");
        menuFile2.add(menuFile4);
        WebMenuItem menuFile5 = new WebMenuItem("用户秘钥");
        menuFile2.add(menuFile5);

        menuFile2.addSeparator();
        WebMenuItem menuFile6 = new WebMenuItem("快速命令");
        menuFile2.add(menuFile6);

        // The field is replaced on every build so that createViewMenu fills the menu now attached,
        // not one left from an earlier build.
        viewMenu = new WebMenu("查看");
        popupMenu.add(viewMenu);
        createViewMenu();
        viewMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });

        // Built but not attached to the popup menu
        WebMenu toolsMenu = new WebMenu("工具");
        JMenuItem menu_hostkey = new JMenuItem("主机秘钥管理器");
        toolsMenu.add(menu_hostkey);
        menu_hostkey.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        JMenuItem menu_privatekey = new JMenuItem("用户秘钥管理器");
        toolsMenu.add(menu_privatekey);
        menu_hostkey.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        // The dialog is static, so it is built once for all windows, off the calling thread
        // through App.port. The options action below expects it to exist by the time it is
        // clicked.
        if (globalConfigDialog == null) {
            App.port.execute(new Runnable() {
                @Override
                public void run() {
                    globalConfigDialog = new GlobalConfigDialog(MainWindow.this);
                }
            });
        }
        WebMenuItem opMenu = new WebMenuItem("选项");
        popupMenu.add(opMenu);
        opMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                globalConfigDialog.setLocationRelativeTo(MainWindow.this);
                globalConfigDialog.setVisible(true);
                globalConfigDialog.requestFocus();
            }
        });
        WebMenu helpMenu = new WebMenu("帮助");
        popupMenu.add(helpMenu);
        JMenuItem menu_about = new JMenuItem("网站");
        helpMenu.add(menu_about);
        menu_about.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The query is appended as is, so baseUrl should not carry a query string of its
                // own.
                openUrl(baseUrl + "?from=about");
            }
        });
        //更新逻辑
        JMenuItem menu_update = new JMenuItem("更新...");
        helpMenu.add(menu_update);
        menu_update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // updaterDialog is static and is not assigned here, so it must be set before this
                // item is used.
                updaterDialog.setLocationRelativeTo(null);
                updaterDialog.setVisible(true);
                updaterDialog.requestFocus();
            }
        });
        popupMenu.addSeparator();
        JMenuItem help_terminal = new JMenuItem("终端使用帮助");
        popupMenu.add(help_terminal);
        help_terminal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new help dialog.
                new TerminalHelpDialog(MainWindow.this);
            }
        });
        JMenuItem helpcj = new JMenuItem("常见问题解决");
        popupMenu.add(helpcj);
        helpcj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Tools.browse("http://www.vendor.example/t/1088.html");
            }
        });
        popupMenu.addSeparator();
        // The text starts empty and is set from the account edition below.
        JMenuItem advMenuItem = new JMenuItem("");
        popupMenu.add(advMenuItem);
        advMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The same login dialog opens whether the label shows the edition or the upgrade
                // offer.
                new LoginDialog(MainWindow.this);
            }
        });
        // The edition is read only when the menu is built, so a change to the account shows in
        // this label after the next call.
        boolean isAdvUser = App.getInstance().getAccount().isAdvanced();
        if (isAdvUser) {
            // 如果是高级用户。
            advMenuItem.setText(editionLabel);
        } else {
            advMenuItem.setText(upgradeLabel);
        }
        return popupMenu;
    }

}
