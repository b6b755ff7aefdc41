package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.Color;
import java.awt.Frame;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * 拖动标签时的插入位置竖线
 */
public class DragWin extends JWindow {

	JPanel headComponent = new JPanel();

	public DragWin(Frame owner) {
		super(owner);
		headComponent.setBackground(new Color(24, 131, 215));
		setContentPane(headComponent);
		setSize(2, 25);
		setFocusableWindowState(false);
	}

	public JComponent getHeadComponent() {
		return headComponent;
	}
}
