/*
 * Keeps a row of tab buttons that wraps with a left-aligned FlowLayout, an ordered list of TabWrap
 * entries, a map from small integer ids to those entries, and the currently selected entry, whose
 * component is shown in a separate TabPanel. Adding, selecting, removing and reordering each
 * update the list, this panel's child buttons and every entry's index, then notify the registered
 * TabListeners through fireEvent. Drag and drop between bars uses static DragWin, DragWinBlock and
 * TabDragHelper objects created by the first bar constructed and shared by all bars.
 * computeInsertIndex turns a screen point into a child slot and places the drop indicator, and
 * insertTab applies the move. After each change the minimum height is recomputed asynchronously so
 * that the parent gives room to every wrapped row.
 */
package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.MLog;
import seldanex.MainWindow;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.MonitorWindows.wrapped.NetManagerPanel;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.CmdListPanel;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;
import seldanex.ui.UIConfig;

public class TabBar extends JPanel {
	private static final long serialVersionUID = -5176496054246081319L;
	/**
	 * Lets the anonymous listeners and the deferred layout task reach the bar, because inside them
	 * `this` refers to the inner class.
	 */
	TabBar self;
	TabPanel tabPanel;
	/**
	 * Static, so one indicator window and one block window serve every bar; whichever bar is
	 * constructed first creates them.
	 */
	static DragWin dragWin = null;
	static DragWinBlock dragWinBlock = null;
	JScrollPane scrollPane;
	TabButton insertButton = null;
	/**
	 * Tab order. After updateIndexes, each entry's getIndex() equals its position here, and
	 * removeTab, selectTab and insertTab rely on that.
	 */
	ArrayList<TabWrap> tabList = new ArrayList<TabWrap>();
	/**
	 * Position of the most recently added, selected or inserted tab. selectPrevious and selectNext
	 * step from this value.
	 */
	int tabIndex = 0;
	TabWrap selectedTab = null;
	JPanel contentPanel;
	ArrayList<TabListener> listeners = new ArrayList<TabListener>();
	int vgap = 2;
	int hgap = 2;
	FlowLayout flowLayout;
	ShellTheme theme; 
	Thread thread;
	boolean forGroup = false;
	boolean forGroupItem = false;
	boolean haveClick = false;
	boolean selectBeforeClick = true;
	boolean popupMenuEnable = true;
	boolean closeEnable = true;
	boolean dragging = false;
	/**
	 * Starts at 27 and is 22 in group mode. Each new TabButton receives it, and the drop indicator
	 * is sized to this value minus 2.
	 */
	int tabButtonHeight = 27;
	boolean dragEnable = true;
	JComponent headComponent;
	/**
	 * Maps the id from nextFreeId, which is also stored as the entry's count, to the entry. getTab
	 * looks tabs up here, and removeTab frees the id.
	 */
	HashMap<Integer, TabWrap> tabMap = new HashMap<Integer, TabWrap>();
	static TabDragHelper tabDragHelper;
	/**
	 * Only set and read through its accessors here; -1 matches the "no insertion" value that
	 * computeInsertIndex returns.
	 */
	int dragInsertIndex = -1;
	MainWindow mainWindow;
	boolean dragInOutable = false;
	
	CmdListPanel cmdListPanel; 
	
	/**
	 * The bar has no parent yet at this point, so getWindowAncestor returns null, and that null is
	 * what the shared windows receive when this is the first bar built.
	 */
	public TabBar() {
		self = this;
		setOpaque(true);
		JFrame topFrame = (JFrame)SwingUtilities.getWindowAncestor(this);
		if (dragWin == null) {
			dragWin = new DragWin(topFrame);
		}
		if (dragWinBlock == null) {
			dragWinBlock = new DragWinBlock(topFrame);
		}
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setVgap(vgap);
		flowLayout.setHgap(hgap);
		setLayout(flowLayout);
		tabPanel = new TabPanel();
		// A resize can change how many rows the FlowLayout wraps into, so the minimum height is
		// recomputed on every resize.
		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
				updateMinimumSize();
			}

			@Override
			public void componentMoved(ComponentEvent e) {

			}

