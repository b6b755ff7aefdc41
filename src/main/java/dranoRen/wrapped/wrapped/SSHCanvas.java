/*
 * Draws a terminal's character grid onto an AWT canvas, one fixed-size cell per character, and
 * hands keystrokes to the SSH session. update renders into an off-screen image that it first fills
 * with the background colour. It then calls paint, which draws each non-empty cell's background
 * and glyph and then the cursor, and copies the finished image to the screen. The cell size sets
 * both the canvas's preferred size and every drawing position.
 */
package dranoRen.wrapped.wrapped;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class SSHCanvas extends Canvas {
	public SSH ssh;
	public Terminal terminal;
	public int cellWidth = 8;
	public int cellHeight = 16;
	
	public SSHCanvas(Terminal terminal) {
		this.ssh = terminal.ssh;
		this.terminal = terminal;
		// The same listener is added to the canvas and also as a global key post-processor, so it
		// also sees key events after they are dispatched anywhere in the application.
		final KeyListener listener = new KeyListener(ssh);
		addKeyListener(listener);
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.addKeyEventPostProcessor(listener);
		// For example, a grid of 80 columns by 24 rows gives 640 by 384 pixels.
		setPreferredSize(new Dimension(terminal.columns * cellWidth, terminal.rows * cellHeight));
		setBackground(Color.black);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}
	
	@Override
	public void update(Graphics g) {
		// Drawing into a fresh image sized to the canvas and copying it once keeps a partly drawn
		// frame off the screen.
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR); 
		Graphics g1 = image.getGraphics();
		// Under reverse video the whole background uses palette entry 7 instead of black.
		if (terminal.reverseVideo) {
			g1.setColor(new Color(ColorPalette.COLORS[7]));
		} else {
			g1.setColor(new Color(0, 0, 0));
		}
		g1.fillRect(0, 0, getWidth(), getHeight());
		paint(g1);
		g.drawImage(image, 0, 0, null);
		g1.dispose();
	}

	@Override
	public void paint(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB); 
		g.setColor(new Color(0xBBBBBB));
		final String font = Font.MONOSPACED;
		final int fontSize = 13;
		terminal.refresh();
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < terminal.screen.length; ++i) {
			final long[] data = terminal.screen[i];
			for (int j = 0; j < data.length; ++j) {
				final long buf = data[j];
				// A zero cell holds nothing to draw and keeps the background fill.
				if (buf == 0)
					continue;
				byte style = Style.getStyle(buf);
				int fg = ColorPalette.getColor(Style.getForeground(buf), Style.isBright(style));
				int bg = ColorPalette.getColor(Style.getBackground(buf), Style.isBright(style));
				byte c = Style.getChar(buf);
				// XOR means a cell that is itself reversed is drawn normally while the whole
				// screen is in reverse video.
				boolean negative = Style.isReverse(style) ^ terminal.reverseVideo;
				if (negative) {
					g.setColor(new Color(fg));
					g.fillRect(j * cellWidth, i * cellHeight, cellWidth, cellHeight);
					g.setColor(new Color(bg));
				} else {
					g.setColor(new Color(bg));
					g.fillRect(j * cellWidth, i * cellHeight, cellWidth, cellHeight);
					g.setColor(new Color(fg));
				}
				int fontStyle = Font.PLAIN;
				if (Style.isBold((short)style))
					fontStyle |= Font.BOLD;
				if (Style.isItalic((short)style))
					fontStyle |= Font.ITALIC;
				g.setFont(new Font(font, fontStyle, fontSize));				
				// The baseline sits at ascent minus one within the row, so row 2 with an ascent of
				// 12 draws at y = 43.
				g.drawString(new StringBuilder().append((char)c).toString(), j * cellWidth, fm.getAscent() - 1 + i * cellHeight);
			}
		}
		if (terminal.cursorVisible) {
			g.setColor(new Color(0xFFFFFF));
			// XOR-drawing white inverts the pixels under the cursor cell, so the cursor shows on
			// any colour; paint mode is restored afterwards.
			g.setXORMode(new Color(0, 0, 0));
			g.fillRect(terminal.cursorX * cellWidth, terminal.cursorY * cellHeight, cellWidth, cellHeight);
			g.setPaintMode();
		}
	}
}
