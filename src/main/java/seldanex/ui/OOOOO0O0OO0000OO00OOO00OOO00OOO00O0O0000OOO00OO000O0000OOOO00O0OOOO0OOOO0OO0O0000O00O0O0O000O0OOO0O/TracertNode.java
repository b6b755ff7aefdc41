/*
 * Holds the state of one traceroute hop that the table renderer reads: its current address, every
 * distinct address seen for the hop, host name, location info, monitor data and position. Apart
 * from setIp feeding the address set, the accessors just store and return fields, including two
 * flags callers set and read.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import java.util.HashSet;

import seldanex.IPInfo;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class TracertNode {
	String ip;
	String hostName;
	boolean haveTryParseHostName;
	boolean haveTryGetLocation;
	boolean timeout;
	/**
	 * The index is zero-based, and the renderer shows index + 1.
	 */
	int index;
	IPInfo ipInfo;
	MonitorData monitorData;
	/**
	 * Because this is a set, repeated addresses count once toward getIpCount.
	 */
	HashSet<String> ips = new HashSet<String>();

	public void addIp(String ip) {
		this.ips.add(ip);
	}

	public int getIpCount() {
		return this.ips.size();
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
		// A null address clears ip but leaves earlier addresses in ips, so the count can be above
		// zero while getIp returns null.
		if (ip != null) {
			this.addIp(ip);
		}
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public boolean isHaveTryParseHostName() {
		return haveTryParseHostName;
	}

	public void setHaveTryParseHostName(boolean haveTryParseHostName) {
		this.haveTryParseHostName = haveTryParseHostName;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public IPInfo getIpInfo() {
		return ipInfo;
	}

	public void setIpInfo(IPInfo ipInfo) {
		this.ipInfo = ipInfo;
	}

	public boolean isHaveTryGetLocation() {
		return haveTryGetLocation;
	}

	public void setHaveTryGetLocation(boolean haveTryGetLocation) {
		this.haveTryGetLocation = haveTryGetLocation;
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public void setMonitorData(MonitorData monitorData) {
		this.monitorData = monitorData;
	}
}
