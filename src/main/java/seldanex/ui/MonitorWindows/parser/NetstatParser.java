/*
 * Turns netstat-style text into rows of listening sockets and per-process client connections, and
 * stores them on the monitor data. A first pass creates one row per listening socket, records its
 * port and queues the other owned tcp/udp lines. A second pass turns ESTABLISHED lines into socket
 * entries, attached either to the matching listener or to a row for the owning process. Speeds
 * from ss records keyed "localIp:port>remoteIp:port" are added to both the socket and its row.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.MonitorWindows.wrapped.NetRow;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;

public class NetstatParser {
	/**
	 * Raw command output, split into lines by parse.
	 */
	public String result;

	public NetstatParser(String result) {
		this.result = result;
	}

	/**
	 * Expects whitespace-separated columns: protocol, two queue counts, local address, remote
	 * address, state, then "pid/name". Socket data on monitorData is reset first, and the row list
	 * is replaced at the end.
	 */
	public void parse(MonitorData monitorData) {

		String[] rows = Tools.splitLines(result);

		ArrayList<NetRow> rowList = new ArrayList<NetRow>();
		Hashtable<String, NetRow> rowTable = new Hashtable<String, NetRow>();
		monitorData.resetSockets();

		ArrayList<String> localIpAddressTable = monitorData.getLocalIps();
		HashSet<Integer> listenPortTable = new HashSet<Integer>();
		ArrayList<String> connectLineList = new ArrayList<String>();
		HashMap<String, SSRecord> ssRecordTable = monitorData.getSsRecords();

		int acceptedCount = 0;
		int otherCount = 0;

		// First pass: collect listening sockets, keep the other lines for the second pass
		for (int i = 0; i < rows.length; i++) {
			String rowstr = rows[i].trim();

			// Header lines and any line not starting with tcp or udp are ignored.
			if (rowstr.startsWith("tcp") | rowstr.startsWith("udp")) {
				String[] cols = rowstr.split("\\s+");
				String localAddress = cols[3];
				// The port is taken after the last colon, so an IPv6 address like ":::80" still
				// gives 80.
				int localPort = Integer.parseInt(localAddress.substring(localAddress.lastIndexOf(":") + 1));

				String remoteAddress = cols[4];

				// Strip the IPv4-mapped IPv6 prefix
				if (localAddress.startsWith("::ffff:")) {
					localAddress = localAddress.substring("::ffff:".length());
				}
				if (remoteAddress.startsWith("::ffff:")) {
					remoteAddress = remoteAddress.substring("::ffff:".length());
				}

				String localIp = localAddress.substring(0, localAddress.lastIndexOf(":"));
				String state = cols.length > 6 ? cols[5] : "";
				int index = cols.length > 6 ? cols[6].indexOf("/") : -1;
				String pids = null;
				String procName = null;
				// A slash must follow at least one character, so an owner column like "-" leaves
				// pids null and the line is skipped.
				if (index > 0) {
					procName = cols[6].substring(index + 1);
					pids = cols[6].substring(0, index);
				}

				if (pids != null) {
					int pid = Integer.parseInt(pids);
					String ss = state.toUpperCase();
					if (ss.equals("LISTEN")) {

						NetRow netRow = new NetRow();
						rowList.add(netRow);
						netRow.setProcName(procName);
						netRow.setType(NetRow.TYPE_LISTEN);

						netRow.setListening(true);
						netRow.setPid(pid);
						netRow.setLocalIp(localIp);
						netRow.setLocalPort(localPort);
						netRow.setName(netRow.getLocalIp() + ":" + netRow.getLocalPort());

						listenPortTable.add(localPort);
						rowTable.put(localAddress, netRow);

					} else {
						// Non-listening lines are deferred so that every listening port is known
						// before connections are matched, whatever the line order.
						connectLineList.add(rowstr);
					}

				}
			}

		}

		// Holds one client row per pid, shared by all of that process's outgoing connections.
		HashMap<Integer, NetRow> requestRowTable = new HashMap<Integer, NetRow>();

		// Second pass: attach established sockets to their listener or owning process
		for (Iterator iterator = connectLineList.iterator(); iterator.hasNext();) {
			String rowstr = (String) iterator.next();

			String[] cols = rowstr.split("\\s+");
			String localAddress = cols[3];
			int localPort = Integer.parseInt(localAddress.substring(localAddress.lastIndexOf(":") + 1));
			String remoteAddress = cols[4];
			int remotePort = Integer.parseInt(remoteAddress.substring(remoteAddress.lastIndexOf(":") + 1));

			// Deferred lines passed the seven-column check, so cols[5] and cols[6] exist here.
			String state = cols[5];

			int index = cols[6].indexOf("/");
			String pids = null;
			String procName = null;
			if (index > 0) {
				procName = cols[6].substring(index + 1);
				pids = cols[6].substring(0, index);
			}

			if (pids != null) {
				int pid = Integer.parseInt(pids);

				monitorData.getTaskInfo(pid);

				String ss = state.toUpperCase();
				if (localAddress.startsWith("::ffff:")) {
					localAddress = localAddress.substring("::ffff:".length());
				}
				if (remoteAddress.startsWith("::ffff:")) {
					remoteAddress = remoteAddress.substring("::ffff:".length());
				}

				String localIp = localAddress.substring(0, localAddress.lastIndexOf(":"));
				String remoteIp = remoteAddress.substring(0, remoteAddress.lastIndexOf(":"));

				boolean isAcceptSocket = false;

				// The connection is treated as accepted when its local IP belongs to this machine
				// and any listener uses its local port.
				if (localIpAddressTable.contains(localIp) && listenPortTable.contains(localPort)) {
					isAcceptSocket = true;
				}
				if (ss.equals("ESTABLISHED")) {

					SocketRow socketRow = new SocketRow();

					socketRow.setPid(pid);
					socketRow.setLocalAddress(localIp);
					socketRow.setLocalPort(localPort);
					socketRow.setRemoteAddress(remoteIp);
					socketRow.setRemotePort(remotePort);
					socketRow.setKey(localIp + ":" + localPort + ">" + remoteIp + ":" + remotePort);

					NetRow selectRow = null;

					if (isAcceptSocket) {

						socketRow.setType(SocketRow.TYPE_SERVER);
						acceptedCount++;
						selectRow = rowTable.get(localIp + ":" + localPort);
						if (selectRow == null) {
							String key = "0.0.0.0:" + localPort;
							selectRow = rowTable.get(key);
							if (selectRow == null) {
								key = ":::" + localPort;
								selectRow = rowTable.get(key);

							}
						}

						if (selectRow != null) {
							selectRow.getSockets().add(socketRow);
							selectRow.getRemoteIps().add(remoteIp);
						}

					} else {
						otherCount++;
						socketRow.setType(SocketRow.TYPE_CLIENT);
						selectRow = requestRowTable.get(pid);
						if (selectRow == null) {
							selectRow = new NetRow();
							selectRow.setType(NetRow.TYPE_PROCESS);
							selectRow.setPid(pid);
							selectRow.setProcName(procName);
							selectRow.setName(String.valueOf(selectRow.getName()));
							requestRowTable.put(pid, selectRow);
							rowList.add(selectRow);
						}
						selectRow.getSockets().add(socketRow);
						selectRow.getRemoteIps().add(remoteIp);
					}

					// selectRow is null only when an accepted socket found no listener.
					if (selectRow != null) {
						String key = localIp + ":" + localPort + ">" + remoteIp + ":" + remotePort;
						SSRecord ssRecord = ssRecordTable.get(key);
						if (ssRecord != null) {
							// Row totals add up the receive and send speeds of each matched
							// socket.
							selectRow.setRecvQ(selectRow.getRecvQ() + ssRecord.getReceiveSpeed());
							selectRow.setSendQ(selectRow.getSendQ() + ssRecord.getSendSpeed());
							socketRow.setReceiveSpeed(ssRecord.getReceiveSpeed());
							socketRow.setSendSpeed(ssRecord.getSendSpeed());
						}
					}
				}

			}

		}

		// Only listener rows and process rows with at least one established client socket are
		// published.
		monitorData.setNetRows(rowList);
	}

	/**
	 * Returns the process name from the task info, or null when the task info, its process or the
	 * name is missing.
	 */
	String findProcName(int pid, MonitorData monitorData) {
		TaskInfo taskInfo = monitorData.getTaskInfo(pid);
		String procName = null;
		if (taskInfo != null) {
			if (taskInfo.getProcess() != null) {
				if (taskInfo.getProcess().getName() != null) {
					procName = taskInfo.getProcess().getName();
				}
			}
		}
		return procName;
	}

}
