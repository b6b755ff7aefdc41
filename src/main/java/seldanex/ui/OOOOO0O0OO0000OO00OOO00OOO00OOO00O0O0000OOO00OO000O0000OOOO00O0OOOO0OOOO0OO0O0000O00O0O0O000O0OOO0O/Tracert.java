/*
 * Resolves a host name, runs one ICMP traceroute to it to build a list of hop nodes, then pings
 * every hop once per second on App.executor until stop is called. Each hop ping goes to the target
 * IP with a TTL of the hop's index plus one, so the router at that hop answers, and its reply
 * updates the node's monitor data and the panel. A reply from a different host replaces the stored
 * hop IP, which is how route changes show up. When a hop before the last one answers from the
 * target IP, checkTarget removes duplicates of the last node and renumbers it.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.TreeMap;

import seldanex.App;
import seldanex.MLog;
import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

import org.telveto.AsyncCallback;
import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingResponse;
import org.telveto.IcmpPingUtil;
import org.telveto.IcmpTraceRouteRequest;
import org.telveto.IcmpTraceRouteResponse;
import org.telveto.IcmpTraceRouteUtil;

/**
 * 执行静态traceroute ，执行后traceroute结束。会更新本机到host的路由经过的所有点
 * 动态tracert扫描地址，依据上面的traceroute扫描结果，加快扫描，或者识别出路由变更。
 */
public class Tracert {
	/**
	 * Hops in route order, where position i is the hop reached with TTL i+1; traceRoute replaces
	 * the whole list and checkTarget shrinks it.
	 */
	ArrayList<TracertNode> nodeList = new ArrayList<TracertNode>();

	String  hostName;
	String  targetIP;
	TracertPanel tracertPanel;

	Thread thread;
	// 全局isrunning变量，来控制监听线程，方法的退出
	volatile boolean isRunning = true;
	/**
	 * Used only by traceRoute, so it is separate from this object's monitor, which guards nodeList
	 * in the ping loop and in checkTarget.
	 */
	Object lock = new Object();

	Tracert(TracertPanel tp,String host){
		tracertPanel = tp;
		hostName = host;
	}

