package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.Session;
import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalPanel;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.CmdWrap;
import seldanex.Command;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.SSHConfig;
import seldanex.Tools;
import seldanex.ui.common.widgets.AFTranslucentPanel;
import seldanex.ui.terminal.command.CmdTable;
import seldanex.ui.terminal.command.CmdTableModel;
import seldanex.ui.terminal.command.CommandRender;
import seldanex.ui.terminal.command.RecentCmdList;

/**
 * Popup list of recent commands shown above the terminal cursor. Up opens and walks it, Down walks
 * back, and Escape or a click elsewhere dismisses it and restores the typed text.
 */
public class CmdSAF extends JWindow {

	private static final long serialVersionUID = 8240103043552506040L;
	TerminalPanel terminalPanel;

	CmdSAF self;
	CmdTableModel tableModel;
	CmdTable cmdTable;
	JScrollPane scrollPane;
	int historyIndex = 0;
	boolean ignoreFocus = false;
	boolean keyFlag = false;
	String cmdPattern = "[\\w,-,.,\\*,~]+";
	boolean unusedFlag = false;
	Dimension charSize = null;
	JediTermWidget widget;

	boolean stopUpdate = false;
	String originCmd = "";
	boolean popupEnable = true;
	boolean commandEnd = false;
	boolean showing = false;
	int maxHeight = 200;
	// 点在别的窗口时关闭弹窗; 窗口销毁时移除
	AWTEventListener dismissListener;

	public CmdSAF(TerminalPanel aCmd3Text) {
		self = this;
		this.setAlwaysOnTop(true);
		terminalPanel = aCmd3Text;
		widget = terminalPanel.getWidget();
		aCmd3Text.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
				return;
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// When commands are not allowed in this session, keys get no popup handling at
				// all.
				if (!App.getInstance().getMainWindow().hasConnectedWidget()) {
					return;
				}

				widget = terminalPanel.getWidget();
				keyFlag = true;

				int key = e.getKeyCode();
				int index = cmdTable.getSelectedRow();

				Command command_list = null;
				if (index > -1) {
					index = cmdTable.convertRowIndexToModel(index);
					command_list = (Command) tableModel.getValueAt(index, 0);
				}

				boolean isFromList = false;

				// Enter with the popup open only accepts the entry already on the line. It returns
				// before the last-command state is reset.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && isVisible()) {
					commandEnd = true;
					hidePopup();
					return;
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER
						|| (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
					aCmd3Text.setLastCmd("");
					aCmd3Text.setLastCursorX(-1);
					commandEnd = true; // Enter or Ctrl-C ends the current command
				} else {
					commandEnd = false;
				}
				// The prompt and command are refreshed and read under the same lock as other users
				// of the command wrap.
				synchronized (aCmd3Text.getSync_cmdwrap()) {

					aCmd3Text.updateCmdWrap(); // update prompt and command
					// While the terminal is in either exec state, keys leave the popup alone.
					if (aCmd3Text.isExecEscState() || aCmd3Text.isExecPlainState()) {

					} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						dismiss();
					} else
						if (e.getKeyCode() == KeyEvent.VK_UP) {

							if (aCmd3Text.isCmdMode()) {

								// The typed text is saved only before the first history step (no
								// row selected), so later steps cannot overwrite it; dismiss,
								// focus loss and moving down past the last row restore it.
								if (cmdTable.getSelectedRow() < 0) {
									originCmd = aCmd3Text.getCmdWrap()
											.getCurrentCmd();
								}

								if (!self.isVisible()) {
									refreshCommands();
								}

								if (!self.isVisible()) { // show popup
									showing = true;

									scrollToBottom();

									showPopup();
									// Re-dispatching the same key press with the popup now visible
									// runs this listener again, which takes the visible-popup
									// branch and selects a row.
									aCmd3Text.dispatchEvent(e);

								} else {
									if (aCmd3Text.getCmdWrap().getCurrentCmd()
											.equals("")) {

										// With an empty input line and no selection, there is
										// nothing to clear before sending the first entry.
										if (cmdTable.getSelectedRow() == -1) {
											moveUp(false);
										} else {
											moveUp(true);
										}

									} else {
										updateLocation();
										moveUp(true);

									}

								}

							}

						} else if (e.getKeyCode() == KeyEvent.VK_DOWN && isVisible()) {
							if (aCmd3Text.isCmdMode()) {

								if (cmdTable.getSelectedRow() == -1) {
									hidePopup();
								} else {
									moveDown();
								}

							} else {
								hidePopup();
							}

						}
					;

				}

