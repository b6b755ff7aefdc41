/*
 * Adds tab completion for commands and remote file paths to a terminal's command input field,
 * shown as a popup list. On a Tab release, updateCompletion finds the token around the caret,
 * decides between command and path mode, and puts the token's file-name part into keyPathPanel as
 * the filter text. getRecentCmdList then supplies the candidates: the command list from the
 * monitor data, or a cached or freshly scanned directory listing. onInput either sends the line to
 * the terminal or puts the chosen candidate in place of the token. The fields tokenStart,
 * tokenEnd, token, mode and clipPath are written by updateCompletion and getRecentCmdList, and are
 * read later by onInput, onKeyTyped and getPopupBounds, so updateCompletion has to run first.
 */
package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import com.jediterm.terminal.ui.TerminalPanel;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import seldanex.App;
import seldanex.Command;
import seldanex.MLog;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.MonitorWindows.parser.SSHFile;
import seldanex.ui.terminal.command.AutoPopupList;
import seldanex.ui.terminal.command.CmdTextField;
import seldanex.ui.terminal.command.RecentCmdList;
import seldanex.ui.PopupButtonJoin;

public class AutoCompleteCmdAF extends AutoPopupList {
	private static final long serialVersionUID = 8240103043552506040L;
	TerminalPanel terminalPanel;
	long lastTabTime;
	boolean tabPressed = false;
	String filterName = "";
	int lastRow = -1;
	long lastEnterTime;
	/**
	 * Token bounds in keyPasswordPanel's text from the last updateCompletion, start inclusive and
	 * end exclusive; onInput and onKeyTyped replace exactly this range.
	 */
	int tokenStart, tokenEnd;
	String token;
	int pressedKeyCode;
	TerminalCmdAF cmdPanel;
	protected JButton cmdButton;

	public AutoCompleteCmdAF(TerminalPanel terminalPanel,
			TerminalCmdAF terminalCmdAF, CmdTextField inputText) {
		super(inputText, true, true, false, false);
		this.setPopupSize(350, 400);
		this.setAutoAdjust(false);
		setAutoHide(true);
		setSelectOnTab(true);
		this.setShowOnFocus(true);

		cmdButton = terminalCmdAF.getCmdButton();
		cmdButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		final CmdOptionMenu cmdOptionMenu = new CmdOptionMenu(this);
		final PopupButtonJoin pj = new PopupButtonJoin(cmdButton,
				cmdOptionMenu);
		this.cmdButton.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Other popups are closed first; a second left click while the option menu is open
				// only hides it.
				App.getInstance().closePopups();
				if (e.getButton() == 1) {
					if (pj.isPopupShowing()) {
						cmdOptionMenu.setVisible(false);
						return;
					}
					if (e.getButton() == 1) {
						cmdOptionMenu.refresh();
						// x = button width - menu width - 2 lines the menu's right edge up near
						// the button's right edge, and y = -(height + 1) puts it above the button;
						// for example, a 30 px button and a 200 px menu give x = -172.
						cmdOptionMenu
								.show(cmdButton, 0
										- cmdOptionMenu.getPreferredSize().width
										+ cmdButton.getWidth()-2,
										0 - (cmdOptionMenu.getPreferredSize().height+1));
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		// Container.add with index 1 needs the trailing component to hold at least one child
		// already, so the insertion is deferred to the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				keyPasswordPanel.getTrailingComponent().add(cmdButton, 1);
			}
		});
		this.terminalPanel = terminalPanel;
		setListVisible(false);

		keyPasswordPanel.setFont(new Font(UI.fontName, Font.PLAIN, 13));
		// With focus traversal disabled, Tab reaches the key listener as a key event instead of
		// moving focus.
		keyPasswordPanel.setFocusTraversalKeysEnabled(false);
		this.setFocusTraversalKeysEnabled(false);

