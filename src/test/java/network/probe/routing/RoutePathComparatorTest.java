package network.probe.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.probe.Ping;

import org.junit.jupiter.api.Test;

class RoutePathComparatorTest
{
	static Ping ping(int delay, float received)
	{
		Ping p = new Ping();
		p.delay = delay;
		p.lostRate = received;
		return p;
	}

	static ServerNode node(String name, int port)
	{
		ServerNode n = new ServerNode();
		n.name = name;
		n.address = "127.0.0." + port;
		n.port = port;
		n.localPing = ping(5, 1.0f);
		return n;
	}

	@Test
	void sortsByDelayThenByReceivedRate()
	{
		ServerNode a = node("A", 1), b = node("B", 2), c = node("C", 3), d = node("D", 4);
		PingTable table = new PingTable();
		table.record(a.address, d.address, ping(30, 1.0f));
		// 两个方向取平均: 15 ms, 0.9
		table.record(b.address, d.address, ping(10, 0.8f));
		table.record(d.address, b.address, ping(20, 1.0f));
		table.record(c.address, d.address, ping(15, 1.0f));
		table.record(a.address, c.address, ping(2, 1.0f));
		List<RoutePath> routes = new ArrayList<RoutePath>();
		for (ServerNode[] hops : new ServerNode[][] { { a }, { b }, { a, c }, { c } })
		{
			RoutePath path = new RoutePath();
			path.dst = d;
			for (ServerNode hop : hops)
				path.addNode(hop);
			path.compute(table);
			routes.add(path);
		}
		Collections.sort(routes, new RoutePathComparator());
		List<String> order = new ArrayList<String>();
		for (RoutePath path : routes)
			order.add(path + " " + path.getPathPing().delay);
		assertEquals(List.of("C-> 20", "B-> 20", "A->C-> 22", "A-> 35"), order);
	}

	@Test
	void lastHopCountsWhenDestinationSharesThePort()
	{
		ServerNode a = node("A", 1), d = node("D", 4);
		a.port = d.port = 20000;
		PingTable table = new PingTable();
		table.record(a.address, d.address, ping(30, 0.5f));
		RoutePath path = new RoutePath();
		path.dst = d;
		path.addNode(a);
		path.compute(table);
		assertEquals(35, path.getPathPing().delay);
		assertEquals(0.5f, path.getPathPing().lostRate);
	}
}
