package seldanex.ui;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/**
 * 空白面板
 */
public class BlankPanel extends JPanel {

	public BlankPanel(LayoutManager layout) {
		super(layout);
	}
}
