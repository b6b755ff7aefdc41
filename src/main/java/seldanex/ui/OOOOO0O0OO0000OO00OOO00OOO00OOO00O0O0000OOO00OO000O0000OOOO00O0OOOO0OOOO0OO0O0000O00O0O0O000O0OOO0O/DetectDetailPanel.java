/*
 * Shows a tab bar above its content panel, with one WhoisPanel tab per tracertIndex, for the host
 * of the HostDetectPanel given at construction. The host IP and monitor data references are read
 * from that panel once. Each new tab is also handed to that panel, and refresh closes every tab.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import net.miginfocom.swing.MigLayout;

import java.util.ArrayList;

import javax.swing.JPanel;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class DetectDetailPanel extends JPanel implements TabListener {
	private static final long serialVersionUID = 6008927473341047492L;
	HostDetectPanel hostDetectPanel;
	MonitorData monitorData;
	String hostIp;
	TabBar tabBar;
	TabPanel tabPanel;
	DetectDetailPanel(HostDetectPanel hostDetectPanel){
		this.hostDetectPanel=hostDetectPanel;
		this.setOpaque(false);
		// Zero insets and zero gaps, so the two rows touch.
		this.setLayout(new MigLayout("insets 0 0 0 0 ","[]0[]","[]0[]"));
		this.hostIp=hostDetectPanel.getHostIp();
		this.monitorData=hostDetectPanel.getMonitorData();
		tabBar=new TabBar();
		this.add(tabBar,"width 0::,height ::500,growx,growy,wrap");
		tabPanel=this.tabBar.getTabPanel();
		// A preferred and maximum size of 10000 lets the content take all the room left under the
		// tab bar, which is capped at 500 pixels high.
		this.add(tabPanel,"width :10000:10000,height :10000:10000,growx,growy,wrap");
		tabBar.addListener(this);
	}

	public void refresh() {
		this.tabBar.closeAll();
	}
	/**
	 * Linear scan that returns the first tab whose WhoisPanel has this index, or null. Every tab
	 * must wrap a WhoisPanel, or the cast throws ClassCastException.
	 */
	public TabWrap findTab(int tracertIndex) {
		ArrayList<TabWrap> tabList=tabBar.getTabList();
		WhoisPanel wp;
		TabWrap tw=null;
		for(int i=0;i<tabList.size();i++) {
			TabWrap tabWrap=tabList.get(i);
			wp=(WhoisPanel)tabWrap.getWrapComponent();
			if(wp.getIndex()==tracertIndex) {
				tw=tabWrap;
				break;
			}
		}
		return tw;
	}
	/**
	 * The new tab goes through tabBar.addTab, then the same TabWrap is passed to
	 * hostDetectPanel.addTab.
	 */
	public WhoisPanel addWhoisPanel(String name,String ip,int tracertIndex) {
		WhoisPanel whoisPanel=new WhoisPanel(name, ip, tracertIndex);
		int insertIndex=0;
		ArrayList<TabWrap> tabList=tabBar.getTabList();
		WhoisPanel wp;
		for(int i=0;i<tabList.size();i++) {
			TabWrap tabWrap=tabList.get(i);
			wp=(WhoisPanel)tabWrap.getWrapComponent();
			if(wp.getIndex()>tracertIndex) {
				break;
			}
			insertIndex++;
		}
		TabWrap  tabWrap=tabBar.addTab(whoisPanel, name);
		this.hostDetectPanel.addTab(tabWrap);
		return whoisPanel;
	}
	/**
	 * The TabListener callbacks do nothing; the listener is registered only in the constructor.
	 */
	@Override
	public void onTabSelected(TabEvent event) {
		
	}
	@Override
	public void onTabClosed(TabEvent event) {
		
	}
	@Override
	public void onTabChanged(TabEvent event) {
		
	}
	@Override
	public void onTabRemoved(TabEvent event) {
		
	}
	@Override
	public void onTabUpdate(TabEvent event) {
		
	}
	
	public TabBar getTabBar() {
		return tabBar;
	}
	/**
	 * Replaces only the field used by refresh, findTab and addWhoisPanel; the bar and panel added
	 * in the constructor stay in the layout.
	 */
	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}

	
}
