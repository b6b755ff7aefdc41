package seldanex;

/**
 * 日志: 打印到标准输出, debug 只在 -Dseldanex.debug=true 时打印
 */
public class MLog
{
	private static final boolean DEBUG = Boolean.getBoolean("seldanex.debug");

	public static void log(String s)
	{
		System.out.println(s);
	}

	public static void info(String s)
	{
		System.out.println("[info] " + s);
	}

	public static void debug(String s)
	{
		if (DEBUG) System.out.println("[debug] " + s);
	}

	public static void print(String s)
	{
		System.out.print(s);
	}
}
