package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.telveto.IcmpPingResponse;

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

	@Test
	void delayColumnDrawsACellForEachPing() throws Exception
	{
		// the panel traces by itself; its one hop is the target
		TracertPanel panel = new TracertPanel("127.0.0.1", null);
		for (int i = 0; i < 50 && (panel.table.getRowCount() == 0 || ((TracertNode) panel.table.getValueAt(0, 2)).getIp() == null); i++)
		{
			Thread.sleep(100);
		}
		((TracertNode) panel.table.getValueAt(0, 2)).getMonitorData().addPingResponse(new IcmpPingResponse());

		// 延迟列: 每次 ping 一个 3x3 格子, 最新的在最右下角; 无回复的画成红色
		panel.table.setSize(500, 100);
		BufferedImage image = new BufferedImage(500, 100, BufferedImage.TYPE_INT_RGB);
		panel.table.paint(image.getGraphics());
		Rectangle cell = panel.table.getCellRect(0, 2, false);
		Color corner = new Color(image.getRGB(cell.x + cell.width - 2, cell.y + cell.height - 2));
		assertTrue(corner.getRed() > corner.getBlue() + 50, corner.toString());
	}
}
