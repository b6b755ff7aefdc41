/*
 * Netty inbound handler that joins a channel to the PingClient stored in the channel's attributes.
 * It sends ping requests to the server and passes ping responses and disconnects back to that
 * client. On activation it reads the PingClient attribute and stores itself under a second
 * attribute, so code holding only the channel can call sendPingRequest. The PingClient must be set
 * before activation, or every later call fails on a null client.
 */
package port.addressField.wrapped;

import com.alibaba.fastjson.JSONObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.io.UnsupportedEncodingException;

public class ClientHandler extends ChannelInboundHandlerAdapter
{
	public static AttributeKey<PingClient> PING_CLIENT_KEY = AttributeKey.valueOf("PingClient");
	public static AttributeKey<ClientHandler> CLIENT_HANDLER_KEY = AttributeKey.valueOf("ClientHandler");
	PingClient pingClient = null;
	ChannelHandlerContext context;

	@Override
	public void channelActive(ChannelHandlerContext ctx)
			throws Exception
	{
		context = ctx;
		pingClient = (PingClient) ctx.channel().attr(PING_CLIENT_KEY).get();
		// Publishes this handler on the channel for callers that need sendPingRequest.
		ctx.channel().attr(CLIENT_HANDLER_KEY).set(this);
	}

	/**
	 * Works only after channelActive has set context and pingClient.
	 */
	void sendPingRequest() throws UnsupportedEncodingException
	{
		JSONObject requestJson = new JSONObject();
		requestJson.put("msg_type", "remote_ping_request");
		requestJson.put("forward_server_id", pingClient.getServerId());
		requestJson.put("host", pingClient.getPingHost());
		requestJson.put("forward2", Boolean.valueOf(pingClient.isForward()));
		// The request travels as UTF-8 JSON bytes inside a TYPE_PING frame.
		byte[] content = requestJson.toString().getBytes("utf-8");
		SmartCarProtocol protocol = new SmartCarProtocol(YUNCE.TYPE_PING, content);
		context.writeAndFlush(protocol);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception
	{
		try
		{
			ctx.channel();
			SmartCarProtocol body = (SmartCarProtocol)msg;
			int headType = body.getHeadType();
			// Frames of any other head type are dropped without notice.
			if (headType == YUNCE.TYPE_PING)
			{
				YUNCE.parse(body);
				pingClient.onPingResponse(body);
			}
		}
		finally
		{
			// Runs even if the cast or parse throws; it has no effect unless msg is
			// reference-counted.
			ReferenceCountUtil.release(msg);
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx)
			throws Exception
	{
		pingClient.onDisconnected();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception
	{
		// Closing an active channel makes Netty fire channelInactive, which reports
		// onDisconnected.
		ctx.close();
		cause.printStackTrace();
	}
}
