package dranoRen.wrapped.wrapped;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window ends the connection and the program.
 */
public class WindowListener extends WindowAdapter {
	private final SSH ssh;

	public WindowListener(SSH ssh) {
		this.ssh = ssh;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		ssh.disconnect();
		System.exit(0);
	}
}
