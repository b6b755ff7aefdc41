/*
 * Turns two text snapshots of socket-statistics output, taken an interval apart, into
 * per-connection byte counters and rates stored on a MonitorData. The first snapshot builds a
 * table keyed by "local>remote" that holds its counters. The second snapshot looks up the same
 * keys, stores its counters as the "now" values and divides the difference by the interval.
 * Connections found only in the second snapshot are dropped, and ones found only in the first keep
 * zero speeds.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.HashMap;

import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class SSParser {
	public String output;
	public String secondResult;
	HashMap<Integer,String> pidPathTable = new HashMap<Integer, String>();
	/**
	 * Divisor for both rates, so speeds come out in bytes per unit of this interval.
	 */
	int interval;
	public SSParser(int interval,String result,String result2) {
		this.interval = interval;
		this.output = result;
		this.secondResult = result2;
	}
	
	public void parse(MonitorData monitorData){
		HashMap<String,SSRecord> ssRecordTable = new HashMap<String,SSRecord>();
		
		String[] rows = Tools.splitLines(output);
		// Starts at 1 to skip the header line.
		for(int i = 1;i < rows.length;i++){
			String rowstr = rows[i].trim();
			String[] cols = rowstr.split("\\s+");
			// Unix stream rows and rows without "ESTAB" are skipped, so only established
			// connections are counted.
			if(rowstr.startsWith("u_str")){
				continue;
			}
			if(!rowstr.contains("ESTAB")){
				continue;
			}
			int colStart = 3;
			if(rowstr.startsWith("tcp ")){
				colStart = 4;
			}
			String localAddress = cols[colStart];
			String remoteAddress = cols[colStart + 1];
			
			if(localAddress.startsWith("::ffff:")){
				localAddress = localAddress.substring(("::ffff:").length());
			}
			
			if(remoteAddress.startsWith("::ffff:")){
				remoteAddress = remoteAddress.substring(("::ffff:").length());
			}
			
			
			// The addresses keep their ":port" suffix, so the key tells apart connections between
			// the same hosts, and a duplicate key overwrites the earlier record.
			String key = localAddress+">"+remoteAddress;
			
			// the line after a connection row holds its byte counters
			String row2 = rows[i+1].trim();
			
			String sendStr = Tools.getValueAfter(row2, "bytes_acked:");
			String receiveStr = Tools.getValueAfter(row2, "bytes_received:");
			long sended = 0;
			long received = 0;
			// If either counter is missing, both stay 0.
			if(sendStr !=  null && receiveStr != null){
				sended = Long.parseLong(sendStr);
				received = Long.parseLong(receiveStr);
			}
			SSRecord ssRecord = new SSRecord();
			ssRecord.setSended(sended);
			ssRecord.setReceived(received);
			ssRecordTable.put(key, ssRecord);
			// Skips the counter line already consumed.
			i++;
		}
		
		
		 rows = Tools.splitLines(this.secondResult);
			for(int i = 1;i < rows.length;i++){
				String rowstr = rows[i].trim();
				String[] cols = rowstr.split("\\s+");
				if(rowstr.startsWith("u_str")){
					continue;
				}
				if(!rowstr.contains("ESTAB")){
					continue;
				}
				int colStart = 3;
				if(rowstr.startsWith("tcp ")){
					colStart = 4;
				}
				String localAddress = cols[colStart];
				String remoteAddress = cols[colStart + 1];
				
				if(localAddress.startsWith("::ffff:")){
					localAddress = localAddress.substring(("::ffff:").length());
				}
				
				if(remoteAddress.startsWith("::ffff:")){
					remoteAddress = remoteAddress.substring(("::ffff:").length());
				}
				
				String key = localAddress+">"+remoteAddress;
				
				String row2 = rows[i+1].trim();
				
				String sendStr = Tools.getValueAfter(row2, "bytes_acked:");
				String receiveStr = Tools.getValueAfter(row2, "bytes_received:");
				long sended = 0;
				long received = 0;
				if(sendStr !=  null && receiveStr != null){
					sended = Long.parseLong(sendStr);
					received = Long.parseLong(receiveStr);
				}
				// Example: bytes_acked 1000 in the first sample and 6000 in the second, with
				// interval 5, gives a send speed of 1000.
				SSRecord ssRecord = ssRecordTable.get(key);
				if(ssRecord != null){
					ssRecord.setSendedNow(sended);
					ssRecord.setReceivedNow(received);
					// speed is the counter difference between both samples per interval
					ssRecord.setSendSpeed((sended - ssRecord.getSended())/this.interval);
					ssRecord.setReceiveSpeed((received - ssRecord.getReceived())/this.interval);
					ssRecord.getSendSpeed();
				}
				
				
				
				i++;
			}
		
		// Replaces the table on monitorData with the one built by this call.
		monitorData.setSsRecordTable(ssRecordTable);
	}

	public HashMap<Integer,String> getPidPathTable() {
		return pidPathTable;
	}

	public void setPidPathTable(HashMap<Integer,String> pidPathTable) {
		this.pidPathTable = pidPathTable;
	}
}
