/*
 * Builds the quick-command panel as a horizontal split pane. The left side holds command groups
 * from the client config as tabs, the selected group's list in a scroll pane, an optional
 * parameter panel and a send row. The right side is a free-text command editor with its own
 * options and send row. Group edits are written into the config, saved and announced as a
 * CMDS_CHANGED event, which this panel also listens for and answers by rebuilding every tab. Both
 * send paths deliver text to the current terminal widget or to all of them, and skip widgets whose
 * session is not connected.
 */
package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.menu.MenuBarStyle;
import com.alee.laf.menu.WebMenuBar;
import com.alee.laf.scroll.WebScrollPane;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import seldanex.App;
import seldanex.AppListener;
import seldanex.ClientConfig;
import seldanex.MainWindow;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.SessionCallbacks.AppEvent;
import seldanex.ShellTheme;
import seldanex.UI;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabButton;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Registered as an app listener, so CMDS_CHANGED events rebuild its tabs, and as the tab bar's
 * listener, so selection, close and right-click on group tabs come back here.
 */
public class QuickCmdPanel extends JPanel implements AppListener, TabListener {


    private static final long serialVersionUID = -3246109907597691146L;

    CmdGroupPanel cmdGroupPanel;

    /**
     * Bar of group tabs. Each tab wraps a CmdListPanel and stores that panel's group as its source
     * object, and code below casts tab components to CmdListPanel on that basis.
     */
    TabBar tabBar;
    /**
     * The tab bar's own content panel. It is shown inside scrollPane, and updateScrollSize resizes
     * it to the scroll pane's width minus the vertical scrollbar.
     */
    TabPanel currentPanel;

    /**
     * Outer wrapper that is told which tab is selected, at startup and on each selection. It may
     * be null, which onTabSelected checks.
     */
    QuickCmdPanelWrap panelWrap;

    //初始选择项
    TabWrap selectedTabWrap;

    JSplitPane splitPane;
    JPanel tabContainer;
    WebScrollPane scrollPane;
    /**
     * Free-text editor whose whole content is sent by sendEditorText.
     */
    RSyntaxTextArea cmdTextArea;
    /**
     * Parameter editor for the chosen command. Its values fill placeholders in sendCommand, and it
     * is inserted into or removed from paramPanel on demand.
     */
    ParamListPanel paramListPanel;

    /**
     * Left column of the split: tabContainer at index 0, the optional paramListPanel inserted at
     * index 1, and the command send row after them.
     */
    JPanel paramPanel;

    /**
     * Command last chosen from a list; refreshParamPanel pushes it into paramListPanel.
     */
    QuickCmd currentCommand;

    /**
     * List panel of the selected tab, set in onTabSelected and handed to paramListPanel.
     */
    CmdListPanel selectedCmdPanel;

    /**
     * Kept as a field because sendEditorText reads its checked state at send time instead of
     * reading the config.
     */
    JCheckBoxMenuItem appendCR;

