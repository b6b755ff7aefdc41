/*
 * Runs monitoring for one terminal session: it sends shell commands over the widget's SSH session,
 * parses their output and stores the results in one shared MonitorData. start() resets that data
 * and hands initAsync to the shared executor, which after a short pause starts one task per data
 * source plus the socket scan loop. The batch loop in initTerminal and scanLoop both repeat while
 * the volatile scanning flag is set, so stopScan or stopMonitor ends them at their next check. A
 * separate ping path pairs a local ICMP task with a remote ping client, and both feed delay and
 * status into MonitorData.
 */
package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import ping.core.PingTask;
import port.addressField.wrapped.ServerNode;
import ping.icmp.event.IcmpEvent;
import ping.icmp.event.IcmpEventListener;
import port.addressField.wrapped.PingClient;
import port.addressField.wrapped.PingClientListener;
import port.addressField.wrapped.SmartCarProtocol;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jediterm.terminal.model.JediTerminal;
import com.jediterm.terminal.ui.JediTermWidget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ConnectConfig;
import seldanex.ExecResult;
import seldanex.MLog;
import seldanex.SSHConfig;
import seldanex.SSHTools;
import seldanex.Tools;
import seldanex.ui.MonitorWindows.top.RowPanel;
import seldanex.ui.MonitorWindows.parser.CommandListParser;
import seldanex.ui.MonitorWindows.parser.IpAddrParser;
import seldanex.ui.MonitorWindows.parser.LDParser;
import seldanex.ui.MonitorWindows.parser.LLParser;
import seldanex.ui.MonitorWindows.parser.NetstatParser;
import seldanex.ui.MonitorWindows.parser.SSParser;

import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapNativeException;

public class MonitorScanner {

	JediTermWidget widget;
	JediTerminal terminal;

	/**
	 * handleBatchResult splits the batched output on this token followed by a newline, so each
	 * command's output is the text between two echoes of it.
	 */
	String separator = "finalshell_separator";// 单行命令分割标记，复合命令节省握手耗时

	MonitorData monitorData = new MonitorData();

	/**
	 * Set to true each time a batch result is handled.
	 */
	boolean monitorRunning = true;

	ConnectConfig connectConfig;// 连接信息

	/**
	 * Volatile because the loops read it on executor threads while stopScan and stopMonitor write
	 * it from other threads.
	 */
	volatile boolean scanning = true;

	int sortType = RowPanel.SORT_CPU;

	/**
	 * scanLoop stays idle, checking every 100 ms, until this is true, so setMonSocket turns socket
	 * scanning on and off without ending the loop.
	 */
	boolean monSocket = false;

	PingClient pingClient;

	boolean pingEnabled = true;
	/**
	 * Cleared by the listing probe in initAsync; listFiles then uses LIST_FILES_ALT instead of
	 * LIST_FILES.
	 */
	boolean scanEnabled = true;

	PingTask pingTask;

	/**
	 * connectConfig is read once from the widget's cache here, so the ping host stays fixed even
	 * if setWidget later swaps the widget.
	 */
	public MonitorScanner(JediTermWidget w) {
		this.widget = w;
		connectConfig = w.getConnectConfig_cache();

		monitorData.setScanner(this);

		monitorData.setHost(connectConfig.getHost());
		monitorData.setPort(connectConfig.getPort());

	}

