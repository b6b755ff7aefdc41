package network.probe;

import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingResponse;
import org.telveto.IcmpPingUtil;

/**
 * 测中转节点的延迟和丢包, 用 ICMP ping (org.telveto)。
 * 节点上没有可调用的测速服务, 节点到另一节点的一段也从本机测(列表里的节点都在本机回环地址上)。
 */
public class PingTestClient {
	String address;

	public PingTestClient(String address, int port) {
		this.address = address;
	}

	// 本机到该节点
	public Ping ping(int timeout, int interval, int count) {
		return ping(address, 0, timeout, interval, count);
	}

	// 到 dstAddress: count 次, 间隔 interval ms, 每次最多等 timeout ms; 全部丢失时延迟为 0
	public Ping ping(String dstAddress, int dstPort, int timeout, int interval, int count) {
		IcmpPingUtil util = new IcmpPingUtil();
		IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
		request.setHost(dstAddress);
		request.setTimeout(timeout);
		long sum = 0;
		int received = 0;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					break;
				}
			}
			IcmpPingResponse r = util.executePingRequest(request);
			if (r.getSuccessFlag()) {
				sum += r.getRtt();
				received++;
			}
		}
		Ping ping = new Ping();
		ping.wrapped = received > 0 ? (int) (sum / received) : 0;
		ping.lostRate = count > 0 ? received / (float) count : 0;
		return ping;
	}
}
