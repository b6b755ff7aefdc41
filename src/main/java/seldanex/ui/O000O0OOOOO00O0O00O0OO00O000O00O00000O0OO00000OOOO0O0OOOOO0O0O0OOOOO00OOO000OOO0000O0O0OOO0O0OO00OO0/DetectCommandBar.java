/*
 * Builds a strip holding an address text field and, on Windows only, an extra button. A drop-down
 * button at the end of the field opens or closes a popup of recent addresses. Pressing Enter in
 * the field, clicking the extra button, or left-pressing a recent entry all call detect(null). The
 * popup is built once, from the app config's RecentList, when the panel is constructed. Each popup
 * row is also kept in items, and a row's remove button takes its path out of the list, the saved
 * config, the popup and items.
 */
package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.text.WebTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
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

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.RecentList;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;
import seldanex.ui.PopupButtonJoin;
import seldanex.ui.PopupItem;

public class DetectCommandBar extends JPanel {
	private static final long serialVersionUID = -4267373303182070763L;
	/**
	 * Set by createRecentPopup, which the constructor calls, so it is non-null once construction
	 * finishes.
	 */
	ClientConfig clientConfig;
	/**
	 * Holds the same PopupItem rows that recentMenu shows; findItem looks rows up here by path.
	 */
	ArrayList<PopupItem> items = new ArrayList<PopupItem>();
	WebTextField addressField;
	JPopupMenu recentMenu;

