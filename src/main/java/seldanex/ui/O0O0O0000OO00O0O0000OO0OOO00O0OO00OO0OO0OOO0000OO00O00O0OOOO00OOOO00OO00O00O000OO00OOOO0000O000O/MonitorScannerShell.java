/*
 * Runs `top` inside an embedded JediTerm terminal and scrapes the visible screen into process rows
 * and a CPU utilization figure. The constructor hands initSession to App.executor; it waits for a
 * connected connector whose monitor scanner already has output, sends `top`, then polls about
 * every 300 ms, resending `top` when the SSH session object changes and scheduling parseTopOutput
 * while connected. parseTopOutput finds columns from the header line, builds TopRow objects,
 * reports newly seen PIDs and swaps the rows into the scanner's MonitorData. runMonitorLoop,
 * sendCommands and handleCommandResult form a second path that sends parser commands separated by
 * a marker and splits the returned batch back among the parsers. stop() clears the running flag
 * that both loops in initSession read, and interrupts the polling thread.
 */
package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import com.jcraft.jsch.Session;
import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.model.JediTerminal;
import com.jediterm.terminal.model.LinesBuffer;
import com.jediterm.terminal.model.TerminalTextBuffer;
import com.jediterm.terminal.ui.JediTermWidget;

import java.util.ArrayList;
import java.util.HashSet;

import seldanex.App;
import seldanex.MLog;
import seldanex.SSHConfig;
import seldanex.Tools;

public class MonitorScannerShell {

	JediTermWidget widget;
	JediTerminal terminal;

	TerminalStarter terminalStarter;
	Session session;

	/**
	 * Order matters: handleCommandResult hands out split results by position in this list.
	 */
	ArrayList<MonitorParser> parsers;

	// Echoed after each command so the combined output can be split per command
	String echoMarker = "iv6wnvoqyxvleohgppowyz";
	MonitorData monitorData = new MonitorData();
	
	/**
	 * Starts true so runMonitorLoop sends on its first pass; handleCommandResult sets it again
	 * after each batch arrives.
	 */
	volatile boolean needsRefresh = true;

	volatile boolean running = true;

	/**
	 * Captured by the polling task so stop() can interrupt its sleep, which ends that loop through
	 * the return in its catch block.
	 */
	Thread monitorThread;

	MonitorScanner monitorScanner;

