package port.addressField.wrapped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.telveto.IcmpPingResponse;

import port.pingstub.PingStubServer;

class PingClientTest
{
	/** 记录事件的监听器 */
	static class Events implements PingClientListener
	{
		CountDownLatch response = new CountDownLatch(1);
		CountDownLatch errors = new CountDownLatch(2);
		CountDownLatch retries = new CountDownLatch(1);
		AtomicReference<List<ServerNode>> servers = new AtomicReference<>();

		public void onPingResponse(SmartCarProtocol protocol) { response.countDown(); }
		public void onServerList(List<ServerNode> serverNodes, String primary, String secondary) { servers.set(serverNodes); }
		public void onDisconnected() {}
		public void onConnected() {}
		public void onError() { errors.countDown(); }
		public void onRetry() { retries.countDown(); }
	}

	@Test
	void receivesRoundTripTimeFromStandIn() throws Exception
	{
		PingStubServer server = new PingStubServer("local", "本机");
		PingClient client = new PingClient("127.0.0.1", server.start(0), null, "127.0.0.1");
		Events events = new Events();
		client.setListener(events);
		try
		{
			client.connect();
			assertTrue(events.response.await(10, TimeUnit.SECONDS));
			assertEquals("local", events.servers.get().get(0).getId());
			assertEquals("local", client.getServerId());
			IcmpPingResponse ping = client.getPingList().getPingResponses().get(0);
			assertTrue(ping.getSuccessFlag() && ping.getRtt() >= 0, "rtt " + ping.getRtt());
		}
		finally
		{
			client.close();
			server.stop();
		}
	}

	@Test
	void refusedConnectionIsReportedAndRetried() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		PingClient client = new PingClient("127.0.0.1", port, null, "127.0.0.1");
		Events events = new Events();
		client.setListener(events);
		client.connect();
		try
		{
			assertTrue(events.retries.await(5, TimeUnit.SECONDS));
			assertTrue(events.errors.await(10, TimeUnit.SECONDS));
		}
		finally
		{
			client.close();
		}
	}
}
