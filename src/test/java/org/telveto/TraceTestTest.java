package org.telveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 测试自建的网络命名空间(需要 root 和 ip): 本机 198.18.251.1 -> 路由 198.18.251.2 -> 目标 198.18.252.2
 */
class TraceTestTest
{
	static final long ID = ProcessHandle.current().pid() % 100000;
	static final String R = "trt-r" + ID, D = "trt-d" + ID, H = "trt" + ID;
	static boolean netns;

	static boolean sh(String script) throws Exception
	{
		Process p = new ProcessBuilder("sh", "-c", script).inheritIO().start();
		return p.waitFor(20, TimeUnit.SECONDS) && p.exitValue() == 0;
	}

	@BeforeAll
	static void makeNamespaces() throws Exception
	{
		netns = sh("set -e; ip netns add " + R + "; ip netns add " + D
				+ "; ip link add " + H + " type veth peer name a0 netns " + R
				+ "; ip -n " + R + " link add b0 type veth peer name d0 netns " + D
				+ "; ip addr add 198.18.251.1/30 dev " + H + "; ip link set " + H + " up"
				+ "; ip route add 198.18.252.0/23 via 198.18.251.2"
				+ "; ip -n " + R + " addr add 198.18.251.2/30 dev a0; ip -n " + R + " addr add 198.18.252.1/30 dev b0"
				+ "; ip -n " + R + " link set a0 up; ip -n " + R + " link set b0 up"
				+ "; ip netns exec " + R + " sysctl -qw net.ipv4.ip_forward=1"
				+ "; ip -n " + D + " addr add 198.18.252.2/30 dev d0; ip -n " + D + " link set d0 up"
				+ "; ip -n " + D + " route add default via 198.18.252.1");
	}

	@AfterAll
	static void removeNamespaces() throws Exception
	{
		sh("ip link del " + H + " 2>/dev/null; ip netns del " + R + " 2>/dev/null; ip netns del " + D + " 2>/dev/null; true");
	}

	@Test
	void tracesEachHopThroughRouterNamespace() throws Exception
	{
		assumeTrue(netns, "no network namespaces here");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setProperty("seldanex.traceHost", "198.18.252.2");
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			new TraceTest();
		}
		finally
		{
			System.setOut(out);
			System.clearProperty("seldanex.traceHost");
		}
		String[] lines = buf.toString("UTF-8").split("\n");
		assertEquals(2, lines.length, buf.toString("UTF-8"));
		assertTrue(lines[0].startsWith("1 198.18.251.2 rtt "), lines[0]);
		assertTrue(lines[1].startsWith("bbb 2 198.18.252.2 rtt "), lines[1]);
	}
}
