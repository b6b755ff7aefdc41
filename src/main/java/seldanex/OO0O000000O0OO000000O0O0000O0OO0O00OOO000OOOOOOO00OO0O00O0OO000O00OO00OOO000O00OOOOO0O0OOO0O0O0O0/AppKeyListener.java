package seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * 注册到 HotkeyManager 的按键监听, 只收到自己窗口里的按键
 */
public abstract class AppKeyListener {
	Window window;

	public AppKeyListener(Window window) {
		this.window = window;
	}

	public Window getWindow() {
		return window;
	}

	public abstract void onKey(KeyEvent event);
}
