/*
 * Builds a toolbar with an address field, a drop-down of recent addresses and, on supported
 * systems, a trace button. Pressing Enter, clicking the button or picking a row calls
 * updateRecent, which moves the trimmed address to the front of the recent list kept in the client
 * config and saves it. It then reorders the popup rows, and either selects an existing host-detect
 * tab for that address or creates a new panel. The recentMenu rows and the items list are kept in
 * the same order, and findItem matches rows by path through items.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.text.WebTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.ConnectConfig;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.MainWindow;
import seldanex.RecentList;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;
import seldanex.ui.PopupButtonJoin;
import seldanex.ui.PopupItem;

public class DetectCommandBar extends JPanel {
	private static final long serialVersionUID = -4267373303182070763L;
	/**
	 * Set by buildRecentMenu during construction; updateRecent and the row listeners read the
	 * recent list from it.
	 */
	ClientConfig clientConfig;
	/**
	 * Mirrors the rows in recentMenu, with the same top-to-bottom order, so rows can be found by
	 * path without walking the menu's components.
	 */
	ArrayList<PopupItem> items=new ArrayList<>();
	WebTextField addressField;
	JPopupMenu recentMenu;

	public DetectCommandBar() {
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 2 0", "[]0[]", ""));

		WebButton focusButton = new WebButton();
		// The button is capped at a width of one pixel, so it takes up almost no space in the bar.
		add(focusButton, "width ::1,height ::");
		addressField = new WebTextField();
		addressField.setRound(0);
		addressField.setOpaque(true);
		addressField.setBackground(new Color(255, 255, 255));
		addressField.setMargin(0, 2, 0, 2);
		addressField.setFont(UI.defaultFont);
		MyPopupMenu.install(addressField);

		AwsomeLabel label = Tools.createIconLabel("\uF1DA");
		label.setOpaque(false);
		label.setForeground(new Color(140, 140, 140));
		label.setFont(UI.iconFont);
		label.setMargin(0, 0, 0, 3);

		JLabel label11 = new JLabel("地址");
		label11.setForeground(UI.textColor);

		/**
		 * 路由文本框
		 */
		WebButton btn_drop = Tools.createIconButton("\uF0D7");
		btn_drop.setFont(UI.iconFont);

		// The arrow button sits inside the text field on its right edge and opens recentMenu.
		addressField.setTrailingComponent(btn_drop);

		addressField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
			}
		});

		addressField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRecent(null);
			}
		});

		addressField.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
			}
		});

		// The field has a preferred width of 300 and grows in both directions to fill the bar.
		add(addressField, "width :300:,height ::,growx,growy");

		/**
		 * 路由弹出框
		 */
		recentMenu = buildRecentMenu(addressField);
		WebButton detButton = new WebButton("路由追踪");
		detButton.setFont(UI.defaultFont);
		detButton.setForeground(new Color(40, 40, 40));
		detButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRecent(null);
			}
		});
		// The trace button is only added when OSDetector.isSupported() returns true; Enter in the
		// field still triggers updateRecent on any system.
		if(OSDetector.isSupported())
			add(detButton);

		JLabel field = new JLabel();
		field.setText("My text");

		PopupButtonJoin pj = new PopupButtonJoin(btn_drop, recentMenu);

		btn_drop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts as a toggle: it hides the menu when the join reports it showing, otherwise
				// it shows the menu at x=1, just below the field's bottom edge.
				if (!pj.isPopupShowing()) {
					recentMenu.getPreferredSize();
					recentMenu.show(addressField, 1, addressField.getHeight() + 2);
				} else {
					recentMenu.setVisible(false);
				}
			}
		});
	}

	/**
	 * Blank or whitespace-only addresses are ignored. The address is stored untrimmed here because
	 * updateRecent trims it.
	 */
	public void openAddress(String address, String name) {
		if (!address.trim().equals("")) {
			addressField.setText(address);
			updateRecent(name);
		}
	}

	/**
	 * Runs when Enter is pressed, the trace button is clicked or a recent item is picked. It
	 * relies on clientConfig, which buildRecentMenu sets while the constructor runs.
	 */
	void updateRecent(String name) {
		// 如果已经添加到recentlist了
		RecentList recentList = clientConfig.getRecentList();

		String dirPath = addressField.getText().trim();
		if (dirPath.equals("")) {
			return;
		}
		// This is captured before addPath, because afterwards the path is always in the list and
		// this check decides whether a new row must be built.
		boolean contains = recentList.contains(dirPath);
		// 重新添加到最前面
		recentList.addPath(dirPath);
		refreshRecent();

		// 添加菜单到最前面
		PopupItem si=findItem(dirPath);
		// A path new to the list gets a fresh row at the top. createItem also registers that row
		// in items.
		if (!contains) {
			PopupItem pn = createItem(recentList, recentMenu, addressField, dirPath);
			recentMenu.insert(pn, 0);
			// createItem appended pn to the end of items, so it is taken out and re-added at index
			// 0 to match its place at the top of the menu.
			items.remove(si);
			items.remove(pn);
			items.add(0,pn);
		}
		else if(si!=null) {
			recentMenu.remove(si);
			recentMenu.insert(si, 0);
			items.remove(si);
			items.add(0,si);
		}

		refreshRecent();

		// 打开会话
		MainWindow mainWindow = App.getInstance().getMainWindow();
		TabBar tabBar = mainWindow.getTabBar();

		// 查找已存在的实例
		TabWrap tw = tabBar.findHostDetectTab(dirPath);
		// An open tab for the same address is reused. Only when there is none does a new panel get
		// created.
		if (tw != null) {

			tabBar.selectTab(tw);
		} else {
			HostDetectPanel hostDetectPanel = mainWindow.createHostDetectPanel(dirPath, null);
			TabWrap tabWrap = hostDetectPanel.getTabWrap();
			String title = null;
			// The tab title is the prefix plus the caller's name when one is given, or the trimmed
			// address otherwise.
			if (name != null) {
				title = "路由-" + name;
			} else {
				title = "路由-" + dirPath;
			}
			tabWrap.setName(title);
			tabWrap.removeTab();
			// After a new panel is made, the window holding this bar, if there is one, is hidden.
			Window window = SwingUtilities.getWindowAncestor(this);
			if (window != null) {
				window.setVisible(false);
			}
		}
	}

	/**
	 * The menu is built on the caller's component, and clientConfig is assigned as a side effect.
	 * Rows are inserted at increasing indices, so the list's first path is the top row.
	 */
	public JPopupMenu buildRecentMenu(Component srcComponent) {
		clientConfig = App.getInstance().getConfig();
		RecentList recentList = clientConfig.getRecentList();

		final JPopupMenu popup = new JPopupMenu();
		int n = 0;
		for (String path : recentList.getPaths()) {
			final PopupItem p3 = createItem(recentList, popup, srcComponent, path);
			popup.insert(p3, n);
			n++;
		}

		return popup;

	}
	/**
	 * A linear scan returns the first row whose path is equal, or null if none matches. Callers
	 * pass that null straight to items.remove, which then changes nothing.
	 */
	PopupItem findItem(String path) {
		PopupItem it=null;
		for (PopupItem i : items) {
			if(i.getPath().equals(path)) {
				it=i;
				break;
			}
		}
		return it;
	}
	/**
	 * Every change to the recent list goes through here and saves the whole application config, so
	 * the list persists.
	 */
	void refreshRecent() {
		App.getInstance().saveConfig();
	}
	/**
	 * Builds one row with its path label, a remove button and hover highlighting. It adds the row
	 * to the end of items but not to the popup; callers insert it themselves.
	 */
	PopupItem createItem(RecentList recentList, final JPopupMenu popup, Component srcComponent, String path) {
		Color selectColor = UI.selectionBackground;
		Color unselectColor = new Color(250, 250, 250);
		Color bgColor = unselectColor;
		Color iconColor = new Color(130, 130, 130);
		Color labelColor = new Color(20, 20, 20);

		PopupItem p3 = new PopupItem(path);
		// Every created row is registered in items, which findItem searches.
		items.add(p3);
		p3.setLayout(new MigLayout("inset 0 3 0 3", "[]0[]0[]", ""));
		p3.setBackground(bgColor);

		JLabel label = new JLabel(path);
		label.setFont(UI.defaultFont);
		label.setForeground(labelColor);
		label.setOpaque(true);
		label.setBackground(bgColor);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		p3.add(label, "width :160:160");

		label.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {

			}

			// Only a left-button press picks the row. It puts the path in the field, clears the
			// highlight, closes the popup and runs the same flow as Enter.
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					addressField.setText(path);
					label.setBackground(unselectColor);
					p3.setBackground(unselectColor);
					popup.setVisible(false);
					updateRecent(null);
				}
			}

			public void mouseExited(MouseEvent arg0) {

			}

			public void mouseEntered(MouseEvent arg0) {

			}

			public void mouseClicked(MouseEvent arg0) {

			}
		});

		JPanel pb = new JPanel();
		pb.setLayout(new MigLayout("inset 0 0 0 0", "[]0[]", ""));
		pb.setOpaque(false);
		p3.add(pb);
		Font font = UI.iconFont;
		WebButton bt_remove = Tools.createIconButton("\uF00D");
		bt_remove.setForeground(UI.removeColor);
		bt_remove.setFont(font);
		pb.add(bt_remove);
		// Removing a row deletes the path from the list, saves the config and repacks the popup so
		// it shrinks. It then drops the row from items so findItem no longer returns it.
		bt_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recentList.removePath(path);
				refreshRecent();
				popup.remove(p3);
				popup.validate();
				popup.pack();
				popup.getPreferredSize();
				PopupItem si=findItem(path);
				items.remove(si);
			}
		});

		// The same listener is attached to the button, the label and the row itself, so hovering
		// over any part of the row highlights both the label and the row.
		MouseListener mouseListener = new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent arg0) {
				label.setBackground(unselectColor);
				p3.setBackground(unselectColor);
			}

			public void mouseEntered(MouseEvent arg0) {
				label.setBackground(selectColor);
				p3.setBackground(selectColor);

			}

			public void mouseClicked(MouseEvent arg0) {
				arg0.getButton();

			}
		};

		bt_remove.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);
		p3.addMouseListener(mouseListener);

		return p3;
	}

}
