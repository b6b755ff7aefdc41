package seldanex;

import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.Color;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.BasePanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabListener;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorFrame;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorPanel;
import seldanex.ui.fullscreen.FullScreenDialog;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {

	Random random = new Random();

	static FloatDialog floatDialog;
	JediTermWidget terminalWidget;
	int lastSelectedIndex = -1;
	int panelWidth = 240;
	public static int instanceCount;
	JPanel leftPanel;
	JPanel rightPanel2;
	int dividerLocation;
	MonitorPanel monitorPanel;
	static MonitorFrame monitorFrame;

	RootCachePanel cachePanel;

	ShellTheme shellTheme;

	TabBar tabBar;
    BasePanel basePanel;

	FullScreenDialog fullScreenDialog;

	boolean dirty = false;

	public void markDirty() {
		dirty = true;
		// Only a widget whose class is exactly JediTermWidget goes to the full-screen dialog;
		// subclasses fail this check.
		if (basePanel != null && basePanel.getClass().equals(JediTermWidget.class)) {
			JediTermWidget wgt = (JediTermWidget) basePanel;
			// The dialog is created on first use and reused on later calls.
			if (fullScreenDialog == null) {
				fullScreenDialog = new FullScreenDialog(this);
			}
			fullScreenDialog.showWidget(wgt);
		}
		if (terminalWidget != null) {
			terminalWidget.updateBar();
		}
	}

	public void clearDirty() {
		dirty = false;

		// The panel goes back to the tab bar before the dialog closes, and focus returns to the
		// terminal only after both.
		tabBar.restorePanel(basePanel);
		fullScreenDialog.closeDialog();
		if (terminalWidget != null) {
			terminalWidget.getTerminalPanel().requestFocus();
		}
	}

	void applyTheme() {
		shellTheme = App.getInstance().getSettings().getShellTheme();
		Color bgColor = shellTheme.getBackground();
		bgColor = Tools.adjustColor(bgColor);
		leftPanel.setOpaque(false);
		cachePanel.repaint();

		//对tabs，包含 terminal、hostDetect和shellDetail根据主题进行设置
		//依次遍历所有标签，根据标签类型调用对应的updateTheme
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getContent();
			// Exact class matches mean subclasses of these types are skipped, as is any other tab
			// content. The tab bar itself is themed after every tab.
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wg = (JediTermWidget) component;
				wg.updateTheme();
			} else if (component.getClass().equals(HostDetectPanel.class)) {
				HostDetectPanel hostDetectPanel = (HostDetectPanel) component;
				hostDetectPanel.updateTheme();
			} else if (component.getClass().equals(ShellDetailPanel.class)) {
				ShellDetailPanel hostDetectPanel = (ShellDetailPanel) component;
				hostDetectPanel.updateTheme();
			}
		}

		tabBar.updateTheme();

	}//'applyTheme

	public ArrayList<JediTermWidget> getTerminalWidgets() {
		// A new list is built on each call, in tab order; it is empty when no tab holds a
		// terminal.
		ArrayList<JediTermWidget> widgetList = new ArrayList<>();
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getContent();
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wgt = (JediTermWidget) component;
				widgetList.add(wgt);
			}
		}
		return widgetList;
	}

	public void updateConnectConfig(String configId) {
		ArrayList<TabWrap> tabList = tabBar.getTabList();
		for (TabWrap tabWrap : tabList) {
			JComponent component = tabWrap.getContent();
			if (component.getClass().equals(JediTermWidget.class)) {
				JediTermWidget wg = (JediTermWidget) component;
				ConnectConfig config_cache = wg.getConnectConfig_cache();
				// Every tab using this config is retitled, since several tabs can share one config
				// id. The name is read again from the connect manager instead of the cached copy.
				if (configId.equals(config_cache.getId())) {
					ConnectConfig config_cache_new = App.getInstance().getConnectManager().getConnectConfig(wg);
					tabWrap.setTitle(config_cache_new.getName());
					tabWrap.refresh();
				}
			}
		}
	}

	public TabBar getTabBar() {
		return tabBar;
	}

	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}

	void openUrl(String url) {
		try {
			Desktop desktop = Desktop.getDesktop();
			// 打开URL
			desktop.browse(new URI(url));

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	boolean isLastSelectedBeyondWidth() {
		// Strictly greater: equal values return false.
		if (lastSelectedIndex > panelWidth) {
			return true;
		}
		return false;
	}

}
