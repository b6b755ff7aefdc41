package seldanex.ui.MonitorWindows.parser;

/**
 * /proc/net/dev 中的一个网卡：名称与累计收发字节数
 */
public class NetInterface {
	String name;
	long received;
	long sent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getReceived() {
		return received;
	}

	public void setReceived(long received) {
		this.received = received;
	}

	public long getSent() {
		return sent;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}
}
