package org.telveto;

/**
 * Stand-in for the ping result of the outside ICMP library (org.telveto). host is the address that
 * answered (the target, or the router that sent "Time to live exceeded"), null when nothing did;
 * rtt in ms; errorMessage is never null and says "timeout" when no reply came in time.
 */
public class IcmpPingResponse
{
	String host;
	long rtt;
	boolean successFlag;
	boolean haveChecked;
	String errorMessage = "";

	public String getHost()
	{
		return host;
	}

	public long getRtt()
	{
		return rtt;
	}

	public void setRtt(long rtt)
	{
		this.rtt = rtt;
	}

	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	public void setSuccessFlag(boolean successFlag)
	{
		this.successFlag = successFlag;
	}

	public void setHaveChecked(boolean haveChecked)
	{
		this.haveChecked = haveChecked;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
