/*
 * Callbacks for ping responses, server lists, connection state and errors; implementers may skip
 * onRetry, which does nothing.
 */
package port.addressField.wrapped;

import java.util.List;

public interface PingClientListener
{
	void onPingResponse(SmartCarProtocol protocol);

	void onServerList(List<ServerNode> serverNodes, String primary, String secondary);

	void onDisconnected();

	void onConnected();

	void onError();

	// 连接被拒绝后, 重试之前
	default void onRetry()
	{
	}
}
