package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import seldanex.ui.VDir;

/**
 * 文件夹载入/更新事件
 */
public class FtpEvent {
	public static final int TYPE_LOADED = 1;
	public static final int TYPE_UPDATED = 2;
	public static final int DIR_CHANGED = 3;

	int type;
	VDir dir;
	boolean consumed = false;

	public FtpEvent(int type, VDir dir) {
		this.type = type;
		this.dir = dir;
	}

	public int getType() {
		return type;
	}

	public VDir getDir() {
		return dir;
	}

	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
