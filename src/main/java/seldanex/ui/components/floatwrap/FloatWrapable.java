package seldanex.ui.components.floatwrap;

import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * 可被 FloatWrapper 包装的组件：给出浮动组件及其在鼠标位置处的范围
 */
public interface FloatWrapable {

	Rectangle getFloatBounds(Point point);

	JComponent getFloatComponent();
}
