package ping.icmp.event;

import org.telveto.IcmpPingResponse;

/**
 * 一次 ping 的结果
 */
public class IcmpEvent
{
	IcmpPingResponse status;

	public IcmpEvent(IcmpPingResponse status)
	{
		this.status = status;
	}

	public IcmpPingResponse getStatus()
	{
		return status;
	}

	/** 延迟(ms)，丢包为 -1 */
	public int getDelay()
	{
		return status.getSuccessFlag() ? (int) status.getRtt() : -1;
	}
}
