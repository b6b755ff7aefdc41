package dranoRen.wrapped.wrapped;

import java.awt.KeyEventPostProcessor;
import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Sends typed keys to the server: characters as typed (Enter as CR, Backspace as DEL), arrows
 * and paging keys as VT sequences. Tab arrives through postProcessKeyEvent, since focus
 * traversal takes it before the canvas sees it.
 */
public class KeyListener implements java.awt.event.KeyListener, KeyEventPostProcessor {
	private final SSH ssh;

	public KeyListener(SSH ssh) {
		this.ssh = ssh;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || c == '\t')
			return;
		send(c == '\n' ? "\r" : c == '\b' ? "\u007f" : String.valueOf(c));
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
				send("\033[A");
				break;
			case KeyEvent.VK_DOWN:
				send("\033[B");
				break;
			case KeyEvent.VK_RIGHT:
				send("\033[C");
				break;
			case KeyEvent.VK_LEFT:
				send("\033[D");
				break;
			case KeyEvent.VK_HOME:
				send("\033[H");
				break;
			case KeyEvent.VK_END:
				send("\033[F");
				break;
			case KeyEvent.VK_PAGE_UP:
				send("\033[5~");
				break;
			case KeyEvent.VK_PAGE_DOWN:
				send("\033[6~");
				break;
			default:
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public boolean postProcessKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB) {
			send("\t");
			return true;
		}
		return false;
	}

	private void send(String s) {
		try {
			ssh.write(s);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
