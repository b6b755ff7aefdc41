package seldanex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * 文本框的右键菜单：剪切、复制、粘贴、全选
 */
public class MyPopupMenu extends JPopupMenu {

	public MyPopupMenu(final JTextComponent text) {
		add(new AbstractAction("剪切") {
			public void actionPerformed(ActionEvent e) {
				text.cut();
			}
		}).setEnabled(text.isEditable() && text.getSelectedText() != null);
		add(new AbstractAction("复制") {
			public void actionPerformed(ActionEvent e) {
				text.copy();
			}
		}).setEnabled(text.getSelectedText() != null);
		add(new AbstractAction("粘贴") {
			public void actionPerformed(ActionEvent e) {
				text.paste();
			}
		}).setEnabled(text.isEditable());
		addSeparator();
		add(new AbstractAction("全选") {
			public void actionPerformed(ActionEvent e) {
				text.requestFocus();
				text.selectAll();
			}
		});
	}

	public static void install(final JTextComponent text) {
		text.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					new MyPopupMenu(text).show(text, e.getX(), e.getY());
				}
			}
		});
	}
}
