/*
 * Scans a string once for backslashes and records where each escape starts and which positions an
 * escape covers, so that callers can ask whether an index is escaped or starts an escape.
 */
package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import java.util.ArrayList;

public class ZYList {

    ArrayList<Integer> escapeIndexes =
	new ArrayList<Integer>();

    ArrayList<Integer> startIndexes =
	new ArrayList<Integer>();

    String text;

    public static void main(String[] args) {
	// The text holds one backslash at index 4, so the escapes cover 4 and 5, and asking about 8
	// prints false.
	System.out.println(new ZYList("aaaa\\1fvdfvfre")
					 .hasEscapePosition(8));
    }

    public ZYList(String text) {
	this.text = text;
	findBackslashes();
    }

    // records each backslash and the character it escapes
    void findBackslashes() {
	// The character after a backslash is never tested itself, so in a doubled backslash only the
	// first starts an escape, and that index is stored twice.
	boolean found = false;
	for (int i = 0; i < text.length(); i++) {
	    if (found) {
		escapeIndexes.add(i);
		found = false;
	    } else {
		char c = text.charAt(i);
		if (c == '\\') {
		    found = true;
		    addEscape(i);
		} else {
		    found = false;
		}
	    }
	}
    }

    public void addEscape(int index) {
	escapeIndexes.add(index);
	escapeIndexes.add(index + 1);
	startIndexes.add(index);
    }

    public boolean hasEscapePosition(int index) {
	boolean b = false;
	for (int n : escapeIndexes) {
	    if (index == n) {
		b = true;
		break;
	    }
	}
	return b;
    }

    public boolean hasStartIndex(int index) {
	boolean b = false;
	for (int n : startIndexes) {
	    if (index == n) {
		b = true;
		break;
	    }
	}
	return b;
    }
}
