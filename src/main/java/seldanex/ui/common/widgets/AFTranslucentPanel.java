package seldanex.ui.common.widgets;

import java.awt.Graphics;
import javax.swing.JPanel;

/**
 * 半透明面板：背景色的透明度照常画出
 */
public class AFTranslucentPanel extends JPanel {

	public AFTranslucentPanel() {
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
