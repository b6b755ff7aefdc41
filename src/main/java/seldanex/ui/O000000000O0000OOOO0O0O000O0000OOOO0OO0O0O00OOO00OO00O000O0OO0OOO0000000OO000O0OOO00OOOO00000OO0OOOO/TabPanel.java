package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 显示当前选中标签的内容
 */
public class TabPanel extends JPanel {

	public TabPanel() {
		super(new BorderLayout());
		setOpaque(false);
	}

	public void setComponent(JComponent component) {
		removeAll();
		if (component != null) {
			add(component, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	public void clear() {
		setComponent(null);
	}
}
