package port.pingstub;

import port.addressField.wrapped.SmartCarDecoder;
import port.addressField.wrapped.SmartCarEncoder;
import port.addressField.wrapped.SmartCarProtocol;
import port.addressField.wrapped.YUNCE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.telveto.IcmpPingRequest;
import org.telveto.IcmpPingResponse;
import org.telveto.IcmpPingUtil;

/**
 * Stand-in for the remote ping service that port.addressField.wrapped.PingClient talks to (the
 * maker's service can't be had). Listens on loopback with the SmartCar frames, sends its server list
 * (one node: this machine) first, and for each remote_ping_request pings the asked host once a
 * second through org.telveto.IcmpPingUtil and answers with the round-trip time (-1 when lost).
 * Start: java port.pingstub.PingStubServer [-Dpingstub.port=9021] [-Dpingstub.id=local]
 * [-Dpingstub.name=本机]
 */
public class PingStubServer
{
	EventLoopGroup group = new NioEventLoopGroup();
	Channel serverChannel;
	String serverId;
	String serverName;

	public PingStubServer(String serverId, String serverName)
	{
		this.serverId = serverId;
		this.serverName = serverName;
	}

	/** 在 127.0.0.1:port 上监听(0 = 任意空闲端口), 返回实际端口 */
	public int start(int port) throws InterruptedException
	{
		serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>()
				{
					@Override
					protected void initChannel(SocketChannel ch)
					{
						ch.pipeline().addLast(new SmartCarEncoder(), new SmartCarDecoder(), new Session());
					}
				}).bind("127.0.0.1", port).sync().channel();
		return ((InetSocketAddress) serverChannel.localAddress()).getPort();
	}

	public void stop()
	{
		group.shutdownGracefully();
	}

	static void send(Channel ch, JSONObject json)
	{
		ch.writeAndFlush(new SmartCarProtocol(YUNCE.TYPE_PING, json.toJSONString().getBytes(StandardCharsets.UTF_8)));
	}

	/** 一个客户端连接: 先发服务器列表, 收到 ping 请求后每秒回一次延迟 */
	class Session extends ChannelInboundHandlerAdapter
	{
		volatile String pingHost;

		@Override
		public void channelActive(ChannelHandlerContext ctx)
		{
			JSONObject node = new JSONObject();
			node.put("server_name", serverName);
			node.put("server_id", serverId);
			JSONArray list = new JSONArray();
			list.add(node);
			JSONObject info = new JSONObject();
			info.put("msg_type", "server_info");
			info.put("server_id", serverId);
			info.put("default_server", serverId);
			info.put("server_list", list);
			send(ctx.channel(), info);
		}

		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg)
		{
			JSONObject json = YUNCE.parse((SmartCarProtocol) msg);
			if (!"remote_ping_request".equals(json.getString("msg_type")))
			{
				return;
			}
			boolean first = pingHost == null;
			pingHost = json.getString("host");
			System.out.println("ping request from " + ctx.channel().remoteAddress() + ": " + json);
			if (first)
			{
				Thread t = new Thread(() -> pingLoop(ctx.channel()), "pingstub-" + pingHost);
				t.setDaemon(true);
				t.start();
			}
		}

		void pingLoop(Channel ch)
		{
			IcmpPingUtil util = new IcmpPingUtil();
			while (ch.isActive())
			{
				long start = System.currentTimeMillis();
				IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
				request.setHost(pingHost);
				request.setTimeout(2000);
				IcmpPingResponse response = util.executePingRequest(request);
				JSONObject reply = new JSONObject();
				reply.put("msg_type", "remote_ping_respone");
				reply.put("rtt", response.getSuccessFlag() ? response.getRtt() : -1);
				send(ch, reply);
				try
				{
					Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - start)));
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
		{
			cause.printStackTrace();
			ctx.close();
		}
	}

	public static void main(String[] args) throws InterruptedException
	{
		PingStubServer server = new PingStubServer(System.getProperty("pingstub.id", "local"),
				System.getProperty("pingstub.name", "本机"));
		int port = server.start(Integer.getInteger("pingstub.port", 9021));
		System.out.println("ping stand-in listening on 127.0.0.1:" + port);
	}
}
