package seldanex;

import java.net.InetAddress;

/**
 * Stand-in for the outside IP location service behind the location column: no lookup leaves this
 * machine. The location is told from the address itself (本机, 局域网, 链路本地, 组播) or, for other
 * addresses, from the local resolver's reverse name ("未知" when it has none). Build it off the
 * event thread: the reverse lookup may wait on the resolver.
 */
public class IPInfo
{
	String location;

	public IPInfo(String ip)
	{
		try
		{
			InetAddress a = InetAddress.getByName(ip);
			if (a.isLoopbackAddress())
				location = "本机";
			else if (a.isSiteLocalAddress())
				location = "局域网";
			else if (a.isLinkLocalAddress())
				location = "链路本地";
			else if (a.isMulticastAddress())
				location = "组播";
			else
			{
				String name = a.getCanonicalHostName();
				location = name.equals(a.getHostAddress()) ? "未知" : name;
			}
		}
		catch (Exception e)
		{
			location = "未知";
		}
	}

	public String getLocation()
	{
		return location;
	}
}
