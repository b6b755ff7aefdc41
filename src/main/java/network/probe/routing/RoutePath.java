/*
 * Accumulates the cost of a route by adding delays and multiplying lostRate values, starting from
 * the first node's local ping, then each hop looked up in PingTable, then the hop to dst. compute
 * must run after nodes and dst are set and before getPathPing.
 */
package network.probe.routing;

import network.probe.Ping;

import java.util.ArrayList;

public class RoutePath {

	public  ArrayList<ServerNode> nodes = new ArrayList<ServerNode>();
    public  ServerNode dst;
    public  Ping pathPing;

    // 增加一个点
    void addNode(ServerNode node) {
        this.nodes.add( node );
    }

    void compute(PingTable pingTable) {
    	Ping ping_path = new Ping();
    	ping_path.delay = 0;
    	ping_path.lostRate = 1.0f;
    	
    	// With no nodes, the result stays at delay 0 and lostRate 1.0.
    	if( nodes.size() > 0 ){
    		
    		ServerNode node_first = nodes.get(0);
    		Ping ping_from_local = node_first.localPing;
    		ping_path.delay += ping_from_local.delay;
    		ping_path.lostRate *= ping_from_local.lostRate;
    		
    		// For nodes A, B and C, this adds the hops A to B and B to C.
    		for (int i = 0; i < nodes.size() - 1; i++) {
				ServerNode node = nodes.get(i);
				ServerNode node_next = nodes.get(i+1);
    			
				Ping ping_to_next = pingTable.lookup(node.address, node_next.address);
				ping_path.delay += ping_to_next.delay;
				ping_path.lostRate *= ping_to_next.lostRate;
			}
    		
    		ServerNode node_end = nodes.get(nodes.size() - 1);
    		
    		nodes.size();
    		Ping ping_to_dst = pingTable.lookup(node_end.address, dst.address); 

    		// The hop to dst is added unless the last node matches dst in both name and
    		// port.
    		if( !(node_end.name.equals(dst.name) && node_end.port == dst.port) ){
    			
    			ping_path.delay += ping_to_dst.delay;
        		ping_path.lostRate *= ping_to_dst.lostRate;
    		}
    	}
        this.pathPing = ping_path;
    }


    @Override
    public String toString() {
    	// Every name gets a trailing arrow, so nodes A and B print as A->B->.
    	String s = "";
        for (int i = 0; i < nodes.size(); i++) {
            final ServerNode node = nodes.get(i);
            final String ip = node.name;
            s += ip + "->";
        }
        return s;
    }

    /**
     * This stays null until compute has run.
     */
    Ping getPathPing() {
        return this.pathPing;

    }

    
}