	void start(){
		App.executor.execute(new Runnable() {
			public void run() {

				// 解析目标主机的IP，然后做一次路由跟踪
				if(isRunning){
					try {
						InetAddress ia = InetAddress.getByName(hostName);
						targetIP = ia.getHostAddress();

						traceRoute();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
				// isRunning is checked once per round, so stop takes effect within about a second;
				// each node's ping is its own executor task, and its 900 ms timeout is shorter
				// than the 1000 ms sleep.
				for (;;) {
					if(!isRunning) break;

					try {
						// Holding the monitor while scheduling keeps checkTarget from removing
						// nodes during this iteration.
						synchronized (Tracert.this) {
						for (final TracertNode tn : nodeList) {
							App.executor.execute(new Runnable() {
								public void run() {
									pingNode(tn );
								}
							});

						}
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			};
		});
	}

	/**
	 * 当非末尾的节点已经到达目标IP时，移除与末尾节点IP相同的节点，并修正末尾节点的序号。
	 */
	synchronized void checkTarget(int newIndex,String newIP){
		if(newIP.equals(targetIP)){
			if(newIndex<nodeList.size()-1){
				// 更新
				boolean update=false;
				ArrayList<TracertNode> removeList = new ArrayList<TracertNode>();
				TracertNode tn0 = nodeList.get(nodeList.size()-1);
				String s0 = tn0.getIp();
				int index =tn0.getIndex();
				if(s0!=null){
					// Scans from the second-to-last node back to the first. Example: nodes 0 to 5,
					// with nodes 3, 4 and 5 holding the target IP; nodes 4 and 3 are removed and
					// the last node's index drops from 5 to 3.
					for(int i=1;i<nodeList.size();i++){
						TracertNode tn = nodeList.get(nodeList.size()-i-1);
						if(s0.equals(tn.getIp())){
							removeList.add(tn);
							index--;
						}
					}
				}
				tn0.setIndex(index);
				// Removal happens after the scan so the list is not changed while it is being
				// walked.
				for(TracertNode n :removeList) {
					update=true;
					nodeList.remove(n);
				}

				if(update)
					tracertPanel.refresh();
			}
		}
	}
	/**
	 * 对单个tracert node做ping操作，更新monitor数据
	 * @param tn
	 */
	void pingNode(final TracertNode tn){
		final int index  = tn.getIndex();
		// A null IP means the hop did not answer during the traceroute; in this branch only a
		// reply that carries a host is recorded.
		if(tn.getIp()==null){
			MLog.log("尝试更新IP "+index );
			// 先执行sync IP
			IcmpPingUtil mIcmpPingUtil = new IcmpPingUtil();
			IcmpPingRequest ipReq = IcmpPingUtil.createIcmpPingRequest();
			ipReq.setTimeout(900);
			ipReq.setHost(targetIP);
			ipReq.setTtl(tn.getIndex()+1);

			AsyncCallback<IcmpPingResponse> ipCallback = new AsyncCallback<IcmpPingResponse>() {

				public void handleResponse(IcmpPingResponse response) {
					if(response.getHost()!=null){
						String host = response.getHost();
						tn.setIp(host );
						MLog.log("尝试更新IP333 "+index+" "+host);
						MonitorData md = tn.getMonitorData();
						md.addPingResponse(response);
						tracertPanel.updateNode(tn);
						// 检查是否已经提前到达目标，必要时更新节点列表
						checkTarget(tn.getIndex(),host);
						Tools.refreshNode(tn , tracertPanel);
					}
				}

				public void onFailure(Throwable t) {
					MLog.log("onFailure "+tn.getIp());
					tracertPanel.updateNode(tn);
				}

				public void onSuccess(IcmpPingResponse response) {
					handleResponse(response);
				}

			};
			mIcmpPingUtil.executePingRequest(ipReq, ipCallback);

		}else{
			// With a known IP, every reply, even one without a host, is added to the monitor data
			// and shown.
			IcmpPingUtil mIcmpPingUtil = new IcmpPingUtil();
			IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
			request.setTimeout(900);
			request.setHost(targetIP);
			request.setTtl(tn.getIndex()+1);
			long t = System.currentTimeMillis();
			AsyncCallback<IcmpPingResponse> callback = new AsyncCallback<IcmpPingResponse>() {

				public void handleResponse(IcmpPingResponse response) {
					if(response.getHost()!=null){
						// A different host at the same TTL means the route changed, so the node
						// takes the new IP and is looked up again.
						if(!tn.getIp().equals(response.getHost())){
							MLog.log("路由节点变化!!! "+tn.getIndex()+" "+tn.getIp()+" "+response.getHost()+" "+ response.getRtt());
							String newIP = response.getHost();
							tn.setIp(newIP );
							Tools.lookupNode(tn,tracertPanel);
						}
						if(tn.getIp().equals("203.0.113.1")){
							MLog.log("ccccc "+ (tn.getIndex()+1)+" ");
						}

						tn.getIndex();
						checkTarget(tn.getIndex(), response.getHost());
						Tools.refreshNode(tn , tracertPanel);
					}
					MonitorData md = tn.getMonitorData();
					md.addPingResponse(response);
					tracertPanel.updateNode(tn);
				}

				@Override
				public void onFailure(Throwable t) {
					MLog.log("onFailure "+tn.getIp());
					tracertPanel.updateNode(tn);
				}

				@Override
				public void onSuccess(IcmpPingResponse response) {
					handleResponse(response);
				}

			};
			mIcmpPingUtil.executePingRequest(request, callback);


		}
	}

	void stop(){
		isRunning=false;
	}

	void traceRoute(){
		// Allows up to 32 hops with a 1000 ms timeout and 64-byte packets; the TreeMap returns
		// TTLs in ascending order, and the index counts from 0 whatever the TTL keys are.
		synchronized (lock) {
			ArrayList<TracertNode> list=new ArrayList<TracertNode>();
			IcmpTraceRouteRequest mRequest = new IcmpTraceRouteRequest();
			mRequest.setHost(targetIP);
			mRequest.setTtl(32);
			mRequest.setTimeout(1000L);
			mRequest.setPacketSize(64);
			int index=0;
			IcmpTraceRouteResponse rps = IcmpTraceRouteUtil.executeTraceRoute(mRequest);
			TreeMap<Integer, IcmpPingResponse> map = rps.getTtlToResponseMap();
			for(int ttl: map.keySet()){
				IcmpPingResponse irp = map.get(ttl);
				String host = irp.getHost();
				TracertNode tn = null;

				if(tn==null){
					tn = new TracertNode();
					MonitorData md = new MonitorData() ;
					// monitortracert 初始化的Data状态为true
					md.setState(true);
					tn.setMonitorData(md);

					tn.setIp(host );

				}

				tn.setIndex(index);

				list.add(tn);
				if(host!=null){
					Tools.lookupNode(tn,tracertPanel);
					Tools.refreshNode(tn ,tracertPanel);
				}
				// A failed hop whose error message contains "timeout" is marked as timed out; its
				// host may be null.
				if(!irp.getSuccessFlag()){
					String e1 =irp.getErrorMessage();
					String s1 =irp.getHost();
					if(e1.toLowerCase().contains("timeout")){
						tn.setTimeout(true );
						MLog.log(ttl +" 超时 "+s1);
					}
				}
				// The loop stops at the first hop that equals the target, so the target becomes
				// the last node.
				if(irp.getHost()!=null&&targetIP.equals(irp.getHost())){
					MLog.log("到达目标 "+ttl +" "+host+" rtt "+irp.getRtt());
					break;
				}
				index++;
			}
			// The new list is only published once it is complete, and the next ping round uses it.
			nodeList=list;
			tracertPanel.refresh();

		}
	}

	
	public TracertPanel getTracertPanel() {
		return tracertPanel;
	}

	
	public void setTracertPanel(TracertPanel tracertPanel) {
		this.tracertPanel = tracertPanel;
	}

	
	public ArrayList<TracertNode> getNodeList() {
		return nodeList;
	}

	
	public void setNodeList(
			ArrayList<TracertNode> tracertNodeList) {
		nodeList = tracertNodeList;
	}
	
}
