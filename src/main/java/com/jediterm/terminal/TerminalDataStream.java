/*
 * Declares a character source for the terminal that reads single characters or runs of non-control
 * characters, pushes characters back for re-reading, and holds an integer mode chosen from the
 * constants below.
 */
package com.jediterm.terminal;

import java.io.IOException;

import seldanex.MyStreamDecoder;

public interface TerminalDataStream {
	public static final int mode_nomal = 0;
	
	public static final int mode_zomdem_rz = 10;
	public static final int mode_zomdem_sz = 20;
    char getChar() throws IOException;

    void pushChar(char c) throws  IOException;
    String readNonControlCharacters(final int maxChars) throws IOException;
    void pushBackBuffer(char[] buf, int length) throws  IOException;
    /**
     * An IOException subclass whose fixed message covers both end of data and a lost connection,
     * so the message alone cannot tell which happened.
     */
    static class  EOF extends IOException {

		public EOF() {
			super ("EOF: There is no more data or connection is lost");
		}
    }
    
    MyStreamDecoder getStreamDecoder();
    
    void setMode(int mode);
    
    int getMode();
}
