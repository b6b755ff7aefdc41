package port.addressField.wrapped;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 按 SmartCarEncoder 的格式拆帧; 不完整的帧留到下次数据到达
 */
public class SmartCarDecoder extends ByteToMessageDecoder
{
	static final int HEAD_LENGTH = 8;

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
			throws Exception
	{
		if (in.readableBytes() < HEAD_LENGTH)
		{
			return;
		}
		in.markReaderIndex();
		int headType = in.readInt();
		int length = in.readInt();
		if (in.readableBytes() < length)
		{
			in.resetReaderIndex();
			return;
		}
		byte[] content = new byte[length];
		in.readBytes(content);
		out.add(new SmartCarProtocol(headType, content));
	}
}
