/*
 * Shows a tab bar above its content area, with each tab wrapping a WhoisPanel tagged with a
 * tracert index. The host info and monitor data come from the HostDetectPanel passed to the
 * constructor, which also receives each new tab. Tabs are created with addWhoisTab, looked up by
 * index with findTabWrap, and all closed by refresh.
 */
package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import net.miginfocom.swing.MigLayout;

import java.util.ArrayList;

import javax.swing.JPanel;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabEvent;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class DetectDetailPanel extends JPanel implements TabListener{
	private static final long serialVersionUID = 6008927473341047492L;

	HostDetectPanel hostPanel;
    
    MonitorData monitorData;
    
    String hostInfo;

    TabBar tabBar;
    
    TabPanel tabPanel;
    
    DetectDetailPanel(HostDetectPanel hostDetectPanel){
        
        this.hostPanel = hostDetectPanel;
        
        this.setOpaque(false);
        
        // Zero insets and zero gaps between columns and rows; because each add uses wrap, the bar
        // and the content area each get their own row.
        this.setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
        
        this.hostInfo = hostDetectPanel.getHostInfo();
        this.monitorData = hostDetectPanel.getMonitorData();
        
        this.tabBar = new TabBar();
        // A minimum width of zero lets the bar shrink, and its height is capped at 500.
        this.add(this.tabBar , "width 0::,height ::500,growx,growy,wrap");
        
        this.tabPanel = tabBar.getTabPanel();
        // Large preferred and maximum sizes, together with grow, let the content area take the
        // remaining space.
        this.add(this.tabPanel , "width :10000:10000,height :10000:10000,growx,growy,wrap");
        
        this.tabBar.addListener(this);
        
    }
    
    public void refresh() {
    	
    	this.tabBar.closeAll();
    	
    }
    
    /**
     * Returns the first tab whose WhoisPanel has the given index, or null when none match or the
     * bar is empty. Every wrapped component must be a WhoisPanel, or the cast throws
     * ClassCastException.
     */
    public TabWrap findTabWrap(int tracertIndex) {
    	
    	ArrayList<TabWrap> tabList = this.tabBar.getTabList();
    	
    	TabWrap tw = null;
    	
    	for(int i=0;i<tabList.size();i++) {
    		TabWrap tabWrap = tabList.get(i);
    		
    		WhoisPanel wp = (WhoisPanel) tabWrap.getWrapComponent();
    		
    		if(wp.getTracertIndex() == tracertIndex) {
    			tw = tabWrap;
    			break;
    		}
    	}
    	
    	return tw;
    	
    }
    
    public WhoisPanel addWhoisTab(String name , String ip , int tracertIndex) {
    	
    	WhoisPanel whoisPanel = new WhoisPanel(name , ip , tracertIndex);
    	
    	ArrayList<TabWrap> tabList = this.tabBar.getTabList();
    	
    	// count the tabs whose tracert index does not exceed the new one
    	int insertIndex = 0 ;
    	
    	for(int i=0;i<tabList.size();i++) {
    		TabWrap tabWrap = tabList.get(i);
    		
    		WhoisPanel wp = (WhoisPanel) tabWrap.getWrapComponent();
    		
    		// With existing indices 1, 3, 5 and a new index of 4, the loop stops at 5 and
    		// insertIndex ends at 2.
    		if(wp.getTracertIndex() > tracertIndex) {
    			break;
    		}else {
    			insertIndex = insertIndex+1;
    		}
    	}
    	
    	TabWrap tabWrap = this.tabBar.addTab(whoisPanel, name);
    	
    	// Passes the new wrap to the host panel so it can track the tab.
    	this.hostPanel.addTabWrap(tabWrap);
    	
    	return whoisPanel;
    	
    }

	public TabBar getTabBar() {
		return tabBar;
	}

	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}

	/**
	 * Every listener callback has an empty body, so tab events cause no action here.
	 */
	@Override
	public void tabAdded(TabEvent event) {

	}

	@Override
	public void tabRemoved(TabEvent event) {

	}

	@Override
	public void tabSelected(TabEvent event) {

	}

	@Override
	public void tabMoved(TabEvent event) {
		
	}

	@Override
	public void tabClosed(TabEvent event) {

	}
    
}
