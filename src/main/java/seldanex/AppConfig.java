package seldanex;

import java.io.File;

/**
 * 程序的目录和常量. 目录都在用户目录下的 .seldanex 里, 第一次用到时建好.
 */
public class AppConfig
{
	public static String homeDir = System.getProperty("user.home") + File.separator + ".seldanex";
	// 程序所在目录
	public static String appDir = new File(System.getProperty("user.dir")).getAbsolutePath();
	// 每个连接一个配置文件
	public static String configDir = dir("config");
	public static String tempDir = dir("temp") + File.separator;
	public static String updateDir = dir("update");
	public static String downloadDir = dir("download");
	public static String clientConfigPath = homeDir + File.separator + "client.json";

	public static boolean useBufferedWrap = true;
	// 同时进行的传输数
	public static int MAX_TRANSFERS = 3;

	// 监控用的 ping 节点服务, 默认本机
	public static String pingHost = System.getProperty("seldanex.pingHost", "127.0.0.1");
	public static int pingKey = Integer.getInteger("seldanex.pingPort", 9021);

	static String dir(String name)
	{
		File f = new File(homeDir, name);
		f.mkdirs();
		return f.getAbsolutePath();
	}
}
