package seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the socket of the maker's forwarding (relay) server, which can't be had: here it is
 * a plain TCP socket straight to the destination.
 */
public class FwSocket extends Socket {

	public FwSocket(String host, int port) throws IOException {
		super(host, port);
	}
}
