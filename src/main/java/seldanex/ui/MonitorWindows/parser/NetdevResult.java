package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;

/**
 * ProcnetdevParser 的结果：所有网卡，以及发送最多的网卡
 */
public class NetdevResult {
	ArrayList<NetInterface> netInterfaceList = new ArrayList<NetInterface>();
	NetInterface maxSendInterface;

	public ArrayList<NetInterface> getNetInterfaceList() {
		return netInterfaceList;
	}

	public void setNetInterfaceList(ArrayList<NetInterface> netInterfaceList) {
		this.netInterfaceList = netInterfaceList;
	}

	public NetInterface getMaxSendInterface() {
		return maxSendInterface;
	}

	public void setMaxSendInterface(NetInterface maxSendInterface) {
		this.maxSendInterface = maxSendInterface;
	}
}