			@Override
			public void componentHidden(ComponentEvent e) {

			}
		});
		if (tabDragHelper == null) {
			tabDragHelper = new TabDragHelper();
		}
		addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if(TabBar.getTabDragHelper().isDragging()){
					// 说明从外部拖入当前TabBar 
					if(!self.isDragging()){
						MLog.info("拖入当前TabBar222 "+e);
						// Makes this bar the helper's drop target and allows the drag to cross
						// bars, which lets a tab dragged from another bar land here.
						TabBar.getTabDragHelper().setDragInOutable(true);
						TabBar.getTabDragHelper().setTabBar(self);
					}
					
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		
		});
	}

	public TabWrap getTab(int num) {
		return this.tabMap.get(num);
	}
	Color emptyLineColor = new Color(200, 200, 200);
	Color lineColor = new Color(170, 170, 170);
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		Color color = emptyLineColor;
		if(self != null && self.getTabList().size() > 0) {
			color = lineColor;
		}
		g.setColor(color);
		int gap = 1;
		if(this.forGroup) gap = 0;
		g.drawLine(0, this.getHeight() - gap, this.getWidth(), this.getHeight() - gap);
		
	}
	public JComponent getHeadComponent() {
		return headComponent;
	}

	/**
	 * Inserted at child position 0, so each button's child position is one greater than its list
	 * position; addTab and insertTab correct for this offset.
	 */
	public void setHeadComponent(JComponent headComponent) {
		this.headComponent = headComponent;
		this.add(headComponent, 0);
	}

	/**
	 * Calls close() on each entry, sets the background from UIConfig, and stores the current theme
	 * that paintBackground reads.
	 */
	public void refreshTheme(){
		dragWin.getHeadComponent();
		dragWinBlock.refreshTheme();
		for(TabWrap wrap: tabList){
			wrap.close();
		}
		this.setBackground(UIConfig.lineColor);
		theme = App.getInstance().getThemeManager().getTheme();
		this.repaint();
	}

	/**
	 * Paints nothing until refreshTheme has stored a theme. The gradient ends at five times the
	 * height, so on a 30-pixel bar it runs to y=150 and only its first fifth, close to the light
	 * starting grey, is visible.
	 */
	protected void paintBackground(Graphics g) {
		if(theme != null){
			Graphics2D g2d = (Graphics2D) g;
			Color bgColor = theme.getBackground();
			bgColor = Tools.adjustColor(bgColor);
			GradientPaint paint = new GradientPaint(0, 0,new Color(247,247,247),
					0, getHeight() * 5, theme.getBackground());
			g2d.setPaint(paint);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		
	}

	/**
	 * Each listener, in registration order, gets exactly one callback chosen by event type;
	 * TYPE_CLICK maps to onTabMouseReleased, and any other type reaches no callback.
	 */
	public void fireEvent(TabEvent event) {
		for (TabListener listener : listeners) {
			int type = event.getType();
			if (type == TabEvent.TYPE_UPDATE) {
				listener.onTabUpdate(event);
			} else if (type == TabEvent.TYPE_REMOVE) {
				listener.onTabRemoved(event);
			} else if (type == TabEvent.TYPE_CHANGE) {
				listener.onTabChanged(event);
			} else if (type == TabEvent.TYPE_SELECT) {
				listener.onTabSelected(event);
			} else if (type == TabEvent.TYPE_CLOSE) {
				listener.onTabClosed(event);
			} else if (type == TabEvent.TYPE_CLICK) {
				listener.onTabMouseReleased(event);
			}
		}
	}

	public void addListener(TabListener listener) {
		listeners.add(listener);
	}

	public void closeOthers(TabWrap tabWrap) {
		// Iterates over a copy because closeTab removes from tabList, and changing the live list
		// inside a for-each loop throws ConcurrentModificationException.
		ArrayList<TabWrap> tabList2 = (ArrayList<TabWrap>) tabList.clone();
		for (TabWrap wrap : tabList2) {
			if (!wrap.equals(tabWrap)) {
				closeTab(wrap);
			}
		}
	}

	public void closeAll() {
		// Always takes the last entry, so each pass removes the tail until the list is empty.
		while (tabList.size() > 0) {
			TabWrap tabWrap = tabList.get(tabList.size() - 1);
			closeTab(tabWrap);
		}
	}

	public void closeTab(TabWrap tabWrap) {
		removeTab(tabWrap,false);
	}

	/**
	 * A null entry is ignored. The forDragToOtherTabbar flag is copied onto both events so
	 * listeners can tell a tab moved to another bar from a closed one.
	 */
	public void removeTab(TabWrap tabWrap,boolean forDragToOtherTabbar) {
		TabWrap selectTab = null;
		int selectIndex = -1;
		if(tabWrap == null){
			return; 
		}
		int closeIndex = tabWrap.getIndex();
		// Picks the successor before removing anything, while closeIndex still matches the list.
		// For [A,B,C], closing selected C (index 2) selects index 1 (B); closing selected A (index
		// 0) selects index 0 after removal, which is B.
		if (tabWrap.isSelected() && tabList.size() > 1) {
			if (closeIndex == (tabList.size() - 1)) {
				selectIndex = closeIndex - 1;
			} else {
				selectIndex = closeIndex;
			}
		}
		tabList.remove(tabWrap);
		remove(tabWrap.getTabButton());
		// Clears the content panel only when the removed tab was showing; if another tab is
		// chosen, its component replaces the content just after.
		if(tabWrap.isSelected()){
			tabPanel.clear();
		}
		if (selectIndex > -1) {
			selectTab = tabList.get(selectIndex);
			selectTab.setSelected(true);
			selectTab.removeTab();
			selectedTab = selectTab;
			tabPanel.setComponent(selectTab.getWrapComponent());
		}
		// Frees the id so that nextFreeId can hand it to the next added tab.
		tabMap.remove(tabWrap.getCount());
		updateIndexes();
		updateMinimumSize();
		// The REMOVE event always fires before the CHANGE event for the newly selected tab, so
		// listeners see the removal first.
		TabEvent tabEvent = new TabEvent(tabWrap,TabEvent.TYPE_REMOVE);
		tabEvent.setForDragToOtherTabbar(forDragToOtherTabbar);
		fireEvent(tabEvent);
		int size = tabList.size();
		if(selectTab != null){
			updateSelection(selectTab); 
			TabEvent tabEvent2 = new TabEvent(selectTab,TabEvent.TYPE_CHANGE);
			tabEvent2.setSelected(true);
			tabEvent2.setForDragToOtherTabbar(forDragToOtherTabbar);
			fireEvent(tabEvent2);
		}
	}

 
 
	public TabWrap addTab(TabWrap tabWrap,int index) {
		return addTab(tabWrap,null,null,index, false);
	
	}
	public TabWrap addTab(JComponent wrapComponent, String name, int index,boolean indicatorEnable) {
		return addTab(null, wrapComponent,name,index,indicatorEnable);
		
	}
	/**
	 * Always builds a new TabWrap. When tabWrap2 is given, for example a tab carried over from
	 * another bar, its name, widget, component and indicator setting are copied and the name and
	 * component arguments are ignored.
	 */
	public TabWrap addTab(TabWrap tabWrap2,JComponent wrapComponent, String name, int index,boolean indicatorEnable) {
		tabIndex = index;
		final TabWrap tabWrap = new TabWrap(name);
		if(tabWrap2 != null) {
			tabWrap.setName(tabWrap2.getName());
			tabWrap.setWidget(tabWrap2.getWidget());
			tabWrap.setWrapComponent(tabWrap2.getWrapComponent());
			indicatorEnable = tabWrap2.getTabButton().isIndicatorEnable();
		}else {
			tabWrap.setWrapComponent(wrapComponent);
		}
		wrapComponent = tabWrap.getWrapComponent();
		// The component gets a reference to its wrap. The focus request is queued with invokeLater
		// so that it runs after the current event has been handled.
		if(wrapComponent instanceof TabWrapableComponent){
			final TabWrapableComponent tw = (TabWrapableComponent)wrapComponent;
			tw.setTabWrap(tabWrap);
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					tw.focusFocus();
					
				}
				
			});
		}
		
		TabButton tabButton = createTabButton(tabWrap,this,indicatorEnable); 
		// index is a list position here; the increment below turns it into a child position for
		// add().
		this.tabList.add(index, tabWrap);
		// the head component occupies the first slot in the bar
		if (headComponent != null) {
			index++;
		}
		int num = nextFreeId();
		tabWrap.setSelected(true);
		// Set to the child position for now; updateIndexes a few lines below replaces it with the
		// list position.
		tabWrap.setIndex(index);
		tabWrap.setCount(num);
		tabMap.put(num, tabWrap);
		selectedTab = tabWrap;
		tabWrap.setTabButton(tabButton);
		add(tabButton, index);
		tabButton.setTabWrap(tabWrap);
		updateIndexes();
		updateSelection(tabWrap);
		tabWrap.removeTab();
		tabPanel.setComponent(tabWrap.getWrapComponent());
		
		doLayout();
		repaint();
		updateMinimumSize();
		// Only a CHANGE event fires for a new tab. The new tab is always selected, and
		// updateSelection deselects every other entry.
		TabEvent tabEvent = new TabEvent(tabWrap,TabEvent.TYPE_CHANGE);
		fireEvent(tabEvent);
		
		
		
		return tabWrap;
		
	}
	/**
	 * Returns the smallest unused id from 1 to 999. With ids {1,2,4} in use it returns 3, and with
	 * all 999 in use it returns 0.
	 */
	int nextFreeId() {
		int num = 0;
		for (int i = 1; i < 1000; i++) {
			if(!tabMap.containsKey(i)) {
				num = i;
				break;
			}
		}
		return num;
	}
	/**
	 * Shows the component in the content panel and leaves the tab list and the buttons unchanged.
	 */
	public void replaceHead(JComponent component) {
		tabPanel.setComponent(component);
		doLayout();
		repaint();
	}

	/**
	 * Appends at the end; the list size is used as the insertion position.
	 */
	public TabWrap addTab(JComponent wrapComponent, String name, boolean indicatorEnable) {
		int index = this.tabList.size();
		return addTab(wrapComponent,name,index,indicatorEnable);
	}
	public TabWrap addTab(JComponent wrapComponent, String name) {
		return addTab(wrapComponent, name, false);
	}

	/**
	 * Only panels whose class is exactly TaskManagerPanel match, so subclasses do not. Dirty
	 * panels are skipped, so a modified tab is never returned for reuse; null means no match.
	 */
	public TabWrap findTaskManagerTab(String configId) {
		TabWrap tabWrap = null;
		for (TabWrap wrap : tabList) {
			JComponent cp = wrap.getWrapComponent();
			if (!cp.getClass().equals(TaskManagerPanel.class)) {
				continue;
			}
			TaskManagerPanel dp = (TaskManagerPanel) cp;
			if (dp.isDirty()) {
				continue;
			}
			if (dp.getConfigName().equals(configId)) {
				tabWrap = wrap;
				break;
			}
		}
		return tabWrap;
	}

	/**
	 * Same rules as the task manager lookup: exact class match, dirty panels skipped, and null
	 * when nothing matches.
	 */
	public TabWrap findNetManagerTab(String configId) {
		TabWrap tabWrap = null;
		for (TabWrap wrap : tabList) {
			JComponent cp = wrap.getWrapComponent();
			if (!cp.getClass().equals(NetManagerPanel.class)) {
				continue;
			}
			NetManagerPanel dp = (NetManagerPanel) cp;
			if (dp.isDirty()) {
				continue;
			}
			if (dp.getConfigId().equals(configId)) {
				tabWrap = wrap;
				break;
			}
		}
		return tabWrap;
	}

	/**
	 * Unlike the two lookups above it has no dirty check; it returns the first exact
	 * HostDetectPanel with an equal host name, or null.
	 */
	public TabWrap findHostDetectTab(String hostName) {
		TabWrap tabWrap = null;
		for (TabWrap wrap : tabList) {
			JComponent cp = wrap.getWrapComponent();
			if (!cp.getClass().equals(HostDetectPanel.class)) {
				continue;
			}
			HostDetectPanel dp = (HostDetectPanel) cp;
			if (dp.getHostName().equals(hostName)) {
				tabWrap = wrap;
				break;
			}
		}
		return tabWrap;
	}

	/**
	 * Matches by equals on the wrapped component and returns null if no tab wraps it.
	 */
	public TabWrap findTab(JComponent component) {
		TabWrap tabWrap = null;
		for (TabWrap wrap : tabList) {
			JComponent cp = wrap.getWrapComponent();
			if (cp.equals(component)) {
				tabWrap = wrap;
				break;
			}
		}
		return tabWrap;
	}

	/**
	 * Does nothing with fewer than two tabs and wraps around otherwise; with 3 tabs and tabIndex 0
	 * it selects index 2.
	 */
	public void selectPrevious() {
		if (tabList.size() <= 1) {
			return;
		}
		int index = tabIndex - 1;
		if (index < 0) {
			index = tabList.size() - 1;
		}
		TabWrap tabWrap = tabList.get(index);
		selectTab(tabWrap);
	}

	/**
	 * Wraps to the front; with 3 tabs and tabIndex 2 it selects index 0.
	 */
	public void selectNext() {
		if (tabList.size() <= 1) {
			return;
		}
		int index = tabIndex + 1;
		if (index > (tabList.size() - 1)) {
			index = 0;
		}
		TabWrap tabWrap = tabList.get(index);
		selectTab(tabWrap);
	}

	/**
	 * An index past the end falls back to 0. As with the neighbouring methods, a bar with only one
	 * tab does nothing.
	 */
	public void selectTabAt(int index) {
		if (tabList.size() <= 1) {
			return;
		}
		if (index > (tabList.size() - 1)) {
			index = 0;
		}
		TabWrap tabWrap = tabList.get(index);
		selectTab(tabWrap);
	}

	/**
	 * Returns early for null, when nothing is selected yet, or when the tab is already selected,
	 * so none of those cases fires a CHANGE event. Otherwise it records haveClick.
	 */
	public void selectTab(TabWrap tabWrap) {
		if (tabWrap == null) {
			return;
		}
		if (selectedTab == null) {
			return;
		}
		if (selectedTab.equals(tabWrap)) {
			return;
		}
		haveClick = true;
		int index = tabWrap.getIndex();
		tabIndex = index;
		tabWrap.setSelected(true);
		tabWrap.removeTab();
		selectedTab = tabWrap;
		updateSelection(tabWrap);
		validate();
		repaint();
		TabEvent tabEvent = new TabEvent(tabWrap,TabEvent.TYPE_CHANGE);
		fireEvent(tabEvent);
	}

	/**
	 * Sets the selected flag on the target only and then calls applyNormalStyle on every button
	 * once its flag is set. The target's component is placed in the content panel.
	 */
	void updateSelection(TabWrap tabWrap) {
		for (TabWrap wrap : tabList) {
			if (!wrap.equals(tabWrap)) {
				wrap.setSelected(false);
				TabButton cb = wrap.getTabButton();
				cb.applyNormalStyle();
				continue;
			}

			wrap.setSelected(true);
			TabButton cb = wrap.getTabButton();
			cb.applyNormalStyle();
			tabPanel.setComponent(tabWrap.getWrapComponent());

		}
	}

	/**
	 * Unlike updateSelection, it leaves both the content panel and selectedTab as they were.
	 */
	public void unselectAll() {
		for (TabWrap wrap : tabList) {
			wrap.setSelected(false);
			TabButton cb = wrap.getTabButton();
			cb.applyNormalStyle();
			wrap.removeTab();
		}
	}

	/**
	 * Completes a drag within the bar. insertIndex is a child position from computeInsertIndex.
	 * Adding a button that is already a child of this container moves it there.
	 */
	void insertTab(TabWrap tabWrap, int insertIndex) {
		insertButton = tabWrap.getTabButton();
		add(insertButton, insertIndex);
		insertButton.getTabWrap();
		Component[] cs = getComponents();
		for (Component component : cs) {
			if (component.equals(insertButton)) {
				continue;
			}
			if (component.getClass().equals(TabButton.class)) {
				TabButton cb = (TabButton) component;
				cb.applyNormalStyle();
			}
		}
		int tabIndex = insertIndex;
		if (headComponent != null) {
			tabIndex = tabIndex - 1;
		}
		// Removes the entry by its old index, which is still valid because updateIndexes runs only
		// afterwards. The entry is then re-inserted at the list position, which excludes the head
		// slot.
		tabList.remove(tabWrap.getIndex());
		tabList.add(tabIndex, tabWrap);
		this.tabIndex = tabIndex;
		selectedTab = tabWrap;
		updateIndexes();
		updateMinimumSize();
		// This reorder is reported as TYPE_CLOSE, which fireEvent sends to onTabClosed.
		TabEvent tabEvent = new TabEvent(tabWrap,TabEvent.TYPE_CLOSE);
		fireEvent(tabEvent);

	}

	/**
	 * The layout is read 100 ms later on the event thread. The minimum height is the border insets
	 * plus the bottom of the last button, which lies on the last wrapped row; with zero insets and
	 * a last button at y=31 that is 27 high, it is 58. A bar that has no parent yet is skipped.
	 */
	void updateMinimumSize() {
		doLayout();
		// recompute the minimum height once the layout has settled
		App.executor.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JComponent parent = (JComponent) getParent();
						if (parent != null) {
							Dimension dim = getPreferredSize();
							getSize();
							Insets bi = getBorder().getBorderInsets(self);
							int minHeight = bi.bottom + bi.top;
							if (tabList.size() > 0) {
								TabWrap tabWrap = tabList.get(tabList.size() - 1);
								TabButton button = tabWrap.getTabButton();
								button.getLocation();
								minHeight = (int) (minHeight + (button.getLocation().getY() + button.getHeight()));
							} else {
								// With no tabs, the preferred height is used instead of a button
								// position.
								minHeight = (int) dim.getHeight();
							}
							
							Dimension dimp = new Dimension((int) dim.getWidth(), 50);
							dimp.setSize((int) dim.getWidth(), minHeight);
							setMinimumSize(dimp);
							parent.validate();
							parent.revalidate();
							parent.doLayout();
							parent.repaint();

							refreshButtons();
						}
					}
				});

			}
		});
	}

	/**
	 * Calls applyNormalStyle again on every button after the parent's layout has been redone.
	 */
	void refreshButtons() {
		for (int i = 0; i < tabList.size(); i++) {
			TabWrap tab = tabList.get(i);
			TabButton tbtn = tab.getTabButton();
			tbtn.applyNormalStyle();
		}
	}

	/**
	 * Keeps each entry's index equal to its list position. It must run after every insertion,
	 * removal or move in tabList.
	 */
	void updateIndexes() {
		for (int i = 0; i < tabList.size(); i++) {
			TabWrap tab = tabList.get(i);
			tab.setIndex(i);
		}
	}

	/**
	 * Counts child components, including the head component, up to the match. When the component
	 * is not a child, the result equals the child count.
	 */
	int indexOfComponent(Component component) {
		int index = 0;
		Component[] components = getComponents();
		for (Component cp : components) {
			if (cp.equals(component)) {
				break;
			}
			index++;
		}
		return index;
	}

	/**
	 * Removes only the button; the entry stays in tabList and tabMap.
	 */
	public void removeTabHead(TabWrap tabWrap) {
		TabButton tabButton = tabWrap.getTabButton();
		remove(tabButton);
		doLayout();
		repaint();
	}

	/**
	 * Links the button back to its wrap and lays out again; the container's children are left
	 * unchanged.
	 */
	public void addToPanel(TabWrap tabWrap) {
		TabButton tabButton = tabWrap.getTabButton();
		tabButton.setTabWrap(tabWrap);
		doLayout();
		repaint();
	}

	/**
	 * convertPointFromScreen changes the caller's Point in place. The block window is placed 10
	 * pixels right of and below the pointer, and the insert indicator is hidden.
	 */
	public static void showDragWin(TabButton srcButton, Point point, TabBar tabBar) {
		Point dpoint = new Point();
		SwingUtilities.convertPointFromScreen(point, tabBar);
		boolean dragWinBlockVisible = true;
		
		if(tabDragHelper.isDragging()){
			dragWinBlockVisible = true;
		}
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		mouseLocation.x += 10;
		mouseLocation.y += 10 ;
		dragWinBlock.setLocation(mouseLocation);
		dragWinBlock.setVisible(dragWinBlockVisible);

		dragWin.setVisible(false);
	}

	/**
	 * Returns the child slot to insert at, or -1 when no move applies, and also positions or hides
	 * the indicator. The point is converted in place from screen to bar coordinates.
	 */
	public static int computeInsertIndex(TabButton srcButton, Point point, TabBar tabBar) {
		Point dpoint = new Point();
		SwingUtilities.convertPointFromScreen(point, tabBar);
		Component cp = tabBar.getComponentAt(point);
		// When the dragged button belongs to another bar, cIndex equals this bar's child count, so
		// the shift further down never applies.
		int cIndex = tabBar.indexOfComponent((Component) srcButton);
		int gap = 4;
		boolean insert = true;
		int insertIndex = -1;
		Point btn_point = null;
		boolean find = false;
		// The pointer is over a gap, the head component or the bar itself, so the code steps left
		// one pixel at a time on the same row until it reaches a button or x reaches 0.
		if (cp != null && !cp.getClass().equals(TabButton.class)) {
			// 查找左边一个Button
			Point p = new Point();
			p.y = (int) point.getY();
			p.x = (int) point.getX();
			Component cp2 = cp;
			while (p.getX() > 0) {
				p.x--;
				if (cp2.getClass().equals(TabButton.class)) {
					break;
				}
				cp2 = tabBar.getComponentAt(p);

			}
			if (cp2.getClass().equals(TabButton.class)) {
				find = true;
				cp = cp2;
			}
		}
		// Still not over a button, so it scans rightward on the same row up to the bar's width.
		if (cp != null && !cp.getClass().equals(TabButton.class)) {
			// 查找右边一个Button
			Point p = new Point();
			p.y = (int) point.getY();
			p.x = (int) point.getX();
			Component cp2 = cp;
			while (p.getX() < tabBar.getWidth()) {
				p.x++;
				if (!cp2.getClass().equals(TabButton.class)) {
					cp2 = tabBar.getComponentAt(p);
				} else {
					break;
				}
			}
			if (cp2 != null && cp2.getClass().equals(TabButton.class)) {
				find = true;
				cp = cp2;
			}
		}
		if (cp != null) {
			if (cp.getClass().equals(TabButton.class)) {
				// find tabbutton at point
				TabButton button = (TabButton) cp;
				btn_point = SwingUtilities.convertPoint(tabBar, point, button);
				dpoint.y = button.getLocationOnScreen().y;
				dpoint.x = button.getLocationOnScreen().x;
				insertIndex = tabBar.indexOfComponent((Component) button);
				// Being on the right half means inserting after the button. Example: a button at
				// screen x 100 that is 80 wide, with the pointer 50 pixels into it, puts the
				// indicator at 100+80+2-1=181 and gives the slot after that button.
				if (btn_point.x > (button.getWidth() / 2)) {
					dpoint.x = dpoint.x + button.getWidth() + gap / 2;
					insertIndex++;
				} else {
					dpoint.x = dpoint.x - gap / 2;
				}
				dpoint.x = dpoint.x - 1;
				// Dropping right after the dragged button's own slot would leave the order as it
				// is.
				if (cIndex + 1 == insertIndex) {
					// 这种情况不更新
					insert = false;
				}
			} else if (cp.getClass().equals(TabBar.class)) {
				TabBar panel = (TabBar) cp;
				insert = false;
			}
		} else {
			insert = false;
		}
		// Scrolls while dragging: a pointer below the scroll pane's height reveals a 5-pixel strip
		// at the pointer, and when the bar is scrolled up and the pointer is above the visible
		// top, the strip above it is revealed.
		if(tabBar.getScrollPane() != null){
			Rectangle crec = tabBar.getBounds();
			if(point.y > tabBar.getScrollPane().getHeight()){
				Rectangle rectangle = new Rectangle(0, (int)point.getY(), tabBar.getWidth(), 5);
				tabBar.scrollRectToVisible(rectangle);
			}
			if(crec.getY() < 0){
				int n = crec.y + point.y;
				if(n < 0){
					Rectangle rectangle = new Rectangle(crec.x, point.y - 5, tabBar.getWidth(), 5);
					tabBar.scrollRectToVisible(rectangle);
				}
			}
		}
		if (!insert) {
			insertIndex = -1;
		} else {
			// A slot more than one past the dragged button moves back by one, because taking the
			// button out shifts later children left. In [A,B,C,D], dragging B to D's right half
			// gives 4, then 3, and the result is [A,C,D,B].
			if ((insertIndex - cIndex) > 1) {
				insertIndex = insertIndex - 1;
			}
		}
		// dpoint stays at (0,0) unless a button was found, so the indicator is shown only for a
		// real target.
		if (dpoint.getX() > 0 && dpoint.getY() > 0) {
			dragWin.setLocation(dpoint);
			dragWin.setSize(dragWin.getWidth(), tabBar.tabButtonHeight - 2);
			dragWin.setVisible(true);
		} else {
			dragWin.setVisible(false);
		}
		dragWinBlock.setVisible(false);
		return insertIndex;
	}

	/**
	 * Passes the bar's group flags and current button height, so buttons created after setForGroup
	 * use the new height.
	 */
	TabButton createTabButton(final TabWrap tabWrap, final TabBar tabWrapPanel,boolean indicatorEnable) {
		TabButton label = new TabButton(tabWrap,tabWrapPanel, forGroup, forGroupItem,indicatorEnable,tabButtonHeight);

		return label;
	}

	public DragWin getDragWin() {
		return dragWin;
	}

	/**
	 * Writes the static field, so the replacement takes effect for every bar.
	 */
	public void setDragWin(DragWin dragWin) {
		this.dragWin = dragWin;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public TabButton getInsertButton() {
		return insertButton;
	}

	public void setInsertButton(TabButton insertButton) {
		this.insertButton = insertButton;
	}

	public TabPanel getTabPanel() {
		return tabPanel;
	}

	public void setTabPanel(TabPanel tabPanel) {
		this.tabPanel = tabPanel;
	}

	/**
	 * Returns the live list; changing it directly skips the index, button and id bookkeeping.
	 */
	public ArrayList<TabWrap> getTabList() {
		return tabList;
	}

	/**
	 * Replaces the list without touching the existing buttons, tabMap or selectedTab.
	 */
	public void setTabList(ArrayList<TabWrap> tabList) {
		this.tabList = tabList;
	}

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isForGroup() {
		return forGroup;
	}

	/**
	 * Sets the button height used for later buttons and the indicator, then recomputes the layout
	 * gaps.
	 */
	public void setForGroup(boolean forGroup) {
		this.forGroup = forGroup;
		if (forGroup) {
			this.tabButtonHeight = 22;
		} else {
			this.tabButtonHeight = 27;
		}
		updateLayoutGap();
	}

	public TabWrap getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(TabWrap selectedTabWrap) {
		this.selectedTab = selectedTabWrap;
	}

	public boolean isForGroupItem() {
		return forGroupItem;
	}

	public void setForGroupItem(boolean forGroupItem) {
		this.forGroupItem = forGroupItem;
		updateLayoutGap();
	}

	/**
	 * The layout receives vgap as its horizontal gap and hgap as its vertical gap: 4 and 2
	 * normally, 1 and 1 in both group modes. Because dragWin is static, its height change applies
	 * to every bar.
	 */
	void updateLayoutGap() {
		if (forGroup) {
			if (!forGroupItem) {
				dragWin.setSize(dragWin.getWidth(), 21);
				vgap = 1;
				hgap = 1;
			} else {
				vgap = 1;
				hgap = 1;
				dragWin.setSize(dragWin.getWidth(), 20);
			}
		} else {
			vgap = 4;
			hgap = 2;
		}
		flowLayout.setHgap(vgap);
		flowLayout.setVgap(hgap);
	}

	public boolean isHaveClick() {
		return haveClick;
	}

	public void setHaveClick(boolean haveClick) {
		this.haveClick = haveClick;
	}

	public boolean isSelectBeforeClick() {
		return selectBeforeClick;
	}

	public void setSelectBeforeClick(boolean selectBeforeClick) {
		this.selectBeforeClick = selectBeforeClick;
	}

	public boolean isPopupMenuEnable() {
		return popupMenuEnable;
	}

	public void setPopupMenuEnable(boolean popupMenuEnable) {
		this.popupMenuEnable = popupMenuEnable;
	}

	public boolean isCloseEnable() {
		return closeEnable;
	}

	public void setCloseEnable(boolean closeEnable) {
		this.closeEnable = closeEnable;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	public int getTabButtonHeight() {
		return tabButtonHeight;
	}

	/**
	 * Read when buttons are created and when computeInsertIndex sizes the indicator; buttons that
	 * already exist are not changed here.
	 */
	public void setTabButtonHeight(int tabButtonHeight) {
		this.tabButtonHeight = tabButtonHeight;

	}

	public boolean isDragEnable() {
		return dragEnable;
	}

	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;

	}

	/**
	 * Static and created by the first bar constructed; mouseEntered reads it to detect drags
	 * coming from other bars.
	 */
	public static TabDragHelper getTabDragHelper() {
		return tabDragHelper;
	}

	public static void setTabDragHelper(TabDragHelper tabDragHelper) {
		TabBar.tabDragHelper = tabDragHelper;

	}

	public int getDragInsertIndex() {
		return dragInsertIndex;
	}

	public void setDragInsertIndex(int insertIndexM) {
		this.dragInsertIndex = insertIndexM;

	}

	public static DragWinBlock getDragWinBlock() {
		return dragWinBlock;
	}

	public static void setDragWinBlock(DragWinBlock dragWinBlock) {
		TabBar.dragWinBlock = dragWinBlock;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public boolean isDragInOutable() {
		return dragInOutable;
	}

	public void setDragInOutable(boolean dragInOutable) {
		this.dragInOutable = dragInOutable;
	}

	TabButton hoverButton;

	public TabButton getHoverButton() {
		return hoverButton;
	}

	public void setHoverButton(TabButton hoverButton) {
		this.hoverButton = hoverButton;
	}

	public CmdListPanel getCmdListPanel() {
		return cmdListPanel;
	}

	public void setCmdListPanel(CmdListPanel cmdListPanel) {
		this.cmdListPanel = cmdListPanel;
	}

}