    /**
     * Builds all components, loads groups from the config, restores the selected group and divider
     * position, and registers for app events last. The config is read once into a local for
     * initial values, while each listener fetches it again when it fires.
     */
    public QuickCmdPanel(QuickCmdPanelWrap quickCmdPanelWrap) {
        ClientConfig config = App.getInstance().getConfig();

        this.panelWrap = quickCmdPanelWrap;

        setOpaque(false);

        //主布局面板
        setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));


        //tab分类容器
        cmdGroupPanel = new CmdGroupPanel(this);

        // A zero minimum with a huge preferred size lets the panel take whatever space its
        // container offers and shrink to nothing.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(10000, 10000));

        //水平分割
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setOpaque(false);
        // Weight 1 gives all extra width to the left (group and parameter) side when the pane
        // grows, so the editor keeps its width.
        splitPane.setResizeWeight(1);
        splitPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(200, 200, 200)), BorderFactory.createEmptyBorder(3, 3, 0, 0)));
        add(splitPane, "width :10240:, height :10240:");

        // Every divider move is copied into the config so the constructor can restore it later.
        // This listener itself does not call saveConfig.
        splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                ClientConfig config = App.getInstance().getConfig();
                int width = splitPane.getDividerLocation();
                config.setDividerLocation(width);
            }
        });

        tabContainer = new JPanel(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
        tabContainer.setOpaque(false);

        paramPanel = new JPanel();
        paramPanel.setOpaque(false);
        paramPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]", "[]0[]"));
        paramPanel.add(tabContainer, "wrap");


        paramListPanel = new ParamListPanel(this);

        // On a horizontal split, the top component is placed on the left and the bottom component
        // on the right.
        splitPane.setTopComponent(paramPanel);

        JPanel editorPanel = new JPanel(new MigLayout("insets 0 0 0 0 ", "[]3[]", "[]0[]"));
        editorPanel.setOpaque(false);
        splitPane.setBottomComponent(editorPanel);

        JLabel label = new JLabel("命令编辑器");
        label.setOpaque(true);
        label.setBackground(new Color(245, 245, 245));
        label.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));

        label.setForeground(new Color(100, 100, 100));
        editorPanel.add(label, "width :10000:,wrap");

        cmdTextArea = new RSyntaxTextArea();
        // Unix shell highlighting; line wrap keeps long commands visible without horizontal
        // scrolling.
        cmdTextArea.setSyntaxEditingStyle("text/unix");
        cmdTextArea.setCodeFoldingEnabled(true);
        cmdTextArea.setMarkOccurrences(true);
        cmdTextArea.setAutoscrolls(false);
        cmdTextArea.setLineWrap(true);
        cmdTextArea.setCurrentLineHighlightColor(new Color(240, 245, 255));
        cmdTextArea.setFont(UI.textFont);
        cmdTextArea.setBackground(new Color(255, 255, 255));

        KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.VK_CONTROL, false);

        cmdTextArea.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // The send mode is re-read on each key press, so a change in the options menu
                // takes effect at once.
                boolean needControl = App.getInstance().getConfig().getSendMode() == ClientConfig.SEND_WITH_CTRL_ENTER;
                boolean sendCommand = false;

                // Example: in Ctrl+Enter mode a plain Enter falls through and inserts a newline,
                // while Ctrl+Enter or Command+Return (meta) sends. In Enter mode any Enter sends,
                // whatever modifiers are held.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (needControl) {
                        if (e.isControlDown() || e.isMetaDown()) {
                            sendCommand = true;
                        }
                    } else {
                        sendCommand = true;
                    }
                }

                if (sendCommand) {
                    // Consuming the event stops the text area from also inserting a newline for
                    // the keystroke that sent the text.
                    e.consume();
                    sendEditorText();
                }

            }
        });

        RTextScrollPane cmdWrap = new RTextScrollPane(cmdTextArea);

        cmdWrap.setOpaque(false);
        cmdWrap.getViewport().setOpaque(false);

        cmdWrap.setBorder(BorderFactory.createLineBorder(new Color(220, 220, 220), 1));
        editorPanel.add(cmdWrap, "width :10240:, height :10240:,wrap");


        JPanel p2 = new JPanel(new MigLayout("insets 0 0 0 2", "[]0[]", "[]0[]"));
        p2.setOpaque(false);
        editorPanel.add(p2, "align center");


        JPanel p2b = new JPanel(new MigLayout("insets 0 0 0 0", "[]0[]1[]", "[]0[]"));
        p2b.setOpaque(false);
        p2.add(p2b, "height ::,width ::");


        WebMenuBar optionBar = new WebMenuBar();
        optionBar.setMenuBarStyle(MenuBarStyle.standalone);
        p2b.add(optionBar);

        JMenu optionMenu = new JMenu("选项");
        optionMenu.setMargin(new Insets(0, 0, 0, 0));

        optionBar.add(optionMenu);

        ButtonGroup bg = new ButtonGroup();

        JRadioButtonMenuItem item1 = new JRadioButtonMenuItem("按Enter发送");
        item1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each option writes the config and saves immediately.
                App.getInstance().getConfig().setSendMode(ClientConfig.SEND_WITH_ENTER);
                App.getInstance().saveConfig();
            }
        });
        bg.add(item1);
        optionMenu.add(item1);

        // The Mac label names the Command key, matching the isMetaDown check in the key handler.
        String text = "按Ctrl+Enter发送";
        if (OSDetector.isMac()) {
            text = "按Command+Return发送";
        }

        JMenuItem item3 = new JMenuItem(text);
        item3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().getConfig().setSendMode(ClientConfig.SEND_WITH_CTRL_ENTER);
                App.getInstance().saveConfig();
            }
        });
        bg.add(item3);
        optionMenu.add(item3);

        // The initial mark follows the stored mode; a mode matching neither constant leaves both
        // items unmarked.
        if (config.getSendMode() == ClientConfig.SEND_WITH_CTRL_ENTER) {
            item3.setSelected(true);
        } else if (config.getSendMode() == ClientConfig.SEND_WITH_ENTER) {
            item1.setSelected(true);
        }


        optionMenu.addSeparator();

        JCheckBoxMenuItem item4 = new JCheckBoxMenuItem("发送后清空", config.getClearAfterSend());
        item4.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().getConfig().setClearAfterSend(item4.isSelected());
                App.getInstance().saveConfig();
            }
        });
        optionMenu.add(item4);

        JCheckBoxMenuItem item5 = new JCheckBoxMenuItem("忽略空行", config.getIgnoreEmptyLines());
        item5.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().getConfig().setIgnoreEmptyLines(item5.isSelected());
                App.getInstance().saveConfig();

            }
        });
        optionMenu.add(item5);

        appendCR = new JCheckBoxMenuItem("末尾添加回车符CR", config.getAppendCr());
        appendCR.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().getConfig().setAppendCr(appendCR.isSelected());
                App.getInstance().saveConfig();

            }
        });
        optionMenu.add(appendCR);

        //发送到：
        JPanel p2a = new JPanel(new MigLayout("insets 0 0 0 0 ", "[]3[]", "[]0[]"));
        p2a.setOpaque(false);
        p2a.add(new JLabel("发送到"));

        JComboBox<String> list2 = new JComboBox<String>();
        p2a.setOpaque(false);
        list2.addItem("当前会话");
        list2.addItem("全部会话");

        p2a.add(list2);
        p2.add(p2a);

        // A stored target of 1 selects the first entry (current session) and 2 the second (all
        // sessions); other values leave the combo on its first entry. The selection is set before
        // the listener is attached, so restoring it does not write the config back.
        if (config.getSendTarget() == 1) {
            list2.setSelectedIndex(0);
        } else if (config.getSendTarget() == 2) {
            list2.setSelectedIndex(1);
        }

        list2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Index plus one maps back to the stored form: index 0 becomes 1 and index 1
                // becomes 2.
                App.getInstance().getConfig().setSendTarget(list2.getSelectedIndex() + 1);
                App.getInstance().saveConfig();
            }
        });

        //发送按钮
        JButton sendButton = new JButton("发送");
        sendButton.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 18));

        p2.add(sendButton);

        sendButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                sendEditorText();
            }
        });

        //tab栏
        tabBar = new TabBar();
        tabBar.setOpaque(false);
        tabBar.setForGroup(true);
        tabBar.addListener(this);

        tabContainer.add(tabBar, "width 0:10240:,height ::,growx,growy,wrap");

        // A right-click on the bar offers creating a group or adding a command. The fuller per-tab
        // menu is built in onTabMouseReleased.
        tabBar.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                if (e.getButton() == MouseEvent.BUTTON3) {
                    JPopupMenu popupMenu = new JPopupMenu();

                    JMenuItem menu1 = new JMenuItem("新建文件夹...");
                    menu1.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            QuickCmdPanel.this.showAddGroupDialog();
                        }
                    });
                    popupMenu.add(menu1);

                    popupMenu.addSeparator();

                    JMenuItem menu2 = new JMenuItem("添加命令...");
                    menu2.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            QuickCmdPanel.this.showAddCmdDialog();
                        }
                    });
                    popupMenu.add(menu2);

                    popupMenu.show(tabBar, e.getX(), e.getY());
                }
            }
        });

        // Id of the group that was current when the config was last written; its tab is selected
        // once all tabs are built.
        int selectId = App.getInstance().getConfig().getCurrentGroup();
        TabWrap selectedTabWrap = null;

        // A null group list leaves the bar empty and nothing selected.
        ArrayList<QuickCmdGroup> quickCommands = config.getGroups();

        if (quickCommands != null) {
            for (int i = 0; i < quickCommands.size(); i++) {
                QuickCmdGroup group = quickCommands.get(i);
                CmdListPanel cmdListPanel = new CmdListPanel(this, group);
                TabWrap tabWrap = tabBar.addTab(cmdListPanel, group.getName());
                tabWrap.setSourceObject(group);
                // If several groups share the id, the last one wins, because the loop keeps
                // overwriting.
                if (group.getId() == selectId) {
                    selectedTabWrap = tabWrap;
                    // The field is set as well, so getSelectedTabWrap returns this startup tab.
                    this.selectedTabWrap = selectedTabWrap;
                }
            }
        }
        if (selectedTabWrap != null) {
            // This runs before scrollPane exists. If the selection reaches onTabSelected here, the
            // null check in updateScrollSize covers it.
            tabBar.selectTab(selectedTabWrap);
            quickCmdPanelWrap.notifySelected(selectedTabWrap);
        }


        // The tab bar's own panel is wrapped in a scroll pane; the bar keeps filling its TabPanel,
        // which is shown inside the scroll pane.
        currentPanel = tabBar.getTabPanel();
        currentPanel.setOpaque(false);

        scrollPane = new WebScrollPane(currentPanel);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setShadeWidth(0);
        scrollPane.setBorder(BorderFactory.createLineBorder(new Color(220, 220, 220), 1));
        scrollPane.getVerticalScrollBar().setUnitIncrement(25);
        // No horizontal scrollbar; updateScrollSize narrows the content to the visible width
        // instead.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Every resize of the scroll pane re-fits the tab panel's width.
        scrollPane.addComponentListener(new ComponentListener() {

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentResized(ComponentEvent e) {
                updateScrollSize();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
        tabContainer.add(scrollPane, "width 0:10240:,height :10240:,,,wrap");


        //底部
        JPanel p1 = new JPanel(new MigLayout("insets 0 0 0 2", "[]0[]3[]", "[]0[]"));
        p1.setOpaque(false);
        p1.add(new JLabel("发送到"));

        // Target for sending the chosen command, stored separately from the editor's target
        // (altSendTarget versus sendTarget).
        JComboBox<String> list1 = new JComboBox<String>();
        list1.setOpaque(false);
        list1.addItem("当前会话");
        list1.addItem("全部会话");
        // Same 1/2-to-index mapping as the editor's target combo, also applied before its listener
        // is attached.
        if (config.getAltSendTarget() == 1) {
            list1.setSelectedIndex(0);
        } else if (config.getAltSendTarget() == 2) {
            list1.setSelectedIndex(1);
        }
        list1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().getConfig().setAltSendTarget(list1.getSelectedIndex() + 1);
                App.getInstance().saveConfig();
            }
        });
        p1.add(list1);

        //发送按钮
        JButton sendButton1 = new JButton("发送");
        sendButton1.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 18));

        p1.add(sendButton1);

        sendButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                paramListPanel.sendCommand();
            }
        });

        // Added last so it stays below tabContainer and below paramListPanel, which showParamPanel
        // inserts at index 1.
        paramPanel.add(p1, "align center,wrap");

        updateTabBorder();

        // Restoring the divider can fire the dividerLocation listener, which writes the same value
        // back into the config.
        splitPane.setDividerLocation(config.getDividerLocation());

        // Registered after the tabs exist, since a CMDS_CHANGED event calls reloadTabs, which
        // walks the tab bar.
        App.getInstance().addAppListener(this);
    }

    /**
     * Whether paramListPanel is currently inserted into paramPanel.
     */
    boolean paramVisible = false;

    public boolean isParamVisible() {
        return paramVisible;
    }

    /**
     * Index 1 places the panel between tabContainer and the send row. Swing's add first removes a
     * component from its current parent, so repeated calls do not duplicate it; validate then lays
     * the column out again.
     */
    public void showParamPanel() {
        paramVisible = true;
        paramPanel.add(paramListPanel, "width :10000:,wrap", 1);
        this.validate();
        this.repaint();
    }

    /**
     * Hands the selected group's list panel and the current command to the parameter panel.
     * selectCommand calls it only when the session id changes.
     */
    void refreshParamPanel() {
        paramListPanel.setCmdListPanel(selectedCmdPanel);
        paramListPanel.setCurrentCommand(currentCommand);
    }

    /**
     * Removes the panel and lays out again; unlike showParamPanel it does not call repaint.
     */
    public void hideParamPanel() {
        paramVisible = false;
        paramPanel.remove(paramListPanel);
        this.validate();
    }

    /**
     * Session id of the last command passed to selectCommand. It starts at -1, so the first call
     * refreshes unless that command's id is also -1.
     */
    int lastSelectId = -1;

    /**
     * Example: choosing commands with session ids 4, 4, 5 refreshes the parameter panel on the
     * first and third call only. The panel is shown on every call, and currentCommand is updated
     * before the check.
     */
    public void selectCommand(QuickCmd cmd) {
        currentCommand = cmd;
        if (cmd.getSessionId() != lastSelectId) {
            refreshParamPanel();
        }
        showParamPanel();

        lastSelectId = cmd.getSessionId();
    }

    /**
     * Sends per altSendTarget. The append-CR flag comes from the command itself, not from the
     * editor's checkbox, and widgets whose session is not connected are skipped without notice.
     */
    public void sendCommand(QuickCmd cmd) {
        MainWindow mainWindow = App.getInstance().getMainWindow().getTabBar().getMainWindow();
        ClientConfig config = App.getInstance().getConfig();

        JediTermWidget currentWidget = mainWindow.getTerminalWidget();
        // Placeholders are filled once from the parameter panel's values, before any target is
        // chosen, so every widget receives the same text.
        String cmdParsed = cmd.fillParams(getParamListPanel().getParamValues());

        // With the current target, widget and currentWidget are the same object, so current is
        // true. With all targets, only the focused widget gets true. A target matching neither
        // constant sends nothing.
        if (config.getAltSendTarget() == ClientConfig.SEND_TO_CURRENT) {
            JediTermWidget widget = mainWindow.getTerminalWidget();
            if (widget != null) {
                boolean current = currentWidget.equals(widget);
                Session session = widget.getTtyConnector().getSession();
                if (session.isConnected()) {
                    widget.getTerminalPanel().sendStringCommandsAsync(cmdParsed.toString(), current, cmd.isAppendCR());
                }
            }
        } else if (config.getAltSendTarget() == ClientConfig.SEND_TO_ALL) {
            ArrayList<JediTermWidget> widgetList = mainWindow.getTerminalWidgets();

            for (JediTermWidget widget : widgetList) {
                if (widget != null) {
                    boolean current = currentWidget.equals(widget);
                    Session session = widget.getTtyConnector().getSession();
                    if (session.isConnected()) {
                        widget.getTerminalPanel().sendStringCommandsAsync(cmdParsed, current, cmd.isAppendCR());
                    }
                }
            }
            return;
        }
    }

    /**
     * Rebuilds every group tab from the config and keeps the previous selection by group id.
     * refreshTheme is called on each old list panel before those tabs are closed.
     */
    void reloadTabs() {
        ClientConfig config = App.getInstance().getConfig();

        ArrayList<TabWrap> tabWrapList = tabBar.getTabList();
        for (TabWrap tw : tabWrapList) {
            CmdListPanel cmdListPanel = (CmdListPanel) tw.getWrapComponent();
            cmdListPanel.getCmdList().refreshTheme();
        }

        // Remember the selected group's id before tabs are re-added, so the same group can be
        // reselected by id. With no selected tab there is no id, and the first tab is selected.
        CmdListPanel lastSelectPanel = tabBar.getSelectedTab() == null ? null : (CmdListPanel) tabBar.getSelectedTab().getWrapComponent();
        int lastSelectId = lastSelectPanel == null ? 0 : lastSelectPanel.getCmdName().getId();

        tabBar.unselectAll();
        // 旧的分组标签都关掉，下面按设置里的分组重建
        tabBar.closeAll();

        TabWrap selectedTabWrap = null;
        ArrayList<QuickCmdGroup> quickCommands = config.getGroups();

        int newSelece = 0;
        TabWrap newSelectTabWrap = null;

        if (quickCommands != null) {
            for (int i = 0; i < quickCommands.size(); i++) {
                QuickCmdGroup group = quickCommands.get(i);
                CmdListPanel cmdListPanel = new CmdListPanel(this, group);
                TabWrap tabWrap = tabBar.addTab(cmdListPanel, group.getName());
                tabWrap.setSourceObject(group);
                // Example: if group 7 was selected and the config still has a group with id 7, its
                // new tab is selected. If that group is gone, or no tab was selected before, the
                // first tab is chosen.
                if (lastSelectPanel != null && lastSelectId == cmdListPanel.getCmdName().getId()) {
                    newSelectTabWrap = tabWrap;
                }
            }
        }
        if (newSelectTabWrap != null) {
            tabBar.selectTab(newSelectTabWrap);
        } else {
            tabBar.selectTabAt(0);
        }
    }

    /**
     * Sends the editor's whole text, unchanged, per sendTarget, with the editor checkbox deciding
     * whether CR is appended. With clear-after-send on, the editor is emptied afterwards whether
     * or not any widget received the text.
     */
    void sendEditorText() {
        String command = cmdTextArea.getText();
        MainWindow mainWindow = App.getInstance().getMainWindow().getTabBar().getMainWindow();
        ClientConfig config = App.getInstance().getConfig();

        JediTermWidget currentWidget = mainWindow.getTerminalWidget();
        // A target value matching neither constant sends nothing.
        if (config.getSendTarget() == ClientConfig.SEND_TO_CURRENT) {
            JediTermWidget widget = mainWindow.getTerminalWidget();
            if (widget != null) {
                boolean current = currentWidget.equals(widget);
                Session session = widget.getTtyConnector().getSession();
                if (session.isConnected()) {
                    widget.getTerminalPanel().sendStringCommandsAsync(command, current, appendCR.isSelected());
                }
            }
        } else if (config.getSendTarget() == ClientConfig.SEND_TO_ALL) {
            ArrayList<JediTermWidget> widgetList = mainWindow.getTerminalWidgets();

            for (JediTermWidget widget : widgetList) {
                if (widget != null) {
                    boolean current = currentWidget.equals(widget);
                    Session session = widget.getTtyConnector().getSession();
                    if (session.isConnected()) {
                        widget.getTerminalPanel().sendStringCommandsAsync(command, current, appendCR.isSelected());
                    }
                }
            }
        }

        if (App.getInstance().getConfig().getClearAfterSend()) {
            cmdTextArea.setText("");
        }
    }

    /**
     * Fits the tab panel to the scroll pane's visible width. Example: a 300 px wide scroll pane
     * with a 15 px vertical bar gives the panel a width of 285 px and the pane's full height.
     */
    void updateScrollSize() {
        if (scrollPane != null) {
            Dimension dimension = scrollPane.getSize();
            dimension.width -= scrollPane.getVerticalScrollBar().getWidth();
            currentPanel.setPreferredSize(dimension);
            currentPanel.setSize(dimension);
            CmdListPanel cmdListPanel = tabBar.getSelectedTab() == null ? null : (CmdListPanel) tabBar.getSelectedTab().getWrapComponent();
            dimension.height = 200;
        }
    }

    /**
     * Because this panel is registered for app events, a CMDS_CHANGED event delivered to it leads
     * to reloadTabs, which rebuilds all tabs from the config.
     */
    void notifyCmdsChanged() {
        AppEvent event = new AppEvent(AppEvent.CMDS_CHANGED);
        App.getInstance().fireAppEvent(event);
    }

    /**
     * onAppEvent in this panel ignores GROUPS_CHANGED.
     */
    void notifyGroupsChanged() {
        AppEvent event = new AppEvent(AppEvent.GROUPS_CHANGED);
        App.getInstance().fireAppEvent(event);
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    public void setTabBar(TabBar groupPanel) {
        this.tabBar = groupPanel;
    }

    /**
     * Linear search of the tabs by group id. It returns the first match, or null when no tab has
     * that id, and it expects every tab component to be a CmdListPanel.
     */
    public CmdListPanel getCmdListPanel(int id) {
        CmdListPanel panel = null;
        ArrayList<TabWrap> tabList = tabBar.getTabList();
        for (TabWrap tw : tabList) {
            CmdListPanel cp = (CmdListPanel) tw.getWrapComponent();
            if (cp.getCmdName().getId() == id) {
                panel = cp;
                break;
            }
        }
        return panel;
    }

    /**
     * Appends the group to the config's list and saves, then adds its tab directly. The
     * CMDS_CHANGED event that follows makes this panel rebuild all tabs from the config, which now
     * includes the new group.
     */
    void addGroup(String name) {
        QuickCmdGroup group = new QuickCmdGroup();
        group.setName(name);

        App.getInstance().getConfig().getGroups().add(group);
        App.getInstance().saveConfig();

        CmdListPanel cmdListPanel = new CmdListPanel(this, group);
        TabWrap tabWrap = tabBar.addTab(cmdListPanel, group.getName());
        tabWrap.setSourceObject(group);
        notifyCmdsChanged();
    }

    /**
     * Renames both the passed group and the config's copy looked up by id, points the tab at that
     * copy, saves, and then hands the wrap to its tab button again.
     */
    void renameGroup(TabWrap tabWrap, QuickCmdGroup group, String name) {
        group.setName(name);

        // The copy is used without a null check, so the group's id must exist in the config.
        QuickCmdGroup group2 = App.getInstance().getConfig().getGroupCopy(group.getId());
        group2.setName(name);

        tabWrap.setName(name);
        tabWrap.setSourceObject(group2);

        App.getInstance().saveConfig();

        tabWrap.getTabButton().setTabWrap(tabWrap);

        notifyCmdsChanged();
    }

    public void showAddGroupDialog() {
        // false and null mark the add case; showEditGroupDialog passes true and the tab to edit.
        new GroupEditDialog(QuickCmdPanel.this, false, null);
    }

    public void showEditGroupDialog(TabWrap tabWrap) {
        new GroupEditDialog(QuickCmdPanel.this, true, tabWrap);
    }

    /**
     * Passes the group's id to the config's setCmdList, saves, and closes the tab. When the close
     * reaches onTabClosed, refreshTabs rewrites the config's group list from the remaining tabs.
     */
    public void removeGroup(TabWrap tabWrap) {
        QuickCmdGroup group = (QuickCmdGroup) tabWrap.getSourceObject();
        App.getInstance().getConfig().setCmdList(group.getId());
        App.getInstance().saveConfig();

        tabBar.closeTab(tabWrap);
    }

    /**
     * Both command dialogs work on the selected tab's list panel, so a tab must be selected when
     * either is opened.
     */
    public void showAddCmdDialog() {
        new CreateCmdDialog((CmdListPanel) this.tabBar.getSelectedTab().getWrapComponent(), false, QuickCmdPanel.this, null);
    }

    public void showEditCmdDialog(TabWrap tabWrap) {
        new CreateCmdDialog((CmdListPanel) this.tabBar.getSelectedTab().getWrapComponent(), true, QuickCmdPanel.this, tabWrap);
    }

    public void updateTabBorder() {
        ShellTheme theme = App.getInstance().getThemeManager().getTheme();

        Border border = BorderFactory.createMatteBorder(0, 0, 0, 0, theme.getForeground());
        this.setBorder(border);
    }

    /**
     * Rebuilds the config's group list from the tab bar's child components in their on-screen
     * order, saves it and fires CMDS_CHANGED. Every child of the bar must be a TabButton wrapping
     * a CmdListPanel, or the casts fail.
     */
    void refreshTabs() {
        Component[] cs = tabBar.getComponents();

        ArrayList<QuickCmdGroup> groupList = new ArrayList<>();

        for (Component component : cs) {
            TabButton cb = (TabButton) component;
            CmdListPanel cmdListPanel = (CmdListPanel) cb.getTabWrap().getWrapComponent();
            QuickCmdGroup group = cmdListPanel.getCmdName();
            groupList.add(group);
        }

        App.getInstance().getConfig().setGroups(groupList);
        App.getInstance().saveConfig();

        notifyCmdsChanged();
    }

    public void onTabAdded(TabEvent event) {

    }

    /**
     * Caches the selected list panel for the parameter panel, saves its group id as the current
     * group, tells the wrapper, and re-fits the scroll content.
     */
    @Override
    public void onTabSelected(TabEvent event) {
        selectedCmdPanel = (CmdListPanel) tabBar.getSelectedTab().getWrapComponent();
        int id = selectedCmdPanel.getCmdName().getId();
        App.getInstance().getConfig().setCurrentGroup(id);
        App.getInstance().saveConfig();

        if (panelWrap != null) {
            panelWrap.notifySelected(tabBar.getSelectedTab());
        }
        updateScrollSize();
    }

    @Override
    public void onTabChanged(TabEvent event) {

    }

    @Override
    public void onTabClosed(TabEvent event) {
        refreshTabs();
    }

    /**
     * A right-click first selects the clicked tab, because the rename and delete actions act on
     * tabBar.getSelectedTab() rather than on the event's tab.
     */
    @Override
    public void onTabMouseReleased(TabEvent event) {
        MouseEvent mouseEvent = event.getMouseEvent();
        if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
            tabBar.selectTab(event.getTabWrap());

            JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem menu1 = new JMenuItem("新建文件夹...");
            menu1.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    showAddGroupDialog();
                }
            });
            popupMenu.add(menu1);

            JMenuItem menu5 = new JMenuItem("重命名");
            menu5.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    TabWrap tabWrap = tabBar.getSelectedTab();
                    showEditGroupDialog(tabWrap);
                }
            });
            popupMenu.add(menu5);

            JMenuItem menu6 = new JMenuItem("删除");
            menu6.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Deletion runs only on OK; cancelling or closing the dialog keeps the group.
                    int option = JOptionPane.showConfirmDialog(QuickCmdPanel.this, "即将删除该分类及其包含的全部命令,删除不可撤销,是否继续?", "警告", JOptionPane.OK_CANCEL_OPTION);
                    if (option == JOptionPane.OK_OPTION) {
                        TabWrap tabWrap = tabBar.getSelectedTab();
                        removeGroup(tabWrap);
                    }
                }
            });
            popupMenu.add(menu6);

            popupMenu.addSeparator();

            JMenuItem menu2 = new JMenuItem("添加命令...");
            menu2.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    showAddCmdDialog();
                }
            });
            popupMenu.add(menu2);

            popupMenu.show((Component) mouseEvent.getSource(), mouseEvent.getX(), mouseEvent.getY());
        }
    }

    public QuickCmdPanelWrap getPanelWrap() {
        return panelWrap;
    }

    public void setPanelWrap(QuickCmdPanelWrap quickCmdPanelWrap) {
        this.panelWrap = quickCmdPanelWrap;
    }

    /**
     * Returns the tab chosen at startup from the stored current group. Later tab selections do not
     * change it; only setSelectedTabWrap does.
     */
    public TabWrap getSelectedTabWrap() {
        return selectedTabWrap;
    }

    public void setSelectedTabWrap(TabWrap defaultTabWrap) {
        this.selectedTabWrap = defaultTabWrap;
    }

    /**
     * Only CMDS_CHANGED has an effect, rebuilding the tabs; GROUPS_CHANGED is accepted and
     * ignored.
     */
    @Override
    public void onAppEvent(AppEvent event) {
        if (event.getType() == AppEvent.CMDS_CHANGED) {
            reloadTabs();
        } else if (event.getType() == AppEvent.GROUPS_CHANGED) {

        }
    }

    public ParamListPanel getParamListPanel() {
        return paramListPanel;
    }

    public void setParamListPanel(ParamListPanel paramListPanel) {
        this.paramListPanel = paramListPanel;
    }

    public QuickCmd getCurrentCommand() {
        return currentCommand;
    }

    public void setCurrentCommand(QuickCmd currentCommand) {
        this.currentCommand = currentCommand;
    }
}
