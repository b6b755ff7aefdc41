package net.log;

/**
 * 接收进度日志的一行文字
 */
public interface LogListener
{
	void onLog(String text);
}