	public DetectCommandBar() {
		this.setOpaque(false);
		// The "0" in the column spec removes the gap between the first two components; the only
		// inset is 2 pixels at the bottom.
		this.setLayout(new MigLayout("insets 0 0 2 0", "[]0[]", ""));
		//第0组件
		{
			WebButton button = new WebButton();
			this.add(button, "width ::1,height ::");
		}
		//第1组件
		addressField = new WebTextField();
		addressField.setRound(0);
		addressField.setOpaque(true);
		addressField.setBackground(new Color(255, 255, 255));
		addressField.setMargin(0, 2, 0, 2);
		addressField.setFont(UI.defaultFont);
		MyPopupMenu.install(addressField);

		AwsomeLabel label = Tools.createIconLabel("\uf1da");
		label.setOpaque(false);
		label.setForeground(new Color(140, 140, 140));
		label.setFont(UI.iconFont);
		label.setMargin(0, 0, 0, 3);

		JLabel addressLabel = new JLabel("地址");
		addressLabel.setForeground(UI.textColor);

		WebButton btn_drop = Tools.createIconButton("\uf0d7");
		btn_drop.setFont(UI.iconFont);
		addressField.setTrailingComponent(btn_drop);

		addressField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		addressField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				detect((String) null);
			}
		});
		addressField.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
			}
		});

		this.add(addressField, "width :300:,height ::,growx,growy");
		// Called only here, so the popup lists the recent paths that exist at construction; later
		// additions to the RecentList do not show until a new bar is built.
		recentMenu = createRecentPopup(addressField);

		//第2组件
		{
			final WebButton detButton = new WebButton("路由追踪");
			detButton.setFont(UI.defaultFont);
			detButton.setForeground(new Color(40, 40, 40));
			detButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					detect((String) null);
				}
			});
			// On other systems the button is created but never added, so Enter and the recent rows
			// are the only ways to reach detect.
			if (seldanex.FileUtilsTypes.OSDetector.isWindows())
				this.add(detButton);
		}
		{
			final JLabel field = new JLabel();
			field.setText("My text");
		}
		// pj is asked whether recentMenu is showing, so one button can both open and close it.
		PopupButtonJoin pj = new PopupButtonJoin(btn_drop, recentMenu);
		btn_drop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!pj.isPopupShowing()) {
					recentMenu.getPreferredSize();
					// Places the popup 1 pixel in from the field's left edge and 2 pixels below
					// its bottom edge.
					recentMenu.show(addressField, 1, addressField.getHeight() + 2);
				} else {
					recentMenu.setVisible(false);
				}
			}
		});
	}

	/**
	 * address must be non-null, or trim() throws. A blank or whitespace-only value such as "  "
	 * trims to "" and does nothing. Otherwise the field gets the untrimmed text and name is passed
	 * on to detect.
	 */
	public void startDetect(String address, String name) {
		if (!address.trim().equals("")) {
			this.addressField.setText(address);
			this.detect(name);
		}
	}

	void detect(String host) {
		throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from seldanex.ui.hostdetect.HostDetectPanel to seldanex.ui.pings.HostDetectPanel\n");
	}

	public JPopupMenu createRecentPopup(final Component srcComponent) {
		clientConfig = seldanex.App.getInstance().getConfig();
		RecentList recentList = clientConfig.getRecentList();
		JPopupMenu popup = new JPopupMenu();
		int n = 0;
		// Inserting at the running index n keeps the popup order the same as getPaths(); an empty
		// list gives an empty popup.
		for (final String path : recentList.getPaths()) {
			PopupItem item = createPopupItem(recentList, popup, srcComponent, path);
			popup.insert(item, n);
			n++;
		}
		return popup;
	}

	/**
	 * Linear search that returns the first row whose path equals the argument, or null when none
	 * matches.
	 */
	PopupItem findItem(String path) {
		PopupItem item = null;
		for (PopupItem it : this.items) {
			if (it.getPath().equals(path)) {
				item = it;
				break;
			}
		}
		return item;
	}

	void saveRecentList() {
		seldanex.App.getInstance().saveConfig();
	}

	/**
	 * Every item created is also registered in items.
	 */
	PopupItem createPopupItem(final RecentList recentList, final JPopupMenu popup, Component srcComponent, final String path) {

		final Color selectColor = UI.selectionBackground;
		// Rows go back to this colour on exit and after a pick; selectColor is used only while
		// hovered.
		final Color unselectColor = new Color(250, 250, 250);
		final Color additionColor = new Color(130, 130, 130);
		final Color labelColor = new Color(20, 20, 20);

		final PopupItem item = new PopupItem(path);
		this.items.add(item);
		item.setLayout(new MigLayout("inset 0 3 0 3", "[]0[]0[]", ""));
		item.setBackground(unselectColor);

		final JLabel label = new JLabel(path);
		label.setFont(UI.defaultFont);
		label.setForeground(labelColor);
		label.setOpaque(true);
		label.setBackground(unselectColor);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Preferred and maximum width are both 160, so long paths are cut off rather than widening
		// the popup.
		item.add(label, "width :160:160");

		label.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// left click picks the recent address and starts detection
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Both backgrounds are reset before the popup hides, because the row may get
					// no exit event once hidden and would still look highlighted the next time it
					// opens.
					addressField.setText(path);
					label.setBackground(unselectColor);
					item.setBackground(unselectColor);
					popup.setVisible(false);
					detect((String) null);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		//buttonPanel
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("inset 0 0 0 0", "[]0[]", ""));
		buttonPanel.setOpaque(false);
		item.add(buttonPanel);

		Font font = UI.iconFont;

		WebButton bt_remove = Tools.createIconButton("\uf00d");

		bt_remove.setForeground(UI.removeColor);
		bt_remove.setFont(font);
		buttonPanel.add(bt_remove);
		bt_remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The path is removed from the model and the config is saved first; after that the
				// popup and items are updated to match.
				recentList.removePath(path);
				saveRecentList();

				popup.remove(item);
				popup.validate();
				// pack() shrinks the popup to fit the rows that are left.
				popup.pack();
				popup.getPreferredSize();
				// Removes the first row with an equal path, which is this row unless an earlier
				// row has the same path.
				PopupItem si = findItem(path);
				items.remove(si);
			}
		});

		// One listener is shared by the label, the remove button and the row. Moving from the
		// label onto the button fires exit on the label and then enter on the button, so the row
		// stays highlighted.
		MouseListener mouseListener = new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				label.setBackground(unselectColor);
				item.setBackground(unselectColor);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				label.setBackground(selectColor);
				item.setBackground(selectColor);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				switch (e.getButton()) {
				case MouseEvent.BUTTON1:
					break;
				case MouseEvent.BUTTON3:
					break;
				}
			}
		};
		bt_remove.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);
		item.addMouseListener(mouseListener);
		return item;
	}
}
