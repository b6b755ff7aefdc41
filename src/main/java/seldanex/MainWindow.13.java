package seldanex;
import com.alee.laf.menu.WebMenu;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;
import seldanex.session.SessionListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {
    Random random = new Random();
    static JDialog activeDialog;
    int tabCount = 1;
    JediTermWidget terminalWidget;
    int lastSelectedIndex = -1;
    int sideWidth = 240;
    String windowTitle;
    public static String appName;
    int defaultWidth = 1100;
    int defaultHeight = 830;
    public static int instanceCount;
    JPanel leftPanel;
    JPanel rightPanel;
    JSplitPane splitPane;
    RootCachePanel cachePanel;
    boolean initialized = false;

    TabPanel tabPanel;
    WebMenu viewMenu;

    void createViewMenu() {
        JCheckBoxMenuItem commandPromot = new JCheckBoxMenuItem("侧栏", App.getTheme().getPalette().updateProState());
        viewMenu.add(commandPromot);
        commandPromot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The choice is stored in the palette and saved at once, then applied to the
                // layout.
                boolean b = commandPromot.isSelected();
                App.getTheme().getPalette().resetTabs(b);
                App.getTheme().saveSettings();
                setSidePanelVisible(b);
            }
        });
        JCheckBoxMenuItem commandPromot2 = new JCheckBoxMenuItem("底栏-终端", App.getTheme().getPalette().getRootPanel());
        viewMenu.add(commandPromot2);
        commandPromot2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean b = commandPromot2.isSelected();
                App.getTheme().getPalette().setTabBorder(b);
                App.getTheme().saveSettings();
                // Without a terminal or detail panel, only the setting is stored.
                if (terminalWidget != null) {
                    ShellDetailPanel shellDetailPanel = terminalWidget.getShellDetailPanel();
                    if (shellDetailPanel != null) {
                        setBasePanel(shellDetailPanel);
                    }
                }
            }
        });
        JMenuItem fullscreen= HotkeyTools.createMenuItem(AppAction.FULL_SCREEN, new AbstractAction("全屏" ) {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleFullScreen();
            }
        });
        viewMenu.add(fullscreen);
        // Full screen is disabled if the window has no terminal when the menu is built.
        fullscreen.setEnabled(terminalWidget!=null);
    }




    /**
     * Switches cachePanel between the split pane and the left panel alone, moving and resizing the
     * frame as it does so. Hiding keeps the frame's right edge where it was, and showing extends
     * the frame to the left.
     */
    void setSidePanelVisible(boolean show) {
        if (show) {
            splitPane.setRightComponent(leftPanel);
            cachePanel.removeAll();
            cachePanel.add(splitPane, "growx ,growy");
            //移动窗口
            Rectangle rec = getBounds();
            // When showing, the frame moves left by the divider location plus the divider size,
            // but widens by the divider location only.
            rec.x -= splitPane.getDividerLocation() + splitPane.getDividerSize();
            rec.width += splitPane.getDividerLocation();
            setBounds(rec);
        } else {
            //先保存
            savedDividerLocation = splitPane.getDividerLocation();
            //面板移到中间 合并左右
            cachePanel.removeAll();
            cachePanel.add(leftPanel, "growx ,growy");
            //移动窗口
            Rectangle rec = getBounds();
            // For example, with the divider at 240 and a size of 5, the frame moves right 245 px
            // and narrows by 245 px.
            rec.x += splitPane.getDividerLocation() + splitPane.getDividerSize();
            rec.width -= splitPane.getDividerLocation() + splitPane.getDividerSize();
            setBounds(rec);

        }
        //刷新布局
        refreshLayout();
        rootPane.validate();
        // The saved divider location is applied after the relayout. A value of 0 means nothing has
        // been saved yet, so the pane keeps its own position.
        if (show) {
            if (savedDividerLocation > 0) {
                splitPane.setDividerLocation(savedDividerLocation);
            }
        }
    }

    /**全屏模式*/
    boolean fullScreen = false;
    /**
     * Set when the side panel is hidden, and 0 until the first hide.
     */
    int savedDividerLocation;

    public void toggleFullScreen() {
        //隐藏左侧，全屏显示终端
        if (fullScreen) {
            showLeftPanel();
        } else {
            hideLeftPanel();
        }
        // The terminal bar is updated before the layout refresh, and skipped when there is no
        // terminal.
        if(terminalWidget!=null){
            terminalWidget.updateBar();
        }
        refreshLayout();
    }

}
