package port.addressField.wrapped;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 帧格式(大端): int32 头类型, int32 内容长度, 内容
 */
public class SmartCarEncoder extends MessageToByteEncoder<SmartCarProtocol>
{
	@Override
	protected void encode(ChannelHandlerContext ctx, SmartCarProtocol msg, ByteBuf out)
			throws Exception
	{
		out.writeInt(msg.getHeadType());
		out.writeInt(msg.getContent().length);
		out.writeBytes(msg.getContent());
	}
}
