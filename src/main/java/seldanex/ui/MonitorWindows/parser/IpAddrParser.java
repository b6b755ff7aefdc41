package seldanex.ui.MonitorWindows.parser;

import seldanex.ui.MonitorWindows.MonitorData;

public class IpAddrParser {
    public String wrapped;

    public IpAddrParser(String result) {
        wrapped = result;
    }

    /**
     * Clearing first keeps repeated calls from piling up; null text leaves both lists empty.
     */
    public void parse(MonitorData monitorData) {
        monitorData.getAddresses().clear();
        monitorData.getMonitors().clear();
        // The surrounding spaces keep "inet6" lines from matching.
        String mark = " inet ";
        int ci = 0;
        for(;;){
            if(wrapped != null){
                int index = wrapped.indexOf(mark, ci);
                if(index < 0 ){
                    break;
                }
                int end = index + mark.length();
                int index2 = wrapped.indexOf("/", end);
                String address = wrapped.substring(end, index2);
                monitorData.getAddresses().add(address);
                monitorData.getMonitors().add(address);
                ci = end + 1;
            }else{
                break;
            }
        }
    }
}
