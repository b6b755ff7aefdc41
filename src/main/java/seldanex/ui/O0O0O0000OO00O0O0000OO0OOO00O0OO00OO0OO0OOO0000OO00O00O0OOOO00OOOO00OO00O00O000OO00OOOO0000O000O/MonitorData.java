package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import com.jediterm.terminal.ui.JediTermWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telveto.IcmpPingResponse;

import port.addressField.wrapped.ServerNode;
import seldanex.Command;
import seldanex.MainWindow;
import seldanex.ui.MonitorWindows.parser.DFItem;
import seldanex.ui.MonitorWindows.parser.NetInterface;
import seldanex.ui.MonitorWindows.parser.SSHFile;
import seldanex.ui.MonitorWindows.parser.SSRecord;
import seldanex.ui.MonitorWindows.wrapped.NetRow;

/**
 * 一台服务器的监控数据：CPU、内存、交换、磁盘、网速、进程、连接、文件补全与 ping
 */
public class MonitorData {
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int STATUS_DISCONNECTED = 3;
	public static final int STATUS_RETRY = 4;
	public static final int REMOTE_PING_STOPPED = STATUS_DISCONNECTED;

	// 数据已显示过（新数据到达时清除）、最近更新时间、强制刷新
	public boolean monitorSubmitted = false;
	public long lastUpdate;
	public boolean forceRefresh = false;
	public long lastRefresh;

	String host;
	int port;
	String hostAddress;
	MonitorScanner scanner;
	MainWindow mainWindow;
	JediTermWidget terminalWidget;
	String output;
	boolean state;

	// CPU 使用率 0..1，内存与交换（KiB）
	float utilization;
	long totalMemory;
	long usedMemory;
	long totalSwap;
	long usedSwap;
	ArrayList<DFItem> dfItems = new ArrayList<DFItem>();

	ArrayList<TopRow> topRows = new ArrayList<TopRow>();
	HashMap<Integer, TaskInfo> taskInfoTable = new HashMap<Integer, TaskInfo>();
	HashMap<Integer, String> pidExePaths = new HashMap<Integer, String>();
	HashMap<Integer, String> pidCommands = new HashMap<Integer, String>();

	ArrayList<String> localIps = new ArrayList<String>();
	ArrayList<NetRow> rows = new ArrayList<NetRow>();
	HashMap<String, SSRecord> ssRecords = new HashMap<String, SSRecord>();
	ArrayList<SpeedWrap> wraps = new ArrayList<SpeedWrap>();
	SpeedWrap selectedWrap;
	String preferredName;
	HashMap<String, NetInterface> lastInterfaces = new HashMap<String, NetInterface>();

	String homePath;
	ArrayList<Command> commandList = new ArrayList<Command>();
	HashMap<String, ArrayList<Command>> files = new HashMap<String, ArrayList<Command>>();
	HashMap<String, Long> loadTimes = new HashMap<String, Long>();
	HashMap<String, SSHFile> fileTable = new HashMap<String, SSHFile>();

	// 本机 ping
	ArrayList<IcmpPingResponse> pingResponses = new ArrayList<IcmpPingResponse>();
	int delay = -1;
	// 远程 ping
	ArrayList<IcmpPingResponse> remotePingResponses = new ArrayList<IcmpPingResponse>();
	int status;
	int remoteDelay = -1;
	String serverId;
	String serverName;
	List<ServerNode> serverList;

	// 测速：每次采样的下载/上传速度（字节/秒，调用方已按采样周期折算）
	ArrayList<Long> downloadSpeeds = new ArrayList<Long>();
	ArrayList<Long> uploadSpeeds = new ArrayList<Long>();

	/** 清空采集到的数据，连接信息保留 */
	public synchronized void reset() {
		utilization = 0;
		totalMemory = usedMemory = totalSwap = usedSwap = 0;
		dfItems = new ArrayList<DFItem>();
		topRows = new ArrayList<TopRow>();
		taskInfoTable.clear();
		pidExePaths.clear();
		pidCommands.clear();
		rows = new ArrayList<NetRow>();
		ssRecords = new HashMap<String, SSRecord>();
		wraps = new ArrayList<SpeedWrap>();
		selectedWrap = null;
		lastInterfaces.clear();
		files.clear();
		loadTimes.clear();
		fileTable.clear();
		pingResponses = new ArrayList<IcmpPingResponse>();
		delay = -1;
		remoteDelay = -1;
		output = null;
		lastUpdate = 0;
	}

