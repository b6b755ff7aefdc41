package org.telveto;

/**
 * Stand-in for the traceroute request of the outside ICMP library (org.telveto): target host,
 * largest TTL tried, timeout per hop in ms and ICMP packet size in bytes.
 */
public class IcmpTraceRouteRequest
{
	String host;
	int ttl = 30;
	long timeout = 1000;
	int packetSize = 64;

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setTtl(int ttl)
	{
		this.ttl = ttl;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public void setPacketSize(int packetSize)
	{
		this.packetSize = packetSize;
	}
}
