package seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.io.IOException;

/**
 * Stand-in for the client of the maker's forwarding (relay) server, which can't be had: the relay
 * address and speed limit are ignored and the socket connects directly to dstAddress:dstPort.
 */
public class FwTools {

	public static FwSocket connect(String fwServerAddress, int fwServerPort, String dstAddress, int dstPort, int maxSpeed) throws IOException {
		return new FwSocket(dstAddress, dstPort);
	}
}
