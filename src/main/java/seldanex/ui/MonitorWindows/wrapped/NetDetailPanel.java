package seldanex.ui.MonitorWindows.wrapped;

import net.miginfocom.swing.MigLayout;

import javax.swing.JPanel;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.MonitorWindows.wrapped.wrapped.SimpleNetInfoPanel;

/**
 * 网络管理下方的详情：每个端口或进程一个标签页
 */
public class NetDetailPanel extends JPanel {
	private static final long serialVersionUID = 2622458862425419212L;
	NetManagerPanel netManagerPanel;
	TabBar tabBar;
	TabPanel tabPanel;

	NetDetailPanel(NetManagerPanel netManagerPanel) {
		this.netManagerPanel = netManagerPanel;
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		tabBar = new TabBar();
		add(tabBar, "width 0::,height ::500,growx,growy,wrap");
		tabPanel = tabBar.getTabPanel();
		add(tabPanel, "width :10000:10000,height :10000:10000,growx,growy,wrap");
	}

	/** 按行的 key 找已打开的标签页，没有时为 null */
	public TabWrap findTab(String key) {
		for (TabWrap wrap : tabBar.getTabList()) {
			SimpleNetInfoPanel panel = (SimpleNetInfoPanel) wrap.getWrapComponent();
			if (key.equals(panel.getKey())) {
				return wrap;
			}
		}
		return null;
	}

	public void openTab(NetRow netRow) {
		SimpleNetInfoPanel panel = new SimpleNetInfoPanel(netRow);
		TabWrap wrap = tabBar.addTab(panel, netRow.getName());
		tabBar.selectTab(wrap);
	}

	public void clear() {
		tabBar.closeAll();
	}

	public TabBar getTabs() {
		return tabBar;
	}
}
