/*
 * Renders one tab header (title, optional connection-status dot and count, close button) and turns
 * mouse input into selection, hover styling, popup menus and drag-and-drop of the tab. The
 * constructor picks one of two looks by forGroup: an ordinary tab, or a group/group-item row. It
 * builds that look's colors, borders and MigLayout, then wires the listeners. A press records the
 * screen point and in-button offset and, for the left button, selects the tab. Each drag event
 * calls updateDragType, which stores a classification in the TabDragHelper shared through TabBar;
 * the release acts on that type and then clears the shared drag state. applyNormalStyle and
 * applyActiveStyle restyle from tabWrap.isSelected() and hover state, and bindTab copies title,
 * indicator state and count from the TabWrap.
 */
package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.label.WebLabel;
import com.jcraft.jsch.Session;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmd;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmdPanel;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;
import seldanex.ui.UIConfig;

/**
 * The component is its own label: it is opaque, takes no focus, and lays out its children (inner
 * panel, title, buttons) with MigLayout.
 */
public class TabButton extends WebLabel {
    TabWrap tabWrap;
    TabBar tabBar;
    /**
     * Lets the anonymous listeners below pass this button where plain this would mean the listener
     * object.
     */
    TabButton self;
    /**
     * Insert position computed while dragging inside the own bar; the release inserts there only
     * when it is above -1.
     */
    int dragInsertIndex;
    Color bgColor = new Color(250, 250, 250);
    Color hoverBg = new Color(1068683);
    Color normalFg, activeFg;
    /**
     * Holds the initial bgColor object; the group branch later reassigns bgColor, which does not
     * change this field.
     */
    Color selectedBg = bgColor;
    Color textColor = new Color(70, 70, 70);
    Color defaultFg = textColor;
    Color lightBg = new Color(240, 240, 240);
    /**
     * normalBorder is used when unselected, hoverBorder when selected, and lastRowBorder when
     * selected and near the parent's bottom edge; plainBorder is built only for group rows.
     */
    Border normalBorder, hoverBorder, lastRowBorder, plainBorder;
    /**
     * Becomes true once an in-bar drag has started; on release it means "insert at
     * dragInsertIndex" instead of "fire a click".
     */
    boolean dragPending = false;
    boolean hovered = false;
    boolean pressed = false;
    int pressButton;
    boolean selectedStyle = false;
    WebLabel titleLabel;
    /**
     * Press timestamp; a drag counts only when it arrives more than 50 ms later.
     */
    long pressTime = 0;
    boolean forGroup = false;
    boolean forGroupItem = false;
    JPanel innerPanel;
    long lastClickPopupMenuTime;
    boolean indicatorEnable;
    AwsomeLabel indicatorLabel;
    /**
     * Time of the last mouse move over this tab or its close button; the auto-select task in
     * resetSelection compares against it.
     */
    long lastMoveTime;
    CloseButton closeButton;
    TabBar parentBar;
    DragWin dragWin;
    JLabel tipLabel;
    /**
     * Window ancestor, captured on the first press; drag classification and the release handler
     * read it, so it is null until the tab has been pressed once.
     */
    Window currentWindow;
    /**
     * pressOffset is the pointer position inside this button at press time (null if the pointer is
     * not over it); it is used to place a torn-off window so the tab lands under the pointer.
     */
    Point pressScreenPoint, releaseScreenPoint, pressOffset, lastOffset;
    AwsomeButton editButton, settingButton;

