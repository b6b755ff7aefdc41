package seldanex;

/**
 * 快捷键动作和鼠标动作的编号; 鼠标动作有名字, 可放进下拉框
 */
public class AppAction
{
	// 快捷键动作
	public static final int NEW_SESSION = 1;
	public static final int SWITCH_TAB = 2;
	public static final int CLOSE_TAB = 3;
	public static final int TOGGLE_SIDE_PANEL = 4;
	public static final int FULL_SCREEN = 5;
	public static final int SEARCH = 6;
	public static final int OPEN_MONITOR = 7;
	public static final int OPEN_FLOAT_DIALOG = 8;
	public static final int COPY_SELECTION = 9;
	public static final int PREVIOUS_TAB = 10;
	public static final int NEXT_TAB = 11;
	public static final int TOGGLE_WINDOW = 12;

	// 鼠标动作
	public static final int ACTION_1 = 101;
	public static final int ACTION_2 = 102;
	public static final int ACTION_3 = 103;
	public static final int ACTION_4 = 104;

	static final AppAction[] MOUSE_ACTIONS = { new AppAction(ACTION_1, "粘贴"), new AppAction(ACTION_2, "复制选中"),
			new AppAction(ACTION_3, "弹出菜单"), new AppAction(ACTION_4, "无") };

	int code;
	String name;

	AppAction(int code, String name)
	{
		this.code = code;
		this.name = name;
	}

	public static AppAction fromCode(int code)
	{
		for (AppAction a : MOUSE_ACTIONS)
		{
			if (a.code == code) return a;
		}
		return MOUSE_ACTIONS[MOUSE_ACTIONS.length - 1];
	}

	public int getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
