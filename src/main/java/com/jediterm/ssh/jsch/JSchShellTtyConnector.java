package com.jediterm.ssh.jsch;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import seldanex.ConnectConfig;

/**
 * 终端 shell 通道, 带 xterm 伪终端
 */
public class JSchShellTtyConnector extends JSchTtyConnector<ChannelShell> {

	public JSchShellTtyConnector(String host, int port, String user, String password, ConnectConfig cc) {
		super(host, port, user, password, cc);
	}

	@Override
	ChannelShell openChannel(Session session, int columns) throws JSchException {
		ChannelShell shell = (ChannelShell) session.openChannel("shell");
		shell.setPtyType("xterm", columns, 24, 0, 0);
		return shell;
	}

	@Override
	void setPtySize(ChannelShell channel, int columns, int rows, int width, int height) {
		channel.setPtySize(columns, rows, width, height);
	}
}
