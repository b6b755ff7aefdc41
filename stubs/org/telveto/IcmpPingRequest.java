package org.telveto;

/**
 * Stand-in for the ping request of the outside ICMP library (org.telveto): target host, reply
 * timeout in ms and the TTL of the echo request.
 */
public class IcmpPingRequest
{
	String host;
	long timeout = 1000;
	int ttl = 64;

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public void setTtl(int ttl)
	{
		this.ttl = ttl;
	}
}
