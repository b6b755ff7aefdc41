package seldanex.ui.MonitorWindows.wrapped;

public class NetDetailPanel
{
}
