package dranoRen.wrapped.wrapped;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the server's bytes into the screen: printable bytes are drawn at the cursor, control
 * characters move it, ESC hands the sequence to ControlSequence. Repaints whenever the input has
 * run dry; ends with the connection.
 */
public class DataReaderThread extends Thread {
	private final Terminal terminal;
	// 一个实例, 使 ESC 7/8 与 CSI s/u 保存的光标位置跨序列保留
	private final ControlSequence sequence;
	private final byte[] buffer = new byte[8192];
	private int position;
	private int length;

	public DataReaderThread(Terminal terminal) {
		super("jSSH reader");
		this.terminal = terminal;
		sequence = new ControlSequence(terminal);
	}

	/** The next byte from the server; throws EOFException when the connection has ended. */
	public int read() throws IOException {
		if (position == length) {
			if (terminal.output != null)
				terminal.output.flush();
			length = terminal.ssh.in.read(buffer);
			position = 0;
			if (length < 0)
				throw new EOFException();
		}
		return buffer[position++] & 0xFF;
	}

	@Override
	public void run() {
		try {
			while (true) {
				int c = read();
				switch (c) {
					case 27:
						sequence.handleSequence(this);
						terminal.commitLine();
						break;
					case '\r':
						terminal.cursorX = 0;
						terminal.wrapPending = false;
						break;
					case '\n':
					case 11:
					case 12:
						terminal.index(1);
						terminal.wrapPending = false;
						break;
					case '\b':
						terminal.cursorX = Math.max(0, terminal.cursorX - 1);
						terminal.wrapPending = false;
						break;
					case '\t':
						terminal.cursorX = Math.min(terminal.columns - 1, (terminal.cursorX / 8 + 1) * 8);
						break;
					default:
						if (c >= 32 && c != 127)
							put((byte) c);
				}
			}
		} catch (IOException e) {
			// 连接已结束
		}
	}

	private void put(byte c) {
		if (terminal.wrapPending) {
			terminal.wrapPending = false;
			terminal.cursorX = 0;
			terminal.index(1);
		}
		terminal.screen[terminal.cursorY][terminal.cursorX] = Style.create(c, terminal.style, terminal.foreground, terminal.background);
		if (terminal.cursorX == terminal.columns - 1)
			terminal.wrapPending = true;
		else
			terminal.cursorX++;
	}
}
