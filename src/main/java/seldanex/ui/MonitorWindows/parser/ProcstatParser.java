package seldanex.ui.MonitorWindows.parser;

import seldanex.Tools;

public class ProcstatParser {
    public String output;

    long idle;
    long nonUserTime;

    // /proc/stat 的 cpu 行依次包含 user nice system idle iowait irq softirq steal guest 时间，详细信息如下：
    //user: 从系统启动开始累计到当前时刻，处于用户态的运行时间，不包含 nice值为负进程。
    //nice: 从系统启动开始累计到当前时刻，nice值为负的进程所占用的CPU时间
    //system 从系统启动开始累计到当前时刻，处于核心态的运行时间 idle 从系统启动开始累计到当前时刻，除硬盘IO等待时间以外其他等待时间 
    //iowait 从系统启动开始累计到当前时刻，硬盘IO等待时间
    //irq 从系统启动开始累计到当前时刻，硬中断时间 
    //softirq 从系统启动开始累计到当前时刻，软中断时间 
    //steal 在虚拟环境中，系统等待管理程序应对其他虚拟 cpu 的时间

    //guest 虚拟机占用的时间
 
  public ProcstatParser(String result){
        this.output =result;
        parse();
    }

    // 解析第一行（所有 cpu 汇总）的时间数据
    public void parse(){

        // Empty input leaves every value at zero instead of failing on a missing row.
        if(output.equals(""))return;

        String[] rows= Tools.splitLines(output);
        // Only the first row, the aggregate cpu line, is read. Token 0 is the label, so token 1 is
        // user, 3 is system and 4 is idle.
        String cpuLine=rows[0];

        // The line needs at least nine tokens, the label plus eight counters, or the indexing
        // below throws.
        String[] cpuInfos=cpuLine.split("\\s+");

        user=Long.parseLong(cpuInfos[1]);
        system =Long.parseLong(cpuInfos[3]);
        idle=Long.parseLong(cpuInfos[4]);

        // 第 2 到第 8 列之和，不含第 1 列 user
        nonUserTime=Long.parseLong(cpuInfos[2])+Long.parseLong(cpuInfos[3])+
                Long.parseLong(cpuInfos[4])+Long.parseLong(cpuInfos[6])+
        Long.parseLong(cpuInfos[5])+Long.parseLong(cpuInfos[7])+Long.parseLong(cpuInfos[8]);


    }

    public long getIdle() {
        return idle;
    }

    /**
     * This writes idle, the idle value. The setters below likewise write nonUserTime,
     * user and system.
     */
    public void setIdle(long idle) {
        this.idle = idle;
    }

    public long getNonUserTime() {
        return nonUserTime;
    }

    public void setNonUserTime(long totalCpuTime) {
        this.nonUserTime = totalCpuTime;
    }

    public long getUser() {
        return user;
    }

    public void setUser(long user) {
        this.user = user;
    }

    public long getSystem() {
        return system;
    }

    public void setSystem(long system) {
        this.system = system;
    }
    long user;
    long system;
}
