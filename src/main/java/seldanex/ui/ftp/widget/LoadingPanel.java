package seldanex.ui.ftp.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 加载中遮罩：显示时盖住下面的表格并挡住鼠标
 */
public class LoadingPanel extends JPanel {

	public LoadingPanel() {
		super(new java.awt.BorderLayout());
		setOpaque(false);
		setVisible(false);
		add(new JLabel("加载中...", SwingConstants.CENTER));
		addMouseListener(new MouseAdapter() {
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(255, 255, 255, 160));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
