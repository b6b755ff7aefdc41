package org.telveto;

import java.util.TreeMap;

/**
 * Stand-in for the traceroute result of the outside ICMP library (org.telveto): one ping result per
 * TTL, up to the first TTL the target itself answered.
 */
public class IcmpTraceRouteResponse
{
	TreeMap<Integer, IcmpPingResponse> ttlToResponseMap = new TreeMap<Integer, IcmpPingResponse>();

	public TreeMap<Integer, IcmpPingResponse> getTtlToResponseMap()
	{
		return ttlToResponseMap;
	}
}
