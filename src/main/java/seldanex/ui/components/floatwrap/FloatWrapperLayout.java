package seldanex.ui.components.floatwrap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * 被包装组件铺满容器，浮动组件放在 setFloatBounds 给出的位置
 */
public class FloatWrapperLayout implements LayoutManager {

	FloatWrapper wrapper;
	Rectangle floatBounds;

	public void setWrapper(FloatWrapper wrapper) {
		this.wrapper = wrapper;
	}

	public void setFloatBounds(Rectangle floatBounds) {
		this.floatBounds = floatBounds;
		wrapper.revalidate();
		wrapper.repaint();
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		JComponent wrapped = wrapper.getWrappedComponent();
		return wrapped == null ? new Dimension() : wrapped.getPreferredSize();
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		JComponent wrapped = wrapper.getWrappedComponent();
		return wrapped == null ? new Dimension() : wrapped.getMinimumSize();
	}

	@Override
	public void layoutContainer(Container parent) {
		JComponent wrapped = wrapper.getWrappedComponent();
		if (wrapped != null) {
			wrapped.setBounds(0, 0, parent.getWidth(), parent.getHeight());
		}
		JComponent floatComponent = wrapper.getFloatComponent();
		if (floatComponent != null && floatBounds != null) {
			floatComponent.setBounds(floatBounds);
		}
	}
}
