package seldanex.ui.monitor.ping;

import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingResponse;
import org.telveto.IcmpPingUtil;

public class PingTest {
	public static void main(String[] args) {
		new PingTest();
	}
	
	PingTest() {
		String host = System.getProperty("seldanex.pingTestHost", "127.0.0.1");
		
        IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
        request.setHost(host);
		
		while (true) {
			// Perform pings
	        IcmpPingResponse response = new IcmpPingUtil().executePingRequest(request);
	        
	        IcmpPingUtil.formatResponse(response);
	        System.out.println(response.getRtt());
			
			// An interrupt only prints its stack trace and the loop carries on, so the process
			// must be ended from outside.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