		keyPasswordPanel.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
				if (ks.getModifiers() == 0) {
					int keyCode = e.getKeyCode();
					// double Ctrl within 500 ms moves focus back to the terminal
					if (keyCode == 17) {
						if (lastKeyCode == 17) {
							// Example: two Ctrl releases 300 ms apart give t = 300 < 500, so focus
							// moves; 600 ms apart only restarts the timing.
							long t = System.currentTimeMillis() - lastCtrlTime;
							if (t < 500) {
								terminalPanel.getWidget().getTerminalPanel()
										.requestFocus();
							}
						}
						lastCtrlTime = System.currentTimeMillis();
					}
					lastKeyCode = e.getKeyCode();
				}
				// Tab toggles the popup: if it is shown it is hidden, otherwise completion is
				// recomputed for the caret position.
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					tabPressed = true;
					lastTabTime = System.currentTimeMillis();
					if (isVisible()) {
						hidePopup();
					} else {
						keyPathPanel.setText("");
						updateCompletion();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE
						|| e.getKeyCode() == KeyEvent.VK_DOWN) {
				} else if (e.getKeyCode() == 0) {
				} else {
				}
				lastKeyCode = e.getKeyCode();
				ctrlDown = e.isControlDown();
			}

			@Override
			public void keyPressed(KeyEvent e) {
				pressedKeyCode = e.getKeyCode();
			}
		});
	}

	/**
	 * Asks the widget's monitor data to refresh; when there is no panel or widget, nothing
	 * happens.
	 */
	public void refreshMonitor() {
		if (terminalPanel != null && terminalPanel.getWidget() != null) {
			MonitorScanner scanner = terminalPanel.getWidget()
					.getMonitorScanner();
			MonitorData monitorData = scanner.getMonitorData();
			monitorData.refresh();
		}
	}

	static int MODE_COMMAND = 1;
	static int MODE_NONE = 2;
	static int MODE_PATH = 3;
	/**
	 * Set by updateCompletion; getRecentCmdList uses it to choose the candidate source and onInput
	 * to choose how the choice is inserted.
	 */
	int mode = MODE_COMMAND;

	/**
	 * 在输入框中查找'/',获得路径名称
	 */
	void updateCompletion() {
		String inputString = keyPasswordPanel.getText();
		int caretIndex = keyPasswordPanel.getCaretPosition();
		// Scans left from the character before the caret to the first space or '|' that zyList
		// does not mark as escaped, and stops one past it. Example: "ls /ho" with the caret at 6
		// stops at the space at 2, so tokenStart = 3. Index 0 is never examined, so a token with
		// nothing before it starts at 0.
		int index = caretIndex - 1;
		ZYList zyList = new ZYList(inputString);
		// 向左侧遍历，获得最左侧命令符号位置
		while (index > 0) {
			char s = inputString.charAt(index);
			if (s == ' ' || s == '|') {
				boolean isBlankZy = zyList.hasEscapePosition(index);
				if (!isBlankZy) {
					index++;
					break;
				}
			}
			index--;
		}
		tokenStart = index;
		if (tokenStart < 0) {
			tokenStart = 0;
		}
		String prefix = inputString.substring(0, tokenStart);
		// Any non-blank text before the token makes it an argument, which is first treated as a
		// path.
		boolean isPath = false;
		for (int i = 0; i < prefix.length(); i++) {
			if (prefix.charAt(i) != ' ') {
				isPath = true;
				break;
			}
		}
		index = caretIndex;
		// 向右侧遍历，获得第一个命令之前停留位置
		while (index < inputString.length()) {
			char s = inputString.charAt(index);
			if ((s == ' ' || s == '|') && !zyList.hasEscapePosition(index)) {
				break;
			}
			index++;
		}
		tokenEnd = index;
		token = inputString.substring(tokenStart, tokenEnd);// 获得原始token
		String name;
		// A token of ".", "./" or one ending in '/' gets an empty filter so the whole directory is
		// listed; otherwise the filter is the file-name part of the unescaped token.
		if (!token.equals(".") && !token.equals("./") && !token.endsWith("/")) {
			// 需要检查token是否以/或者空结尾，
			name = Tools.unescape(token);
			filterName = Tools.getFileName(name);
		} else {
			filterName = "";
		}

		// An argument right after '|' is a command again. For example, "cat a | gr" gives command
		// mode and "ls /ho" gives path mode; a first word is a path only when it starts with '.'
		// or '/', as in "./run".
		if (isPath) {
			boolean b = false;
			for (int i = tokenStart - 1; i > -1; i--) {
				char c = inputString.charAt(i);
				if (c != ' ') {
					if (c == '|') {
						isPath = false;
					}
					break;
				}
			}
		} else {
			if (token.startsWith(".") || token.startsWith("/")) {
				isPath = true;
			}
		}

		MLog.log(("ClipStr #" + token + "  FilterString#"
				+ filterName + " isPath#" + isPath));
		if (isPath) {
			mode = MODE_PATH;
		} else {
			mode = MODE_COMMAND;
		}
		// The mode and filter are set before the list refreshes, because getRecentCmdList and
		// getInputText read them.
		keyPathPanel.setText(filterName);
		refreshList();
		adjustPopup();
	}

	@Override
	public void onKeyTyped(KeyEvent e) {
		// Backspace with an empty filter moves up one directory: the token is replaced by the
		// escaped parent of clipPath with a trailing '/'. For example, if getParentPath gives
		// "/home", the token becomes "/home/", and the completion is recomputed and shown.
		if (e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_BACK_SPACE
				&& this.keyPathPanel.getText().equals("")) {
			if (!token.equals("")) {
				System.out.println("aa " + token + " : " + clipPath);
				String parentPath = Tools.getParentPath(clipPath);
				if (!parentPath.equals("") && !parentPath.endsWith("/")) {
					parentPath = parentPath + "/";
				}
				// clipPath is stored unescaped, so it is escaped again before going back into the
				// command line.
				parentPath=Tools.escape(parentPath);
				keyPasswordPanel.select(tokenStart, tokenEnd);
				keyPasswordPanel.replaceSelection(parentPath);
				updateCompletion();
				showPopup();
			}
		}
	}

	@Override
	public Rectangle getPopupBounds() {
		// Shifts the popup right to the pixel x of the token start, at least 5 px; if modelToView
		// fails, the bounds are left unshifted.
		Rectangle rec = super.getPopupBounds();
		try {
			Rectangle recView = keyPasswordPanel.modelToView(tokenStart);
			if (recView.x < 5) {
				recView.x = 5;
			}
			rec.x += recView.x;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return rec;
	}

	@Override
	protected void runCommand(Command command, int row) {
		// Adds the command to the list built by getRecentCmdList, then saves the application
		// config.
		getRecentCmdList().addCommand(command);
		App.getInstance().saveConfig();
	}

	@Override
	protected void onInput(String text) {
		boolean hide = true;
		// With no popup shown, Enter sends the whole line to the terminal, and the field is
		// cleared if the config asks for it.
		if (!isVisible()) {
			terminalPanel.sendStringCommandsAsync(text, true);
			if (App.getInstance().getConfig().getClearAfterSend()) {
				keyPasswordPanel.setText("");
			}
		} else {
			int n = this.table.getSelectedRow();
			if (n > -1) {
				// The selected view row is converted to a model index because the table's view
				// order may differ from the model.
				n = this.table.convertRowIndexToModel(n);
				Command command_list = (Command) this.model.getValueAt(n, 0);
				String inputs = keyPasswordPanel.getText();
				StringBuffer sb = new StringBuffer();
				String prefix = "";
				// The text before the token is kept only when text is non-empty.
				if (text.length() > 0) {
					prefix = inputs.substring(0, tokenStart);
				}
				sb.append(prefix);
				boolean isFullPath = App.getInstance().getConfig()
						.isFullPathCompletion();
				int prefixLength = prefix.length();
				int addedLength = 0;
				int finalLength = 0;
				SSHFile sshFile = command_list.getSshFile();
				if (mode == MODE_PATH) {
					// With full-path completion, the token becomes the escaped file name, with a
					// '/' added when the item's command ends in '/' and is not "/" itself.
					if (isFullPath) {
						String fileName = sshFile.getName();
						String itemPath = command_list.getCommand();
						if ((!itemPath.equals("/")) && itemPath.endsWith("/")) {
							fileName = fileName + "/";
						}
						String escaped = Tools.escape(fileName);
						sb.append(escaped);
						addedLength += escaped.length();
						sb.append(inputs.substring(tokenEnd));
					} else {
						String dirPrefix = "";
						// Otherwise the token's directory part, up to its last '/', is kept. For
						// example, token "src/ma" with candidate "main/" gives "src/main/". A bare
						// "." or "~" becomes "./" or "~/" before the name.
						int index = token.lastIndexOf("/");
						if (token.equals(".")) {
							sb.append("./");
							addedLength += 2;
						}
						if (token.equals("~")) {
							sb.append("~/");
							addedLength += 2;
						}
						String fileName = command_list.getCommand();
						String escaped = Tools.escape(fileName);
						if (index == -1) {
							sb.append(escaped);
							addedLength += escaped.length();
						} else {
							dirPrefix = token.substring(0, index + 1);
							sb.append(dirPrefix);
							addedLength += dirPrefix.length();
							sb.append(escaped);
							addedLength += escaped.length();
						}
						sb.append(inputs.substring(tokenEnd));
					}
					// The caret goes right after the inserted item, before whatever followed the
					// token.
					finalLength = prefixLength + addedLength;
					String finalStr = sb.toString();
					keyPasswordPanel.setText(finalStr);
					keyPasswordPanel.setCaretPosition(finalLength);
					// A chosen directory, ending in '/', keeps the popup open so the next level is
					// listed; choosing a file closes it.
					if (command_list.getCommand().endsWith("/")) {
						hide = false;
					} else {
						hide = true;
					}
				} else if (mode == MODE_COMMAND) {
					sb.append(command_list.getCommand());
					sb.append(inputs.substring(tokenEnd));
					String finalStr = sb.toString();
					keyPasswordPanel.setText(finalStr);
					keyPasswordPanel.setCaretPosition(prefix.length()
							+ command_list.getCommand().length());
					hide = true;
				}
			}
			if (hide) {
				// Hiding or recompleting is deferred until the current event has finished
				// processing.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						hidePopup();
					}
				});
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateCompletion();
					}
				});
			}
		}
		// The filter is cleared in every case.
		keyPathPanel.setText("");
	}

	@Override
	protected void fillCommandField(Command command) {
		// Passes the command text through onInput; because that text is non-empty, the text before
		// the token is kept.
		onInput(command.getCommand());
	}

	/**
	 * parsePath is the directory whose listing is offered. clipPath is the token unescaped, and
	 * for absolute paths also formatted; onKeyTyped steps up from it.
	 */
	String parsePath = "";
	String clipPath="";
	@Override
	protected RecentCmdList getRecentCmdList() {
		// A new list is built on each call; without a widget it stays empty.
		RecentCmdList recentCmdList = new RecentCmdList();
		parsePath = "";
		clipPath="";
		if (terminalPanel != null && terminalPanel.getWidget() != null) {
			MonitorScanner scanner = terminalPanel.getWidget()
					.getMonitorScanner();
			MonitorData monitorData = scanner.getMonitorData();
			String currentPath = terminalPanel.getJediTerminal().getCurrentPath();// 当前的工作目录
			
			clipPath=token;//用来移除目录的路径
			
			if (mode == MODE_COMMAND) {
				MLog.log("命令列表");
				recentCmdList.setCommands(monitorData.getCommandList());
			} else if (mode == MODE_PATH) {
				// An absolute token keeps everything through its last '/', so "/usr/lo" gives
				// "/usr/" and "/" stays "/". The result is then unescaped and formatted.
				if (token.startsWith("/")) {
					if (token.length() == 1) {
						parsePath = token;
					} else {
						int index = token.lastIndexOf("/");
						parsePath = token.substring(0, index + 1);
					}
					parsePath = Tools.unescape(parsePath);//解析转译字符
					parsePath = Tools.formatPath(parsePath, true);
					
					clipPath=Tools.unescape(clipPath);
					clipPath=Tools.formatPath(clipPath, true);
				} else {
					// A relative token's directory part, or "" when it has no '/', is resolved
					// against the terminal's current path, with the home path passed along.
					int index = token.lastIndexOf("/");
					if (index > -1) {
						parsePath = token.substring(0, index + 1);
					} else {
						parsePath = "";
					}
					parsePath = Tools.unescape(parsePath);//解析转译字符
					
					clipPath=Tools.unescape(clipPath);
					
					String homePath = monitorData.getHomePath();
					parsePath = Tools.resolvePath(currentPath,
									parsePath, true, homePath);// 这里会替换home目录，~
				}
				MLog.log(("currentPath " + currentPath
						+ " # parsePath " + parsePath)+" # clipPath "+clipPath);
				// The cache lifetime is minutes × 60000 ms, so 5 minutes gives 300000. A path with
				// no load time is never treated as expired.
				int expireTime = 60 * 1000 * App.getInstance().getConfig()
						.getFileCacheMinutes();
				Long loadTime = monitorData.getLoadTime(parsePath);

				boolean expire = false;
				if (loadTime != null
						&& (System.currentTimeMillis() - loadTime > expireTime)) {
					expire = true;
				}
				if (expire) {
					monitorData.removeFiles(parsePath);
				}
				ArrayList<Command> list = monitorData.getFiles(parsePath);
				ArrayList<String> linkDstFiles = new ArrayList<String>();
				ArrayList<String> linkFiles = new ArrayList<String>();
				// The listing is read back right after listFiles returns, so only what listFiles
				// has stored by then is used; if nothing was stored, an empty list is offered.
				if (list == null) {
					MLog.log("请求文件列表1: " + parsePath);
					scanner.listFiles(parsePath);
					list = monitorData.getFiles(parsePath);

					if (list != null) {
						// Link names and targets are collected in parallel lists, paired by index,
						// for loadLinkDst.
						for (Command command : list) {
							SSHFile sshFile = command.getSshFile();
							if (sshFile.getFileType() == SSHFile.TYPE_LINK) {
								linkFiles.add(sshFile.getName());
								linkDstFiles.add(sshFile.getLinkTarget());
							}
						}
						if (linkFiles.size() > 0) {
							scanner.loadLinkDst(linkFiles, linkDstFiles);
						}
						// links that point to directories get a trailing '/' and the folder icon
						for (Command command : list) {
							SSHFile sshFile = command.getSshFile();
							Icon icon = Tools.iconFor(sshFile);
							if (sshFile.getFileType() == SSHFile.TYPE_LINK
									&& sshFile.isLinkDir()) {
								// This runs only on a freshly loaded list that putFiles then
								// caches, so a cached entry is never given a second '/'.
								command.setCommand(command.getCommand() + "/");
								icon = Tools.folderIcon;
							}
							command.setIcon(icon);
						}
						monitorData.putFiles(parsePath, list);
					}
				}
				if (list == null) {
					list = new ArrayList<Command>();
				}
				recentCmdList.setCommands(list);
			}
		}
		return recentCmdList;
	}

	@Override
	public boolean acceptCommand(Command command) {
		return true;
	}

	@Override
	public void chooseCommand(Command command, int row) {
	}

	@Override
	protected String getInputText() {
		return keyPathPanel.getText().trim();
	}

	/**
	 * lastKeyCode and lastCtrlTime detect a double Ctrl press in the key listener.
	 */
	int lastKeyCode = -1;
	long lastCtrlTime;
	boolean ctrlDown = false;
}
