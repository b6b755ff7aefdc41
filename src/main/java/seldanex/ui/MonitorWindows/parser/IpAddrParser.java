/*
 * Collects the IPv4 addresses from ip addr output into the MonitorData list of local IPs. The
 * constructor only stores the text, so parse must be called to fill the list.
 */
package seldanex.ui.MonitorWindows.parser;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class IpAddrParser {
    public String output;

    public IpAddrParser(String result) {
        output = result;
    }

    public void parse(MonitorData monitorData) {
        monitorData.getLocalIps().clear();
        String mark = " inet ";
        int ci = 0;
        for(;;){
            if(output != null){
                int index = output.indexOf(mark, ci);
                if(index < 0 ){
                    break;
                }
                int end = index + mark.length();
                int index2 = output.indexOf("/", end);
                String address = output.substring(end, index2);
                monitorData.getLocalIps().add(address);
                ci = end + 1;
            }else{
                break;
            }
        }
    }
}
