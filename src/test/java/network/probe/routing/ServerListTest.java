package network.probe.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

class ServerListTest
{
	@Test
	void buildsRoutesFromServedListByRegionRules() throws Exception
	{
		ServerList servers = served(true);
		servers.runPingTests();
		ServerNode test = servers.testNodes.get(0);
		assertEquals("us-test", test.testName);
		Set<String> routes = new HashSet<String>();
		for (RoutePath path : test.getRoutes())
			routes.add(path.toString());
		// 一跳: 区域在 direct 里; 两跳: 不自本节点出发, hk/tw 至多一个; 三跳: 末两跳区域不同
		assertEquals(Set.of("tokyo->", "losangeles->",
				"tokyo->losangeles->", "hongkong->tokyo->", "hongkong->losangeles->", "taipei->tokyo->", "taipei->losangeles->",
				"tokyo->hongkong->losangeles->", "tokyo->taipei->losangeles->", "hongkong->tokyo->losangeles->",
				"hongkong->taipei->tokyo->", "hongkong->taipei->losangeles->", "hongkong->losangeles->tokyo->",
				"taipei->tokyo->losangeles->", "taipei->hongkong->tokyo->", "taipei->hongkong->losangeles->",
				"taipei->losangeles->tokyo->", "losangeles->hongkong->tokyo->", "losangeles->taipei->tokyo->"), routes);
	}

	@Test
	void listServedWithoutContentLengthIsRead() throws Exception
	{
		ServerList servers = served(false);
		assertEquals(1, servers.testNodes.size());
		assertEquals("us-test", servers.testNodes.get(0).testName);
	}

	/** Loads the list file served over HTTP, with its length or (withLength false) chunked. */
	ServerList served(boolean withLength) throws Exception
	{
		byte[] list = getClass().getResourceAsStream("serverlist.json").readAllBytes();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/serverlist.json", ex -> {
			// 长度 0: 分块传输, 没有 Content-Length
			ex.sendResponseHeaders(200, withLength ? list.length : 0);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(list);
			}
		});
		http.start();
		ServerList servers = new ServerList();
		try
		{
			servers.loadServers("http://127.0.0.1:" + http.getAddress().getPort() + "/serverlist.json");
		}
		finally
		{
			http.stop(0);
		}
		return servers;
	}
}
