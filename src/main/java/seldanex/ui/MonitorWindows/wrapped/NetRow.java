package seldanex.ui.MonitorWindows.wrapped;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 网络管理的一行：一个监听端口，或一个有对外连接的进程
 */
public class NetRow {
	public static int TYPE_LISTEN = 1;
	public static int TYPE_PROCESS = 2;
	public static int STATE_ACTIVE = 1;

	int type;
	int state;
	int pid;
	String procName;
	String name;
	String localIp;
	int localPort;
	long recvQ;
	long sendQ;
	ArrayList<SocketRow> sockets = new ArrayList<SocketRow>();
	HashSet<String> remoteIps = new HashSet<String>();

	/** 进程行没有名称时用进程名 */
	public void refresh() {
		if (name == null || name.equals("null")) {
			name = procName;
		}
	}

	public String getKey() {
		return type + ":" + pid + ":" + localIp + ":" + localPort;
	}

	public void setListening(boolean listening) {
		state = listening ? STATE_ACTIVE : 0;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public long getRecvQ() {
		return recvQ;
	}

	public void setRecvQ(long recvQ) {
		this.recvQ = recvQ;
	}

	public long getSendQ() {
		return sendQ;
	}

	public void setSendQ(long sendQ) {
		this.sendQ = sendQ;
	}

	public ArrayList<SocketRow> getSockets() {
		return sockets;
	}

	public HashSet<String> getRemoteIps() {
		return remoteIps;
	}
}
