/*
 * Holds one TCP connection's byte counters from two samples and the rates derived from them.
 * SSParser puts the first sample's counters in sended and received, the second sample's in the
 * "Now" fields, and their difference divided by the interval in the speeds. SSParser does not set
 * the address and port fields.
 */
package seldanex.ui.MonitorWindows.parser;

public class SSRecord 
{
	String localAddress;
	int localPort;
	String remoteAddress;
	int remotePort;
	/**
	 * First-sample counters, the baseline for both speeds.
	 */
	long sended;
	long received;
	/**
	 * Second-sample counters, set only when the connection is found again.
	 */
	long sendedNow;
	long receivedNow;
	long sendSpeed;
	long receiveSpeed;
	
	/**
	 * Package-private, so records are created only inside this package, and every field starts at
	 * zero or null, which leaves a record that never gets a second sample with zero speeds.
	 */
	SSRecord()
	{
		
	}
	
	public String getLocalAddress()
	{
		return localAddress;
	}
	
	public void setLocalAddress(String localAddress)
	{
		this.localAddress = localAddress;
	}
	
	public int getLocalPort()
	{
		return localPort;
	}
	
	public void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}
	
	public String getRemoteAddress()
	{
		return remoteAddress;
	}
	
	public void setRemoteAddress(String remoteAddress)
	{
		this.remoteAddress = remoteAddress;
	}
	
	public int getRemotePort()
	{
		return remotePort;
	}
	
	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}
	
	public long getSended()
	{
		return sended;
	}
	
	public void setSended(long sended)
	{
		this.sended = sended;
	}
	
	public long getReceived()
	{
		return received;
	}
	
	public void setReceived(long received)
	{
		this.received = received;
	}
	
	public long getSendedNow()
	{
		return sendedNow;
	}
	
	public void setSendedNow(long sended)
	{
		this.sendedNow = sended;
	}
	
	public long getReceivedNow()
	{
		return receivedNow;
	}
	
	public void setReceivedNow(long received)
	{
		this.receivedNow = received;
	}
	
	public long getSendSpeed()
	{
		return sendSpeed;
	}
	
	public void setSendSpeed(long sendSpeed)
	{
		this.sendSpeed = sendSpeed;
	}
	
	public long getReceiveSpeed()
	{
		return receiveSpeed;
	}
	
	public void setReceiveSpeed(long receiveSpeed)
	{
		this.receiveSpeed = receiveSpeed;
	}
}
