/*
 * Holds the record a tab bar keeps for one tab: its name, position, selection flag, count, wrapped
 * Swing component, terminal widget and button. Both close and removeTab forward straight to the
 * button, so the button must be set first. The quick-command panel is not stored and is looked up
 * on each call by walking up from the wrapped component.
 */
package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import com.jediterm.terminal.ui.JediTermWidget;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmdPanel;

import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;

public class TabWrap{

	TabButton tabButton;
	JComponent wrapComponent;
	
	String name;
	/**
	 * The popup's clone action places its new tab at this value plus one.
	 */
	int index;
	boolean selected = false;
	FtpUI ftpUI;
	
	Object sourceObject; //Tab来源
	
	/**
	 * This is set separately from wrapComponent, and the popup chooses its terminal entries from
	 * wrapComponent, not from this field.
	 */
	JediTermWidget widget;
	
	int count;
	

	public TabWrap(String name) {

		this.name = name;
	}

	/**
	 * Restyles the tab button for the current theme, so tabButton must be set before this is called.
	 */
	public void close(){
		tabButton.refreshTheme();
	}
	
	/**
	 * Shows this wrap's name, connection state and count on its button again.
	 */
	public void removeTab(){
		tabButton.bindTab(this);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public TabButton getTabButton() {
		return tabButton;
	}

	public void setTabButton(TabButton tabButton) {
		this.tabButton = tabButton;
	}

	public JComponent getWrapComponent() {
		return wrapComponent;
	}

	public void setWrapComponent(JComponent wrapComponent) {
		this.wrapComponent = wrapComponent;
	}
	
		
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public Object getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(Object sourceObject) {
		this.sourceObject = sourceObject;
	}
	
	
	public JediTermWidget getWidget() {
		return widget;
	}

	public void setWidget(JediTermWidget widget) {
		this.widget = widget;
	}

	// 快速命令分组标签：所在的快速命令面板
	public QuickCmdPanel getQuickCmdPanel() {
		// Returns null when wrapComponent is unset or has no QuickCmdPanel among its ancestors.
		return (QuickCmdPanel) SwingUtilities.getAncestorOfClass(QuickCmdPanel.class, wrapComponent);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int num) {
		this.count = num;
	}
}
