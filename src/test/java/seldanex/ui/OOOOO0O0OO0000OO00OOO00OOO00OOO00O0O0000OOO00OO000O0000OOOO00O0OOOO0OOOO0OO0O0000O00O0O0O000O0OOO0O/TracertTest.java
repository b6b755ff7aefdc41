package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TracertTest
{
	@Test
	void traceToLoopbackFillsOneNodeForTheTarget() throws Exception
	{
		TracertPanel panel = new TracertPanel("127.0.0.1", null);
		Tracert tracert = new Tracert(panel, "127.0.0.1");
		panel.tracert = tracert;
		tracert.targetIP = "127.0.0.1";
		tracert.traceRoute();

		assertEquals(1, tracert.getNodeList().size());
		TracertNode node = tracert.getNodeList().get(0);
		assertEquals("127.0.0.1", node.getIp());
		assertEquals(0, node.getIndex());
		assertFalse(node.isTimeout());

		// 对该节点 ping 一次，回复的往返时间成为它的延迟（回环上记为 0，无回复为 -1）
		tracert.pingNode(node);
		for (int i = 0; i < 50 && node.getMonitorData().getDelay() < 0; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(node.getMonitorData().getDelay() >= 0);
	}
}
