package seldanex.ui.fullscreen;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 全屏显示一个终端：铺满主窗口所在的屏幕
 */
public class FullScreenDialog extends JDialog {

	JFrame owner;

	public FullScreenDialog(JFrame owner) {
		super(owner);
		this.owner = owner;
		setUndecorated(true);
		getContentPane().setLayout(new BorderLayout());
	}

	public void showWidget(JComponent widget) {
		getContentPane().removeAll();
		getContentPane().add(widget, BorderLayout.CENTER);
		GraphicsConfiguration gc = owner.getGraphicsConfiguration();
		setBounds(gc.getBounds());
		setVisible(true);
		widget.requestFocus();
	}

	public void closeDialog() {
		setVisible(false);
		getContentPane().removeAll();
	}
}
