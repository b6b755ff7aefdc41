/*
 * Stores measured pings per directed link. On each record it refreshes one undirected entry,
 * averaging both directions when both are known, and lookup reads only that undirected entry.
 */
package network.probe.routing;

import network.probe.Ping;

import java.util.HashMap;

public class PingTable {

	HashMap<String, Ping> directPings = new HashMap<String, Ping>();
	
	HashMap<String, Ping> pings = new HashMap<String, Ping>();
//	记录一条链路的ping值双向
	synchronized void record(String srcAddress, String dstAddress, Ping ping) {
		
		String key_dan1 = srcAddress + "->" + dstAddress;
		String key_dan2 = dstAddress + "->" + srcAddress;
		
		// Addition is commutative, so both orderings of the address pair produce the same key.
		String key_shuang = "" + (srcAddress.hashCode() + dstAddress.hashCode());
		
		directPings.put(key_dan1, ping);
		
		Ping ping2 = directPings.get(key_dan2);
		
		Ping ping_sh = new Ping();
		if( ping2 != null ){
			// Integer division applies, so delays 10 and 21 average to 15.
			ping_sh.delay = (ping.delay + ping2.delay)/2;
			ping_sh.lostRate = (ping.lostRate + ping2.lostRate)/(float)2.0;
		}else{
			ping_sh.delay = ping.delay;
			ping_sh.lostRate = ping.lostRate;
		}
		
		pings.put(key_shuang, ping_sh);
		
	}
	
	Ping lookup(String srcAddress, String dstAddress) {
		
		String key_shuang = "" + (srcAddress.hashCode() + dstAddress.hashCode());
		Ping p = pings.get(key_shuang);
		return p;
		
	}
}
