package seldanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import seldanex.ui.MonitorWindows.parser.DFItem;
import seldanex.ui.MonitorWindows.parser.LLParser;
import seldanex.ui.MonitorWindows.parser.NetstatParser;
import seldanex.ui.MonitorWindows.parser.SSParser;
import seldanex.ui.MonitorWindows.wrapped.NetRow;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.CL;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorParser;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.SpeedWrap;

/** 每个解析器读本机命令的真实输出（小样本） */
class MonitorParsersTest {

	static MonitorData run(String command, String first, String second) {
		MonitorData md = new MonitorData();
		MonitorParser p = new MonitorParser(command);
		p.setResult(first);
		p.parse(second);
		p.setMonitorData(md);
		return md;
	}

	@Test
	void twoSamplesGiveCpuMemoryDiskAndSpeed() {
		// cat /proc/stat，间隔采样：空闲增 29，总计增 15935
		MonitorData md = run(CL.MONITOR_PROCESSES, "cpu  448186 0 49708 1246388 5445 0 698 27282 0 0\ncpu0 112490 0 11538 313196 489 0 60 6621 0 0",
				"cpu  462562 0 50983 1246417 5445 0 700 27535 0 0\ncpu0 115990 0 11800 313200 489 0 60 6700 0 0");
		assertEquals(1 - 29f / 15935, md.getUtilization(), 1e-5);

		md = run(CL.MONITOR_MEMORY, null, "               total        used        free      shared  buff/cache   available\n"
				+ "Mem:        24683060     1204792    22784224       13440      998672    23478268\n"
				+ "Swap:              0           0           0");
		assertEquals(24683060, md.getTotalMemory());
		assertEquals(24683060 - 23478268, md.getUsedMemory());
		assertEquals(0, md.getTotalSwap());

		md = run(CL.MONITOR_TOP, null, "Filesystem              1K-blocks     Used Available Use% Mounted on\n"
				+ "devtmpfs                 12332260        0  12332260   0% /dev\n"
				+ "/dev/vda                264212084 22840892  83550020  22% /");
		DFItem root = md.getDfItems().get(1);
		assertEquals("/", root.getMountedOn());
		assertEquals(264212084L * 1024, root.getSize());
		assertEquals(83550020L * 1024, root.getAvail());

		String head = "Inter-|   Receive                                                |  Transmit\n"
				+ " face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets errs drop fifo colls carrier compressed\n";
		md = run(CL.MONITOR_PID,
				head + "    lo: 3224088    6112    0    0    0     0          0         0  3224088    6112    0    0    0     0       0          0\n"
						+ "  eth0: 51833091    2151    0    0    0     0          0         0   346911    2012    0    0    0     0       0          0",
				head + "    lo: 3224296    6116    0    0    0     0          0         0  3224296    6116    0    0    0     0       0          0\n"
						+ "  eth0: 51833091    2151    0    0    0     0          0         0   346911    2012    0    0    0     0       0          0");
		SpeedWrap lo = md.findWrap("lo");
		assertEquals(208, lo.getDownloadSpeed());
		assertEquals(208, lo.getUploadSpeed());
		assertEquals(0, md.findWrap("eth0").getDownloadSpeed());
		assertEquals(lo, md.getPreferredWrap());
	}

	@Test
	void firstSampleMissingLeavesCpuUnset() {
		MonitorData md = run(CL.MONITOR_PROCESSES, null, "cpu  462562 0 50983 1246417 5445 0 700 27535 0 0");
		assertEquals(0, md.getUtilization());
	}

	@Test
	void processListAndExeLinksFillTasks() {
		// ps -HewO lstart ex：短 pid 行前有空格，命令要按表头的 COMMAND 列切
		MonitorData md = run(CL.PS_LIST, null, "  PID                  STARTED S TTY          TIME COMMAND\n"
				+ "    1 Thu Dec 17 15:03:25 2026 S ?        00:00:34 /process_api --addr 0.0.0.0:2024 HOME=/\n"
				+ "    2 Thu Dec 17 15:03:25 2026 S ?        00:00:00 [kthreadd]\n"
				+ " 1393 Thu Dec 17 15:03:53 2026 S ?        00:00:00     bash /dev/fd/3 AWS_CA_BUNDLE=/etc/ssl/certs/ca.crt HOME=/root\n"
				+ "25880 Thu Dec 17 16:17:30 2026 S ?        00:00:00           sleep 30 SHELL=/bin/bash PWD=/work/main");
		assertEquals("/process_api --addr 0.0.0.0:2024", md.getPidCommands().get(1));
		assertEquals("bash /dev/fd/3", md.getPidCommands().get(1393));
		assertEquals("sleep 30", md.getPidCommands().get(25880));
		assertEquals("/root", md.getTaskInfo(1393).getEnv().get("HOME"));
		assertNull(md.findTaskInfo(2));

		// ls --color=never -l /proc/*/exe（stderr 的行也可能混入）
		MonitorParser p = new MonitorParser(CL.EXE_LINKS);
		p.parse("ls: cannot read symbolic link '/proc/1/exe': Permission denied\n"
				+ "lrwxrwxrwx 1 root root 0 Dec 17 15:03 /proc/1/exe\n"
				+ "lrwxrwxrwx 1 root root 0 Dec 17 16:13 /proc/31673/exe -> /usr/bin/bash\n"
				+ "lrwxrwxrwx 1 root root 0 Dec 17 16:18 /proc/self/exe -> /usr/bin/ls");
		p.setMonitorData(md);
		assertEquals("/usr/bin/bash", md.getPidExePaths().get(31673));
		assertNotNull(md.findTaskInfo(1));
		assertFalse(md.getPidExePaths().containsKey(1));
	}

