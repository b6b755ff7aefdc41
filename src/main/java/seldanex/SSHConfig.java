package seldanex;

import java.util.Properties;

/**
 * SSH 相关常量
 */
public class SSHConfig
{
	// 命令前加空格, 配合 HISTCONTROL=ignorespace 不进入远程历史
	public static String commandPrefix = " ";
	// 命令历史最多回看的条数
	public static int maxCmdCount = 100;
	// 终端输出速度上限, 0 为不限
	public static int MAX_SPEED = 0;
	// 每个 SSH 会话的设置: 认证顺序
	public static Properties sessionConfig = new Properties();
	static
	{
		sessionConfig.put("PreferredAuthentications", "publickey,keyboard-interactive,password");
	}
}