	public MonitorScannerShell(JediTermWidget term) {
		this.widget = term;
		
		// The constructor returns at once; all waiting for the terminal happens on an executor
		// thread.
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				initSession();
			}
		});
	}

	void initSession() {
		widget.getTerminal();
		
		boolean isTerminalReady = false;
		// Polls every 100 ms; if stop() clears running before the terminal is ready, the method
		// returns without sending anything, and an interrupt here is only printed.
		while (running) {
			boolean needWai = true;
			if (widget.getTtyConnector() != null 
					&& widget.getTtyConnector().isConnected()
					&& widget.getMonitorScanner() != null) {
				String monitorText = widget.getMonitorScanner().getMonitorData().getOutput();
				if (!Tools.isEmpty(monitorText)) {
					needWai = false;
				}
			}
			if (needWai) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				isTerminalReady = true;
				break;
			}
		}
		if (!isTerminalReady) {
			return;
		}
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		terminalStarter = widget.getTerminalStarter();
		session = widget.getTtyConnector().getSession();
		
		// `set +o history` turns off shell history recording before `top` starts.
		sendToTerminal("set +o history;" + SSHConfig.commandPrefix + "top");
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				monitorThread = Thread.currentThread();
				// old starts as the session read just above, so `top` is resent only when the
				// connector later reports a different session.
				Session old = session;
				while (running) {
					session = widget.getTtyConnector().getSession();
					if (session != null) {
						// Session changed (reconnect): start top again
						if (!session.equals(old)) {
							try {
								// If interrupted here, continue skips updating old, so the next
								// pass tries the resend again.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
							sendToTerminal(SSHConfig.commandPrefix + "top");
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
						}
						
						if (session.isConnected()) {
							// Each parse is its own task, so the 300 ms tick is not held up by
							// parsing; any exception from a screen that fails to parse is dropped.
							App.executor.execute(new Runnable() {
								@Override
								public void run() {
									try {
										parseTopOutput();
									} catch (Exception e) {
										
									}
								}
							});
						}
						
						old = session;
					}
					
					
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
					
				}
			}
		});
	}
	
	public void stop() {
		running = false;
		
		monitorData.stop();
		
		if (monitorThread != null)
			monitorThread.interrupt();
	}

	public void parseTopOutput() {
		TerminalTextBuffer textBuffer = widget.getTerminalTextBuffer();
		// Only the visible screen is read, not scroll-back, so rows come from the frame `top` is
		// currently showing.
		LinesBuffer historyLinesStorage = textBuffer.getScreenBuffer();
		int count = historyLinesStorage.getLineCount();
		int index_pid = -1;
		int index_res = -1;
		int index_cpup = -1;
		int index_memp = -1;
		int index_cmd = -1;
		int index_user = -1;
		boolean fKB = false;
		boolean fCutdown = false;
		
		MonitorScanner scanner = widget.getMonitorScanner();
		ArrayList<TopRow> topRowList = new ArrayList<>();
		
		// The idle figure comes in several spellings. For "... 0.0 ni, 95.9 id, ..." only " id,"
		// matches; the text before it ends in " 95.9", parseFloat trims that to 95.9, and
		// utilization is (100 - 95.9) / 100 = 0.041.
		String id1 = "%id";
		String id2 = "% id";
		String id3 = " id,";
		
		for (int i = 0; i < count; i++) {
			
			String text = historyLinesStorage.getLineText(i).trim();
			
			String[] vals = text.split("\\s+");
			if (text.contains("KiB Mem")) {
				fKB = true;
			}
			
			// Read the idle percentage once and turn it into CPU utilization
			if (!fCutdown) {
				int end = text.indexOf(id1);
				if (end < 0) end = text.indexOf(id2);
				if (end < 0) end = text.indexOf(id3);
				if (end > 0) {
					String substr = text.substring(0, end);
					int begin = substr.lastIndexOf(" ");
					substr = substr.substring(begin);
				
					float idle = Float.parseFloat(substr);
					float utilization = (100 - idle) / 100;
					
					monitorScanner.getMonitorData().setUtilization(utilization);
					fCutdown = true;
				}
			}
			
			// Header line: remember the column positions
			if ((text.contains("%CPU") || text.contains("WCPU")) && text.contains("PID")) {
				for (int j = 0; j < vals.length; j++) {
					String hd = vals[j];
					if (hd.equals("PID")) {
						index_pid = j;
					} else if (hd.equals("RES")) {
						index_res = j;
					} else if (hd.equals("%CPU") || hd.equals("WCPU")) {
						index_cpup = j;
					} else if (hd.equals("%MEM")) {
						index_memp = j;
					} else if (hd.equals("COMMAND")) {
						index_cmd = j;
					} else if (hd.equals("USER") || hd.equals("USERNAME")) {
						index_user = j;
					}
					if (hd.equals("VSZ")) {
						index_res = j;
						fKB = true;
					}
					if (hd.equals("%VSZ")) index_memp = j;
					
				}
			} else {
				// Lines before the header leave the indices at -1 and are skipped; after it, each
				// line is read as a process row. A blank line splits into one empty token, which
				// the PID check skips when PID is the first column.
				if (index_pid > -1 && index_res > -1 && index_cmd > -1) {
					TopRow topRow = new TopRow();
					
					if (!vals[index_pid].equals("")) {
						topRow.setPid(Integer.parseInt(vals[index_pid]));
					} else 
						continue;
					String res = vals[index_res].toLowerCase();
					
					// Suffixes are binary multiples: "1.5g" gives 1.5 × 1024³ = 1610612736 bytes.
					// Only t and g values are reformatted; k and m keep their lowercased text.
					if (res.endsWith("k") | res.endsWith("m") | res.endsWith("g") | res.endsWith("t")) {
						String num = res.substring(0, res.length() - 1);
						
						float val = Float.parseFloat(num);
						if (res.endsWith("t")) {
							res = Tools.formatFloat(val) + "t";
							topRow.setMemoryBytes((long)(1024*1024L*1024*1024*val));
						} else if (res.endsWith("g")) {
							res = Tools.formatFloat(val) + "g";
							topRow.setMemoryBytes((long)(1024*1024*1024L*val));
						} else if (res.endsWith("m")) {
							topRow.setMemoryBytes((long)(1024*1024L*val));
						} else if (res.endsWith("k")) {
							topRow.setMemoryBytes((long)(1024L*val));
						}
						topRow.setResource(res);
					} else {
						// Plain number in KiB
						res = vals[index_res];
						long val = Long.parseLong(res);
						float mval = ((float)val) / 1024;
						if (mval > 1) {
							if (mval < 10) {
								res = Tools.formatFloat(mval) + "m";
							} else {
								res = ((long)mval) + "m";
							}
						} else {
							res = String.valueOf(val);
						}
						topRow.setResource(res);
						topRow.setMemoryBytes(val * 1024);
					}
					
					String cpu = vals[index_cpup];
					if (cpu.endsWith("%")) {
						cpu = cpu.substring(0, cpu.length() - 1);
					}
					topRow.setCpu(Float.parseFloat(cpu));
					
					if (index_memp > -1) {
						topRow.setMemPercent(Float.parseFloat(vals[index_memp]));
					}
					
					topRow.setCommand(vals[index_cmd]);
					// The index is the row's position within this parse only.
					topRow.setIndex(topRowList.size());
					
					topRow.setUser(vals[index_user]);
					
					topRow.setScannerShell(this);
					topRowList.add(topRow);
				}
			}
		}
		
		
		if (scanner != null 
				&& scanner.getMonitorData() != null) {
			boolean firstParse;
			ArrayList<TopRow> oldTopRowList = scanner.getMonitorData()
				.getTopRows();
			// An old list of ten rows or fewer skips the new-PID report, so the very first parse,
			// with an empty list, reports nothing.
			if (oldTopRowList.size() > 10) {
				firstParse = true;
			} else {
				firstParse = false;
			}
			
			// Report processes that were not in the previous list
			if (firstParse) {
				HashSet<Integer> oldPidTable = new HashSet<>();
				for (TopRow topRow : oldTopRowList) {
					oldPidTable.add(topRow.getPid());
				}
				// Rows whose PID was not in the previous snapshot; two separate tasks receive this
				// same list.
				ArrayList<TopRow> borrowPrTopRows = new ArrayList<>();
				for (TopRow topRow : topRowList) {
					int pid = topRow.getPid();
					if (!oldPidTable.contains(pid)) {
						borrowPrTopRows.add(topRow);
					}
				}
				if (borrowPrTopRows.size() > 0) {
					App.executor.execute(new Runnable() {
						@Override
						public void run() {
							monitorScanner.updateProcessList(borrowPrTopRows);
						}
					});
					App.executor.execute(new Runnable() {
						@Override
						public void run() {
							monitorScanner.loadExeLinks(borrowPrTopRows);
						}
					});
				}
			}
			
			// The rows are replaced only after the comparison, because the comparison reads the
			// old list.
			scanner.getMonitorData().setTopRows(topRowList);
		}
	}

	/**
	 * Waits up to 100 × 100 ms for a connected connector and returns silently if none appears.
	 * After that it sends a batch whenever needsRefresh is set, checking every 10 ms until the
	 * session disconnects.
	 */
	void runMonitorLoop() {
		widget.getTerminal();
		
		boolean isTerminalReady = false;
		for (int i = 0; i < 100; i++) {
			boolean needWai = true;
			if (widget.getTtyConnector() != null 
					&& widget.getTtyConnector().isConnected()) {
				needWai = false;
			}
			if (!needWai) {
				isTerminalReady = true;
				break;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!isTerminalReady) {
			return;
		}
		MLog.log("终端初始化完成");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		terminalStarter = widget.getTerminalStarter();
		session = widget.getTtyConnector().getSession();
		
		parsers = new ArrayList<MonitorParser>();
		parsers.add(new MonitorParser(CL.CPU_COMMAND));
		parsers.add(new MonitorParser(CL.MEMORY_COMMAND));
		parsers.add(new MonitorParser(CL.NETWORK_COMMAND));
		
		while (session.isConnected()) {
			if (needsRefresh) {
				sendCommands();
				
				needsRefresh = false;
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Runs every command twice, one second apart, each followed by the marker
	void sendCommands() {
		// With parsers c1, c2 and c3 the line is "c1;echo M;c2;echo M;c3;echo M;sleep 1;c1;echo
		// M;…", which gives six segments, each ending in the marker.
		StringBuffer sb = new StringBuffer();
		int i = 0;
		
		for (MonitorParser command : parsers) {
			sb.append(command.getCommand());
			sb.append(";echo " + echoMarker + ";");
			i++;
		}
		
		sb.append("sleep 1;");
		
		i = 0;
		for (MonitorParser command : parsers) {
			sb.append(command.getCommand());
			sb.append(";echo " + echoMarker + ";");
			i++;
		}
		
		String commandJoin = sb.toString();
		
		sendToTerminal(commandJoin);
	}

	void sendToTerminal(String str) {
		terminalStarter = widget.getTerminalStarter();
		// The newline makes the shell run the line.
		terminalStarter.sendString(str + "\n");
	}
	
	public void handleCommandResult(CommandWrap commandWrap) {
		needsRefresh = true;
		String resultBatch = commandWrap.getResult();
		
		// Each piece has any leftover marker removed and its last character (a newline) dropped;
		// there must be at least twice as many pieces as parsers.
		String[] rs = resultBatch.split(echoMarker + "\n");
		
		for (int i = 0; i < rs.length; i++) {
			rs[i] = rs[i].replaceAll(echoMarker, "");
			rs[i] = rs[i].substring(0, rs[i].length()-1);
		}
		
		int size = parsers.size();
		
		for (String r : rs) {
		}
		
		// First half: results of the first pass
		for (int i = 0; i < size; i++) {
			MonitorParser mc = parsers.get(i);
			String result = rs[i];
			mc.setResult(result);
		}
		
		// Second half: results of the second pass
		int n = 0;
		for (int i = size; i < 2*size; i++) {
			MonitorParser mc = parsers.get(n);
			String result = rs[i];
			mc.parse(result);
			
			mc.setMonitorData(monitorData);
			// Flags the data as fresh and not yet submitted, with the time of this update.
			monitorData.monitorSubmitted  = false;
			monitorData.lastUpdate = System.currentTimeMillis();
			n++;
		}
		
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public void setMonitorData(MonitorData monitorData) {
		this.monitorData = monitorData;
	}

	public MonitorScanner getMonitorScanner() {
		return monitorScanner;
	}

	public void setMonitorScanner(MonitorScanner monitorScanner) {
		this.monitorScanner = monitorScanner;
	}
}
