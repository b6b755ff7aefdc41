/*
 * Keeps a named command template, a random session id and one recent-command list per parameter
 * id. parseParams finds tags of the form "[p#N name]" and records each tag's span, id and name.
 * fillParams scans again, takes each tag's value from the panel entry with the same id, and
 * rebuilds the command with each tag replaced by its value.
 */
package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import java.util.HashMap;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldanex.ui.terminal.command.RecentCmdList;

/**
 * <pre>
 * 快捷命令。
 * 
 * </pre>
 * 
 */
public class QuickCmd {

	/** 随机生成的ID */
	int sessionId;

	/** 命令名称 */
	String cmdName;

	/** 命令内容 */
	String command;

	static Random random = new Random();

	/** Recent Cmd List */
	HashMap<String, RecentCmdList> recentCmdLists = new HashMap<String, RecentCmdList>();

	/**
	 * Defaults to true; this class only stores and returns it.
	 */
	boolean appendCR = true;

	/**
	 * Read only by the constructor, so a change affects only instances made later.
	 */
	public static int listCount = 5;

	public QuickCmd() {
		sessionId = Math.abs(random.nextInt());
		for (int i = 0; i < listCount; i++) {
			RecentCmdList list = new RecentCmdList();
			// Keys run from "#1" upward to match tag ids, so findRecentCmdList returns null for
			// ids such as "#0".
			String id = new StringBuilder().append("#").append(i + 1).toString();
			recentCmdLists.put(id, list);
		}
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * find recent list
	 */
	public RecentCmdList findRecentCmdList(String paramId) {
		return recentCmdLists.get(paramId);
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int id) {
		this.sessionId = id;
	}

	public String getCmdName() {
		return cmdName;
	}

	public void setCmdName(String name) {
		this.cmdName = name;
	}

	/**
	 * 分析命令中的参数，以“[p#数字 ”开始，以“]”结束。
	 * 
	 * 例如 df -lk [p#2 --hah]
	 * 
	 * param1: start from 7, end at 18. id = #2, name = --hah
	 */
	public ArrayList<ParamMatch> parseParams() {
		String content = command;
		// Exactly one digit then one whitespace character, so ids run from "#0" to "#9".
		Pattern pattern = Pattern.compile("\\[p#\\d\\s");
		Matcher matcher = pattern.matcher(content);
		ArrayList<ParamMatch> paramMatchList = new ArrayList<ParamMatch>();

		while (matcher.find()) {
			String s1 = content.substring(matcher.start());
			Pattern patternEnd = Pattern.compile("]");
			Matcher matcherEnd = patternEnd.matcher(s1);
			// A tag with no "]" anywhere after it is skipped.
			if (matcherEnd.find()) {
				String s2 = s1.substring(0, matcherEnd.start() + 1);
				ParamMatch paramMatch = new ParamMatch();
				paramMatch.setStart(matcher.start());
				// For "df -lk [p#2 --hah]" the tag starts at 7 and s2 has length 11, so end is 18.
				paramMatch.setEnd(matcher.start() + matcherEnd.end());
				// The tag length minus one, which is 4 for "[p#2 ". The name starts there in s2.
				int index = matcher.end() - matcher.start() - 1;

				// Dropping "[p" leaves an id such as "#2". The name is the text after the
				// whitespace that ends the tag, up to "]", trimmed.
				String tag = s2.substring(2, index);
				paramMatch.setId(tag);

				String name = s2.substring(index, s2.length() - 1).trim();
				paramMatch.setName(name);

				paramMatchList.add(paramMatch);
			}
		}
		return paramMatchList;
	}

	/**
	 * 根据parseParams分析出来的数据，填充对应的参数。
	 */
	public String fillParams(ArrayList<ParamListPanel.ParamEntry> paramList) {
		String command = getCommand();

		// 需要替换的列表
		ArrayList<ParamMatch> paramMatchList = parseParams();

		// 转换后的命令
		StringBuffer cmdParsed = new StringBuffer();

		// 将最终的参数也加到对应的列表中
		for (ParamMatch em : paramMatchList) {
			// There is no break, so if ids repeat, the last entry's text wins.
			for (ParamListPanel.ParamEntry element : paramList) {
				String id = element.getId();
				String paramValue = element.getValueField().getText();
				if (em.getId().equals(id)) {
					em.setValue(paramValue);
				}
			}
		}

		int index = 0;
		boolean haveAdd = false;
		// Relies on the spans being in ascending order and not overlapping, as parseParams yields
		// them; "df -lk [p#2 --hah]" with #2 set to "/tmp" becomes "df -lk /tmp".
		for (ParamMatch em : paramMatchList) {
			haveAdd = true;
			cmdParsed.append(command.substring(index, em.getStart()));
			cmdParsed.append(em.getValue());
			index = em.getEnd();
		}
		// With no tags the command is returned unchanged.
		if (!haveAdd) {
			cmdParsed.append(command);
		} else {
			cmdParsed.append(command.substring(index));
		}

		return cmdParsed.toString();
	}

	/**
	 * 参数
	 * 
	 * 
	 */
	class ParamItem {
		String id;
		String name;
		String value;

		ParamItem(String id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public boolean isAppendCR() {
		return appendCR;
	}

	public void setAppendCR(boolean appendCR) {
		this.appendCR = appendCR;
	}
}
