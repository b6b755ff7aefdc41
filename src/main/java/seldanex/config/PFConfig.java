package seldanex.config;

/**
 * 隧道(端口转发)规则: local and remote rules forward listenPort to targetHost:targetPort, a SOCKS5
 * rule opens a SOCKS5 proxy on listenPort and has no fixed target.
 */
public class PFConfig {
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_REMOTE = 2;
	public static final int TYPE_SOCKS5 = 3;

	int id;
	String name;
	int type = TYPE_LOCAL;
	int listenPort;
	String targetHost;
	int targetPort;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getListenPort() {
		return listenPort;
	}

	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public int getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(int targetPort) {
		this.targetPort = targetPort;
	}
}
