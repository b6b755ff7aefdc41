package seldanex.ui.terminal.command;

import java.util.ArrayList;

import seldanex.Command;

/**
 * 最近命令列表，随客户端设置一起保存。末尾是最近用过的命令。
 */
public class RecentCmdList {
	ArrayList<Command> commands = new ArrayList<Command>();

	public ArrayList<Command> getCommands() {
		return commands;
	}

	public void setCommands(ArrayList<Command> commands) {
		this.commands = commands;
	}

	/**
	 * 已有同样文本的命令移到末尾并累加次数，新命令记一次后加到末尾
	 */
	public void addCommand(Command command) {
		Command found = command;
		for (Command c : commands) {
			if (c.getCommand().equals(command.getCommand())) {
				found = c;
				break;
			}
		}
		commands.remove(found);
		found.setTimes(found.getTimes() + 1);
		commands.add(found);
	}
}
