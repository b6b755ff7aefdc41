/*
 * Parses /proc/net/dev-style text into netdevResult when constructed, adding a NetInterface for
 * each row with a name before a colon. From each row's numbers, the first is taken as received and
 * the ninth as sent, and the interface with the largest sent count is recorded.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;
import java.util.regex.Pattern;

import seldanex.Tools;

public class ProcnetdevParser {

	public String output;
	/**
	 * Needs a non-word character before the digits, so "eth0" yields no number while " 123" does.
	 */
	Pattern numberPattern = Pattern.compile("[^\\w]\\d+");
	public NetdevResult netdevResult = new NetdevResult();
	
	public ProcnetdevParser(String result) {
		this.output = result;
		parse();
	}

	public void parse() {
		
		output = output.trim();
		// Adding a space after each colon lets the name be cut at ": " and keeps the first counter
		// separate.
		output = output.replace(":", ": ");
		//重新将终端字符串分成行
		String[] rows = Tools.splitLines(output);
		
		boolean rz2 = false;
		for(int rt = 0;rt < 2;rt ++){
			rows = Tools.splitLines(output);
			ArrayList<NetInterface> netInterfaceList = new ArrayList<NetInterface>();
			netdevResult.setNetInterfaceList(netInterfaceList);
			long crev = 0,csnd = 0;
			for(int i = 0;i < rows.length;i ++){
				String rowstr = rows[i];
				rowstr = rowstr.trim();
				ArrayList<String> ns = Tools.findAll(numberPattern, rowstr);
				// Rows without ": " still get an object, but it never enters the list.
				NetInterface netInterface = new NetInterface();
				
				int index = rowstr.indexOf(": ");
				if(index > -1){
					String name = rowstr.substring(0,index).trim();
					netInterface.setName(name);
					netInterfaceList.add(netInterface);
				}
				for(int n = 0;n < ns.size();n ++){
					String nstr = ns.get(n).trim();
					if(n == 0){
						long rev = Long.parseLong(nstr);
						netInterface.setReceived(rev);
						if(rev > crev) crev = rev;
					}
					// In the /proc/net/dev layout, index 8 is the first transmit column,
					// transmitted bytes.
					if(n == 8){
						long snd = Long.parseLong(nstr);
						netInterface.setSent(snd);
						// Strictly greater, so ties keep the earlier interface, and all-zero
						// counts set none.
						if(snd > csnd) {
							csnd = snd;
							netdevResult.setMaxSendInterface(netInterface);
						}
					}
				}
			}
			long received = crev;
			long sended = csnd;
		}
		
	}

	public NetdevResult getNetdevResult() {
		return netdevResult;
	}

	public void setNetdevResult(NetdevResult netdevResult) {
		this.netdevResult = netdevResult;
	}
}
