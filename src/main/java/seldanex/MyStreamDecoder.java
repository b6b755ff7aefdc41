package seldanex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 把终端收到的字节按编码解成字符
 */
public class MyStreamDecoder extends InputStreamReader
{
	public MyStreamDecoder(InputStream in, Charset charset)
	{
		super(in, charset);
	}
}
