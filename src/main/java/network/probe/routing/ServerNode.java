package network.probe.routing;

import network.probe.Ping;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务器列表里的一个中转节点, 以及测到的延迟和经它的路由
 */
public class ServerNode {
	int id;
	String name;
	String address;
	int port = 80;
	String region;
	boolean isTest;
	String testName;
	ArrayList<String> testRegions = new ArrayList<String>();
	ArrayList<String> testDirect = new ArrayList<String>();
	// 本机到该节点
	Ping localPing;
	// 该节点到其他节点, 按地址
	HashMap<String, Ping> pings = new HashMap<String, Ping>();
	ArrayList<RoutePath> routes = new ArrayList<RoutePath>();

	synchronized void addPing(String address, Ping ping) {
		pings.put(address, ping);
	}

	void addRoute(RoutePath path) {
		routes.add(path);
	}

	ArrayList<RoutePath> getRoutes() {
		return routes;
	}
}
