package org.telveto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the traceroute of the outside ICMP library (org.telveto): one ping per TTL through
 * IcmpPingUtil; routers on the way answer "Time to live exceeded".
 */
public class IcmpTraceRouteUtil
{
	public static IcmpTraceRouteResponse executeTraceRoute(IcmpTraceRouteRequest request)
	{
		IcmpTraceRouteResponse rps = new IcmpTraceRouteResponse();
		// 所有 TTL 同时探测，整个 traceroute 约等于一次超时
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, request.ttl));
		List<Future<IcmpPingResponse>> list = new ArrayList<Future<IcmpPingResponse>>();
		for (int ttl = 1; ttl <= request.ttl; ttl++)
		{
			final int t = ttl;
			list.add(pool.submit(() -> IcmpPingUtil.ping(request.host, t, request.timeout, request.packetSize)));
		}
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				IcmpPingResponse r;
				try
				{
					r = list.get(i).get();
				}
				catch (ExecutionException e)
				{
					r = new IcmpPingResponse();
					r.errorMessage = String.valueOf(e.getCause());
				}
				rps.ttlToResponseMap.put(i + 1, r);
				// ends at the target's reply, or at any other answer than a timeout or a router's ttl exceeded
				if (!r.errorMessage.equals("timeout") && !r.errorMessage.contains("Time to live exceeded"))
					break;
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			pool.shutdownNow();
		}
		return rps;
	}
}
