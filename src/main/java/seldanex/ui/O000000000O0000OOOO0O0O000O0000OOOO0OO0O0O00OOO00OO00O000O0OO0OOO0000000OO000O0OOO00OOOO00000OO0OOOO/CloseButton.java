package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;

/**
 * 标签上的关闭按钮（画一个叉）
 */
public class CloseButton extends JComponent {

	boolean hover;

	public CloseButton() {
		setPreferredSize(new Dimension(10, 10));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				hover = true;
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hover = false;
				repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(hover ? new Color(230, 80, 60) : new Color(120, 120, 120));
		g2d.setStroke(new BasicStroke(1.5f));
		int s = Math.min(getWidth(), getHeight()) - 2;
		int x = (getWidth() - s) / 2;
		int y = (getHeight() - s) / 2;
		g2d.drawLine(x, y, x + s, y + s);
		g2d.drawLine(x + s, y, x, y + s);
	}
}
