package port.addressField.wrapped;

/**
 * 远程ping协议的一帧: 头类型, 内容长度, 内容(UTF-8 JSON)
 */
public class SmartCarProtocol
{
	int headType;
	byte[] content;

	public SmartCarProtocol(int headType, byte[] content)
	{
		this.headType = headType;
		this.content = content;
	}

	public int getHeadType()
	{
		return headType;
	}

	public byte[] getContent()
	{
		return content;
	}
}
