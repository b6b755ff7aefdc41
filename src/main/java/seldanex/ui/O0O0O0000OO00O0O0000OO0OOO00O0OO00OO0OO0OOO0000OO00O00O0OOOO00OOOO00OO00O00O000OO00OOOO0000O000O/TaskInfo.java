package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import java.util.HashMap;

/**
 * 一个进程的详细信息：pid、可执行文件路径、命令行、环境变量，以及对应的 top 行
 */
public class TaskInfo {
	int pid;
	String path;
	String commandLine;
	HashMap<String, String> env = new HashMap<String, String>();
	TopRow topRow;

	/** 进程信息就是本对象，名称取可执行文件名，没有时取 top 行的命令名 */
	public TaskInfo getProcess() {
		return this;
	}

	public String getName() {
		if (path != null && !path.equals("")) {
			return path.substring(path.lastIndexOf("/") + 1);
		}
		return topRow != null ? topRow.getCommand() : null;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPath() {
		return path;
	}

	public void setExePath(String path) {
		this.path = path;
	}

	public String getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	public HashMap<String, String> getEnv() {
		return env;
	}

	public void setEnvTable(HashMap<String, String> env) {
		this.env = env;
	}

	public TopRow getTopRow() {
		return topRow;
	}

	public void setTopRow(TopRow topRow) {
		this.topRow = topRow;
	}
}
