package seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

/**
 * 测速曲线: 每个速度采样一根柱, 从左往右, 最大值到顶
 */
public class SpeedTestCanvas extends JPanel {
	private static final long serialVersionUID = 4675512809134567342L;
	public static final int MAX_POINTS = 60;
	boolean download;
	List<Number> speeds = new ArrayList<Number>();

	public SpeedTestCanvas(boolean download) {
		this.download = download;
		setOpaque(false);
		setPreferredSize(new Dimension(MAX_POINTS * 6, 120));
	}

	public void updateSpeed(MonitorData md) {
		speeds = new ArrayList<Number>(download ? md.getDownloadSpeeds() : md.getUploadSpeeds());
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		List<Number> list = speeds;
		long max = 1;
		for (Number n : list) {
			max = Math.max(max, n.longValue());
		}
		int cell = getWidth() / MAX_POINTS;
		g.setColor(download ? new Color(20, 100, 20, 120) : new Color(250, 150, 100, 160));
		for (int i = 0; i < list.size() && i < MAX_POINTS; i++) {
			int h = (int) (getHeight() * list.get(i).longValue() / max);
			g.fillRect(i * cell, getHeight() - h, Math.max(1, cell - 1), h);
		}
	}
}
