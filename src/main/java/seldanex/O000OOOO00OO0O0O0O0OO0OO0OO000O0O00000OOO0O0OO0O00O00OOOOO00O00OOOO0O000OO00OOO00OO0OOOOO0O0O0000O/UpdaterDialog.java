package seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import net.log.LogListener;
import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import seldanex.App;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.ui.login.LoginDialog;

public class UpdaterDialog extends JDialog implements LogListener {
	private static final long serialVersionUID = 3518357470869743602L;

	UpdateTools updateTools;
	JTextArea statusText;

	boolean shown = false;

	JButton checkButton;
	JButton installButton;
	JButton logButton;
	JTextArea logArea;
	JScrollPane logScroll;
	boolean autoScroll = true;
	final int maxLines = 100000;
	boolean installing = false;

	// set once the installer output shows files being unpacked
	volatile boolean unpacking = false;

	public UpdaterDialog(JFrame parent) {
		super(parent);
		setTitle("FinalShell更新");
		updateTools = App.getInstance().getUpdateTools();
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new MigLayout("insets 20 20 20 20", "", ""));
		JLabel versionText = new JLabel("当前版本: " + UpdateTools.versionName);
		contentPanel.add(versionText, "wrap");
		statusText = new JTextArea();
		statusText.setOpaque(false);
		statusText.setEditable(false);
		statusText.setRows(2);
		contentPanel.add(statusText, "width 400::,wrap");

		JPanel panel2 = new JPanel();
		panel2.setLayout(new MigLayout("insets 0 0 0 0", "", "[]"));
		contentPanel.add(panel2, "align center,wrap");

