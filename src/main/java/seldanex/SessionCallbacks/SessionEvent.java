package seldanex.SessionCallbacks;

import com.jediterm.terminal.ui.TerminalSession;

/**
 * 终端会话的状态变化
 */
public class SessionEvent
{
	public static final int TYPE_SHELL_READY = 1;
	public static final int TYPE_MONITOR_START = 2;
	public static final int TYPE_CLOSED = 3;

	int type;
	TerminalSession session;

	public SessionEvent(int type, TerminalSession session)
	{
		this.type = type;
		this.session = session;
	}

	public int getType()
	{
		return type;
	}

	public TerminalSession getSession()
	{
		return session;
	}
}