	public void start() {
		// The data is reset before any task is scheduled, so the async loaders write into a
		// cleared model; start itself returns at once.
		monitorData.reset();
		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				initAsync();

			}
		});

	}

	private void initAsync() {

		// 启动前稍等片刻
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs on this thread before any loader is submitted, so it has finished before the
		// loaders start.
		monitorData.initTerminal();

		App.executor.execute(new Runnable() {

			@Override
			public void run() {

			}
		});

		// Each loader is its own executor task, so they run concurrently and finish in no fixed
		// order; initTerminal and scanLoop keep their threads until scanning is cleared or the
		// session drops.
		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				initTerminal();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				loadMonitor();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				loadMemory();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				loadTopInfo();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				scanLoop();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				loadIpAddr();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				loadCommandList();

			}
		});

		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				parseHomePath();

			}
		});

		App.executor.execute(new Runnable() {

			// If the GNU listing prints nothing on stdout (BSD ls), scanEnabled is cleared and
			// listFiles switches to LIST_FILES_ALT.
			@Override
			public void run() {
				ExecResult result = execWithResult(CL.LIST_FILES);
				// A null result leaves scanEnabled unchanged, so a failed probe keeps the default
				// listing command.
				if (result != null && result.getStdout().equals("")) {
					scanEnabled = false;
				}

			}
		});

	}

	/**
	 * Keeps element 0 of the split pwd output and passes it to the terminal first, then to
	 * monitorData; if execCommand returns null, neither is updated.
	 */
	public void parseHomePath() {
		String command = "pwd";
		String result = execCommand(command);

		if (result == null) {
			return;
		}
		result = Tools.splitBySpace(result)[0];
		widget.getTerminal().onMonitorParsedHomePath(result);
		monitorData.setHomePath(result);
	}

	public void startPingTask() {
		// Runs initPingTask on the executor, so the caller does not wait for the ICMP setup or the
		// remote connection.
		App.executor.execute(new Runnable() {

			@Override
			public void run() {
				initPingTask();

			}
		});

	}

	public void stopScan() {
		// Only clears the flag; the loops stop at their next check, and the ping task and client
		// keep running.
		this.scanning = false;
	}

	public void stopMonitor() {
		this.scanning = false;
		monitorData.reset();
		closePingResources();

	}

	public void closePingResources() {
		// Both fields are null until initPingTask has run once; they are not cleared here, so a
		// second call stops and closes the same objects again.
		if (pingTask != null) {
			pingTask.stop();
		}

		if (pingClient != null) {
			pingClient.close();
		}
	}

	void scanLoop() {
		int interval = 1;
		// The random suffix gives each scanLoop run its own remote and local file names.
		String ranStr = Tools.randomString(5);
		String fsBasePath = ".finalshellc/";
		String downloadBasePath = AppConfig.homeDir + File.separator;

		String netstatOutPath = "nsout_" + ranStr;
		String sstOutPath1 = "ssout1_" + ranStr;
		String sstOutPath2 = "ssout2_" + ranStr;

		// Each snapshot command changes into the work directory, writes ss output to a file and
		// packs it as name.tar.gz, which is the name downloadFile fetches.
		String cmd1 = SSHConfig.commandPrefix + "cd " + fsBasePath + ";" + "ss -ni >" + sstOutPath1 + ";tar -czvf " + sstOutPath1 + ".tar.gz" + " " + sstOutPath1;
		String cmd2 = SSHConfig.commandPrefix + "cd " + fsBasePath + ";" + "ss -ni >" + sstOutPath2 + ";tar -czvf " + sstOutPath2 + ".tar.gz" + " " + sstOutPath2;
		String cmdns = SSHConfig.commandPrefix + "cd " + fsBasePath + ";" + "netstat -atpn >" + netstatOutPath + ";tar -czvf " + netstatOutPath + ".tar.gz" + " " + netstatOutPath;
		// The combined command creates the directory, takes the first ss snapshot, waits interval
		// seconds, takes the second, then runs netstat, all in one round trip; SSParser receives
		// the same interval so it knows the gap between the two samples.
		String command = "mkdir " + fsBasePath + ";" + cmd1 + ";" + "sleep " + interval + ";" + cmd2 + ";" + cmdns;

		while (scanning) {
			if (!monSocket) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			// Runs synchronously, so the archives exist on the remote side before the downloads
			// start.
			execCommand(command);

			// The three archives are fetched in parallel, each over its own sftp channel, and all
			// three threads are joined before any parsing.
			Thread t1 = new Thread() {
				public void run() {
					downloadFile(fsBasePath, downloadBasePath, sstOutPath1);
				};
			};
			t1.start();

			Thread t2 = new Thread() {
				public void run() {
					downloadFile(fsBasePath, downloadBasePath, sstOutPath2);
				};
			};
			t2.start();

			Thread t3 = new Thread() {
				public void run() {
					downloadFile(fsBasePath, downloadBasePath, netstatOutPath);
				};
			};
			t3.start();

			try {
				t1.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				t2.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				t3.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			{
				String sspath = downloadBasePath + sstOutPath1;
				File ssFile = new File(sspath);

				String sspath2 = downloadBasePath + sstOutPath2;
				File ssFile2 = new File(sspath2);

				// SSParser needs both snapshots; if either file is missing, this round's ss data
				// is skipped.
				if (ssFile.exists() && ssFile2.exists()) {
					try {
						SSParser netstatParser = new SSParser(interval, Tools.readFile(sspath), Tools.readFile(sspath2));
						netstatParser.parse(monitorData);

						// The local files are deleted only after a successful parse; if parsing
						// throws, they are left in place.
						ssFile.delete();
						ssFile2.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			{
				String nspath = downloadBasePath + netstatOutPath;
				File nsFile = new File(nspath);
				if (nsFile.exists()) {
					try {
						NetstatParser netstatParser = new NetstatParser(Tools.readFile(nspath));
						netstatParser.parse(monitorData);
						nsFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			try {
				// Together with the remote sleep of interval seconds, each cycle takes at least
				// about two seconds plus transfer time.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	void downloadFile(String fsBasePath, String downloadBasePath, String name) {
		Session session = widget.getTtyConnector().getSession();
		try {
			// Nothing is downloaded when the session is not connected; every exception is only
			// printed.
			if (session.isConnected()) {

				Channel cn = session.openChannel("sftp");
				cn.connect();
				ChannelSftp cnftp = (ChannelSftp) cn;
				String spath = downloadBasePath + name + ".tar.gz";
				try {
				// OVERWRITE replaces an archive left from an earlier cycle, and the monitor
				// returns true from count so the transfer is never cancelled.
				cnftp.get(fsBasePath + name + ".tar.gz", spath, new SftpProgressMonitor() {

					@Override
					public void init(int op, String src, String dest, long max) {

					}

					@Override
					public boolean count(long count) {

						return true;
					}

					@Override
					public void end() {

					}
				}, ChannelSftp.OVERWRITE);

				} finally {
					// The channel is disconnected even when get throws, and extraction only runs
					// after a normal return.
					cnftp.disconnect();
				}
				try {
					// Unpacks into the same local directory that scanLoop reads the plain files
					// from.
					Tools.extractTarGz(spath, downloadBasePath, true);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens an interactive shell and waits for a prompt ending in "]# " before typing the command;
	 * if no chunk ever ends that way, nothing is sent and the loop ends only when the channel
	 * closes.
	 */
	public void loadTop() {
		String command = "top|head -n 10";
		ConnectConfig config = widget.getConnectConfig_cache();

		JSch jSch = new JSch();
		try {
			Session session = widget.getTtyConnector().getSession();
			ChannelShell channel = (ChannelShell) session.openChannel("shell");
			channel.connect();
			byte[] buffer = new byte[1024];
			InputStream in = channel.getInputStream();
			String line = "";
			boolean sent = false;
			while (true) {
				if (in.available() > 0) {
					int i = in.read(buffer, 0, 1024);
					if (i >= 0) {
						// line holds only the latest chunk read, so both the prompt check and the
						// "logout" check look at that chunk alone.
						line = new String(buffer, 0, i);
						if (!sent && line.endsWith("]# ")) {
							sent = true;
							String cmd = command + ";exit\n";
							App.executor.execute(new Runnable() {

								@Override
								public void run() {
									try {
										channel.getOutputStream().write(cmd.getBytes());
										channel.getOutputStream().flush();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}
							});
						}
						continue;
					}
				}
				if (line.contains("logout")) {
					break;
				}

				if (channel.isClosed()) {
					break;
				}
			}
			int returnCode = 0;
			if (channel.isClosed()) {
				returnCode = channel.getExitStatus();
			}

			channel.disconnect();

		} catch (Exception e1) {

			e1.printStackTrace();

		}
	}

	void initPingTask() {

		// Old resources are closed first, so a repeated call does not leave two ping tasks or
		// clients running.
		closePingResources();

		pingTask = new PingTask(connectConfig.getHost());
		pingTask.setListener(new IcmpEventListener() {

			@Override
			public void onEvent(IcmpEvent event) {
				// The listener reads the task's current result on each ICMP event, not the event
				// itself.
				monitorData.addPingResponse(pingTask.getResult().getStatus());

				int delay = pingTask.getResult().getDelay();

				monitorData.setDelay(delay);

			}
		});
		try {
			pingTask.start();
		} catch (UnknownHostException | PcapNativeException | NotOpenException e1) {
			e1.printStackTrace();
		}

		createPingClient(connectConfig.getRemotePingServer());

	}

	public void connectPing(String id) {
		// Switching servers happens only when a client already exists; before initPingTask this
		// call does nothing.
		if (pingClient != null) {
			pingClient.close();
			createPingClient(id);
		}
	}

	private void createPingClient(String serverId) {
		pingClient = new PingClient(AppConfig.pingHost, AppConfig.pingKey, serverId, connectConfig.getHost());

		// The status is set to connecting before connect(), and the listener callbacks move it to
		// connected, retry or disconnected.
		monitorData.setStatus(MonitorData.STATUS_CONNECTING);
		pingClient.setForward(true);
		pingClient.connect();

		pingClient.setListener(new PingClientListener() {

			@Override
			public void onPingResponse(SmartCarProtocol msg) {
				pingClient.getPingList().getPingResponses();
				monitorData.setRemotePingResponses(pingClient.getPingList().getPingResponses());

				int delay = pingClient.getPingList().getDelay();

				monitorData.setRemoteDelay(delay);

			}

			@Override
			public void onDisconnected() {
				monitorData.setStatus(MonitorData.STATUS_DISCONNECTED);
				System.out.println("远程ping服务器断开");
			}

			@Override
			public void onConnected() {
				monitorData.setStatus(MonitorData.STATUS_CONNECTED);
			}

			@Override
			public void onRetry() {
				monitorData.setStatus(MonitorData.STATUS_RETRY);
				// 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes after a retry, this closes
				// whichever client the pingClient field holds at that time.
				App.executor.schedule(new Runnable() {

					@Override
					public void run() {
						pingClient.close();

					}
				}, 30 * 60 * 1000, TimeUnit.MILLISECONDS);

			}

			@Override
			public void onError() {
				monitorData.setStatus(MonitorData.STATUS_DISCONNECTED);
			}

			@Override
			public void onServerList(List<ServerNode> serverList, String selectedServerId, String selectedServerName) {
				monitorData.setServerId(selectedServerId);
				monitorData.setServerName(selectedServerName);
				monitorData.setServerList(serverList);
			}

		});
	}

	/**
	 * Builds an extended grep pattern from the pids, e.g. pids 12 and 345 give "12|345|COMMAND",
	 * where COMMAND also keeps the ps header line; an empty list sends nothing.
	 */
	void updateProcessList(ArrayList<TopRow> list) {
		if (list.size() > 0) {
			String param = "\"";
			for (int i = 0; i < list.size(); i++) {
				TopRow row = list.get(i);
				param += row.getPid();
				if (i != (list.size() - 1)) {
					param += "|";
				}
			}
			param += "|COMMAND";
			param += "\"";

			String command = "ps -HewO lstart ex |grep -E " + param;

			String result = execCommand(command);

			MonitorParser monitorParser = new MonitorParser(CL.PS_LIST);
			monitorParser.parse(result);
			monitorParser.setMonitorData(monitorData);

		}

	}

	void sendLocaleCommand() {
		String command = "export LANGUAGE=\"en_US.UTF-8\";";
		execCommand(command);

	}

	void loadIpAddr() {
		String result = execCommand(CL.IP_ADDR);

		IpAddrParser parser = new IpAddrParser(result);
		parser.parse(monitorData);

	}

	public void listFiles(String path) {
		String commandType = "";

		if (scanEnabled) {
			commandType = CL.LIST_FILES;
		} else {
			commandType = CL.LIST_FILES_ALT;
		}
		// 经过引用化
		String requestPath = Tools.quotePath(path);

		String command = commandType + requestPath;
		String result = execCommand(command);

		LLParser parser = new LLParser(result, monitorData, path, commandType);
		parser.parse();

	}

	public void loadLinkDst(ArrayList<String> linkFiles, ArrayList<String> linkDstFiles) {
		StringBuffer sb = new StringBuffer();
		for (String path : linkDstFiles) {
			// Wrapping each destination with singleQuote keeps spaces and shell characters as part
			// of one argument.
			sb.append(singleQuote(path) + " ");
		}
		String command = CL.LINK + sb.toString();

		String result = execCommand(command);

		// The parser receives both lists so it can match each result back to its link.
		LDParser parser = new LDParser(linkFiles, linkDstFiles, result, monitorData);
		parser.parse();

	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), e.g. a'b becomes 'a'\''b'.
	 */
	private static String singleQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	void loadCommandList() {
		String result = execCommand(CL.COMMAND_LIST);
		CommandListParser parser = new CommandListParser(result);
		parser.parse(monitorData);

	}

	void loadMonitor() {

		String result = execCommand(CL.PS_LIST);
		MonitorParser monitorParser = new MonitorParser(CL.PS_LIST);
		monitorParser.parse(result);
		monitorParser.setMonitorData(monitorData);
	}

	void loadMemory() {

		String result = execCommand(CL.EXE_LINKS);
		MonitorParser monitorParser = new MonitorParser(CL.EXE_LINKS);
		monitorParser.parse(result);
		monitorParser.setMonitorData(monitorData);
	}

	void loadTopInfo() {

		String result = execCommand(CL.TOP_INFO);
		MonitorParser monitorParser = new MonitorParser(CL.TOP_INFO);
		monitorParser.parse(result);
		monitorParser.setMonitorData(monitorData);
	}

	public void killProcess(int pid) {
		String command = "kill -9 " + pid;
		execCommand(command);

	}

	void loadExeLinks(ArrayList<TopRow> list) {
		if (list.size() > 0) {
			String param = "";
			// Several pids use brace expansion, e.g. 12 and 345 give /proc/{12,345}/exe; a single
			// pid is written plainly because a brace with one item is not expanded.
			if (list.size() > 1) {
				param = "{";
				for (int i = 0; i < list.size(); i++) {
					TopRow row = list.get(i);
					param += row.getPid();
					if (i != (list.size() - 1)) {
						param += ",";
					}
				}
				param += "}";

			} else {
				param = list.get(0).getPid() + "";
			}

			String command = "ls --color=never -l /proc/" + param + "/exe";

			String result = execCommand(command);

			MonitorParser monitorParser = new MonitorParser(CL.EXE_LINKS);
			monitorParser.parse(result);
			monitorParser.setMonitorData(monitorData);

		}

	}

	/**
	 * Gets the session once, then runs batches back to back while scanning is set and that session
	 * stays connected; each batch already contains a remote sleep of one second, and sleep(0) only
	 * yields.
	 */
	void initTerminal() {
		widget.getTerminal();
		MLog.info("终端初始化完成");

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		widget.getTerminalStarter();
		Session session = widget.getTtyConnector().getSession();

		ArrayList<MonitorParser> commandList = new ArrayList<>();

		commandList.add(new MonitorParser(CL.MONITOR_PROCESSES));

		commandList.add(new MonitorParser(CL.MONITOR_PID));
		commandList.add(new MonitorParser(CL.MONITOR_MEMORY));
		commandList.add(new MonitorParser(CL.MONITOR_TOP));

		while (scanning && session != null && session.isConnected()) {
			runBatch(commandList);
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends every parser's command twice in one remote call, with sleep 1 between the two rounds
	 * and a separator echo after each output, e.g. four parsers give eight segments.
	 */
	void runBatch(ArrayList<MonitorParser> commandList) {
		StringBuffer sb = new StringBuffer();

		int i = 0;
		for (MonitorParser command : commandList) {
			sb.append(command.getCommand());
			sb.append(";echo " + separator + ";");
			i++;
		}

		sb.append("sleep 1;");
		i = 0;
		for (MonitorParser command : commandList) {
			sb.append(command.getCommand());
			sb.append(";echo " + separator + ";");
			i++;
		}

		String commandJoin = sb.toString();
		commandJoin = SSHConfig.commandPrefix + commandJoin;
		String result = execCommand(commandJoin);
		// A null result skips this round, and exceptions from handling are swallowed so the loop
		// in initTerminal keeps going.
		if (result != null) {
			CommandWrap commandWrap = new CommandWrap();
			commandWrap.setCommand(commandJoin);
			commandWrap.setResult(result);

			try {
				handleBatchResult(commandWrap, commandList);
			} catch (Exception e) {
			}

		}

	}

	String execCommand(String command) {
		// The session is fetched from the widget on every call, so commands follow the widget's
		// current connector.
		return SSHTools.runCommand(this.widget.getTtyConnector().getSession(), command);
	}

	ExecResult execWithResult(String command) {
		return SSHTools.runCommandWithErrors(this.widget.getTtyConnector().getSession(), command);
	}

	/**
	 * Synchronized so concurrent calls on this scanner update the parsers and monitorData one at a
	 * time.
	 */
	public synchronized void handleBatchResult(CommandWrap commandWrap, ArrayList<MonitorParser> commandList) {
		monitorRunning = true;// 设置监控运行成功属性

		String resultBatch = commandWrap.getResult();
		String[] rs = resultBatch.split(separator + "\n");

		for (int i = 0; i < rs.length; i++) {
			String delLastEnter = rs[i];
			if (delLastEnter.endsWith("\n")) {
				// Removes the newline that echo leaves before each separator, so a segment holds
				// only the command's own output.
				delLastEnter = delLastEnter.substring(0, delLastEnter.length() - 1);
			}
			rs[i] = delLastEnter;
		}

		// 重置命令结果
		int size = commandList.size();

		for (int i = 0; i < size; i++) {
			if (i < commandList.size()) {
				MonitorParser mc = commandList.get(i);
				// Segments 0 to size-1 are the first round and go to setResult; the second round,
				// from size to 2*size-1, goes to parse below.
				String result = rs[i];
				mc.setResult(result);
			}
		}

		// 解析命令结果
		int n = 0;
		for (int i = size; i < (2 * size); i++) {
			// Second-round segments that are missing from a short output are skipped, so their
			// parsers get no new data.
			if (i < rs.length) {
				MonitorParser mc = commandList.get(n);
				String result2 = rs[i];
				mc.parse(result2);
				mc.setMonitorData(monitorData);

				resetTimer();// 重置定时

			}
			n++;
		}

		HashMap<Integer, TaskInfo> taskInfoTable = monitorData.getTaskInfoTable();
		Iterator<Integer> iterator = taskInfoTable.keySet().iterator();

		// After parsing, each task found in the table gets the exe path and command line recorded
		// for its pid, if there are any.
		while (iterator.hasNext()) {
			int pid = iterator.next();
			TaskInfo taskInfo = taskInfoTable.get(pid);
			if (taskInfo != null) {
				if (monitorData.getPidExePaths().containsKey(pid)) {
					String exePath = monitorData.getPidExePaths().get(pid);
					taskInfo.setExePath(exePath);

				}

				if (monitorData.getPidCommands().containsKey(pid)) {
					String value = monitorData.getPidCommands().get(pid);
					taskInfo.setCommandLine(value);
				}

			}

		}

	}

	void resetTimer() {
		// Marks the latest data as not yet submitted and stamps the update time in milliseconds.
		monitorData.monitorSubmitted = false;
		monitorData.lastUpdate = System.currentTimeMillis();
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public JediTermWidget getWidget() {
		return widget;
	}

	public void setWidget(JediTermWidget w) {
		this.widget = w;
	}

	public boolean isMonSocket() {
		return monSocket;
	}

	public void setMonSocket(boolean monSocket) {
		this.monSocket = monSocket;
	}

	public PingClient getPingClient() {
		return pingClient;
	}

	public void setPingClient(PingClient pingClient) {
		this.pingClient = pingClient;
	}

}
