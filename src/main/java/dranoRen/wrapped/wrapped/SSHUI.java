/*
 * Starts the client: main asks for host, port, user and password, connects and logs in, then
 * builds the window and starts a reader thread that feeds the terminal. main calls createWindow
 * before start, so the canvas and the terminal's output listener exist before reading begins.
 */
package dranoRen.wrapped.wrapped;

import java.awt.Frame;

import javax.swing.UIManager;

public class SSHUI {
	public SSH ssh;
	public Terminal terminal;
	public SSHCanvas canvas;
	private Frame frame;
	public DataReaderThread reader;
	
	static {
	    try { 
	          // If the system look and feel cannot be set, the error is ignored and the default
	          // stays.
	          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
	    } catch (Exception e) { }
	}
	
	public SSHUI(SSH ssh) {
		this.ssh = ssh;
		terminal = new Terminal(ssh);
		reader = new DataReaderThread(terminal);
	}
	
	public void createWindow() {
		frame = new Frame("jSSH");
		canvas = new SSHCanvas(terminal);
		// Links the terminal back to the frame and canvas.
		terminal.output = new CommandListener(frame, canvas, terminal);
		frame.add(canvas);
		frame.addWindowListener(new WindowListener(ssh));
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		frame.setLocationRelativeTo(null);
		// Focus goes to the canvas so typing reaches its key listener.
		canvas.requestFocus();
	}
	
	public void start() {
		reader.start();
	}
	
	public static void main(String[] args) {
		try {
			PromptUI ui = new PromptUI();
			ui.show();
			SSH ssh = new SSH(ui.getHost(), ui.getPort(), ui.getUser(), ui.getPassword());
			ssh.connect();
			ssh.login();
			SSHUI sshui = new SSHUI(ssh);
			sshui.createWindow();
			sshui.start();
		} catch (Exception e) {
			// Any failure in prompting, connecting, logging in or building the window ends the
			// program with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}
}
