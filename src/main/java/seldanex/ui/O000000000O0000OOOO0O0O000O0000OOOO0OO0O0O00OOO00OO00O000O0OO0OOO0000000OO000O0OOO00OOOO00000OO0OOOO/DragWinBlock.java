package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.Color;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

import seldanex.ui.UIConfig;

/**
 * 标签拖出标签栏时跟随鼠标的方块
 */
public class DragWinBlock extends JWindow {

	JPanel panel = new JPanel();

	public DragWinBlock(Frame owner) {
		super(owner);
		setContentPane(panel);
		setSize(60, 22);
		setFocusableWindowState(false);
		refreshTheme();
	}

	public void refreshTheme() {
		panel.setBackground(new Color(230, 230, 230, 200));
		panel.setBorder(BorderFactory.createLineBorder(UIConfig.lineColor));
	}
}
