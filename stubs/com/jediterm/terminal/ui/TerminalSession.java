package com.jediterm.terminal.ui;

import com.jediterm.terminal.TtyConnector;

/**
 * Stand-in for the terminal library's TerminalSession: connects a widget's connector off the
 * event thread and joins it to the widget's screen.
 */
public class TerminalSession {
	final JediTermWidget widget;
	final TtyConnector connector;
	boolean started;

	TerminalSession(JediTermWidget widget, TtyConnector connector) {
		this.widget = widget;
		this.connector = connector;
	}

	/** maxSpeed: the program passes SSHConfig.MAX_SPEED or -1 (monitor); the stand-in reads unthrottled. */
	public void start(int maxSpeed) {
		started = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				TerminalPanel panel = widget.getTerminalPanel();
				if (connector.init(widget.questioner, widget.getMainWindow(), connector.getConnectConfig(), widget.sessionForReuse,
						panel.getTermSize().width, widget.encoding)) {
					panel.connect(connector);
				}
			}
		}, "terminal " + connector.getName());
		thread.setDaemon(true);
		thread.start();
	}

	public JediTermWidget getWidget() {
		return widget;
	}

	public TtyConnector getTtyConnector() {
		return connector;
	}
}