	/** 停止后不再有数据，状态为断开 */
	public void stop() {
		reset();
		status = STATUS_DISCONNECTED;
	}

	/** 监控开始：输出置空，等第一批结果 */
	public void initTerminal() {
		output = "";
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public void setScanner(MonitorScanner scanner) {
		this.scanner = scanner;
	}

	/** 扫描器：排序方式与远程 ping 的切换都由它处理 */
	public MonitorScanner getSortSettings() {
		return scanner;
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public void setTerminalWidget(JediTermWidget terminalWidget) {
		this.terminalWidget = terminalWidget;
	}

	public JediTermWidget getTerminalWidget() {
		return terminalWidget;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	// CPU、内存、磁盘

	public float getUtilization() {
		return utilization;
	}

	public void setUtilization(float utilization) {
		this.utilization = utilization;
	}

	public void setMemory(long totalMemory, long usedMemory, long totalSwap, long usedSwap) {
		this.totalMemory = totalMemory;
		this.usedMemory = usedMemory;
		this.totalSwap = totalSwap;
		this.usedSwap = usedSwap;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	public long getTotalSwap() {
		return totalSwap;
	}

	public long getUsedSwap() {
		return usedSwap;
	}

	public ArrayList<DFItem> getDfItems() {
		return dfItems;
	}

	public void setDfItems(ArrayList<DFItem> dfItems) {
		this.dfItems = dfItems;
	}

	// 进程

	public ArrayList<TopRow> getTopRows() {
		return topRows;
	}

	public void setTopRows(ArrayList<TopRow> topRows) {
		this.topRows = topRows;
	}

	public HashMap<Integer, TaskInfo> getTaskInfoTable() {
		return taskInfoTable;
	}

	/** 没有时新建 */
	public synchronized TaskInfo getTaskInfo(int pid) {
		TaskInfo taskInfo = taskInfoTable.get(pid);
		if (taskInfo == null) {
			taskInfo = new TaskInfo();
			taskInfo.setPid(pid);
			taskInfoTable.put(pid, taskInfo);
		}
		return taskInfo;
	}

	/** 没有时为 null */
	public synchronized TaskInfo findTaskInfo(int pid) {
		return taskInfoTable.get(pid);
	}

	public void addPid(int pid) {
		getTaskInfo(pid);
	}

	public HashMap<Integer, String> getPidExePaths() {
		return pidExePaths;
	}

	public HashMap<Integer, String> getPidCommands() {
		return pidCommands;
	}

	// 网络

	public ArrayList<String> getLocalIps() {
		return localIps;
	}

	/** 新一轮连接扫描开始，旧的行作废 */
	public void resetSockets() {
		rows = new ArrayList<NetRow>();
	}

	public ArrayList<NetRow> getRows() {
		return rows;
	}

	public void setNetRows(ArrayList<NetRow> rows) {
		this.rows = rows;
	}

	public HashMap<String, SSRecord> getSsRecords() {
		return ssRecords;
	}

	public void setSsRecordTable(HashMap<String, SSRecord> ssRecords) {
		this.ssRecords = ssRecords;
	}

	/** 两次 /proc/net/dev 读数之差按 interval 秒折算为每个网卡的速度 */
	public synchronized void updateInterfaces(ArrayList<NetInterface> first, ArrayList<NetInterface> second, NetInterface maxSend, float interval) {
		for (NetInterface a : first) {
			lastInterfaces.put(a.getName(), a);
		}
		for (NetInterface b : second) {
			NetInterface a = lastInterfaces.get(b.getName());
			if (a == null) {
				continue;
			}
			SpeedWrap wrap = findWrap(b.getName());
			if (wrap == null) {
				wrap = new SpeedWrap(b.getName());
				wraps.add(wrap);
			}
			wrap.addSample((long) ((b.getReceived() - a.getReceived()) / interval), (long) ((b.getSent() - a.getSent()) / interval), b.getReceived(), b.getSent());
		}
		if (maxSend != null) {
			preferredName = maxSend.getName();
		}
	}

	public ArrayList<SpeedWrap> getWraps() {
		return wraps;
	}

	public synchronized SpeedWrap findWrap(String name) {
		for (SpeedWrap wrap : wraps) {
			if (wrap.getName().equals(name)) {
				return wrap;
			}
		}
		return null;
	}

	/** 发送最多的网卡 */
	public SpeedWrap getPreferredWrap() {
		return preferredName == null ? null : findWrap(preferredName);
	}

	public SpeedWrap getSelectedWrap() {
		return selectedWrap;
	}

	public void setSelectedWrap(SpeedWrap selectedWrap) {
		this.selectedWrap = selectedWrap;
	}

	/** 流量统计从现在重新开始 */
	public synchronized void resetTraffic() {
		ArrayList<SpeedWrap> list = new ArrayList<SpeedWrap>();
		for (SpeedWrap wrap : wraps) {
			SpeedWrap n = new SpeedWrap(wrap.getName());
			list.add(n);
			if (wrap == selectedWrap) {
				selectedWrap = n;
			}
		}
		wraps = list;
	}

	// 文件补全

	public String getHomePath() {
		return homePath;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	public ArrayList<Command> getCommandList() {
		return commandList;
	}

	public synchronized void putFiles(String path, ArrayList<Command> list) {
		files.put(path, list);
		loadTimes.put(path, System.currentTimeMillis());
	}

	public synchronized ArrayList<Command> getFiles(String path) {
		return files.get(path);
	}

	public synchronized void removeFiles(String path) {
		files.remove(path);
		loadTimes.remove(path);
	}

	public synchronized Long getLoadTime(String path) {
		return loadTimes.get(path);
	}

	public synchronized void putFile(String path, SSHFile file) {
		fileTable.put(path, file);
	}

	public synchronized SSHFile getFile(String path) {
		return fileTable.get(path);
	}

	/** 丢弃缓存的文件列表，下次补全时重新读取 */
	public synchronized void refresh() {
		files.clear();
		loadTimes.clear();
		fileTable.clear();
	}

	// 本机 ping

	/** 记下回复，延迟取其往返时间，没有回复时为 -1 */
	public synchronized void addPingResponse(IcmpPingResponse response) {
		pingResponses.add(response);
		delay = response.getSuccessFlag() ? (int) response.getRtt() : -1;
	}

	public ArrayList<IcmpPingResponse> getPingResponses() {
		return pingResponses;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public synchronized int getDropCount() {
		int n = 0;
		for (IcmpPingResponse r : pingResponses) {
			if (!r.getSuccessFlag()) {
				n++;
			}
		}
		return n;
	}

	/** 成功回复的平均延迟，没有时为 0 */
	public synchronized float getAvgRtt() {
		long sum = 0;
		int n = 0;
		for (IcmpPingResponse r : pingResponses) {
			if (r.getSuccessFlag()) {
				sum += r.getRtt();
				n++;
			}
		}
		return n == 0 ? 0 : (float) sum / n;
	}

	// 远程 ping

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRemotePingState() {
		return status;
	}

	public ArrayList<IcmpPingResponse> getRemotePingResponses() {
		return remotePingResponses;
	}

	public void setRemotePingResponses(ArrayList<IcmpPingResponse> remotePingResponses) {
		this.remotePingResponses = remotePingResponses;
	}

	public void setRemoteDelay(int remoteDelay) {
		this.remoteDelay = remoteDelay;
	}

	public int getRemoteDelay() {
		return remoteDelay;
	}

	public String getRemoteServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public List<ServerNode> getServerList() {
		return serverList;
	}

	public void setServerList(List<ServerNode> serverList) {
		this.serverList = serverList;
	}

	// 测速

	public synchronized void addDownloadBytes(int bytes) {
		downloadSpeeds.add((long) bytes);
	}

	public synchronized void addUploadBytes(int bytes) {
		uploadSpeeds.add((long) bytes);
	}

	public ArrayList<Long> getDownloadSpeeds() {
		return downloadSpeeds;
	}

	public ArrayList<Long> getUploadSpeeds() {
		return uploadSpeeds;
	}

	public long getDownloadSpeed() {
		return downloadSpeeds.isEmpty() ? 0 : downloadSpeeds.get(downloadSpeeds.size() - 1);
	}

	public long getUploadSpeed() {
		return uploadSpeeds.isEmpty() ? 0 : uploadSpeeds.get(uploadSpeeds.size() - 1);
	}
}
