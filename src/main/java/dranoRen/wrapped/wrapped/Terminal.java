package dranoRen.wrapped.wrapped;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screen: a grid of cells packed by Style, the cursor, the scroll region and the current
 * style and colours. Works without a live connection: ssh only carries answers to the server.
 */
public class Terminal {
	public SSH ssh;
	public CommandListener output;
	public int rows = 24;
	public int columns = 80;
	public int cursorX;
	public int cursorY;
	public int scrollTop;
	// 不含此行 (exclusive)
	public int scrollBottom = rows;
	public short style;
	public byte foreground = 7;
	public byte background;
	public boolean reverseVideo;
	public boolean originMode;
	// 光标可见 (ESC[?25h / ESC[?25l)
	public boolean cursorVisible = true;
	public boolean wrapPending;
	public long[][] screen = new long[rows][columns];
	// 滚出屏幕顶端的行, 最旧的在前, 最多 HISTORY_LINES 行; 屏幕本身不含这些行
	public final ArrayList<long[]> history = new ArrayList<long[]>();
	public static final int HISTORY_LINES = 1000;

	public Terminal(SSH ssh) {
		this.ssh = ssh;
	}

	/** Brings the grid to rows x columns, keeping what fits, and the cursor inside it. */
	public synchronized void refresh() {
		if (screen.length != rows || screen[0].length != columns) {
			long[][] grid = new long[rows][columns];
			for (int y = 0; y < Math.min(rows, screen.length); y++)
				System.arraycopy(screen[y], 0, grid[y], 0, Math.min(columns, screen[y].length));
			boolean fullRegion = scrollTop == 0 && scrollBottom == screen.length;
			screen = grid;
			scrollTop = Math.min(scrollTop, rows - 1);
			scrollBottom = fullRegion ? rows : Math.min(scrollBottom, rows);
		}
		commitLine();
	}

	/** Keeps the cursor inside the grid after a sequence. */
	public void commitLine() {
		cursorX = Math.max(0, Math.min(cursorX, columns - 1));
		cursorY = Math.max(0, Math.min(cursorY, rows - 1));
	}

	public void setCursor(int x, int y) {
		cursorX = x;
		cursorY = y;
	}

	/** Moves down n lines, scrolling the region up at its bottom line. */
	public void index(int n) {
		for (int i = 0; i < n; i++) {
			if (cursorY == scrollBottom - 1)
				scroll(scrollTop, scrollBottom, 1);
			else if (cursorY < rows - 1)
				cursorY++;
		}
	}

	/** Moves up n lines, scrolling the region down at its top line. */
	public void reverseIndex(int n) {
		for (int i = 0; i < n; i++) {
			if (cursorY == scrollTop)
				scroll(scrollTop, scrollBottom, -1);
			else if (cursorY > 0)
				cursorY--;
		}
	}

	public void moveUp(int n) {
		cursorY = Math.max(cursorY >= scrollTop ? scrollTop : 0, cursorY - n);
	}

	public void moveDown(int n) {
		cursorY = Math.min(cursorY < scrollBottom ? scrollBottom - 1 : rows - 1, cursorY + n);
	}

	public void insertBlanks(int n) {
		long[] line = screen[cursorY];
		n = Math.min(n, columns - cursorX);
		System.arraycopy(line, cursorX, line, cursorX + n, columns - cursorX - n);
		Arrays.fill(line, cursorX, cursorX + n, blank());
	}

	public void deleteChars(int n) {
		long[] line = screen[cursorY];
		n = Math.min(n, columns - cursorX);
		System.arraycopy(line, cursorX + n, line, cursorX, columns - cursorX - n);
		Arrays.fill(line, columns - n, columns, blank());
	}

	public void insertLines(int n) {
		if (cursorY >= scrollTop && cursorY < scrollBottom)
			scroll(cursorY, scrollBottom, -n);
	}

	public void deleteLines(int n) {
		if (cursorY >= scrollTop && cursorY < scrollBottom)
			scroll(cursorY, scrollBottom, n);
	}

	public void scrollUp(int n) {
		scroll(scrollTop, scrollBottom, n);
	}

	public void scrollDown(int n) {
		scroll(scrollTop, scrollBottom, -n);
	}

	/**
	 * Moves lines top..bottom-1 up by n (down when n is negative), blanking the lines freed. Lines
	 * that leave the top of the whole screen go to the history.
	 */
	private void scroll(int top, int bottom, int n) {
		int count = Math.min(Math.abs(n), bottom - top);
		if (n > 0) {
			if (top == 0 && bottom == rows) {
				synchronized (history) {
					history.addAll(Arrays.asList(screen).subList(0, count));
					history.subList(0, Math.max(0, history.size() - HISTORY_LINES)).clear();
				}
			}
			System.arraycopy(screen, top + count, screen, top, bottom - top - count);
			for (int y = bottom - count; y < bottom; y++)
				screen[y] = blankLine();
		} else {
			System.arraycopy(screen, top, screen, top + count, bottom - top - count);
			for (int y = top; y < top + count; y++)
				screen[y] = blankLine();
		}
	}

	public void clearScreen() {
		for (int y = 0; y < rows; y++)
			screen[y] = blankLine();
	}

	public void clearToScreenEnd() {
		eraseToLineEnd();
		for (int y = cursorY + 1; y < rows; y++)
			screen[y] = blankLine();
	}

	public void clearToScreenStart() {
		eraseToLineStart();
		for (int y = 0; y < cursorY; y++)
			screen[y] = blankLine();
	}

	public void eraseLine() {
		screen[cursorY] = blankLine();
	}

	public void eraseToLineEnd() {
		Arrays.fill(screen[cursorY], cursorX, columns, blank());
	}

	public void eraseToLineStart() {
		Arrays.fill(screen[cursorY], 0, Math.min(cursorX + 1, columns), blank());
	}

	// 擦除后的格子保留当前背景色
	private long blank() {
		return background == 0 ? 0 : Style.create((byte) ' ', (short) 0, foreground, background);
	}

	private long[] blankLine() {
		long[] line = new long[columns];
		Arrays.fill(line, blank());
		return line;
	}
}
