/*
 * Holds one process row for the control panel's process list, with the pid, CPU and memory
 * figures, command, user and password strings, and a link to the scanner shell. Most members are
 * plain accessors; fetchTaskInfo follows the shell to its scanner, then to its monitor data, and
 * looks up the task with this row's pid.
 */
package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

/**
 * TOP result for process command list in control panel
 * 
 */
public class TopRow {
	/**
	 * Lookup key used by fetchTaskInfo to find the matching task.
	 */
	int pid;
	String resource;
	float cpu;
	/**
	 * Percentage and byte count are set separately and never checked against each other.
	 */
	float memPercent;
	long memoryBytes;
	String command;
	int index;
	String user;
    String password;
    String oldPassword;

	MonitorScannerShell scannerShell;
	public static int ROW_CODE = 4566345;
	boolean dirty=false;
	
	/**
	 * Returns null if no shell has been set, if any link in the chain is null, or if no task has
	 * this pid.
	 */
	public TaskInfo fetchTaskInfo() {
		MonitorScannerShell ms = this.getScannerShell();
		MonitorScanner scanner = null;
		MonitorData monitorData = null;
		TaskInfo taskInfo = null;
		if (ms != null)
			scanner = ms.getMonitorScanner();
		if (scanner != null)
			monitorData = scanner.getMonitorData();
		if (monitorData != null) {
			taskInfo = monitorData.findTaskInfo(getPid());
			if (taskInfo != null) {
				// Points the found task back at this row, so each lookup also changes that task.
				taskInfo.setTopRow(this);
			}
		}
		return taskInfo;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String res) {
		this.resource = res;
	}

	public float getCpu() {
		return cpu;
	}

	public void setCpu(float cpup) {
		this.cpu = cpup;
	}

	public float getMemPercent() {
		return memPercent;
	}

	public void setMemPercent(float menp) {
		this.memPercent = menp;
	}

	public long getMemoryBytes() {
		return memoryBytes;
	}

	public void setMemoryBytes(long menInt) {
		this.memoryBytes = menInt;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public MonitorScannerShell getScannerShell() {
		return scannerShell;
	}

	public void setScannerShell(MonitorScannerShell monitorScannerShell) {
		this.scannerShell = monitorScannerShell;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param pwd the password to set
	 */
	public void setPassword(String pwd) {
		this.password = pwd;
	}

	/**
	 * @return the oldPassword
	 */
	public String getOldPassword() {
		return oldPassword;
	}

	/**
	 * @param oldpwd the oldPassword to set
	 */
	public void setOldPassword(String oldpwd) {
		this.oldPassword = oldpwd;
	}

}