				if (e.getKeyCode() == KeyEvent.VK_UP) {

				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {

					// On the last row moveDown has just hidden and disabled the popup, so it is
					// not re-enabled here.
					if (cmdTable.getSelectedRow() != cmdTable.getRowCount() - 1) {
						popupEnable = true;
					}

				} else if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
					popupEnable = true;
				}
				if (e.getKeyCode() == KeyEvent.VK_C
						&& (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
					hidePopup(); // hide the list on Ctrl-C
				}
			}

		});

		setSize(new Dimension(350, maxHeight));

		initUI();

		// The popup stays non-focusable while hidden and becomes focusable only while shown, so
		// the hidden window never takes focus from the terminal.
		setFocusableWindowState(false);

		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				{
					CmdSAF.this.setFocusableWindowState(true);
					CmdSAF.this.getContentPane().requestFocus();
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				CmdSAF.this.setFocusableWindowState(false);
			}

		});

		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {

			}

			@Override
			public void windowLostFocus(WindowEvent e) {
			}
		});

		aCmd3Text.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if (isVisible()) {
					hidePopup();
					// Put back the typed text if a history row had replaced it.
					if (cmdTable.getSelectedRow() > -1) {
						sendCommand(originCmd, true);
					}
				}
			}

			@Override
			public void focusGained(FocusEvent e) {

			}

		});
	}

	void moveUp(boolean keyBack) {
		int n = cmdTable.getSelectedRow();
		n--;
		if (n < 0) {
			n = cmdTable.getRowCount() - 1;
			// Wrapping keeps refreshCommands from rebuilding the list while the user is browsing.
			// hidePopup clears the flag.
			stopUpdate = true;
		}
		if (!App.getInstance().getLicense().isPro()) {
			// Distance from the bottom row. With 50 rows and a limit of 10, row 40 is allowed and
			// row 39 beeps.
			if (cmdTable.getRowCount() - n > SSHConfig.maxCmdCount) { // limit how far back the history can go
				Tools.beep();
				return;
			}
		}

		cmdTable.getSelectionModel().setSelectionInterval(n, n);

		cmdTable.scrollRectToVisible(new Rectangle(cmdTable.getCellRect(n, 0,
				true)));
		selectRow(keyBack);
	}

	void moveDown() {
		int n = cmdTable.getSelectedRow();
		n++;
		if (n > cmdTable.getRowCount() - 1) {
			n = cmdTable.getRowCount() - 1;
			hidePopup();
			popupEnable = false;
			sendCommand(originCmd, true);
		} else {
			cmdTable.getSelectionModel().setSelectionInterval(n, n);
			selectRow(true);
		}
		cmdTable.scrollRectToVisible(new Rectangle(cmdTable.getCellRect(n, 0,
				true)));
	}

	/*
	 * send the command of the selected row to the terminal
	 */
	void selectRow(boolean keyBack) {
		int n = cmdTable.getSelectedRow();
		int n2 = cmdTable.convertRowIndexToModel(n);
		if (n2 < 0) {
			return;
		}
		Command command_list = (Command) tableModel.getValueAt(n2, 0);
		widget = terminalPanel.getWidget();
		String command = command_list.getCommand();
		sendCommand(command, keyBack);

	}

	void sendCommand(String command, boolean keyBack) {

		if (widget != null) {
			Session session = widget.getTtyConnector().getSession();
			if (session.isConnected()) {
				TerminalStarter stater = widget.getTerminalStarter();

				AWTKeyStroke key = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_U,
						17);

				// Clear the line before writing, so a history entry replaces the input instead of
				// being appended to it.
				if (keyBack) {
					// Ctrl-E then Ctrl-U clears the current input line
					stater.sendBytes(new byte[] { 0x5 });

					stater.sendBytes(new byte[] { 0x15 });
				}
				stater.sendString(command);
			}
		}
	}

	public void showPopup() {

		terminalPanel.isFocusOwner();
		updateLocation();
		if (!isVisible()) {
			// Clearing only on first show keeps "no row selected" meaning "nothing chosen yet",
			// which the Up/Down handling relies on.
			cmdTable.clearSelection();
			setVisible(true);
		}

	}

	void updateLocation() {
		CmdWrap cmdWrap = terminalPanel.getCmdWrap();

		int offset = cmdWrap.getCursorY() - terminalPanel.getTermSize().height;

		int tableHight = cmdTable.getRowHeight() * cmdTable.getRowCount();

		tableHight = cmdTable.getPreferredSize().height;
		int gap = 10;
		int minHeight = 24;
		// Height is clamped to 24..203 px. For example, 10 rows of 18 px give 180, and 15 rows
		// give 203.
		int afHeight = tableHight;

		maxHeight = 203;
		if (afHeight > maxHeight) {
			afHeight = maxHeight;
		} else if (afHeight < minHeight) {
			afHeight = minHeight;
		}

		if (cmdTable.getRowCount() == 0) {
			afHeight = minHeight;
		}

		this.setSize(getWidth(), afHeight);

		Point p = terminalPanel.getLocationOnScreen();
		Point pn = new Point();
		// Start at the command text, after the prompt. With a 10-character prompt and 8 px cells
		// this is p.x + 73. charSize must be set through setCharSize first.
		pn.x = (int) (p.x + charSize.getWidth() * cmdWrap.getPrompt().length())
				- 7;

		// The popup's bottom edge sits on the cursor row. When the cursor is at or past the last
		// terminal row, the last row is used instead.
		if (offset < 0) {
			pn.y = (int) (p.y + charSize.getHeight() * cmdWrap.getCursorY() - afHeight);
		} else {
			pn.y = (int) (p.y + charSize.getHeight()
					* (terminalPanel.getTermSize().height - 1) - afHeight);
		}
		this.setLocation(pn);
	}

	public void scrollToBottom() {

		int n = cmdTable.getRowCount() - 1;
		if (n > -1) {
			cmdTable.scrollRectToVisible(new Rectangle(cmdTable.getCellRect(n,
					0, true)));
		}

		JScrollBar vertical = scrollPane.getVerticalScrollBar();
		vertical.setValue(vertical.getMaximum());
	}

	public void hidePopup() {

		showing = false;
		if (isVisible()) {
			setVisible(false);
			// stopUpdate is cleared only when the popup was actually visible.
			stopUpdate = false;
		}
	}

	void sendKey(KeyEvent e, byte[] data) {
		Session session = widget.getTtyConnector().getSession();
		if (session.isConnected()) {
			widget.getTerminalPanel().processKeyEvent(e);
		}
	}

	void initUI() {
		if (OSDetector.isMac()) {
			// On macOS the window is drawn at 90% opacity.
			getRootPane().putClientProperty("Window.alpha", new Float(.90f));
		}
		setBackground(new Color(0, 0, 0, 0));

		// contents panel
		AFTranslucentPanel contents = new AFTranslucentPanel();
		contents.setLayout(new MigLayout("insets 0 0 0 0"));
		setContentPane(contents);
		contents.setBackground(Color.orange);

		tableModel = new CmdTableModel();
		cmdTable = new CmdTable(tableModel);
		cmdTable.setOpaque(false);
		CommandRender commandRender = new CommandRender();
		commandRender.setLimitView(true);
		cmdTable.setDefaultRenderer(Object.class, commandRender);

		cmdTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {
				int n = cmdTable.getSelectedRow();

				if (n > -1) {
					int n2 = cmdTable.convertRowIndexToModel(n);
					Command command = (Command) tableModel.getValueAt(n2, 0);
					if (e.getButton() == MouseEvent.BUTTON1) { // handle the
																// left click
						if (!App.getInstance().getLicense().isPro()) {
							if (cmdTable.getRowCount() - n2 > SSHConfig.maxCmdCount) { // limit how far back the history can go
								Tools.beep();
								return;
							}
						}
						// selectRow runs on the event thread. The Enter is queued only after it
						// returns, so it follows the command text.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								selectRow(true);

								// simulate an enter key press
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										KeyEvent event = new KeyEvent(terminalPanel,
												KeyEvent.KEY_PRESSED, System
														.currentTimeMillis(),
												0, KeyEvent.VK_ENTER,
												'\n');
										terminalPanel.dispatchEvent(event);
									}
								});
							}
						});
					}
					return;
				}

			}
		});

		this.scrollPane = new JScrollPane(cmdTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		contents.add(scrollPane, "width :2000:,height :3000:,growx,growy");

		// With no forward traversal keys, Tab reaches the terminal instead of moving focus.
		terminalPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				Collections.EMPTY_SET);

		// dismiss the popup when the mouse is pressed in any other window
		Toolkit.getDefaultToolkit().addAWTEventListener(dismissListener = new AWTEventListener() {

			@Override
			public void eventDispatched(AWTEvent event) {

				if (!(event instanceof MouseEvent)) {
					return;
				}
				MouseEvent evt = (MouseEvent) event;
				if (evt.getID() == MouseEvent.MOUSE_PRESSED
						&& event.getSource() instanceof Component) {

					Component eventComponent = (Component) evt.getSource();
					Window topFrame = SwingUtilities
							.getWindowAncestor(eventComponent);
					// Presses inside the popup itself keep it open.
					if (topFrame != null && !topFrame.equals(self)) {
						dismiss();
					}

				}
			}

		}, AWTEvent.MOUSE_EVENT_MASK);

	}

	@Override
	public void dispose() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(dismissListener);
		super.dispose();
	}

	void dismiss() {
		if (isVisible()) {
			hidePopup();
			if (cmdTable.getSelectedRow() > -1) {
				sendCommand(originCmd, true);
			}
			// The popup stays disabled until a key other than Up re-enables it.
			popupEnable = false;
		}
	}

	/**
	 * Counts the distinct tokens of pp that contain at least one query token. Each query token
	 * counts once and each command token is credited at most once. For example, query "co ma"
	 * against "commit" gives 1, and "git com" against "git commit" gives 2.
	 */
	int countMatches(String pp, ArrayList<String> ps) {

		ArrayList<String> cmdss = new ArrayList<String>();
		Pattern pattern = Pattern.compile(cmdPattern);
		Matcher matcher = pattern.matcher(pp);
		while (matcher.find()) {
			String str = matcher.group();
			cmdss.add(str);
		}

		int n = 0;
		HashSet<String> set = new HashSet<String>();
		HashSet<String> set2 = new HashSet<String>();
		for (String str : ps) {

			boolean b = false;
			if (set.contains(str))
				continue;

			for (String cmdsp : cmdss) {
				if (cmdsp.contains(str)) {
					b = true;

					// If this command token was already credited, the search goes on to the next
					// token.
					if (!set2.contains(cmdsp)) {
						n++;
						set2.add(cmdsp);
						break;
					}
				}
			}

			set.add(str);
		}

		return n;
	}

	/**
	 * Refill the list from the recent commands, ranked against the current
	 * input.
	 */
	public void refreshCommands() {
		if (stopUpdate) {
			return;
		}
		String pp = "";

		CmdWrap cmdWrap = terminalPanel.getCmdWrap();

		if (cmdWrap != null) {
			pp = cmdWrap.getCurrentCmd();
		}

		tableModel.clear();

		RecentCmdList recentCmdList = App.getInstance().getConfig()
				.getRecentCmdList();
		// take a snapshot command list at first
		ArrayList<Command> list = recentCmdList.getCommands();
		pp = pp.trim();

		ArrayList<String> ps = new ArrayList<String>();
		Pattern pattern = Pattern.compile(cmdPattern);
		Matcher matcher = pattern.matcher(pp);
		while (matcher.find()) {
			String str = matcher.group();
			ps.add(str);
		}

		String startStr = pp;
		// The program name is the text up to the first space, or the whole input when there is
		// none.
		int index = pp.indexOf(" ");
		if (index > -1) {
			startStr = pp.substring(0, index); // ignore the parameter of the
												// command
		}

		HashSet<String> set = new HashSet<String>();

		for (Command cm : list) {
			cm.setMatchCount(countMatches(cm.getCommand(), ps));
		}

		// Sort a copy so list keeps its snapshot order for the prefix pass below.
		ArrayList<Command> list2 = (ArrayList<Command>) list.clone();
		sortCommands(list2);

		ArrayList<Command> lista = new ArrayList<Command>();
		for (Command c : list) {
			String cs = c.getCommand();
			if (set.contains(cs)) {
				continue;
			}
			if (cs.startsWith(pp)) {
				lista.add(c);
				set.add(cs);
			}
		}

		// commands starting with the same program name go first
		ArrayList<Command> listc = new ArrayList<Command>();
		for (Command cm : list2) {
			if (cm.getCommand().startsWith(startStr)) {
				listc.add(0, cm);
			}
		}

		// listc holds the prefix matches in reverse, and prepending each one reverses them again,
		// so they lead list2 in their sorted order. With empty input every command matches, so the
		// sorted order stands.
		for (Command cm : listc) {
			list2.remove(cm);
			list2.add(0, cm);
		}

		list = list2;

		boolean haveEnter = !pp.equals("");

		// Rows are added in reverse, so the best-ranked command ends up in the bottom row, right
		// above the prompt, and the first Up (selection -1 wraps to the last row) picks it.
		for (int i = 0; i < list.size(); i++) {
			Command command = list.get(list.size() - i - 1);

			boolean add = true;

			// With non-empty input, commands scoring zero are dropped. With empty input every
			// command is listed.
			if (haveEnter && command.getMatchCount() == 0) {
				add = false;
			} else {

			}
			if (add) {

				tableModel.addCommand(command);
			}
		}
		tableModel.fireTableDataChanged();

	}

	void sortCommands(ArrayList<Command> list) {

		Collections.sort(list, new Comparator<Command>() {
			// Higher score first. On equal scores the one with fewer times comes first.
			public int compare(Command o1, Command o2) {

				double n1 = o1.getMatchCount();
				double n2 = o2.getMatchCount();

				double i1 = o1.getTimes();
				double i2 = o2.getTimes();

				int n = 0;
				if (n1 > n2) {
					n = -1;
				} else if (n2 > n1) {
					n = 1;
				} else {
					if (i1 > i2) {
						n = 1;
					} else if (i2 > i1) {
						n = -1;
					}

				}

				return n;
			}
		});
	}

	/**
	 * Orders by getTimes(), highest first; the score is not consulted.
	 */
	void sortByScore(ArrayList<Command> list) {
		// sort and order it
		Collections.sort(list, new Comparator<Command>() {
			public int compare(Command o1, Command o2) {

				double n1 = o1.getTimes();
				double n2 = o2.getTimes();

				int n = 0;
				if (n1 > n2) {
					n = -1;
				} else if (n2 > n1) {
					n = 1;
				}

				return n;
			}
		});
	}

	/**
	 * Appends src to dst in reverse order without clearing dst.
	 */
	void reverseCopy(ArrayList<Command> src, ArrayList<Command> dst) {
		for (int i = 0; i < src.size(); i++) {
			Command command = src.get(src.size() - i - 1);
			dst.add(command);
		}
	}

	public Dimension getCharSize() {
		return charSize;
	}

	public void setCharSize(Dimension charSize) {
		this.charSize = charSize;
	}

	public boolean isStopUpdate() {
		return stopUpdate;
	}

	public void setStopUpdate(boolean stopUpdateDate) {
		this.stopUpdate = stopUpdateDate;
	}

	public boolean isPopupEnable() {
		return popupEnable;
	}

	public void setPopupEnable(boolean popupEnable) {
		this.popupEnable = popupEnable;
	}

	public String getOriginCmd() {
		return originCmd;
	}

	public void setOriginCmd(String originCmd) {
		this.originCmd = originCmd;
	}

	public boolean isCommandEnd() {
		return commandEnd;
	}

	public void setCommandEnd(boolean commandEnd) {
		this.commandEnd = commandEnd;
	}

	public CmdTable getCmdTable() {
		return cmdTable;
	}

	public void setCmdTable(CmdTable cmdTable) {
		this.cmdTable = cmdTable;
	}

	public boolean isPopupShowing() {
		return showing;
	}

}
