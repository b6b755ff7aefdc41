/*
 * Holds one parameter tag found in a command: start and end bound the tag's text, id and name come
 * from the tag itself, and value is filled in later so the tag can be replaced.
 */
package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

/**
 * 命令参数匹配项。
 */
public class ParamMatch {
	int start;
	/**
	 * Exclusive: the index just past the tag's closing "]".
	 */
	int end;
	String name;
	String id;
	String value;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
