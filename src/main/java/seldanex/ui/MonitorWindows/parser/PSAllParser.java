/*
 * Parses process-listing text whose header row names a COMMAND column and fills the shared
 * MonitorData with each process's pid, environment entries and command. Parsing runs once, from
 * the constructor, over the rows after the header. Rows containing " [" or ending in "]" are
 * skipped. The memory and DFItem fields are only held and exposed through their getters and
 * setters.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;

public class PSAllParser {

	public String output;
	public String monitors;

	long totalMemory;
	long usedMemory;
	ArrayList<DFItem> dfItems = new ArrayList<DFItem>();
	MonitorData data;

	public PSAllParser(String result, MonitorData monitorWidget) {
		data = monitorWidget;
		this.output = result;
		parse();
	}

	public void parse() {

		//重新将终端字符串分成行
		String[] rows = Tools.splitLines(output);
		String fline = rows[0];//第一行
		if (fline.contains(" [") || fline.endsWith("]")) {
			
		}

		// Offset of the COMMAND column in the header, applied to each untrimmed row so the command
		// text lines up with the header.
		int commandIndex = fline.indexOf("COMMAND");

		for (int i = 1; i < rows.length; i++) {
			String rowstr = rows[i];
			rowstr = rowstr.trim();

			// The pid is the text before the first space of the trimmed row; a row with no space
			// makes substring throw, and a non-numeric token makes parseInt throw.
			int firstSpaceIndex = rowstr.indexOf(" ");
			//跳过包含 [ ] 的行
			if (rowstr.contains(" [") || rowstr.endsWith("]")) {
				continue;
			}
			String s1 = rowstr.substring(0, firstSpaceIndex).trim();
			int pid = Integer.parseInt(s1);
			TaskInfo taskInfo = data.getTaskInfo(pid);

			// Uses rows[i], not the trimmed rowstr, because commandIndex was measured on the
			// untrimmed header.
			String commandStr = rows[i].substring(commandIndex).trim();
			String[] cs = commandStr.split(" +");

			taskInfo.setPid(pid);

			ArrayList<String> contentList = new ArrayList<String>();

			HashMap<String, String> envTable = new HashMap<String, String>();
			taskInfo.setEnvTable(envTable);
			String currentC = "";//上一次读进来的字符串
			//是否是类似A=B这种结构
			Pattern pet = Pattern.compile("[A-Z]{2,}=");
			// A token with two capitals before '=' starts an environment entry and flushes the
			// text gathered so far. For example, "java app HOME=/root" gives command "java app"
			// and HOME=/root. Text after the last such token is added only when no such token occurs.
			for (int n = 0; n < cs.length; n++) {
				String item = cs[n];
				boolean isKV = false;
				Matcher match = pet.matcher(item);
				// The pattern may match anywhere in a token, so "xPATH=1" also counts as an entry.
				while(match.find()){
					isKV = true;
					break;
				}
				if(!isKV){
					currentC = currentC + " "+item;
				}else{
					//将上次的currentC为读进来的list
					contentList.add(currentC.trim());
					currentC = item;
					currentC = currentC.trim();
					int ix = currentC.indexOf("=");
					// The key is the text before the first '=', the value everything after it.
					if(ix > 0){
						String key = currentC.substring(0, ix);
						String value = currentC.substring(ix + 1);
						envTable.put(key, value);
					}
				}
			}

			// For "sshd: user@pts/2 extra" this keeps "sshd: user@pts/2", the text up to the
			// second space.
			if (commandStr.startsWith("sshd:")) {
				int i1 = commandStr.indexOf(" ");
				int i2 = commandStr.indexOf(" ", i1 + 1);
				if (i2 > -1) {// 如 sshd: user@pts/2
					String cmd = commandStr.substring(0, i2).trim();
					contentList.add(cmd);
				}
			}

			// Fallback when no entry token and no sshd prefix produced a part.
			if (contentList.isEmpty() && currentC.trim().length() > 0) {
				contentList.add(currentC.trim());
			}
			
			for (String s : contentList) {
				
			}

			// Only the first part is stored; if the command begins with an entry such as "HOME=/x
			// java", that part is an empty string.
			if (contentList.size() > 0) {
				String cl = contentList.get(0);
				data.getPidCommands().put(pid, cl);
			}
			
		}

	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}

	public ArrayList<DFItem> getDfItems() {
		return dfItems;
	}

	public void setDfItems(ArrayList<DFItem> dfItemList) {
		this.dfItems = dfItemList;
	}
}
