package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;

import seldanex.ConnectConfig;
import seldanex.ui.MonitorWindows.wrapped.NetManagerPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;

/**
 * 标签上松开鼠标的事件 (TYPE_CLICK) 交给 onTabMouseReleased（在 Xvfb 下运行）
 */
class TabBarTest {

	@Test
	void clickEventReachesMouseReleased() throws Exception {
		ArrayList<TabEvent> got = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			TabBar bar = new TabBar();
			bar.addListener(new TabListener() {
				@Override
				public void onTabMouseReleased(TabEvent event) {
					got.add(event);
				}
			});
			TabEvent event = new TabEvent(null, TabEvent.TYPE_CLICK);
			event.setMouseEvent(new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3));
			bar.fireEvent(event);
			assertSame(event, got.get(0));
		});
	}

	@Test
	void runningNetManagerTabIsFoundByConfigId() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TabBar bar = new TabBar();
			JediTermWidget widget = new JediTermWidget(new DefaultTabbedSettingsProvider());
			widget.setConnectConfig_cache(new ConnectConfig());
			NetManagerPanel panel = new NetManagerPanel("127.0.0.1", new MonitorScanner(widget), true, "net-1");
			panel.setWidget(widget);
			TabWrap tab = bar.addTab(panel, "网络");
			// 仍在刷新的网络标签按配置找回，不再新开一个
			assertSame(tab, bar.findNetManagerTab("net-1"));
			panel.stopRefresh();
		});
	}
}