		logButton = new JButton("更新日志");
		logButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Tools.openUrl(LoginDialog.siteUrl + "t/989.html?fs");
			}
		});
		panel2.add(logButton, "align center");

		checkButton = new JButton("检查更新");
		checkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				App.executor.execute(new Runnable() {
					@Override
					public void run() {

						updateTools.fetchUpdateConfig();
					}
				});
			}
		});
		panel2.add(checkButton, "align center");

		installButton = new JButton("开始安装并关闭软件");
		installButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (OSDetector.isWindows()) {

					App.executor.execute(new Runnable() {

						@Override
						public void run() {
							updateTools.startUpdate();
							// The client is launched only when the download finished; otherwise
							// the app keeps running.
							if (updateTools.isUpdateDownloaded()) {
								UpdateTools.launchClient();
								App.getInstance().getUpdateTools().startUpdate();
							}
						}
					});
				} else if (OSDetector.isMac()) {
					App.executor.execute(new Runnable() {

						@Override
						public void run() {
							updateTools.startUpdate();
							if (updateTools.isUpdateDownloaded()) {
								updateTools.openDownloadedFile();
							}
						}
					});

				} else if (OSDetector.isLinux()) {
					// On Linux, installing runs installUpdate on the executor, not the startUpdate
					// path used on Windows and Mac.
					checkUpdateAsync();
				}
			}
		});
		panel2.add(installButton, "align center");

		if (OSDetector.isLinux()) {
			logArea = new JTextArea();
			logScroll = new JScrollPane(logArea);
			logScroll.setBorder(BorderFactory.createTitledBorder("安装日志"));
			contentPanel.add(logScroll, "width 400::,height 200:: ,wrap");

		}

		refreshView();
		pack();
		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				// Re-reads the update state every 300 ms, so the status text and buttons follow
				// the background check, download and install. The loop has no exit condition.
				while (true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refreshView();
						}
					});

				}

			}
		});

	}

	@Override
	public void onLog(final String text) {
		// Unzip output marks that the installer reached the unpack stage. installUpdate reads this
		// flag after the download call returns, on the thread that logs the installer's output.
		if (text.contains("inflating")) {
			unpacking = true;
		}
		// Log text arrives off the event thread, so the text area is changed on the event thread.
		// logArea exists only in the Linux layout.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				logArea.append(text);
				trimLines(logArea);
				if (autoScroll) {
					logArea.setCaretPosition(logArea.getDocument().getLength());
				}
			}
		});
	}

	/**
	 * Drops whole lines from the top so at most maxLines remain. For example, 100003 lines gives 3
	 * to cut, and getLineEndOffset(2) is the end of the third line, so range 0 to that offset
	 * removes the first three lines.
	 */
	public void trimLines(JTextArea txtWin) {
		int numLinesToTrunk = txtWin.getLineCount() - maxLines;
		if (numLinesToTrunk > 0) {
			try {
				int posOfLastLineToTrunk = txtWin.getLineEndOffset(numLinesToTrunk - 1);
				txtWin.replaceRange("", 0, posOfLastLineToTrunk);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
		}
	}

	void appendLog(String text) {
		logArea.append(text);
		trimLines(logArea);
		if (autoScroll) {
			JScrollBar vertical = logScroll.getVerticalScrollBar();
			vertical.setValue(vertical.getMaximum());
		}
	}

	public void checkUpdate() {
		if (!OSDetector.isLinux()) {
			updateTools.fetchUpdateConfig();

		} else {
			updateTools.fetchUpdateConfig();
		}
	}

	void scheduleCheck() {
		checkUpdateAsync();
	}

	// runs the installation in the background
	void checkUpdateAsync() {
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				installUpdate();
			}
		});
	}

	void installUpdate() {
		if (!OSDetector.isLinux()) {

			updateTools.startUpdate();

		} else {
			updateTools.downloadLinuxInstaller(this, this);
			// The installer counts as successful only if unpacking output was seen. The 3 s pause
			// leaves the success message readable before App.startUpdate runs.
			if (unpacking) {
				installing = true;
				onLog("安装成功,关闭软件完成更新");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				App.getInstance().getUpdateTools().startUpdate();

			}

		}

	}

	@Override
	public void setVisible(boolean b) {
		boolean b1 = isVisible();
		super.setVisible(b);
		if (b)
			shown = true;
		// Fetches only when the dialog goes from hidden to visible, and only if the last refresh
		// left checking enabled, so no check starts while one is already running.
		if (!b1 && b) {
			// to be shown
			if (checkButton.isEnabled()) {
				App.executor.execute(new Runnable() {
					public void run() {
						updateTools.fetchUpdateConfig();
					}
				});
			}
		}
	}

	void refreshView() {
		String text = "已经是最新版";
		UpdateConfig updateConfig = updateTools.getUpdateConfig();
		String errorMessage = updateTools.getErrorMessage();
		if (OSDetector.isLinux()) {
			if (updateTools.isRunning()) {
				text = "正在安装更新...";
			} else if (updateTools.isCheckingVersion()) {
				text = "正在检查更新...";
			} else if (updateTools.isNeedUpdate()) {
				text = "发现新版本 " + updateConfig.getVersion() + "\n";
				// The first time a new version is found, the dialog opens itself. shown keeps it
				// from reopening after the user has seen it once.
				if (!shown) {
					setLocationRelativeTo(null);
					setVisible(true);
				}
			}
		} else if (updateTools.isCheckingVersion()) {
			text = "正在检查更新...";
		} else if (updateTools.isNeedUpdate()) {
			text = "发现新版本 " + updateConfig.getVersion() + "\n";
			if (updateTools.isDownloadingUpdate()) {
				text += "正在下载更新: " + updateTools.getCurrentDownloadName() + " "
						+ Tools.formatSize(updateTools.getCurrentDownloadedLength()) + "/"
						+ Tools.formatSize(updateTools.getCurrentDownloadContentLength());
			}
			if (!shown) {
				setLocationRelativeTo(null);
				setVisible(true);
			}
		} else {
			if (updateTools.isUpdateDownloaded()) {
				if (OSDetector.isWindows()) {
					text = "更新文件已下载完成,重启软件完成更新";
				} else if (OSDetector.isMac()) {
					text = "更新文件已下载完成,关闭软件开始安装";
				}
			} else {
				text = "已经是最新版";
			}
		}

		// Any error message from updateTools replaces the status text built above.
		if (errorMessage != null) {
			text = errorMessage;
		}
		statusText.setText(text);
		if (OSDetector.isWindows()) {
			checkButton.setEnabled(!updateTools.isRunning() && !updateTools.isCheckingVersion());
			installButton.setEnabled(!updateTools.isRunning() && !updateTools.isCheckingVersion() && updateTools.isNeedUpdate());
		} else if (OSDetector.isMac()) {
			checkButton.setEnabled(!updateTools.isRunning() && !updateTools.isCheckingVersion());
			installButton.setEnabled(!updateTools.isRunning() && !updateTools.isCheckingVersion() && updateTools.isNeedUpdate());
		} else if (OSDetector.isLinux()) {
			// On Linux only a running version check disables checking. An install in progress does
			// not.
			checkButton.setEnabled(!updateTools.isCheckingVersion());
			installButton.setEnabled(!updateTools.isRunning() && !updateTools.isCheckingVersion() && updateTools.isNeedUpdate());
		}
	}

}
