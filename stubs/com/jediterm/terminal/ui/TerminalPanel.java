package com.jediterm.terminal.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.model.JediTerminal;

import dranoRen.wrapped.wrapped.ColorPalette;
import dranoRen.wrapped.wrapped.CommandListener;
import dranoRen.wrapped.wrapped.DataReaderThread;
import dranoRen.wrapped.wrapped.KeyListener;
import dranoRen.wrapped.wrapped.SSH;
import dranoRen.wrapped.wrapped.Style;
import dranoRen.wrapped.wrapped.Terminal;
import seldanex.App;
import seldanex.AppAction;
import seldanex.CmdWrap;
import seldanex.MainWindow;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.CmdSAF;

/**
 * Stand-in for the terminal library's TerminalPanel: draws the screen grid of the project's own
 * VT engine (dranoRen Terminal, fed by its DataReaderThread/ControlSequence), sends typed keys
 * through the engine's KeyListener, and reads the prompt line for the command popups. The wheel
 * and Shift+PgUp/PgDn look back through the engine's history; a drag selects cells to copy; middle
 * and right clicks do the actions set in the options.
 */
public class TerminalPanel extends JComponent {
	// 提示符结束处: "$ " "# " "> " "% "
	static final Pattern PROMPT_END = Pattern.compile("[\\$#>%] ");
	final JediTermWidget widget;
	final SSH ssh = new SSH(null, 0, null, null);
	final Terminal terminal = new Terminal(ssh);
	final JediTerminal jediTerminal = new JediTerminal(terminal);
	final KeyListener keys = new KeyListener(ssh);
	final Object sync_cmdwrap = new Object();
	int cellWidth;
	int cellHeight;
	int ascent;
	TtyConnector connector;
	TerminalStarter starter;
	CmdWrap cmdWrap;
	CmdSAF cmdSAF;
	String lastCmd = "";
	int lastCursorX = -1;
	// 往回看的行数, 0 为屏幕本身
	int scrollOffset;
	// 选区两端: x 为列, y 为历史接屏幕的行号
	Point anchor;
	Point selectionStart;
	Point selectionEnd;

	public TerminalPanel(JediTermWidget widget, Font font) {
		this.widget = widget;
		setCellFont(font);
		setFocusable(true);
		// Tab 交给终端
		setFocusTraversalKeysEnabled(false);
		terminal.output = new CommandListener(null, null, terminal) {
			@Override
			public void setTitle(String title) {
			}

			// 列数随面板大小, 不随 80/132 列切换
			@Override
			public void resize(int columns) {
			}

			// 新的输出回到屏幕底部
			@Override
			public void flush() throws IOException {
				if (ssh.out != null) {
					ssh.out.flush();
				}
				scrollOffset = 0;
				repaint();
			}
		};
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				if (SwingUtilities.isLeftMouseButton(e)) {
					anchor = cellAt(e);
					selectionStart = selectionEnd = null;
					repaint();
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && anchor != null) {
					selectionStart = anchor;
					selectionEnd = cellAt(e);
					repaint();
				}
			}

