package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JProgressBar;

/**
 * 任务行的进度条, 进度画在背景上, 其上放图标和状态标签
 */
public class TransProgressBar extends JProgressBar {
	private static final long serialVersionUID = 1L;
	boolean showProgress = true;

	/**
	 * 是否画出进度
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (showProgress && getMaximum() > 0) {
			int w = (int) ((long) getWidth() * getValue() / getMaximum());
			g.setColor(new Color(120, 180, 240, 90));
			g.fillRect(0, 0, w, getHeight());
		}
	}
}
