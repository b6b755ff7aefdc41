package com.jediterm.terminal;

/**
 * Stand-in for the terminal library's Questioner: the questions a connector asks the user while
 * it connects (the host key, messages such as a refused password).
 */
public interface Questioner {
	boolean questionYesNo(String message);

	void showMessage(String message);
}
