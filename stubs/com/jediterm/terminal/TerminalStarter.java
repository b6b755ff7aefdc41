package com.jediterm.terminal;

import java.io.IOException;

/**
 * Stand-in for the terminal library's TerminalStarter: sends typed text and raw key bytes to the
 * connector.
 */
public class TerminalStarter {
	final TtyConnector connector;

	public TerminalStarter(TtyConnector connector) {
		this.connector = connector;
	}

	public void sendBytes(byte[] bytes) {
		try {
			connector.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendString(String string) {
		try {
			connector.write(string);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
