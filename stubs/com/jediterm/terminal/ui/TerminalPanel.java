package com.jediterm.terminal.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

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
import seldanex.CmdWrap;
import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.CmdSAF;

/**
 * Stand-in for the terminal library's TerminalPanel: draws the screen grid of the project's own
 * VT engine (dranoRen Terminal, fed by its DataReaderThread/ControlSequence), sends typed keys
 * through the engine's KeyListener, and reads the prompt line for the command popups.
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

			@Override
			public void flush() throws IOException {
				if (ssh.out != null) {
					ssh.out.flush();
				}
				repaint();
			}
		};
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
			}
		});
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

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(widget.isBackgroundSet() ? widget.getBackground() : Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		long[][] screen = terminal.screen;
		for (int y = 0; y < screen.length; y++) {
			for (int x = 0; x < screen[y].length; x++) {
				long cell = screen[y][x];
				if (cell == 0) {
					continue;
				}
				short style = (short) (Style.getStyle(cell) & 0xFF);
				Color fg = new Color(ColorPalette.getColor(Style.getForeground(cell), Style.isBright(style)));
				// 默认字色(7)用配色的字色
				if (Style.getForeground(cell) == 7 && !Style.isBright(style) && !(widget.getForeground() instanceof javax.swing.plaf.UIResource)) {
					fg = widget.getForeground();
				}
				Color bg = new Color(ColorPalette.getColor(Style.getBackground(cell), false));
				if (Style.isReverse(style) ^ terminal.reverseVideo) {
					Color c = fg;
					fg = bg;
					bg = c;
				}
				if (Style.getBackground(cell) != 0 || Style.isReverse(style)) {
					g.setColor(bg);
					g.fillRect(x * cellWidth, y * cellHeight, cellWidth, cellHeight);
				}
				g.setColor(fg);
				g.setFont(getFont().deriveFont(style & (Font.BOLD | Font.ITALIC)));
				g.drawString(String.valueOf((char) (Style.getChar(cell) & 0xFF)), x * cellWidth, y * cellHeight + ascent);
			}
		}
		if (terminal.dranoRen) {
			g.setXORMode(Color.black);
			g.setColor(Color.white);
			g.fillRect(terminal.cursorX * cellWidth, terminal.cursorY * cellHeight, cellWidth, cellHeight);
			g.setPaintMode();
		}
	}

	/** Keys go first to the listeners (the command popup), then to the connector. */
	@Override
	public void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		if (e.isConsumed()) {
			return;
		}
		if (e.getID() == KeyEvent.KEY_TYPED) {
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
		return terminal.scrollTop != 0 || terminal.scrollBottom != terminal.rows || !terminal.dranoRen;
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
