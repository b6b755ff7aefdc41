package port.addressField.wrapped;

/**
 * 远程ping服务器列表中的一个节点
 */
public class ServerNode
{
	String name;
	String id;
	String address;
	int port;

	public ServerNode(String name, String id, String address, int port)
	{
		this.name = name;
		this.id = id;
		this.address = address;
		this.port = port;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public String getAddress()
	{
		return address;
	}
}
