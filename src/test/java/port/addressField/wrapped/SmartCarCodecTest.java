package port.addressField.wrapped;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SmartCarCodecTest
{
	@Test
	void encodedFrameDecodesWholeAndSplitInTwo()
	{
		byte[] content = "{\"msg_type\":\"remote_ping_respone\",\"rtt\":35}".getBytes(StandardCharsets.UTF_8);
		EmbeddedChannel encoder = new EmbeddedChannel(new SmartCarEncoder());
		encoder.writeOutbound(new SmartCarProtocol(YUNCE.TYPE_PING, content));
		ByteBuf frame = encoder.readOutbound();
		EmbeddedChannel decoder = new EmbeddedChannel(new SmartCarDecoder());

		decoder.writeInbound(frame.retainedDuplicate());
		assertFrame(decoder.readInbound(), content);
		// cut inside the head, then inside the body
		for (int cut : new int[] { 5, 12 })
		{
			decoder.writeInbound(frame.retainedSlice(0, cut));
			assertNull(decoder.readInbound());
			decoder.writeInbound(frame.retainedSlice(cut, frame.readableBytes() - cut));
			assertFrame(decoder.readInbound(), content);
		}
		frame.release();
	}

	static void assertFrame(SmartCarProtocol p, byte[] content)
	{
		assertEquals(YUNCE.TYPE_PING, p.getHeadType());
		assertArrayEquals(content, p.getContent());
	}
}
