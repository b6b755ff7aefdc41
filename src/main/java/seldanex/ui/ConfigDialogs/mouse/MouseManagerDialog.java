/*
 * Builds a dialog owned by the main window with a MousePanel as its content, sizes the dialog to
 * that panel, centers it on the main window and shows it as soon as it is constructed.
 */
package seldanex.ui.ConfigDialogs.mouse;

import javax.swing.JDialog;

import seldanex.MainWindow;

public class MouseManagerDialog extends JDialog {
	private static final long serialVersionUID = 3440002489618193589L;
	MainWindow mainWindow;
	MousePanel panel;
	public MouseManagerDialog(MainWindow mainWindow) {
		super(mainWindow);
		this.mainWindow = mainWindow;
		this.setTitle("鼠标设置");
		 
		this.panel = new MousePanel();
		
		this.setContentPane(panel);
		this.pack();
		this.setLocationRelativeTo(mainWindow);
		this.setVisible(true);
	}
}
