package seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0;

import javax.swing.JLabel;

import seldanex.ConnectConfig;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

/**
 * 端口转发 page of the SSH dialog; tunnels are edited on the 隧道 page (PFPanel), so this page
 * holds no settings of its own.
 */
public class SShForwardingPanel extends ConfigPanel {
	private static final long serialVersionUID = 1L;

	public SShForwardingPanel() {
		add(new JLabel("端口转发请在\"隧道\"中设置"), "wrap");
	}

	@Override
	public void loadConfig(ConnectConfig config) {
	}

	@Override
	public CheckResult check() {
		CheckResult result = new CheckResult();
		result.setPanel(this);
		return result;
	}

	@Override
	public void saveConfig(ConnectConfig config) {
	}
}
