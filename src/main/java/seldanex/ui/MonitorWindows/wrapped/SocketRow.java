/*
 * Holds the data for one socket as a mutable bean: the owning pid, local and remote endpoints,
 * state, protocol, client or server role, send and receive speeds, and a key string, each with a
 * getter and setter pair.
 */
package seldanex.ui.MonitorWindows.wrapped;

public class SocketRow {
	int pid;
	String localAddress;
	int localPort;
	String remoteAddress;
	int remotePort;
	int state;
	/**
	 * Protocol codes and type codes both use the numbers 10 and 11, so a bare int cannot tell a
	 * protocol from a role.
	 */
	public static int PROTOCOL_TCP = 10;
	public static int PROTOCOL_UDP = 11;
	/**
	 * A row counts as TCP until setProtocol is called with another code.
	 */
	int protocol = PROTOCOL_TCP;
	public static int TYPE_SERVER = 10;
	public static int TYPE_CLIENT = 11;
	/**
	 * This stays 0 until it is set, and 0 matches neither TYPE_SERVER nor TYPE_CLIENT.
	 */
	int type;
	long sendSpeed;
	long receiveSpeed;
	String key;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocal) {
		this.protocol = protocal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSendSpeed() {
		return sendSpeed;
	}

	public void setSendSpeed(long sendSpeed) {
		this.sendSpeed = sendSpeed;
	}

	public long getReceiveSpeed() {
		return receiveSpeed;
	}

	public void setReceiveSpeed(long reveiveSpeed) {
		this.receiveSpeed = reveiveSpeed;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
