package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

/**
 * 监控在服务器上执行的命令
 */
public class CL {
	// 每轮执行两次、间隔 1 秒的采样命令
	public static final String MONITOR_PROCESSES = "cat /proc/stat";
	public static final String MONITOR_PID = "cat /proc/net/dev";
	public static final String MONITOR_MEMORY = "free";
	public static final String MONITOR_TOP = "df -k";
	public static final String CPU_COMMAND = MONITOR_PROCESSES;
	public static final String NETWORK_COMMAND = MONITOR_PID;
	public static final String MEMORY_COMMAND = MONITOR_MEMORY;

	// 进程列表、可执行文件链接、磁盘
	public static final String PS_LIST = "ps -HewO lstart ex";
	public static final String EXE_LINKS = "ls --color=never -l /proc/*/exe";
	public static final String TOP_INFO = MONITOR_TOP;

	public static final String IP_ADDR = "ip addr";
	public static final String COMMAND_LIST = "compgen -c";
	public static final String LINK = "ls --color=never -ld ";

	// 文件列表：GNU ls 与 BSD ls，命令后接引用过的路径
	public static final String LIST_FILES = "ls -la --color=never --time-style=full-iso ";
	public static final String LIST_FILES_ALT = "ls -laT ";
	public static final String PORT_TYPE = LIST_FILES;
	public static final String TERMINAL_TYPE = LIST_FILES_ALT;
}
