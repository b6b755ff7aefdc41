package app.ping;

import network.probe.Ping;
import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingResponse;
import org.telveto.IcmpPingUtil;

/**
 * Stand-in for the client of the maker's test-node service, which asks node address:port to ping
 * another node; that service can't be had. Every leg is pinged from this machine through the ICMP
 * stand-in (org.telveto): a leg from the node to another node ignores the node.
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
		ping.delay = received > 0 ? (int) (sum / received) : 0;
		ping.lostRate = count > 0 ? received / (float) count : 0;
		return ping;
	}
}
