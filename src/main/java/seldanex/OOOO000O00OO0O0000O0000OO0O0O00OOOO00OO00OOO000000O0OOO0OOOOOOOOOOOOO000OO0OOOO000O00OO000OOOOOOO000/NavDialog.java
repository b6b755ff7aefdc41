package seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 连接管理器的弹出窗口，失去焦点时关闭
 */
public class NavDialog extends JDialog {

	NavPanel panel;
	long lastLostFocusTime;

	public NavDialog(JFrame owner) {
		super(owner);
		setUndecorated(true);
		panel = new NavPanel(this);
		setContentPane(panel);
		setSize(420, 520);
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				lastLostFocusTime = System.currentTimeMillis();
				setVisible(false);
			}
		});
	}

	public NavPanel getPanel() {
		return panel;
	}

	public long getLastLostFocusTime() {
		return lastLostFocusTime;
	}
}
