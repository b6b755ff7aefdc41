package dranoRen.wrapped.wrapped;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for host, port, user and password in a modal dialog; closing it ends the program.
 */
public class PromptUI {
	private final JTextField host = new JTextField(20);
	private final JTextField port = new JTextField("22");
	private final JTextField user = new JTextField(System.getProperty("user.name"));
	private final JPasswordField password = new JPasswordField();
	private boolean accepted;

	public void show() {
		JDialog dialog = new JDialog((Frame) null, "jSSH", true);
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel("Host"));
		panel.add(host);
		panel.add(new JLabel("Port"));
		panel.add(port);
		panel.add(new JLabel("User"));
		panel.add(user);
		panel.add(new JLabel("Password"));
		panel.add(password);
		JButton ok = new JButton("Connect");
		ok.addActionListener(e -> {
			accepted = true;
			dialog.dispose();
		});
		panel.add(new JLabel());
		panel.add(ok);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		if (!accepted)
			System.exit(0);
	}

	public String getHost() {
		return host.getText().trim();
	}

	public int getPort() {
		return Integer.parseInt(port.getText().trim());
	}

	public String getUser() {
		return user.getText().trim();
	}

	public String getPassword() {
		return new String(password.getPassword());
	}
}
