package ping.icmp.event;

/**
 * 每次 ping 结束时回调
 */
public interface IcmpEventListener
{
	void onEvent(IcmpEvent event);
}
