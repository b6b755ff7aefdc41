package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import java.util.ArrayList;
import java.util.Random;

/**
 * 快捷命令分类：名称和其中的命令，保存在客户端设置中
 */
public class QuickCmdGroup {

	static Random random = new Random();

	/** 随机生成的ID */
	int id;

	String name;

	ArrayList<QuickCmd> commands = new ArrayList<QuickCmd>();

	public QuickCmdGroup() {
		id = Math.abs(random.nextInt());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<QuickCmd> getCommands() {
		return commands;
	}

	public void setCommands(ArrayList<QuickCmd> commands) {
		this.commands = commands;
	}
}
