package seldanex.ui.ftp.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * 每个子组件都铺满整个容器（叠放）
 */
public class AllLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension d = new Dimension();
		for (Component c : parent.getComponents()) {
			Dimension p = c.getPreferredSize();
			d.width = Math.max(d.width, p.width);
			d.height = Math.max(d.height, p.height);
		}
		return d;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension();
	}

	@Override
	public void layoutContainer(Container parent) {
		for (Component c : parent.getComponents()) {
			c.setBounds(0, 0, parent.getWidth(), parent.getHeight());
		}
	}
}
