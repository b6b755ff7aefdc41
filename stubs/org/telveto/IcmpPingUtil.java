package org.telveto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ping utility of the outside ICMP library (org.telveto), which no registry here
 * serves. Each ping runs Debian iputils-ping once: ping -D -n -c1 -W seconds -t TTL [-s size] host.
 */
public class IcmpPingUtil
{
	// 64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.120 ms
	static final Pattern REPLY = Pattern.compile("bytes from (\\S+): .*time=([\\d.]+) ms");
	// [1797522994.316002] From 10.0.0.1 icmp_seq=1 Time to live exceeded
	static final Pattern FROM = Pattern.compile("^\\[([\\d.]+)\\] From (\\S+) icmp_seq=\\d+ (.+)$");

	public static IcmpPingRequest createIcmpPingRequest()
	{
		return new IcmpPingRequest();
	}

	public IcmpPingResponse executePingRequest(IcmpPingRequest request)
	{
		try
		{
			return ping(request.host, request.ttl, request.timeout, 0);
		}
		catch (IOException e)
		{
			IcmpPingResponse r = new IcmpPingResponse();
			r.errorMessage = String.valueOf(e.getMessage());
			return r;
		}
	}

	/** 在后台线程里 ping，结果交给 callback */
	public void executePingRequest(final IcmpPingRequest request, final AsyncCallback<IcmpPingResponse> callback)
	{
		Thread t = new Thread(() -> {
			IcmpPingResponse r;
			try
			{
				r = ping(request.host, request.ttl, request.timeout, 0);
			}
			catch (IOException e)
			{
				callback.onFailure(e);
				return;
			}
			callback.onSuccess(r);
		}, "icmp-ping");
		t.setDaemon(true);
		t.start();
	}

	public static String formatResponse(IcmpPingResponse r)
	{
		if (r.successFlag)
			return "Reply from " + r.host + ": time=" + r.rtt + "ms";
		return "Error: " + r.errorMessage + (r.host != null ? " from " + r.host : "");
	}

	static IcmpPingResponse ping(String host, int ttl, long timeout, int packetSize) throws IOException
	{
		List<String> cmd = new ArrayList<String>(List.of("ping", "-D", "-n", "-c1", "-W",
				String.format(Locale.ROOT, "%.3f", timeout / 1000.0), "-t", String.valueOf(ttl)));
		if (packetSize > 8)
		{
			cmd.add("-s");
			cmd.add(String.valueOf(packetSize - 8));
		}
		cmd.add(host);
		IcmpPingResponse r = new IcmpPingResponse();
		r.haveChecked = true;
		Instant start = Instant.now();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				Matcher m = REPLY.matcher(line);
				Matcher f = FROM.matcher(line);
				if (m.find())
				{
					r.host = m.group(1);
					r.rtt = Math.round(Double.parseDouble(m.group(2)));
					r.successFlag = true;
				}
				else if (f.find())
				{
					// ping prints no time for error replies: rtt runs from the start of ping to the reply's timestamp
					r.host = f.group(2);
					r.rtt = Math.max(0, Math.round((Double.parseDouble(f.group(1)) - start.getEpochSecond() - start.getNano() / 1e9) * 1000));
					r.errorMessage = f.group(3);
				}
				else if (line.startsWith("ping: "))
				{
					r.errorMessage = line.substring(6);
				}
			}
		}
		if (!r.successFlag && r.errorMessage.isEmpty())
			r.errorMessage = "timeout";
		return r;
	}
}
