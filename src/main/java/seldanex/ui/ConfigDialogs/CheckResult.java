package seldanex.ui.ConfigDialogs;

import java.util.ArrayList;

/**
 * 配置面板的检查结果: valid until a panel sets it otherwise; the messages say why, and the panel
 * is shown again when the dialog reports the failure.
 */
public class CheckResult {
	boolean valid = true;
	ArrayList<String> messages = new ArrayList<String>();
	ConfigPanel panel;

	public boolean isOk() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setMessage(String message) {
		messages.add(message);
	}

	public ArrayList<String> getMessages() {
		return messages;
	}

	public ConfigPanel getPanel() {
		return panel;
	}

	public void setPanel(ConfigPanel panel) {
		this.panel = panel;
	}
}
