package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import seldanex.ui.MonitorWindows.parser.DfParser;
import seldanex.ui.MonitorWindows.parser.FreeParser;
import seldanex.ui.MonitorWindows.parser.LLProcParser;
import seldanex.ui.MonitorWindows.parser.PSAllParser;
import seldanex.ui.MonitorWindows.parser.ProcnetdevParser;
import seldanex.ui.MonitorWindows.parser.ProcstatParser;

/**
 * 一条监控命令：保存前后两次输出，按命令选择解析器，把结果写入 MonitorData
 */
public class MonitorParser {
	String command;
	// 第一次采样与第二次采样的输出
	String result;
	String nextResult;

	public MonitorParser(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void parse(String nextResult) {
		this.nextResult = nextResult;
	}

	public void setMonitorData(MonitorData monitorData) {
		if (nextResult == null) {
			return;
		}
		if (command.equals(CL.MONITOR_PROCESSES)) {
			// CPU 使用率 = 1 - 空闲时间增量 / 总时间增量
			if (result == null) {
				return;
			}
			ProcstatParser p1 = new ProcstatParser(result);
			ProcstatParser p2 = new ProcstatParser(nextResult);
			long total = (p2.getNonUserTime() + p2.getUser()) - (p1.getNonUserTime() + p1.getUser());
			if (total > 0) {
				monitorData.setUtilization(1 - (float) (p2.getIdle() - p1.getIdle()) / total);
			}
		} else if (command.equals(CL.MONITOR_PID)) {
			if (result == null) {
				return;
			}
			ProcnetdevParser p1 = new ProcnetdevParser(result);
			ProcnetdevParser p2 = new ProcnetdevParser(nextResult);
			monitorData.updateInterfaces(p1.getNetdevResult().getNetInterfaceList(), p2.getNetdevResult().getNetInterfaceList(), p2.getNetdevResult().getMaxSendInterface(), 1);
		} else if (command.equals(CL.MONITOR_MEMORY)) {
			FreeParser p = new FreeParser(nextResult);
			monitorData.setMemory(p.getTotalMemory(), p.getUsedMemory(), p.getTotalSwap(), p.getUsedSwap());
		} else if (command.equals(CL.MONITOR_TOP)) {
			monitorData.setDfItems(new DfParser(nextResult).getItems());
		} else if (command.equals(CL.PS_LIST)) {
			new PSAllParser(nextResult, monitorData);
		} else if (command.equals(CL.EXE_LINKS)) {
			new LLProcParser(nextResult, monitorData);
		}
		monitorData.setOutput(nextResult);
	}
}
