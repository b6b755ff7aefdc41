package seldanex.FileUtilsTypes;

/**
 * 当前操作系统
 */
public class OSDetector
{
	static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static boolean isWindows()
	{
		return OS.startsWith("windows");
	}

	public static boolean isMac()
	{
		return OS.startsWith("mac");
	}

	public static boolean isLinux()
	{
		return OS.startsWith("linux");
	}

	// 路由跟踪等网络工具支持的系统
	public static boolean isSupported()
	{
		return isWindows() || isMac() || isLinux();
	}
}
