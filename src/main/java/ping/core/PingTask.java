package ping.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapNativeException;
import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingUtil;

import ping.icmp.event.IcmpEvent;
import ping.icmp.event.IcmpEventListener;

/**
 * 本机每秒 ping 一次主机，每个结果交给监听器
 */
public class PingTask
{
	String host;
	IcmpEventListener listener;
	volatile boolean running;
	volatile IcmpEvent result;
	int interval = 1000;
	int timeout = 1000;

	public PingTask(String host)
	{
		this.host = host;
	}

	public void start() throws UnknownHostException, PcapNativeException, NotOpenException
	{
		final String address = InetAddress.getByName(host).getHostAddress();
		running = true;
		Thread t = new Thread(() -> {
			IcmpPingUtil util = new IcmpPingUtil();
			while (running)
			{
				long begin = System.currentTimeMillis();
				IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
				request.setHost(address);
				request.setTimeout(timeout);
				request.setTtl(64);
				result = new IcmpEvent(util.executePingRequest(request));
				if (running && listener != null)
				{
					listener.onEvent(result);
				}
				long rest = interval - (System.currentTimeMillis() - begin);
				try
				{
					if (rest > 0)
						Thread.sleep(rest);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}, "ping-" + host);
		t.setDaemon(true);
		t.start();
	}

	public void stop()
	{
		running = false;
	}

	public IcmpEvent getResult()
	{
		return result;
	}

	public void setListener(IcmpEventListener listener)
	{
		this.listener = listener;
	}
}
