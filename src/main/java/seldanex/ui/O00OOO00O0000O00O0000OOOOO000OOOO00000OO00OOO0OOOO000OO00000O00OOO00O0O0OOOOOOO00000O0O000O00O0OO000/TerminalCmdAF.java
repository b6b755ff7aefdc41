/*
 * Serves as the popup list of command suggestions for a terminal's command field, drawing
 * candidates from the recent-command history kept in the app configuration. Choosing an entry
 * records it, saves the configuration and sends its text to the terminal panel, then clears the
 * field and returns focus to the terminal.
 */
package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import com.jediterm.terminal.ui.TerminalPanel;

import java.awt.event.KeyEvent;

import seldanex.App;
import seldanex.Command;
import seldanex.ui.terminal.command.AutoPopupList;
import seldanex.ui.terminal.command.CmdTextField;
import seldanex.ui.terminal.command.RecentCmdList;

/**
 * 命令自动补齐列表 实现补齐候选、命令选择
 * 
 */
public class TerminalCmdAF extends AutoPopupList {
	private static final long serialVersionUID = 8240103043552506040L;
	TerminalPanel terminalPanel;

	public TerminalCmdAF(TerminalPanel terminalPanel,
			CmdTextField cmdText) {
		super(cmdText, true, true);
		setSize(350, 400);
		this.terminalPanel = terminalPanel;
		// Stays hidden until the base list shows it, and refreshList fills the entries up front.
		setVisible(false);
		refreshList();
	}

	@Override
	protected void runCommand(Command command, int row) {
		// Only records and saves the command here, and unlike chooseCommand it sends nothing to
		// the terminal.
		getRecentCmdList().addCommand(command);
		App.getInstance().saveConfig();
	}

	@Override
	protected void onInput(String s) {
	}

	@Override
	protected void fillCommandField(Command command) {
		keyPasswordPanel.setText(command.getCommand());
		keyPasswordPanel.requestFocus();
	}

	@Override
	protected RecentCmdList getRecentCmdList() {
		// Read from the config on each call, so additions go into the object that saveConfig
		// writes out.
		RecentCmdList recentCmdList = App.getInstance().getConfig()
				.getRecentCmdList();
		return recentCmdList;
	}

	void recordAndSend(Command command) {
		RecentCmdList recentCmdList = getRecentCmdList();
		recentCmdList.addCommand(command);
		App.getInstance().saveConfig();
		terminalPanel.sendStringCommandsAsync(command.getCommand(), true);
		keyPasswordPanel.setText("");
		terminalPanel.requestFocus();
	}

	@Override
	public boolean acceptCommand(Command command) {
		return true;
	}

	@Override
	protected void onKeyTyped(KeyEvent e) {
	}

	@Override
	protected String getInputText() {
		return keyPathPanel.getText().trim();
	}

	@Override
	public void chooseCommand(Command command, int row) {
		recordAndSend(command);
	}
}
