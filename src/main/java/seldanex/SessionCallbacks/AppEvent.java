package seldanex.SessionCallbacks;

/**
 * 程序内的事件, 发给 AppListener
 */
public class AppEvent
{
	public static final int PRO_CHANGED = 1;
	public static final int CMDS_CHANGED = 2;
	public static final int GROUPS_CHANGED = 3;

	int type;

	public AppEvent(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}
