/*
 * Declares the connection behind a terminal: it is set up from a JSch Session and ConnectConfig,
 * exchanges characters and bytes, resizes, flushes and closes, and keeps references to its
 * JediTermWidget, config and session.
 */
package com.jediterm.terminal;

import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Dimension;
import java.io.IOException;

import seldanex.ConnectConfig;
import seldanex.SessionCallbacks.SessionListener;

public interface TtyConnector {    
	public boolean init(Questioner q, final SessionListener sl,ConnectConfig cc, final Session session,int width,final String charset);

	void close();

	void resize(Dimension pixelSize, Dimension termSize);

    String getName();
    int read(char[] buf, int offset, int length) throws IOException;

    void write(byte[] bytes) throws IOException;
    void write_cache(byte[] bytes) throws IOException;

    void flush() throws IOException;

    boolean isConnected();

    void write(String string) throws IOException;

    /**
     * Declared to throw InterruptedException, so any caller of waitFor must handle being
     * interrupted.
     */
    int waitFor() throws InterruptedException;
    
    public void setJediTermWidget(JediTermWidget jtw);

    public JediTermWidget getJediTermWidget();
    
    public void setConnectConfig(final ConnectConfig cc);
    public ConnectConfig getConnectConfig();
    
    public Session getSession();
   
}
