package com.jediterm.terminal;

import java.util.concurrent.ExecutorService;

import com.google.common.base.Predicate;

/**
 * Stand-in for the terminal library's TtyConnectorWaitFor: waits on the executor for the
 * connector to end and hands its exit code to the callback.
 */
public class TtyConnectorWaitFor {
	final TtyConnector connector;
	final ExecutorService executor;

	public TtyConnectorWaitFor(TtyConnector connector, ExecutorService executor) {
		this.connector = connector;
		this.executor = executor;
	}

	public void setTerminationCallback(final Predicate<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					callback.apply(connector.waitFor());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
	}
}
