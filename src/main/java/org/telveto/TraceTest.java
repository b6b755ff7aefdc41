/*
 * Runs an ICMP traceroute to the host named by system property seldanex.traceHost (loopback by
 * default) and logs each hop in TTL order, stopping at the first successful reply.
 */
package org.telveto;

import java.util.TreeMap;

import seldanex.MLog;

public class TraceTest {

	public static void main(String[] args) {
		new TraceTest();
	}

	TraceTest() {
		String h = System.getProperty("seldanex.traceHost", "127.0.0.1");

		IcmpTraceRouteRequest request = new IcmpTraceRouteRequest();
		request.setHost(h);
		request.setTtl(32);
		request.setTimeout(2000L);
		request.setPacketSize(64);
		IcmpTraceRouteResponse response = IcmpTraceRouteUtil.executeTraceRoute(request);
		TreeMap<Integer, IcmpPingResponse> responseMap = response.getTtlToResponseMap();
		// TreeMap keys iterate in ascending order, so the nearest hops are logged first.
		for (int ttl : responseMap.keySet()) {
			IcmpPingResponse rp = responseMap.get(ttl);
			String addrssd = rp.getHost();
			if (rp.getSuccessFlag()) {
				MLog.log("bbb " + ttl + " " + addrssd + " rtt " + rp.getRtt());
				// Later TTLs after the first success are not logged.
				break;
			}
			String error = rp.getErrorMessage();
			// Only a timeout logs the TTL alone; other failures include host and RTT.
			if (!error.toLowerCase().contains("timeout")) {
				MLog.log(ttl + " " + addrssd + " rtt " + rp.getRtt() + " ");
			} else {
				MLog.log(ttl + " 超时");
			}

		}
	}
}
