/*
 * Keeps a TCP client session open to a ping server over Netty, with automatic reconnects, and
 * turns its messages into callbacks for a PingClientListener. connect() clones a shared static
 * Bootstrap and attaches this client to the channel. Channel events and decoded messages come back
 * through the PingClientListener methods. A server_info message fixes the chosen server and
 * triggers a ping request. Each remote ping result is stored in pingList and passed on. close()
 * sets a flag that stops any scheduled reconnect.
 */
package port.addressField.wrapped;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import seldanex.MLog;

import org.telveto.IcmpPingResponse;

public class PingClient implements PingClientListener {
	/**
	 * One event loop group and one bootstrap template are shared by every PingClient in the
	 * process, so connections and retry timers all run on these threads.
	 */
	static EventLoopGroup workerGroup;
	static Bootstrap bootstrap = new Bootstrap();

	static {
		workerGroup = new NioEventLoopGroup();
		bootstrap.group(workerGroup).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
		.handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) throws Exception {
				// Closes the channel when no data arrives for 5 seconds; the timeout handler runs
				// ahead of the codec and ClientHandler.
				ch.pipeline().addLast("readTimeoutHandler", new ReadTimeoutHandler(5));
				ch.pipeline().addLast(new SmartCarEncoder());
				ch.pipeline().addLast(new SmartCarDecoder());
				ch.pipeline().addLast(new ClientHandler());
			}
		});
	}

	int port;
	String host;
	String serverId;
	String pingHost;
	int forwardServerPort;
	String forwardServerAddress;
	String preferAddress;
	PingClientListener listener;
	Channel channel;
	PingList pingList = new PingList();
	ClientHandler clientHandler;
	ArrayList<ServerNode> serverNodes = new ArrayList<ServerNode>();
	HashMap<String, ServerNode> serverNodeMap = new HashMap<String, ServerNode>();
	ServerNode preferNode = null;
	boolean forward = true;
	/**
	 * Volatile because close() is called from the caller's thread while the connect listener and
	 * retry task read it on event loop threads.
	 */
	volatile boolean closed = false;
	static final int RETRY_SECONDS = 3;

	public PingClient(String serverAddress, int serverPort, String forwardServerId, String pingHost) {
		this.host = serverAddress;
		this.port = serverPort;
		this.serverId = forwardServerId;
		this.pingHost = pingHost;
	}


	/**
	 * Each call connects on a clone of the shared bootstrap, so the attribute set here belongs to
	 * this attempt only. Success reports onConnected. Failure reports onError and onRetry, then
	 * retries unless close() was called.
	 */
	public void connect() {
		// 连接前把 PingClient 放到 channel 上, channelActive 才能拿到
		ChannelFuture channelFuture = bootstrap.clone().attr(ClientHandler.PING_CLIENT_KEY, this).connect(host, port);
		channelFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
			@Override
			public void operationComplete(Future<? super Void> future) throws Exception {
				MLog.log("" + future.isSuccess() + " " + channelFuture.channel()  + " " + future.cause());
				if (future.isSuccess()) {
					onConnected();
				} else if (!closed) {
					// 连接失败: 通知监听器, 过一会儿重试
					onError();
					if (listener != null) {
						listener.onRetry();
					}
					// The retry checks closed again when it fires, so a close() during the
					// 3-second wait cancels the reconnect.
					workerGroup.schedule(() -> { if (!closed) connect(); }, RETRY_SECONDS, TimeUnit.SECONDS);
				}
			}
		});
		// Assigned before the connect completes, so close() can cancel a pending attempt and
		// onPingResponse can read channel attributes.
		channel = channelFuture.channel();
	}

	public void close() {
		closed = true;
		if (channel != null)
			channel.close();
	}

	/**
	 * Set only after the first server_info has been fully handled, so later server_info messages
	 * on the same client are ignored.
	 */
	boolean serverInfoReceived = false;

	@Override
	public void onPingResponse(final SmartCarProtocol msg) {
		// ClientHandler is looked up lazily from the channel attribute on the first message and
		// cached for later sends.
		if (clientHandler == null) {
			clientHandler = channel.attr(ClientHandler.CLIENT_HANDLER_KEY).get();
		}

		// Messages whose msg_type matches neither branch below are dropped without a callback.
		JSONObject jsonMsg = YUNCE.parse(msg);
		String msgType = jsonMsg.getString("msg_type");
		if (msgType.equals("remote_ping_respone")) {
			IcmpPingResponse ping = new IcmpPingResponse();

			ping.setRtt(jsonMsg.getIntValue("rtt"));
			ping.setHaveChecked(true);
			// An rtt of -1 leaves the response unsuccessful; 0 or more marks it successful, so an
			// rtt of 23 is stored as a successful 23.
			if (ping.getRtt() > -1) {
				ping.setSuccessFlag(true);
			}
			pingList.add(ping);
			if (listener != null) {
				listener.onPingResponse(msg);
			}
		} else if (msgType.equals("server_info")) {
			// the server list is only taken from the first server_info message
			if (!serverInfoReceived) {
				JSONObject configJson = jsonMsg;
				configJson.getString("server_id");
				String defaultServerId = configJson.getString("default_server");
				JSONArray serverList = configJson.getJSONArray("server_list");
				// Node list, id map and preferred node are rebuilt from scratch from this
				// message's server_list.
				serverNodes.clear();
				serverNodeMap.clear();
				preferNode = null;
				boolean havePrefer = false;
				for (int i = 0; i < serverList.size(); i++) {
					JSONObject server = serverList.getJSONObject(i);
					ServerNode serverNode = new ServerNode(server.getString("server_name"),
							server.getString("server_id"),
							null, -1);
					serverNodes.add(serverNode);
					serverNodeMap.put(serverNode.getId(), serverNode);
					// A requested serverId that matches an entry in the list wins; when it is null
					// or absent, the default_server entry is used instead.
					if (serverId != null && serverNode.getId().equals(serverId)) {
						preferNode = serverNode;
					}
				}
				ServerNode defaultNode = serverNodeMap.get(defaultServerId);
				if (preferNode == null) {
					preferNode = defaultNode;
				}
				// The chosen node's id replaces serverId. For example, if "ru-xbly" is requested
				// but the list only has the default, serverId becomes the default's id.
				serverId = preferNode.getId();
				preferAddress = preferNode.getAddress();
				try {
					// The ping request is sent only after a server has been chosen, so the server
					// learns which node to ping through.
					clientHandler.sendPingRequest();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (listener != null) {
					// The listener gets the full node list plus the chosen id and address after
					// the request has already been sent.
					listener.onServerList(serverNodes, serverId, preferAddress);
				}
				serverInfoReceived = true;
			}
		}
	}

	@Override
	public void onDisconnected() {
		if (listener != null) {
			listener.onDisconnected();
		}
	}

	@Override
	public void onConnected() {
		if (listener != null) {
			listener.onConnected();
		}
	}

	@Override
	public void onError() {
		if (listener != null) {
			listener.onError();
		}
	}

	public int getPort() {
		return port;
	}

	public void setPort(int serverPort) {
		this.port = serverPort;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String serverAddress) {
		this.host = serverAddress;
	}

	public String getPingHost() {
		return pingHost;
	}

	public void setPingHost(String pingHost) {
		this.pingHost = pingHost;
	}

	public String getForwardServerAddress() {
		return forwardServerAddress;
	}

	public void setForwardServerAddress(String forwardServerAddress) {
		this.forwardServerAddress = forwardServerAddress;
	}

	public int getForwardServerPort() {
		return forwardServerPort;
	}

	public void setForwardServerPort(int forwarServerPort) {
		this.forwardServerPort = forwarServerPort;
	}

	public PingClientListener getListener() {
		return listener;
	}

	public void setListener(PingClientListener listener) {
		this.listener = listener;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String forwardServerId) {
		this.serverId = forwardServerId;
	}

	public PingList getPingList() {
		return pingList;
	}

	public void setPingList(PingList pingList) {
		this.pingList = pingList;
	}


	@Override
	public void onServerList(final List<ServerNode> serverList, String serverId, String serverName) {

	}


	public static void main(String[] args) {
		System.currentTimeMillis();
		// 服务器地址/端口和要 ping 的主机由系统属性给出, 默认本机
		PingClient pingClient = new PingClient(System.getProperty("seldanex.pingHost", "127.0.0.1"),
				Integer.getInteger("seldanex.pingPort", 9021), "ru-xbly", System.getProperty("seldanex.pingTarget", "127.0.0.1"));
		pingClient.setForward(true);
		pingClient.connect();
		pingClient.setListener(new PingClientListener() {
			@Override
			public void onPingResponse(SmartCarProtocol msg) {
				// Reads the newest stored response; onPingResponse adds it to pingList before
				// calling the listener, so the list is not empty here.
				ArrayList<IcmpPingResponse> list = pingClient.getPingList().getPingResponses();
				MLog.log("onClientReceiveMessage " + getClass() + " " + list.get(list.size() - 1).getRtt());
			}

			@Override
			public void onDisconnected() {
				MLog.log("onClientClose  " + getClass());
			}

			@Override
			public void onConnected() {
				MLog.log("onClientConnnectSuccess  " + getClass());
			}

			@Override
			public void onError() {
				MLog.log("onClientConnnectFailed  " + getClass());
			}

			@Override
			public void onServerList(final List<ServerNode> serverList, String serverId,
					String serverName) {
			}
		});
	}

	public boolean isForward() {
		return forward;
	}

	public void setForward(boolean forward2) {
		this.forward = forward2;
	}
}