			// 中键/右键: 设置里的动作
			@Override
			public void mouseReleased(MouseEvent e) {
				MainWindow mainWindow = widget.getMainWindow();
				if (mainWindow != null && SwingUtilities.isMiddleMouseButton(e)) {
					mouseAction(mainWindow.getCenterMouseAction(), e);
				} else if (mainWindow != null && SwingUtilities.isRightMouseButton(e)) {
					mouseAction(mainWindow.getRightMouseAction(), e);
				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				scrollHistory(-3 * e.getWheelRotation());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resizeTerminal();
			}
		});
	}

	/** Joins the engine to the connector: its output is read into the grid, answers and keys go back to it. */
	void connect(final TtyConnector connector) {
		this.connector = connector;
		starter = new TerminalStarter(connector);
		ssh.out = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				connector.write(new byte[] { (byte) b });
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				byte[] data = new byte[len];
				System.arraycopy(b, off, data, 0, len);
				connector.write(data);
			}

			@Override
			public void flush() throws IOException {
				connector.flush();
			}
		};
		// 格子存一个字节: 超出 Latin-1 的字符显示为 '?'
		ssh.in = new InputStream() {
			final char[] chars = new char[8192];

			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = connector.read(chars, 0, Math.min(len, chars.length));
				for (int i = 0; i < n; i++) {
					b[off + i] = (byte) (chars[i] < 256 ? chars[i] : '?');
				}
				return n;
			}
		};
		resizeTerminal();
		new DataReaderThread(terminal).start();
	}

	/** Writes text into the grid through the engine, e.g. why a connection failed. */
	void print(String text) {
		ssh.in = new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
		new DataReaderThread(terminal).run();
	}

	void setCellFont(Font font) {
		setFont(font);
		FontMetrics fm = getFontMetrics(font);
		cellWidth = fm.charWidth('W');
		cellHeight = fm.getHeight();
		ascent = fm.getAscent();
	}

	/** A new font: the cells take its size, so the rows and columns are worked out again. */
	public void setTerminalFont(Font font) {
		setCellFont(font);
		if (cmdSAF != null) {
			cmdSAF.setCharSize(new Dimension(cellWidth, cellHeight));
		}
		resizeTerminal();
	}

	void resizeTerminal() {
		int columns = Math.max(1, getWidth() / cellWidth);
		int rows = Math.max(1, getHeight() / cellHeight);
		if (getWidth() > 0 && (columns != terminal.columns || rows != terminal.rows)) {
			synchronized (terminal) {
				terminal.columns = columns;
				terminal.rows = rows;
				terminal.scrollTop = 0;
				terminal.scrollBottom = rows;
				terminal.refresh();
			}
		}
		if (connector != null && connector.isConnected()) {
			connector.resize(getSize(), getTermSize());
		}
		repaint();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// 历史命令弹窗需要可显示的窗口
		if (cmdSAF == null) {
			cmdSAF = new CmdSAF(this);
			cmdSAF.setCharSize(new Dimension(cellWidth, cellHeight));
		}
	}

	/** Line y of the history followed by the screen; null past the screen. Called holding the history. */
	long[] lineAt(int y) {
		int size = terminal.history.size();
		if (y < size) {
			return terminal.history.get(y);
		}
		return y - size < terminal.screen.length ? terminal.screen[y - size] : null;
	}

	Point cellAt(MouseEvent e) {
		int x = Math.max(0, Math.min(terminal.columns - 1, e.getX() / cellWidth));
		int y = Math.max(0, Math.min(terminal.rows - 1, e.getY() / cellHeight));
		return new Point(x, terminal.history.size() - scrollOffset + y);
	}

	/** The selection's ends in text order, or null. */
	Point[] selection() {
		if (selectionStart == null) {
			return null;
		}
		Point a = selectionStart, b = selectionEnd;
		return a.y < b.y || a.y == b.y && a.x <= b.x ? new Point[] { a, b } : new Point[] { b, a };
	}

	static boolean isSelected(Point[] sel, int x, int y) {
		return sel != null && (y > sel[0].y || y == sel[0].y && x >= sel[0].x) && (y < sel[1].y || y == sel[1].y && x <= sel[1].x);
	}

	/** The selected cells as text: lines joined with newlines, trailing blanks dropped; null without a selection. */
	public String getSelectionText() {
		Point[] sel = selection();
		if (sel == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		synchronized (terminal.history) {
			for (int y = sel[0].y; y <= sel[1].y; y++) {
				long[] line = lineAt(y);
				StringBuilder row = new StringBuilder();
				for (int x = y == sel[0].y ? sel[0].x : 0; line != null && x < line.length && (y < sel[1].y || x <= sel[1].x); x++) {
					row.append(line[x] == 0 ? ' ' : (char) (Style.getChar(line[x]) & 0xFF));
				}
				text.append(y > sel[0].y ? "\n" : "").append(row.toString().replaceAll("\\s+$", ""));
			}
		}
		return text.toString();
	}

	public void copySelection() {
		String text = getSelectionText();
		if (text != null) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		}
	}

	/** Sends the clipboard's text as typed input, a newline as Enter. */
	public void paste() {
		try {
			String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			scrollHistory(-scrollOffset);
			sendStringCommandsAsync(text.replace("\r\n", "\r").replace('\n', '\r'), true, false);
		} catch (UnsupportedFlavorException | IOException e) {
			// 剪贴板里没有文字
		}
	}

	/** AppAction.ACTION_1..4: paste, copy the selection, a popup with both, nothing. */
	void mouseAction(int action, MouseEvent e) {
		if (action == AppAction.ACTION_1) {
			paste();
		} else if (action == AppAction.ACTION_2) {
			copySelection();
		} else if (action == AppAction.ACTION_3) {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem copy = menu.add("复制");
			copy.addActionListener(ev -> copySelection());
			copy.setEnabled(selectionStart != null);
			menu.add("粘贴").addActionListener(ev -> paste());
			menu.show(this, e.getX(), e.getY());
		}
	}

	/** Looks back through the history (lines > 0) or forward, no further than its ends. */
	void scrollHistory(int lines) {
		scrollOffset = Math.max(0, Math.min(terminal.history.size(), scrollOffset + lines));
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(widget.isBackgroundSet() ? widget.getBackground() : Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		Point[] sel = selection();
		synchronized (terminal.history) {
			int first = terminal.history.size() - scrollOffset;
			for (int y = 0; y < terminal.rows; y++) {
				long[] line = lineAt(first + y);
				for (int x = 0; line != null && x < line.length; x++) {
					long cell = line[x];
					boolean selected = isSelected(sel, x, first + y);
					if (cell == 0) {
						if (!selected) {
							continue;
						}
						cell = Style.create((byte) ' ', (short) 0, (byte) 7, (byte) 0);
					}
					short style = (short) (Style.getStyle(cell) & 0xFF);
					Color fg = new Color(ColorPalette.getColor(Style.getForeground(cell), Style.isBright(style)));
					// 默认字色(7)用配色的字色
					if (Style.getForeground(cell) == 7 && !Style.isBright(style) && !(widget.getForeground() instanceof javax.swing.plaf.UIResource)) {
						fg = widget.getForeground();
					}
					Color bg = new Color(ColorPalette.getColor(Style.getBackground(cell), false));
					// 默认底色(0)用配色的底色
					if (Style.getBackground(cell) == 0 && widget.isBackgroundSet()) {
						bg = widget.getBackground();
					}
					// 选中的格子反色
					if (Style.isReverse(style) ^ terminal.reverseVideo ^ selected) {
						Color c = fg;
						fg = bg;
						bg = c;
					}
					if (Style.getBackground(cell) != 0 || Style.isReverse(style) || selected) {
						g.setColor(bg);
						g.fillRect(x * cellWidth, y * cellHeight, cellWidth, cellHeight);
					}
					g.setColor(fg);
					g.setFont(getFont().deriveFont(style & (Font.BOLD | Font.ITALIC)));
					g.drawString(String.valueOf((char) (Style.getChar(cell) & 0xFF)), x * cellWidth, y * cellHeight + ascent);
				}
			}
		}
		if (terminal.cursorVisible) {
			g.setXORMode(Color.black);
			g.setColor(Color.white);
			g.fillRect(terminal.cursorX * cellWidth, (terminal.cursorY + scrollOffset) * cellHeight, cellWidth, cellHeight);
			g.setPaintMode();
		}
	}

	/** Keys go first to the listeners (the command popup), then to the connector. */
	@Override
	public void processKeyEvent(KeyEvent e) {
		// Shift+PgUp/PgDn 翻看历史, 不发给服务器
		if (e.getID() == KeyEvent.KEY_PRESSED && e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)) {
			scrollHistory(e.getKeyCode() == KeyEvent.VK_PAGE_UP ? terminal.rows - 1 : 1 - terminal.rows);
			e.consume();
			return;
		}
		super.processKeyEvent(e);
		if (e.isConsumed()) {
			return;
		}
		if (e.getID() == KeyEvent.KEY_TYPED) {
			scrollHistory(-scrollOffset);
			keys.keyTyped(e);
		} else if (e.getID() == KeyEvent.KEY_PRESSED) {
			if (!keys.postProcessKeyEvent(e)) {
				keys.keyPressed(e);
			}
		}
	}

	public void sendStringCommandsAsync(String command, boolean current) {
		sendStringCommandsAsync(command, current, true);
	}

	/** Sends the text off the calling thread, with a carriage return when appendCr; every tab gets it, current or not. */
	public void sendStringCommandsAsync(final String command, boolean current, final boolean appendCr) {
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				starter.sendString(appendCr ? command + "\r" : command);
			}
		});
	}

	/** Reads the cursor line: the prompt up to "$ ", "# ", "> " or "% ", the command after it. */
	public void updateCmdWrap() {
		// 行尾空白在光标前的部分保留, 空命令时提示符仍以空格结尾
		String line = String.format("%-" + Math.max(1, terminal.cursorX) + "s", jediTerminal.getTextBuffer().getScreenBuffer().getLineText(terminal.cursorY));
		Matcher m = PROMPT_END.matcher(line);
		int end = m.find() ? m.end() : 0;
		cmdWrap = new CmdWrap(line.substring(0, end), line.substring(end), terminal.cursorY);
	}

	/** A full-screen program runs: it set a scroll region or hid the cursor. */
	public boolean isExecEscState() {
		return terminal.scrollTop != 0 || terminal.scrollBottom != terminal.rows || !terminal.cursorVisible;
	}

	/** A command runs that prints plain lines: no prompt on the cursor line. */
	public boolean isExecPlainState() {
		return cmdWrap != null && cmdWrap.getPrompt().isEmpty() && !isExecEscState();
	}

	public boolean isCmdMode() {
		return cmdWrap != null && !cmdWrap.getPrompt().isEmpty() && !isExecEscState();
	}

	public Dimension getTermSize() {
		return new Dimension(terminal.columns, terminal.rows);
	}

	public JediTermWidget getWidget() {
		return widget;
	}

	public CmdWrap getCmdWrap() {
		return cmdWrap;
	}

	public Object getSync_cmdwrap() {
		return sync_cmdwrap;
	}

	public JediTerminal getJediTerminal() {
		return jediTerminal;
	}

	public void setLastCmd(String lastCmd) {
		this.lastCmd = lastCmd;
	}

	public void setLastCursorX(int lastCursorX) {
		this.lastCursorX = lastCursorX;
	}
}
