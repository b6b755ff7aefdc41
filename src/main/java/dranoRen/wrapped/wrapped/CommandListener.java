package dranoRen.wrapped.wrapped;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;

/**
 * What the escape sequences ask of the window: the title, 80/132 columns, showing the screen.
 */
public class CommandListener {
	private final Frame frame;
	private final SSHCanvas canvas;
	private final Terminal terminal;

	public CommandListener(Frame frame, SSHCanvas canvas, Terminal terminal) {
		this.frame = frame;
		this.canvas = canvas;
		this.terminal = terminal;
	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}

	public void resize(int columns) {
		terminal.columns = columns;
		terminal.refresh();
		canvas.setPreferredSize(new Dimension(columns * canvas.cellWidth, terminal.rows * canvas.cellHeight));
		frame.pack();
	}

	/** Sends pending answers to the server and repaints. */
	public void flush() throws IOException {
		terminal.ssh.out.flush();
		canvas.repaint();
	}
}
