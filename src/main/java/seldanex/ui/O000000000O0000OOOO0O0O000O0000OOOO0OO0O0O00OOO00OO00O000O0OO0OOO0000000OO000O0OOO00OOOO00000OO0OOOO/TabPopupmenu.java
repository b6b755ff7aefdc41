/*
 * Builds the right-click menu for one tab. The constructor looks at the tab's wrapped component,
 * and only when its class is exactly JediTermWidget does it add clone, connect, connect-all and
 * disconnect entries. Each of those is enabled from the widget's or the main window's state at
 * build time. The close, close-others and close-all entries are added in every case. Every
 * listener forwards to the TabBar, its MainWindow or the captured termWidget, so the menu keeps no
 * other state.
 */
package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;

public class TabPopupmenu extends JPopupMenu{

	private static final long serialVersionUID = -493590179378678181L;

	/**
	 * Stays null unless the wrapped component is a terminal, and that null is what leaves out all
	 * connection entries.
	 */
	JediTermWidget termWidget;

	public TabPopupmenu(final TabBar tabBar, final TabWrap tabWrap,final TabButton tabButton) {

		JComponent component = tabWrap.getWrapComponent();
		// Exact class equality is used, so a subclass of JediTermWidget gets only the close
		// entries.
		if (component.getClass().equals(JediTermWidget.class)) {
			termWidget =  (JediTermWidget) component;
		}
		JFrame topFrame = (JFrame)SwingUtilities.getWindowAncestor(this);
		if (termWidget != null) {
			JMenuItem menu_clone = new JMenuItem("复制标签");
			menu_clone.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					tabButton.setLastClickPopupMenuTime(System.currentTimeMillis());
					// 开始复制 - 取出cache信息
					ConnectConfig cfg = termWidget.getConnectConfig_cache();
					String path = cfg.getFilePath();
					MainWindow mainWindow = tabBar.getMainWindow();
					// The new widget is requested one slot after this tab, so for a tab at index 2
					// the clone is created at index 3.
					JediTermWidget widgetNew = mainWindow.createWidget(tabWrap.getIndex()+1);
					
					//用缓存信息启动终端
					widgetNew.setConnectConfig_cache(cfg);
					mainWindow.connectWidget(widgetNew, path,false);
				}
			});			
			add(menu_clone);
			this.addSeparator();
			JMenuItem menu_connect = new JMenuItem("连接");
			menu_connect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tabBar.getMainWindow().reconnect(termWidget);
				}
			});
			// Enabled states are read once when the menu is built, and a connection change while
			// it is open won't update them.
			if (!termWidget.isConnectWidget_cache_Enable()) {
				menu_connect.setEnabled(false);
			}
			add(menu_connect);
			JMenuItem menu_connectAll = new JMenuItem("连接全部");
			menu_connectAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tabBar.getMainWindow().reconnectAll();
				}
			});
			// Connect-all is disabled unless the main window reports at least one connected
			// widget.
			if (!tabBar.getMainWindow().hasConnectedWidget()) {
				menu_connectAll.setEnabled(false);
			}
			add(menu_connectAll);
			this.addSeparator();
			JMenuItem menu_disconnect = new JMenuItem("断开");
			menu_disconnect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					termWidget.disconnect();
				}
			});
			if (!termWidget.isDisconnectEnable()) {
				menu_disconnect.setEnabled(false);
			}
			add(menu_disconnect);
			this.addSeparator();
		}
		// The close entries are added for every tab, terminal or not.
		JMenuItem menu_add = new JMenuItem("关闭");
		menu_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabBar.closeTab(tabWrap);
			}
		});
		add(menu_add);
		this.addSeparator();
		JMenuItem closeOther = new JMenuItem("关闭其他");
		closeOther.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabBar.closeOthers(tabWrap);
			}
		});
		this.add(closeOther);
		JMenuItem closeAll = new JMenuItem("关闭全部");
		closeAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabBar.closeAll();
			}
		});
		this.add(closeAll);
	}
}
