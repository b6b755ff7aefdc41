package seldanex.whoisstub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the public whois servers (TCP port 43) that the whois tabs ask: it listens on
 * 127.0.0.1 and answers each query from the address itself (resolved address, reverse name, kind
 * of range), as plain whois text. Start: java seldanex.whoisstub.WhoisStubServer [port, default 43]
 */
public class WhoisStubServer
{
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 43;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress()))
		{
			System.out.println("whois stand-in on 127.0.0.1:" + server.getLocalPort());
			while (true)
			{
				Socket s = server.accept();
				new Thread(() -> answer(s)).start();
			}
		}
	}

	static void answer(Socket s)
	{
		try (s)
		{
			String query = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
			OutputStream out = s.getOutputStream();
			out.write(describe(query == null ? "" : query.trim()).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static String describe(String query)
	{
		String text = "% whois stand-in on this machine\n\n";
		try
		{
			InetAddress a = InetAddress.getByName(query);
			String kind = a.isLoopbackAddress() ? "loopback" : a.isSiteLocalAddress() ? "private"
					: a.isLinkLocalAddress() ? "link-local" : a.isMulticastAddress() ? "multicast" : "public";
			return text + "query:      " + query + "\naddress:    " + a.getHostAddress() + "\nhostname:   "
					+ a.getCanonicalHostName() + "\naddr-type:  " + kind + "\n";
		}
		catch (Exception e)
		{
			return text + "% no entries found for " + query + "\n";
		}
	}
}
