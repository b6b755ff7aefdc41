package seldanex.SessionCallbacks;

public interface SessionListener
{
	void onSessionEvent(SessionEvent event);
}
