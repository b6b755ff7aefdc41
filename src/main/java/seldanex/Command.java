package seldanex;

import javax.swing.Icon;

import com.alibaba.fastjson.annotation.JSONField;

import seldanex.ui.MonitorWindows.parser.SSHFile;

/**
 * 一条命令或路径, 用于历史, 补全和搜索列表; 历史随客户端设置保存
 */
public class Command
{
	String type;
	String command;
	int times;
	int matchCount;
	int index;
	int priority;
	boolean highlighted;
	Icon icon;
	SSHFile sshFile;

	// 从设置文件读出时用
	Command()
	{
	}

	public Command(String type, String command)
	{
		this.type = type;
		this.command = command;
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getTimes()
	{
		return times;
	}

	public void setTimes(int times)
	{
		this.times = times;
	}

	public int getMatchCount()
	{
		return matchCount;
	}

	public void setMatchCount(int matchCount)
	{
		this.matchCount = matchCount;
	}

	public int getIndex()
	{
		return index;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	@JSONField(serialize = false)
	public Icon getIcon()
	{
		return icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	@JSONField(serialize = false)
	public SSHFile getSshFile()
	{
		return sshFile;
	}

	public void setFile(SSHFile sshFile)
	{
		this.sshFile = sshFile;
	}
}
