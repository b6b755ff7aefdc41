package seldanex.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 按钮和它的弹出菜单：按下按钮时菜单会先因失去焦点关闭，这里记住按下时菜单是否正显示，
 * 让按钮可以开关菜单。
 */
public class PopupButtonJoin {

	JPopupMenu popup;
	long hideTime;
	boolean shownAtPress;

	public PopupButtonJoin(Component button, JPopupMenu popup) {
		this.popup = popup;
		popup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				hideTime = System.currentTimeMillis();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				shownAtPress = popup.isVisible() || System.currentTimeMillis() - hideTime < 150;
			}
		});
	}

	public boolean isPopupShowing() {
		boolean b = popup.isVisible() || shownAtPress;
		shownAtPress = false;
		return b;
	}
}
