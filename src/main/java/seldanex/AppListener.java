package seldanex;

import seldanex.SessionCallbacks.AppEvent;

public interface AppListener
{
	void onAppEvent(AppEvent event);
}