	@Test
	void processRowWithoutEnvironmentKeepsItsCommand() {
		// 别的用户的进程读不到环境, 命令后没有 KEY=VALUE
		MonitorData md = run(CL.PS_LIST, null, "  PID                  STARTED S TTY          TIME COMMAND\n"
				+ " 2210 Thu Dec 17 15:10:02 2026 S ?        00:00:00 /usr/sbin/cron -f");
		assertEquals("/usr/sbin/cron -f", md.getPidCommands().get(2210));
	}

	@Test
	void gnuListingGivesFilesDirsAndLinks() {
		MonitorData md = new MonitorData();
		new LLParser("total 12\n"
				+ "drwxr-xr-x  3 root root 4096 2026-12-17 16:18:25.826870582 +0000 .\n"
				+ "drwxrwxrwt 45 root root 4096 2026-12-17 16:18:25.794870583 +0000 ..\n"
				+ "-rw-r--r--  1 root root    0 2026-12-17 16:18:25.822870582 +0000 a.txt\n"
				+ "drwxr-xr-x  2 root root 4096 2026-12-17 16:18:25.794870583 +0000 dir one\n"
				+ "lrwxrwxrwx  1 root root    4 2026-12-17 16:18:25.826870582 +0000 tmp-link -> /tmp", md, "/tmp/lsx/", CL.LIST_FILES);
		assertEquals(5, md.getFiles("/tmp/lsx/").size());
		assertTrue(md.getFile("/tmp/lsx/dir one").isDir());
		assertFalse(md.getFile("/tmp/lsx/a.txt").isDir());
		assertEquals("/tmp/lsx//tmp", md.getFile("/tmp/lsx/tmp-link").getLinkTarget());
		assertNotNull(md.getLoadTime("/tmp/lsx/"));
	}

	@Test
	void socketScanGroupsConnectionsUnderListenersAndProcesses() {
		MonitorData md = new MonitorData();
		md.getLocalIps().add("127.0.0.1");
		String ssHead = "Netid State Recv-Q Send-Q Local Address:Port   Peer Address:Port Process\n"
				+ "u_str ESTAB 0      0                  * 103               * 102\n";
		new SSParser(1, ssHead
				+ "tcp   ESTAB 0      0          127.0.0.1:18765     127.0.0.1:42288\n"
				+ "\t bbr wscale:10,10 rto:204 rtt:0.069/0.043 ato:40 mss:32768 cwnd:12 bytes_sent:100 bytes_acked:100 bytes_received:2000 segs_out:3\n",
				ssHead + "tcp   ESTAB 0      0          127.0.0.1:18765     127.0.0.1:42288\n"
						+ "\t bbr wscale:10,10 rto:204 rtt:0.069/0.043 ato:40 mss:32768 cwnd:12 bytes_sent:600 bytes_acked:600 bytes_received:5000 segs_out:9\n").parse(md);
		assertEquals(500, md.getSsRecords().get("127.0.0.1:18765>127.0.0.1:42288").getSendSpeed());

		new NetstatParser("Active Internet connections (servers and established)\n"
				+ "Proto Recv-Q Send-Q Local Address           Foreign Address         State       PID/Program name    \n"
				+ "tcp        0      0 127.0.0.1:18765         0.0.0.0:*               LISTEN      25892/python3       \n"
				+ "tcp        0      0 0.0.0.0:2024            0.0.0.0:*               LISTEN      -                   \n"
				+ "tcp        0      0 127.0.0.1:18765         127.0.0.1:42288         ESTABLISHED 25892/python3       \n"
				+ "tcp        0      0 127.0.0.1:42288         127.0.0.1:18765         ESTABLISHED 25959/sleep         ").parse(md);
		ArrayList<NetRow> rows = md.getRows();
		assertEquals(2, rows.size());
		NetRow listen = rows.get(0);
		assertEquals(NetRow.TYPE_LISTEN, listen.getType());
		assertEquals(18765, listen.getLocalPort());
		assertEquals(1, listen.getSockets().size());
		assertEquals(SocketRow.TYPE_SERVER, listen.getSockets().get(0).getType());
		assertEquals(3000, listen.getRecvQ());
		NetRow client = rows.get(1);
		assertEquals(NetRow.TYPE_PROCESS, client.getType());
		assertEquals(25959, client.getPid());
		assertTrue(client.getRemoteIps().contains("127.0.0.1"));
		HashMap<Integer, ?> tasks = md.getTaskInfoTable();
		assertTrue(tasks.containsKey(25959));
	}

	@Test
	void udpRowWithoutStateLeavesTcpRows() {
		MonitorData md = new MonitorData();
		new NetstatParser("Proto Recv-Q Send-Q Local Address           Foreign Address         State       PID/Program name    \n"
				+ "tcp        0      0 127.0.0.1:18765         0.0.0.0:*               LISTEN      25892/python3       \n"
				+ "udp        0      0 0.0.0.0:68              0.0.0.0:*                           612/dhclient        ").parse(md);
		assertEquals(1, md.getRows().size());
		assertEquals(18765, md.getRows().get(0).getLocalPort());
	}
}
