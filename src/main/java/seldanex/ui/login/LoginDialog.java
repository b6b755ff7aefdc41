/*
 * Shows a modal dialog where the user enters a user name and password. On OK it saves them to the
 * application configuration and triggers a login, while an HTML pane below fills in from the site
 * in the background. The constructor builds the layout, starts loadContent and then shows the
 * dialog. Because the dialog is application modal, the final setVisible(true) blocks, so the
 * constructor returns only after OK (on a pro license) or Cancel hides it. The help button opens
 * the system browser through openUrl, and links in the pane use the listener's own browse call.
 */
package seldanex.ui.login;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;

public class LoginDialog extends JDialog {

	private static final long serialVersionUID = 8744747853123625446L;
	Dimension wrapped	= new Dimension(400, 130);
	JPasswordField passwordField;
	JTextField addressField;
	ClientConfig configName;
	/**
	 * Shared text shown in the label under the fields; it is read again after each login, so a
	 * value assigned during login appears there and in the confirmation message.
	 */
	public static String portField = "";
	// 说明页和教程的网站地址, 由设置 seldanex.siteUrl 指定, 默认本机
	public static String siteUrl = System.getProperty("seldanex.siteUrl", "http://127.0.0.1:18090/");
	JLabel terminalWidget;
	JEditorPane monitors;

	public LoginDialog(Window parent) {
		super(null, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle("升级至高级版");

		configName = App.getInstance().getConfig();
		final JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new MigLayout("alignx center,aligny center,insets 10 10 10 10", "[]0[]0[]", "[]5[]5[]"));

		final JPanel loginPanel = new JPanel();
		add(loginPanel, "wrap,growx ,growy");
		loginPanel.setLayout(new MigLayout("alignx center,insets 0 0 0 0"));

		final JLabel userNameLabel = new JLabel("用户名: ");
		final JPanel p5 = new JPanel();
		loginPanel.add(p5, "width :: ,wrap");
		p5.setLayout(new MigLayout("alignx center,insets 0 0 0 0"));
		p5.add(userNameLabel);
		addressField = new JTextField(configName.getUserName());
		// The 100:100:100 constraint pins minimum, preferred and maximum width to 100 pixels, so
		// the field does not grow with the dialog.
		p5.add(addressField, "width 100:100:100");
		MyPopupMenu.install(addressField);
		addressField.setText(configName.getUserName());

		final JLabel pswLabel = new JLabel("密码: ");
		p5.add(pswLabel);
		passwordField = new JPasswordField(configName.getPassword());
		p5.add(passwordField, "width 100:100:100");
		MyPopupMenu.install(passwordField);

		final JPanel p6 = new JPanel();
		loginPanel.add(p6, "growx,wrap");
		p6.setLayout(new MigLayout("alignx center,insets 0 0 0 0"));
		terminalWidget = new JLabel(portField);
		p6.add(terminalWidget);
		final WebButton linkButton = new WebButton("升级说明/教程");
		linkButton.setUndecorated(true);
		linkButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		final Color color = new Color(50, 80, 220);
		linkButton.setForeground(color);
		linkButton.setSelectedForeground(color);
		p6.add(linkButton, "wrap");
		linkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				LoginDialog.openHelpPage();
			}
		});
		passwordField.setText(configName.getPassword());

		final JPanel p2 = new JPanel();
		p2.setLayout(new MigLayout("alignx center ,insets 0 0 0 0"));
		panel.add(p2, "growx,wrap");

		final JButton b1 = createButton("确定");
		p2.add(b1);
		b1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Example: the field starts holding the stored hash H; left untouched, p1 equals H
				// and H is saved again, while any typed text is replaced in the field by its MD5
				// digest before saving.
				final String p1 = new String(passwordField.getPassword());
				// The stored password is already hashed; only a newly typed one is hashed here
				if (!p1.equals(configName.getPassword())) {
					final String pmd5 = Tools.md5(p1);
					passwordField.setText(pmd5);
				}

				configName.setUserName(addressField
						.getText());
				// Reads the field again, so the saved value is the digest written just above
				// rather than the raw typed text.
				configName.setPassword(new String(
						passwordField.getPassword()));
				// Saving happens before login, so the new credentials are written whatever the
				// login outcome.
				App.getInstance()
						.saveConfig();
				App.getInstance()
						.login();
				terminalWidget.setText(portField);
				// The dialog closes only when the license reports pro after login; otherwise it
				// stays open showing the refreshed label.
				if (App.getInstance()
						.getLicense().isPro()) {
					JOptionPane.showMessageDialog(LoginDialog.this, portField);
					setVisible(false);
				}

			}
		});
		final JButton b2 = createButton("取消");
		p2.add(b2);
		b2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});

		monitors = new JEditorPane();
		monitors.setEditable(false);
		monitors.setBackground(new Color(252, 252, 252));
		monitors.setFont(UI.defaultFont);
		monitors.setContentType("text/html");
		monitors.setBorder(BorderFactory.createEtchedBorder());
		monitors.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(final HyperlinkEvent hyperlinkEvent) {
				final HyperlinkEvent.EventType type = hyperlinkEvent.getEventType();
				final URL url = hyperlinkEvent.getURL();

				// Only ACTIVATED events open the browser; hover enter and exit events pass through
				// with no action.
				if (type == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						Desktop.getDesktop().browse(url.toURI());
					}
					catch (final MalformedURLException e1) {
						e1.printStackTrace();
					}
					catch (final IOException e1) {
						e1.printStackTrace();
					}
					catch (final URISyntaxException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		panel.setBorder(null);
		// Minimum 100 pixels each way; preferred and maximum size are 300 wide by 250 high.
		panel.add(monitors, "width 100:300:300,height 100:250:250");

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(final WindowEvent e) {
				panel.requestFocus();
			}
		});
		// The page arrives later on another thread, so pack sizes the pane from its layout
		// constraints rather than from the fetched content.
		loadContent();
		pack();
		setLocationRelativeTo(App.getInstance()
				.getMainWindow());
		setVisible(true);
	}

	/**
	 * Fetches the intro page on a new thread so the modal dialog can appear at once. Each attempt
	 * decodes the bytes as UTF-8 and sets them as HTML, and the first success ends the loop. If
	 * every attempt fails the pane stays empty, and because each failure is followed by a sleep,
	 * giving up takes at least 40 seconds.
	 */
	void loadContent() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// Up to 20 attempts, two seconds apart
				for (int i = 0; i < 20; i++) {
					String content = "";
					try {
						byte[] data;
						data = Tools.downloadBytes(siteUrl + "advancedintro.ht");

						String code = "UTF-8";
						content = new String(data, code);
						monitors.setText(content);
						break;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Thread.sleep(2000);
					}
					catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * The path is concatenated onto siteUrl with no separator, so siteUrl has to end with a slash
	 * for the address to resolve.
	 */
	public static void openHelpPage() {
		openUrl(siteUrl + "t/1081.html");
	}

	/**
	 * URI syntax and I/O failures are only printed, so a bad address or a missing browser shows
	 * the user nothing.
	 */
	static void openUrl(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds a dialog button with no vertical margin and five pixels on each side; it is not
	 * focusable, so clicking it leaves keyboard focus where it was.
	 */
	JButton createButton(final String name) {
		final JButton button = new JButton(name);
		button.setMargin(new Insets(0, 5, 0, 5));
		button.setFocusable(false);
		return button;
	}
}
