/*
 * Opens a titled dialog owned by the main window with a terminal settings panel as its whole
 * content; the constructor sizes it, centers it over that window and shows it.
 */
package seldanex.ui.ConfigDialogs.terminal;

import javax.swing.JDialog;

import seldanex.MainWindow;

public class TerminalConfigDialog extends JDialog {

	
	private static final long serialVersionUID = 3440002489618193589L;
	
	MainWindow mainWindow;
	TerminalConfigPanel panel;
	
	public TerminalConfigDialog(MainWindow mainWindow)
	{
		super(mainWindow);
		this.mainWindow=mainWindow;
		
		this.setTitle("终端设置");
		
		this.panel=new TerminalConfigPanel();
		this.setContentPane(this.panel);
		
		this.pack();
		this.setLocationRelativeTo(mainWindow);
		this.setVisible(true);

	}
}
