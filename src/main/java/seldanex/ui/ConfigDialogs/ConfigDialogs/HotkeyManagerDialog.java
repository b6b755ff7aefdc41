/*
 * Builds a dialog owned by the main window whose whole content is a HotkeyPanel, sizes it to that
 * panel, centres it over the main window and shows it directly from the constructor.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import javax.swing.JDialog;

import seldanex.MainWindow;

public class HotkeyManagerDialog extends JDialog{

	private static final long serialVersionUID = 3440002489618193589L;

	MainWindow mainWindow;
	
    HotkeyPanel hotkeyPanel;

    public HotkeyManagerDialog(MainWindow mainWindow) {
        super(mainWindow);
        this.mainWindow = mainWindow;
        this.setTitle("快捷键设置");
        hotkeyPanel=new HotkeyPanel();
        this.setContentPane(hotkeyPanel);
        this.pack();

        this.setLocationRelativeTo(mainWindow);
        this.setVisible(true);
     
    }

}