    TabButton(final TabWrap tabWrap, final TabBar tabBar, final boolean forGroup, final boolean forGroupItem,
                final boolean indicatorEnable, int height) {

        this.indicatorEnable = indicatorEnable;
        this.parentBar = tabBar;
        this.forGroup = forGroup;
        this.forGroupItem = forGroupItem;
        this.tabBar = tabBar;
        this.tabWrap = tabWrap;
        // Drag preview window shared with the owning bar; every release hides it.
        dragWin = tabBar.getDragWin();
        self = this;
        setOpaque(true);
        setFocusable(false);
        setFont(UI.defaultFont);
        setForeground(textColor);

        setBackground(bgColor);

        // Gray (180,180,180) used for the ordinary tab's outline.
        int n = 180;
        Color borderClolor = new Color(n, n, n);
        // b1 is a 2 px blue top line; b2 adds inner padding of 0,1,4,4 on top of it.
        Border b1 = (BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(2, 0, 0, 0, new Color(10, 132, 255)),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        Border b2 = (BorderFactory.createCompoundBorder(b1, BorderFactory.createEmptyBorder(0, 1, 4, 4)));
        // Ordinary tabs get outlined borders. Total insets (top, left, bottom, right) work out to
        // 1,2,3,5 for normalBorder, 2,2,5,5 for hoverBorder and 2,2,4,5 for lastRowBorder.
        if (!forGroup) {
            normalFg = new Color(90, 90, 90);
            activeFg = new Color(50, 50, 50);

            normalBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, borderClolor),
                    BorderFactory.createEmptyBorder(0, 1, 2, 4));
            hoverBorder = (BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 1, 1, borderClolor), b2));
            lastRowBorder = (BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 1, borderClolor), b2));
            setBorder(normalBorder);

            // Ordinary tabs never shrink below the requested height or 50 px wide.
            setMinimumHeight(height);
            setMinimumWidth(50);

        } else {
            normalFg = new Color(30, 30, 30);
            activeFg = new Color(0, 0, 0);
            bgColor = new Color(235, 235, 235);
            hoverBg = new Color(220, 225, 230);
            lightBg = new Color(225, 225, 225);
            
            if (forGroupItem)
                hoverBg = new Color(232, 232, 232);
            // Alpha 0 makes the group matte lines take up space without painting anything.
            borderClolor = new Color(220, 220, 220, 0);
            normalBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 0, 1, 0, borderClolor),
                    BorderFactory.createEmptyBorder(0, 0, 1, 0));
            // The group hover border is a zero-width matte plus empty padding, so it only adds
            // spacing (1 top, 2 bottom).
            hoverBorder = (BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 0, 0, hoverBg),
                    BorderFactory.createEmptyBorder(1, 0, 2, 0)));
            lastRowBorder = hoverBorder;
            Border border_selectedtemp = (BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 0, 0, hoverBg),
                    BorderFactory.createEmptyBorder(1, 0, 1, 0)));
            plainBorder = BorderFactory.createCompoundBorder(border_selectedtemp,
                    BorderFactory.createEmptyBorder(1, 0, 0, 0));
            setBorder(normalBorder);
            setMinimumHeight(0);
            setMinimumWidth(0);
        }

        // Mouse handling for the tab body: press starts selection and possible drag, release
        // finishes drag, popup menu and click.
        addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                releaseScreenPoint = e.getLocationOnScreen();
                e.getButton();
                // Hide the drag preview first, whatever kind of drag (or none) happened.
                dragWin.setVisible(false);
                if (dragPending) {

                    // Finish an in-bar reorder at the index last computed in mouseDragged.
                    if (dragInsertIndex > -1) {
                        tabBar.insertTab(tabWrap, dragInsertIndex);
                    }
                }

                pressed = false;
                onHoverUpdate();

                // Right-button release opens the tab menu, but only for ordinary tabs and only
                // when the bar enables popups.
                if (e.getButton() == MouseEvent.BUTTON3 && !forGroup && tabBar.isPopupMenuEnable()) {
                    TabPopupmenu popupMenu = new TabPopupmenu(tabBar, tabWrap, TabButton.this);
                    popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
                }

                applyNormalStyle();
                // A finished in-bar drag is not also reported as a click.
                if (!dragPending) {
                    TabEvent tabEvent = new TabEvent(tabWrap, TabEvent.TYPE_CLICK);
                    tabEvent.setMouseEvent(e);
                    tabBar.fireEvent(tabEvent);
                }

                {
                    // Clear the drag flags before any early return below, so a later press starts
                    // from a clean state.
                    dragPending = false;
                    tabBar.setDragging(false);
                    TabDragHelper tabDragHelper = TabBar.getTabDragHelper();
                    tabDragHelper.setDragging(false);
                    int dragType = tabDragHelper.getDragType();

                    // Bars that do not allow dragging in or out stop here, before the cross-bar
                    // handling and the reset at the end.
                    if (!tabBar.isDragInOutable())
                        return;

                    if (dragType != -1) {
                        if (dragType == TabDragHelper.TYPE_TARGET_BAR) {
                            if (tabDragHelper.hasDstTabBar()) {

                                TabBar dstTabBar = tabDragHelper.getDstTabBar();

                                if (!dstTabBar.isDragInOutable())
                                    return;
                                // A move happens only when the destination index is above 0; the
                                // tab is added at index minus one, e.g. an index of 3 adds it at
                                // position 2.
                                if (dstTabBar.getDragInsertIndex() > 0) {
                                    tabDragHelper.clearDrag();
                                    MLog.info("拖入结束 " + dstTabBar.getDragInsertIndex() + " " + tabBar.getDragInsertIndex());
                                    // Remove from the source bar before adding to the destination,
                                    // so the TabWrap is never in two bars.
                                    tabBar.removeTab(tabWrap, true);
                                    tabDragHelper.getDstTabBar().addTab(tabWrap, dstTabBar.getDragInsertIndex() - 1);
                                }
                            }
                        } else if (dragType == TabDragHelper.TYPE_TARGET_WINDOW) {
                            // Dropped on another MainWindow outside its bar: the tab is appended
                            // after that bar's last tab.
                            Window dstWin = tabDragHelper.getDstWindow();
                            if (dstWin instanceof MainWindow) {
                                MainWindow dstMainWindow = (MainWindow) dstWin;
                                TabBar dstTabBar = dstMainWindow.getTabBar();
                                MLog.info("拖入结束 dragType_dstWin_noTabBar " + dstTabBar.getDragInsertIndex() + " " + tabBar.getDragInsertIndex());
                                tabBar.removeTab(tabWrap, true);
                                dstTabBar.addTab(tabWrap, dstTabBar.getTabList().size());
                            }
                        } else if (dragType == TabDragHelper.TYPE_NONE
                                || dragType == TabDragHelper.TYPE_SELF_WINDOW) {

                            // Released outside every window or inside its own window off the bar:
                            // tear the tab into a newly created window.
                            MainWindow newMainWindow = App.getInstance().getUI().getWindowManager()
                                    .createWindow(false);

                            newMainWindow.setLocationRelativeTo(null);
                            TabBar dstTabBar = newMainWindow.getTabBar();
                            tabBar.removeTab(tabWrap, true);
                            dstTabBar.addTab(tabWrap, dstTabBar.getTabList().size());

                            // Button of the first tab in the new window's bar, used as the anchor
                            // for positioning.
                            TabButton tempButton = ((TabWrap) newMainWindow.getTabBar().getTabList().get(0)).getTabButton();
                            // Screen positions only exist once the window is showing, so the
                            // window is aligned in componentShown; the listener then removes
                            // itself so it runs once.
                            ComponentListener componentListener = new ComponentListener() {
                                @Override
                                public void componentShown(ComponentEvent e) {
                                    Point pointWin = newMainWindow.getLocationOnScreen();
                                    Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
                                    Point buttonLocation = tempButton.getLocationOnScreen();
                                    // Shift the window so the anchor button sits under the pointer
                                    // at the press offset. E.g. window (100,100), button
                                    // (140,110), offset (20,8), pointer (500,300): x becomes
                                    // 100-(140+20-500)=440 and y becomes 100-(110+8-300)=282.
                                    pointWin.x -= (buttonLocation.x + pressOffset.x - mouseLocation.x);
                                    pointWin.y -= (buttonLocation.y + pressOffset.y - mouseLocation.y);
                                    newMainWindow.setLocation(pointWin);

                                    Tools.bringToFront(newMainWindow);
                                    newMainWindow.removeComponentListener(this);
                                }

                                @Override
                                public void componentResized(ComponentEvent e) {
                                }

                                @Override
                                public void componentMoved(ComponentEvent e) {
                                }

                                @Override
                                public void componentHidden(ComponentEvent e) {
                                }
                            };
                            newMainWindow.addComponentListener(componentListener);
                            newMainWindow.setVisible(true);

                        }

                        // If the drag emptied the source bar, the source window (cast to
                        // MainWindow) refreshes.
                        if (tabBar.getTabList().size() == 0) {
                            MainWindow currentWindow = (MainWindow) TabButton.this.currentWindow;
                            currentWindow.refreshAll();
                        }
                    }

                    // Reset the shared helper so the next drag starts unclassified (-1) and not
                    // outside.
                    tabDragHelper.setDragOutside(false);
                    tabDragHelper.setDragType(-1);
                    TabBar.getDragWinBlock().setVisible(false);

                    return;
                }

            }

            @Override
            public void mousePressed(final MouseEvent e) {
                // Captured on first press because the button may not be in a window when it is
                // constructed.
                if (currentWindow == null) {
                    currentWindow = SwingUtilities.getWindowAncestor(TabButton.this);
                }

                pressScreenPoint = e.getLocationOnScreen();
                pressOffset = getMousePosition();

                pressed = true;
                pressButton = e.getButton();
                pressTime = System.currentTimeMillis();
                // Only a left press enables dragging and selects the tab; other buttons just
                // restyle.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    tabBar.setDragEnable(true);
                    tabBar.selectTab(tabWrap);
                }
                applyActiveStyle();
                onHoverUpdate();
                // A new press never carries over a pending drag from before.
                dragPending = false;

            }

            @Override
            public void mouseExited(final MouseEvent e) {
                // Hover is decided from the actual pointer position, not from which event arrived.
                checkHover();

                onHoverUpdate();

            }

            @Override
            public void mouseEntered(final MouseEvent e) {
                checkHover();
                hovered = true;
                onHoverUpdate();
                applyActiveStyle();

                // While another bar's tab is being dragged (this bar is not the dragging one),
                // entering this button registers this bar and button as the drop target.
                if (TabBar.getTabDragHelper().isDragging()) {
                    if (tabBar.isDragging())
                        return;
                    MLog.info("拖入当前TabBar " + e);
                    TabBar.getTabDragHelper().setDragOutside(true);
                    TabBar.getTabDragHelper().setDstTabBar(tabBar);
                    TabBar.getTabDragHelper().setDstTabButton(TabButton.this);
                }

            }

            @Override
            public void mouseClicked(final MouseEvent e) {

            }
        });

        // Motion handling: moves drive hover and auto-select, drags drive reordering and tearing
        // off.
        addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseMoved(MouseEvent e) {
                lastMoveTime = System.currentTimeMillis();
                resetSelection();
                checkHover();

            }

            @Override
            public void mouseDragged(MouseEvent e) {

                checkHover();

                // Drags are ignored until a left press on this bar has enabled dragging.
                if (!tabBar.isDragEnable()) {
                    return;
                }

                // Reclassify on every drag event, because the pointer may cross into other bars or
                // windows.
                updateDragType();
                TabDragHelper tabDragHelper = TabBar.getTabDragHelper();
                tabDragHelper.setDragging(true);
                int dragType = tabDragHelper.getDragType();

                // When the bar forbids drag in/out, only reordering inside the own bar is allowed.
                if (dragType != TabDragHelper.TYPE_SELF_BAR && !tabBar.isDragInOutable()) {
                    return;
                }
                Point point = e.getLocationOnScreen();
                if (dragType == TabDragHelper.TYPE_SELF_BAR) {
                    // Debounce: a drag 30 ms after the press is ignored, one at 60 ms with the
                    // left button starts the reorder.
                    long t = System.currentTimeMillis() - pressTime;
                    if (t > 50 && pressButton == MouseEvent.BUTTON1) {
                        // 表示可以拖动了
                        dragPending = true;
                        dragInsertIndex = TabBar.computeInsertIndex(self, point, tabBar);

                    }
                } else if (dragType == TabDragHelper.TYPE_TARGET_BAR) {

                    TabBar dstTabbar = tabDragHelper.getDstTabBar();

                    if (!dstTabbar.isDragInOutable())
                        return;
                    // The index is stored on the destination bar; the release reads it back from
                    // there.
                    int dstInsertIndex = TabBar.computeInsertIndex(self, point, dstTabbar);
                    dstTabbar.setDragInsertIndex(dstInsertIndex);

                    tabBar.getDragWin().setVisible(true);

                } else if (dragType == TabDragHelper.TYPE_SELF_WINDOW
                        || dragType == TabDragHelper.TYPE_TARGET_WINDOW
                        || dragType == TabDragHelper.TYPE_NONE) {
                    // Outside any bar, the preview window follows the pointer.
                    TabBar.showDragWin(self, point, tabBar);
                }

            }
        });

        // 添加内容
        tipLabel = new JLabel();
        tipLabel.setOpaque(false);
        tipLabel.setForeground(Color.black);
        tipLabel.setFont(UI.defaultFont.deriveFont(Font.BOLD));
        tipLabel.setForeground(normalFg);
        int indicatorGap = 5;
        if (!forGroup) {

            // Columns: inner panel, a 5 px gap, the growing title, a 10 px gap, then the close
            // button; insets are 2 top, 7 left, 0 bottom, 5 right.
            setLayout(new MigLayout("alignx left,aligny center," + ("insets 2 7 0 5"),
                    "[]" + indicatorGap + "[grow]" + 10 + "[]" + 0 + "[]", ""));
            innerPanel = new JPanel();
            innerPanel.setOpaque(false);
            add(innerPanel);
            // With the indicator on, the status dot and the count sit 5 px apart in the inner
            // panel; otherwise the count is alone.
            if (indicatorEnable) {
                innerPanel.setLayout(new MigLayout("insets 0 0 0 0"
                        , "[]" + indicatorGap + "[]", "[]" + 0 + "[]"));

                indicatorLabel = Tools.createIconLabel("\uf111");
         
                indicatorLabel.setFontSize(8);
                indicatorLabel.setForeground(new Color(0, 200, 0));


                // Antialiasing keeps the 8-point icon glyph smooth.
                RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                indicatorLabel.setTextHints(renderingHints);
                innerPanel.add(indicatorLabel);
            } else {
                innerPanel.setLayout(new MigLayout("insets 0 0 0 0"
                        , "[]" + 0 + "[]", "[]" + 0 + "[]"));
            }

            innerPanel.add(tipLabel);

        } else if (forGroupItem) {
            // Group items use tighter side insets (3) than group headers (5).
            setLayout(new MigLayout("alignx left,aligny center,insets 0 3 0 3", "[]2[]", ""));
        } else {
            setLayout(new MigLayout("alignx left,aligny center,insets 2 5 0 5", "[]2[]", ""));
         }
        // Group headers get a leading icon; group items get an empty label that stays in the first
        // column.
        if (forGroup) {
            String text = "\uf114";

            if (forGroupItem) {
                text = "";
            }
            final AwsomeLabel label = Tools.createIconLabel(text);
            if (forGroupItem) {
                label.setForeground(new Color(120, 120, 120, 150));
                label.setFont(UI.defaultFont);
            } else {
                label.setForeground(new Color(50, 50, 50));
                label.setFont(UI.iconFont);
            }
            if (forGroupItem) {
                label.setForeground(new Color(120, 120, 120, 150));
                label.setFont(UI.defaultFont);
                add(label, "width ::");

            } else {
                add(label, "width 15::");
            }
        } 
        
            // Every variant has a title label that grows but is capped at 1000 px wide.
            titleLabel = new WebLabel();
            add(titleLabel, "width ::1000,growx");


        // Only group items get the setting and edit buttons; the edit button's visibility follows
        // hover in checkHoverStyle.
        if (forGroupItem) {

            settingButton = Tools.createIconButton("\uf013");
            Color color = new Color(120, 160, 200, 255);
            settingButton.setForeground(color);
            settingButton.setSelectedForeground(color);
            // Motion over a child button goes to that child, so it re-checks this row's hover
            // itself.
            settingButton.addMouseMotionListener(new MouseMotionListener() {

                @Override
                public void mouseMoved(MouseEvent e) {
                    checkHover();

                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    checkHover();
                }
            });

            settingButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // The item's source object is a QuickCmd, which is opened in the currently
                    // selected tab's quick command panel; nothing happens when no tab is selected.
                    if (tabBar.getSelectedTab() != null) {
                        QuickCmdPanel quickCmdPanel = tabBar.getSelectedTab().getQuickCmdPanel();
                        QuickCmd cmd = (QuickCmd) tabWrap.getSourceObject();
                        quickCmdPanel.selectCommand(cmd);
                    }
                }
            });
            add(settingButton);

            settingButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    // A right release on the setting button is reported as a click on the item,
                    // and any release selects the item.
                    if (SwingUtilities.isRightMouseButton(e)) {
                        TabEvent tabEvent = new TabEvent(tabWrap, TabEvent.TYPE_CLICK);
                        tabEvent.setMouseEvent(e);
                        tabBar.fireEvent(tabEvent);
                    }
                    tabBar.selectTab(tabWrap);

                }

            });

            editButton = Tools.createIconButton("\uf040");
            editButton.setForeground(new Color(0, 0, 0, 150));
            editButton.addMouseMotionListener(new MouseMotionListener() {

                @Override
                public void mouseMoved(MouseEvent e) {
                    checkHover();

                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    checkHover();
                }
            });

        }

        // Only ordinary tabs use a bold title.
        if (!forGroup) {
            titleLabel.setFont(UI.defaultFont.deriveFont(Font.BOLD));
        }

        // The close button is always created because resetSelection queries it, but it is placed
        // only on ordinary tabs of bars that allow closing.
        closeButton = new CloseButton();
        if (!forGroup && tabBar.isCloseEnable()) {
            add(closeButton, "width 10::");
        }

        closeButton.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Only a left-button release closes the tab.
                if (e.getButton() == MouseEvent.BUTTON1) {

                    tabBar.closeTab(tabWrap);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseExited(final MouseEvent e) {
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
            }

            @Override
            public void mouseClicked(final MouseEvent e) {
            }
        });

        closeButton.addMouseMotionListener(new MouseMotionListener() {
            // Moving over the close button counts as moving over the tab for auto-select.
            @Override
            public void mouseMoved(final MouseEvent e) {
                lastMoveTime = System.currentTimeMillis();
                resetSelection();

            }

            @Override
            public void mouseDragged(MouseEvent e) {
            }
        });
        // bindTab fills in the content; refreshTheme then applies the normal style.
        bindTab(tabWrap);
        refreshTheme();
    }

    /**
     * Checks hover now and once more later on the event thread (delay 200 via App.executor), so a
     * pointer that left without further events still clears the hover style.
     */
    void checkHover() {
        checkHoverStyle();
        App.executor.schedule(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        checkHoverStyle();
                    }
                });
            }
        }, 200);
    }

    /**
     * Last hover result; styles are reapplied only when it flips.
     */
    boolean lastHover = false;

    /**
     * Hovered means the pointer is over this button or over the edit button.
     */
    private void checkHoverStyle() {
        boolean isHover = false;
        if (getMousePosition() != null) {
            isHover = true;
        }
        if (editButton != null && editButton.getMousePosition() != null) {
            isHover = true;
        }
        // Restyle and toggle the edit button only on a change, while the hovered flag is updated
        // every time.
        if (isHover != lastHover) {
            if (isHover) {
                applyActiveStyle();
            } else {
                applyNormalStyle();
            }
            if (editButton != null)
                editButton.setVisible(isHover);
        }
        setHovered(isHover);
        lastHover = isHover;

    }

    void setHovered(boolean b) {
        hovered = b;
    }

    /**
     * Classification: if the active window is this tab's window and contains the pointer, the
     * result is SELF_BAR over a bar or SELF_WINDOW elsewhere. If another active window contains
     * the pointer, it is TARGET_BAR or TARGET_WINDOW. Otherwise it is NONE.
     */
    void updateDragType() {

        boolean isInTabbar = false;
        // Over a bar means over the own bar or over the destination bar that mouseEntered
        // registered.
        if (parentBar.getMousePosition() == null) {
            TabBar dstTabbar = TabBar.getTabDragHelper().getDstTabBar();
            if (dstTabbar != null && dstTabbar.getMousePosition() != null) {
                isInTabbar = true;
            }
        } else {
            isInTabbar = true;
        }

        int dragType = -1;
        TabBar.getTabDragHelper().setSourceWindow(currentWindow);
        // Relies on currentWindow having been set by the press that started this drag.
        if (App.getWindowManager().getTabManager().getActiveWindow().equals(currentWindow)
                && currentWindow.getMousePosition() != null) {
            TabBar.getTabDragHelper().setDstWindow(App.getWindowManager().getTabManager().getActiveWindow());
            if (isInTabbar) {
                MLog.info("当前窗口工具栏");

                dragType = TabDragHelper.TYPE_SELF_BAR;
            } else {
                MLog.info("当前窗口,非工具栏");

                dragType = TabDragHelper.TYPE_SELF_WINDOW;
            }
        } else if (App.getWindowManager().getTabManager().getActiveWindow().getMousePosition() != null) {
            TabBar.getTabDragHelper().setDstWindow(App.getWindowManager().getTabManager().getActiveWindow());
            if (isInTabbar) {
                MLog.info("目标窗口工具栏");

                dragType = TabDragHelper.TYPE_TARGET_BAR;
            } else {
                MLog.info("目标窗口,非工具栏");

                dragType = TabDragHelper.TYPE_TARGET_WINDOW;
            }
        } else {
            TabBar.getTabDragHelper().setDstWindow((Window) (null));

            MLog.info("不在任何窗口");
            dragType = TabDragHelper.TYPE_NONE;
        }
        TabBar.getTabDragHelper().setDragType(dragType);
    }

    /**
     * Keeps one active-looking button per bar: a different remembered hover button is restyled
     * normal and this one active, then the bar's hover reference is cleared.
     */
    void resetSelection() {
        TabButton cButton = parentBar.getHoverButton();
        if (cButton != null && !self.equals(cButton)) {
            cButton.applyNormalStyle();
            self.applyActiveStyle();
        }
        parentBar.setHoverButton((TabButton) null);

        // Skip auto-select while a drag preview is shown or the bar is dragging.
        if (!dragWin.isVisible() && !parentBar.isDragging()) {
            // 鼠标停留 100ms 后自动选中该标签
            App.executor.execute(new Runnable() {
                public void run() {
                    // Auto-select only after the pointer rests. A move at 0 ms and another at 60
                    // ms start two tasks; the first wakes at 100 ms, sees 100-60=40 < 100 and
                    // quits, and the second wakes at 160 ms and selects if nothing moved since.
                    int n = 100;
                    try {
                        Thread.sleep(n);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Point point = getMousePosition();
                    // Still over the tab or its close button, an ordinary tab, and auto-select
                    // turned on in config.
                    if ((point != null || closeButton.getMousePosition() != null) && !forGroup
                            && App.getInstance().getConfig().isAutoSelectTab()) {
                        if (System.currentTimeMillis() - lastMoveTime < n)
                            return;
                        parentBar.selectTab(tabWrap);
                    }
                }
            });
        }
        // Stamp the move after scheduling, so the task compares against this call.
        lastMoveTime = System.currentTimeMillis();
    }

    public void onHoverUpdate() {

    }

    /**
     * Ordinary tabs reload hoverBg before restyling; group rows keep the constructor's colors.
     */
    public void refreshTheme() {
        if (!forGroup) {
            hoverBg = App.getInstance().getThemeManager().getTheme().getSelectedBackground();
            hoverBg = UIConfig.textColor;
        }
        applyNormalStyle();

    }

    /**
     * Resting look: selected tabs are highlighted, others use normalFg and normalBorder.
     */
    public void applyNormalStyle() {
        Border sBorder;
        boolean isLastRow = false;
        sBorder = hoverBorder;

        if (!forGroupItem) {
            JComponent parent = (JComponent) getParent();
            if (parent != null) {
                // Near the bottom means less than 5 px below: parent height 60, y 30 and height 28
                // leave 2 px, so lastRowBorder is used.
                int n = parent.getHeight() - (getY() + getHeight());
                if (n < 5) {
                    isLastRow = true;
                }
            }
            if (isLastRow) {
                sBorder = lastRowBorder;
            }

        }

        selectedStyle = false;
        Color bg = bgColor;
        Color fg = textColor;
        // Group items show the selected highlight only while hovered; other variants whenever
        // selected.
        if (tabWrap.isSelected() & (!forGroupItem || hovered)) {
            bg = hoverBg;
            fg = activeFg;
            setBorder(sBorder);
            setOpaque(true);
        } else {
            fg = normalFg;
            setBorder(normalBorder);
            // Unselected group rows turn transparent; ordinary tabs stay opaque.
            setOpaque(!forGroup);
        }
        setBackground(bg);
        titleLabel.setForeground(fg);

        if (tipLabel != null)
            tipLabel.setForeground(titleLabel.getForeground());
    }

    /**
     * Pointer-over or pressed look: always opaque; unselected tabs get lightBg with normalFg,
     * selected ones hoverBg with defaultFg.
     */
    public void applyActiveStyle() {
        Border sBorder;
        boolean isLastRow = false;
        sBorder = hoverBorder;
        if (!forGroupItem) {
            JComponent parent = (JComponent) getParent();
            if (parent != null) {
                int n = parent.getHeight() - (getY() + getHeight());
                if (n < 5) {
                    isLastRow = true;
                }
            }
            if (isLastRow) {
                sBorder = lastRowBorder;
            }

        }

        setOpaque(true);
        selectedStyle = true;
        Color bg = lightBg;
        Color fg = defaultFg;
        if (tabWrap.isSelected()) {
            bg = hoverBg;
            setBorder(sBorder);
        } else {
            fg = normalFg;
            setBorder(normalBorder);
        }

        setBackground(bg);
        titleLabel.setForeground(fg);
        if (tipLabel != null)
            tipLabel.setForeground(titleLabel.getForeground());
    }

    /**
     * Rebinds this button to a TabWrap and refreshes title, status dot and count from it.
     */
    public void bindTab(final TabWrap tabWrap) {
        this.tabWrap = tabWrap;
        tabWrap.getName();
        tabWrap.hashCode();

        titleLabel.setText(tabWrap.getName());
        // Re-layout so the new title width takes effect.
        doLayout();
        validate();
        JediTermWidget widget = tabWrap.getWidget();
        if (widget != null && indicatorLabel != null) {

            Session session = null;
            ConnectConfig connectConfig = null;
            TtyConnector myTtyConnector = widget.getTtyConnector();
            if (myTtyConnector != null) {
                session = myTtyConnector.getSession();
                connectConfig = myTtyConnector.getConnectConfig();
            }

            // No connector disables the dot; connected shows it green, connecting disables it
            // lighter green, otherwise it shows red; a connector without a session just enables
            // it.
            if (myTtyConnector == null) {
                indicatorLabel.setEnabled(false);
            } else if (session != null) {
                if (session.isConnected()) {
                    indicatorLabel.setEnabled(true);
                    indicatorLabel.setForeground(new Color(0, 200, 0, 230));
                } else if (JSchTtyConnector.isConnecting(session)) {
                    indicatorLabel.setEnabled(false);
                    indicatorLabel.setForeground(new Color(100, 220, 20, 230));
                } else {
                    indicatorLabel.setEnabled(true);
                    indicatorLabel.setForeground(new Color(255, 50, 50, 230));
                }

            } else {
                indicatorLabel.setEnabled(true);
            }
        }
        // The count label always shows tabWrap.getCount() as text.
        tipLabel.setText(tabWrap.getCount() + "");

    }

    public TabWrap getTabWrap() {
        return tabWrap;
    }

    /**
     * Unlike bindTab, only swaps the reference and refreshes nothing.
     */
    public void setTabWrap(final TabWrap TabWrap) {
        this.tabWrap = TabWrap;
    }

    public long getLastClickPopupMenuTime() {
        return lastClickPopupMenuTime;
    }

    public void setLastClickPopupMenuTime(final long lastClickPopupMenuTime) {
        this.lastClickPopupMenuTime = lastClickPopupMenuTime;
    }

    public boolean isIndicatorEnable() {
        return indicatorEnable;
    }

    public void setIndicatorEnable(boolean indicatorEnable) {
        this.indicatorEnable = indicatorEnable;
    }
}
