package port.addressField.wrapped;

import org.telveto.IcmpPingResponse;

import java.util.ArrayList;

/**
 * 远程ping收到的结果, 按到达顺序
 */
public class PingList
{
	ArrayList<IcmpPingResponse> pingResponses = new ArrayList<IcmpPingResponse>();

	public void add(IcmpPingResponse response)
	{
		pingResponses.add(response);
	}

	public ArrayList<IcmpPingResponse> getPingResponses()
	{
		return pingResponses;
	}

	/**
	 * 最近一次的延迟(ms); 丢包或还没有结果时为 -1
	 */
	public int getDelay()
	{
		if (pingResponses.isEmpty())
		{
			return -1;
		}
		IcmpPingResponse last = pingResponses.get(pingResponses.size() - 1);
		return last.getSuccessFlag() ? (int) last.getRtt() : -1;
	}
}
