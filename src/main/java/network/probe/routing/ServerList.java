/*
 * Downloads a JSON server list over HTTP, pings between the listed servers, then builds one-, two-
 * and three-hop routes toward each test server and logs them sorted. loadServers must run before
 * runPingTests, because parseServers fills the node lists that every later step reads. Ping tasks
 * run on thread pools and write into the shared pingTable and into each ServerNode. Routes are
 * then built from region rules, scored by RoutePath.compute against pingTable, and ordered by
 * RoutePathComparator.
 */
package network.probe.routing;

import seldanex.MLog;

import network.probe.Ping;
import app.ping.PingTestClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerList {
    /**
     * Keyed by server name; parseServers checks it so that nodes keeps only the first entry for
     * each name.
     */
    HashMap<String,ServerNode> nodesByName = new HashMap<String, ServerNode>();
    ArrayList<ServerNode> nodes = new ArrayList<ServerNode>();
    /**
     * Keyed by the for_test name rather than the server name, and filled only together with
     * testNodes.
     */
    HashMap<String, ServerNode> testNodesByName = new HashMap<String, ServerNode>();
    public ArrayList<ServerNode> testNodes = new ArrayList<ServerNode>();
    /**
     * Written from the ping worker threads through record, and read by RoutePath.compute when
     * routes are scored.
     */
    PingTable pingTable = new PingTable();
    int interval = 500;
    int timeout = 5000;
    /**
     * Bounds both the download attempts and the direct-ping attempts; the pairwise pings use their
     * own fixed count of 3.
     */
    int retryCount = 3;

    /**
     * The list URL comes from the seldanex.serverListUrl system property, with a local default;
     * System.exit ends the JVM even if ping tasks are still running.
     */
    public static void main(String [] args){
        ServerList list = new ServerList();
        list.loadServers(System.getProperty("seldanex.serverListUrl", "http://127.0.0.1:8000/serverlist.json"));
        list.runPingTests();
        System.exit(0);
    }
    /**
     * Visits consecutive pairs, so a path A, B, C calls pingPair for (A, B) and then (B, C); a
     * path of zero or one node makes no call.
     */
    void checkPath(RoutePath path){
        boolean success = true;
        ArrayList<ServerNode> nodeList = path.nodes;;
        if (nodeList.size()>1){
            // pairs each node with the next one on the path
            for (int i=0; i<nodeList.size()-1;i++){
                ServerNode node = nodeList.get(i);
                ServerNode nextNode = nodeList.get(i+1);
                pingPair(node.address,node.port,nextNode.address,nextNode.port);
             }
        }
    }

    static void pingPair(String address, int port, String dstAddress, int dstPort) {
    }

    public void loadServers(String address){
        int i = 0;
        // Tries at most retryCount times, pausing one second after each failure. If every try
        // fails, the lists stay empty and no exception reaches the caller.
        while(i<retryCount){
            // Reset on each attempt so no text from an earlier try is reused.
            String content= "";
            try {
                byte[] bytes = download(address);
                content = new String(bytes, "utf-8");
                // Exceptions thrown by parseServers also count as a failed try. A retry after a
                // partial parse adds no duplicates, because names already in nodesByName are
                // skipped.
                parseServers(content);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                i++;
            }
        }
    }

    /**
     * Expects a top-level object with a proxy_server array. Each entry supplies id, address,
     * region and name, plus an optional port; without a port the node keeps whatever port
     * ServerNode starts with.
     */
    void parseServers(String content){
        JSONObject obj = JSON.parseObject(content);
        JSONArray array =obj.getJSONArray("proxy_server");
        for(int i=0; i<array.size();i++){
            JSONObject node =array.getJSONObject(i);
            ServerNode serverNode = new ServerNode();
            serverNode.id = node.getIntValue("id");
            serverNode.address = node.getString("address");
            if(node.containsKey("port")){
                serverNode.port = node.getIntValue("port");
            }
            serverNode.region = node.getString("region");
            serverNode.name=node.getString("name");
            MLog.print(serverNode.name);
            // A later entry with an existing name is ignored completely, including its for_test
            // block.
            if(!nodesByName.containsKey(serverNode.name)) {
                nodesByName.put(serverNode.name,serverNode);
                nodes.add(serverNode);
                // for_test marks the node as a route destination; its regions array is read
                // unconditionally, while direct is optional.
                if(node.containsKey("for_test")){
                    JSONObject forTest =node.getJSONObject("for_test");
                    String testName = forTest.getString("name");
                    serverNode.isTest = true;
                    serverNode.testName = testName;
                    testNodesByName.put(testName,serverNode);
                    testNodes.add(serverNode);
                    JSONArray testReg = forTest.getJSONArray("regions");
                    ArrayList<String> testRegionList = new ArrayList<String>();
                    for(int n=0;n<testReg.size();n++){
                        testRegionList.add(testReg.getString(n));
                    }
                    serverNode.testRegions=testRegionList;
                    if(forTest.containsKey("direct")){
                        JSONArray direct = forTest.getJSONArray("direct");
                        ArrayList<String> direct_list = new ArrayList<String>();
                        for(int n = 0; n<direct.size(); n++){
                            direct_list.add(direct.getString(n));
                        }
                        serverNode.testDirect=direct_list;
                    }
                }
            }
        }
    }

    public void runPingTests(){
        // pings between every pair of distinct servers
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // The queue is unbounded, so the pool never grows past its 10 core threads; extra tasks
        // wait in the queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10,100,60, TimeUnit.SECONDS,queue);
        for(ServerNode testNode:nodes){
            for(ServerNode dstNode:nodes){
                // For n servers this queues n*(n-1) tasks, for example 12 tasks for 4 servers.
                if(!dstNode.name.equals(testNode.name)) {
                    // The client targets the source server's address and port and is asked to ping
                    // the destination from there.
                    final PingTestClient pt = new PingTestClient(testNode.address, testNode.port);
                    final ServerNode finalNode = dstNode;
                    final ServerNode finalTestNode = testNode;
                    Runnable t = new Runnable() {
                        @Override
                        public void run() {
                            Ping ping = null;
                            // A delay of exactly 0 triggers another try, up to 3 in all. If every
                            // try returns 0, the last result is still recorded.
                            for (int i = 0; i < 3; i++) {
                                ping = pt.ping(finalNode.address, finalNode.port, timeout, interval, 1);
                                if(ping.delay!=(float)0){
                                    break;
                                }
                            }
                            if (ping != null) {
                                // Stored under the source and destination addresses, both in the
                                // shared table and on the source node.
                                pingTable.record(finalTestNode.address, finalNode.address, ping);
                                finalTestNode.addPing(finalNode.address, ping);
                            }
                        }
                    };
                    executor.execute(t);
                }
            }
        }

        // direct pings to each server
        BlockingQueue<Runnable> queue2 = new LinkedBlockingQueue<Runnable>();
        // A fixed pool of 5 threads runs one task per server.
        ThreadPoolExecutor executor2 = new ThreadPoolExecutor(5,5,60, TimeUnit.SECONDS,queue2);
        for(ServerNode testNode:nodes){
            final PingTestClient pt = new PingTestClient(testNode.address, testNode.port);
            final ServerNode finalTestNode1 = testNode;
            Runnable t = new Runnable() {
                @Override
                public void run() {
                    Ping ping = null;
                    for(int i=0;i< retryCount;i++){
                    // This overload takes no destination, and its result becomes localPing. The
                    // last attempt is kept even when its delay is 0.
                    ping = pt.ping(timeout,interval,1);
                    if(ping.delay!=(float)0){break;}
                    }
                    finalTestNode1.localPing=ping;
                }
            };
            executor2.execute(t);
        }

        // shutdown lets tasks already queued finish but rejects new ones; the awaitTermination
        // calls below do the waiting.
        executor.shutdown();
        executor2.shutdown();
        try {
            // Each wait is capped at 100 seconds. Tasks still running after that keep writing into
            // pingTable and lastPing while the routes below are built and checked.
            executor2.awaitTermination(100,TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            executor.awaitTermination(100,TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Every route's dst is the test server, and its hops come from all loaded nodes.
        for(ServerNode testNode:testNodes){
            // single-hop routes
            for(ServerNode node1:nodes){
                // A single hop needs a region that is listed in both testRegions and testDirect.
                if(testNode.testRegions.contains(node1.region) && testNode.testDirect.contains(node1.region)){
                    RoutePath single = new RoutePath();
                    single.dst = testNode;
                    single.addNode(node1);
                    testNode.addRoute(single);
                }
            }

            // two-hop routes
            for(ServerNode node1:nodes){
                for(ServerNode node2:nodes){
                    // Two distinct hops, both in testRegions. The pair is dropped when both hops
                    // are hk or tw, when the first hop has the test server's address, or when the
                    // second hop is cn. It is kept only if the second hop's region is in
                    // testDirect. For example, hk then tw gives n=2 and is skipped, while hk then
                    // jp is kept if jp is in testDirect.
                    if(!node2.name.equals(node1.name) && testNode.testRegions.contains(node1.region)&&testNode.testRegions.contains(node2.region)){
                        RoutePath path = new RoutePath();
                        path.dst = testNode;

                        path.addNode(node1);
                        path.addNode(node2);
                        int n = 0;
                        if(node2.region.equals("hk")||node2.region.equals("tw")){
                            n+=1;
                        }
                        if(node1.region.equals("hk")||node1.region.equals("tw")){
                            n+=1;
                        }
                        if(n>=2){continue;}
                        if(node1.address.equals(testNode.address)){continue;}
                        if(node2.region.equals("cn")){continue;}
                        if(testNode.testDirect.contains(node2.region)) {
                            testNode.addRoute(path);
                        }
                    }
                }
            }

            // three-hop routes
            for(ServerNode node1:nodes){
                for(ServerNode node2:nodes){
                    for(ServerNode node3:nodes){
                       // The non-short-circuit | evaluates all three name comparisons, so the
                       // three hops must have three distinct names.
                       if(node1.name.equals(node2.name)|node1.name.equals(node3.name)|node2.name.equals(node3.name)){continue;}
                        if(node3.region.equals("cn")){continue;}
                        if(node2.region.equals(node3.region)){continue;}
                        // Beyond those filters, all three regions must be in testRegions, and the
                        // last hop's region must be in testDirect.
                        if(testNode.testRegions.contains(node1.region)&&testNode.testRegions.contains(node2.region)&&testNode.testRegions.contains(node3.region)){
                            int n=0;
                            if(node2.region.equals("hk")||node2.region.equals("tw")){
                                n+=1;
                            }
                            if(node1.region.equals("hk")||node1.region.equals("tw")){
                                n+=1;
                            }
                            RoutePath path = new RoutePath();
                            path.dst = testNode;

                            path.addNode(node1);
                            path.addNode(node2);
                            path.addNode(node3);


                            if(testNode.testDirect.contains(node3.region)) {
                                testNode.addRoute(path);
                            }
                        }
                    }
                }
            }
        }

        // Each route is computed from pingTable before the sort and again after it, just before
        // logging.
        for(ServerNode testNode:testNodes){
            ArrayList<RoutePath> routes = testNode.getRoutes();
            for(RoutePath path:routes){
                path.compute(pingTable);
                Ping ping = path.getPathPing();
            }
            Collections.sort(routes,new RoutePathComparator());
            for(RoutePath path:routes){
                path.compute(pingTable);
                Ping ping = path.getPathPing();
                MLog.log(testNode.name + ": " + path + " delay " + ping.delay + " lostRate " + ping.lostRate);
            }
        }
    }

    /**
     * Returns the whole response body. Any connection or read failure propagates to loadServers,
     * which counts it as a failed try.
     */
    public static byte[] download(String url)
            throws Exception {
        byte[] data = null;
        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
        conn.setUseCaches(false);
        conn.connect();
        // The content length is -1 when the server sends no Content-Length header. For any length
        // that is not positive, the body is read until the end of the stream.
        int length = conn.getContentLength();
        InputStream is = null;
        try {
            is = conn.getInputStream();
            DataInputStream dis = new DataInputStream(is);

            if(length >0){
                data = new byte[length];
                // Throws EOFException if the stream ends before the announced length has been
                // read.
                dis.readFully(data);
            } else {
                data = dis.readAllBytes();
            }
        } finally {
            if(is != null){
                is.close();
            }
            // Runs in finally, so the connection is released even when reading throws.
            conn.disconnect();
        }
        return data;
    }

}
