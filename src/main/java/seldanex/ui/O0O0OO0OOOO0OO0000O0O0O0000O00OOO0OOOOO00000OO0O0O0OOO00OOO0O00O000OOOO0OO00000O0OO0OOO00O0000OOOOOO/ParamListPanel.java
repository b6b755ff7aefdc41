package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import seldanex.App;
import seldanex.Command;
import seldanex.ui.terminal.command.RecentCmdList;

/**
 * 当前快捷命令的参数面板：命令中的每个 [p#N 名称] 一行输入框，
 * 预填该参数上次发送时的值。
 */
public class ParamListPanel extends JPanel {
	private static final long serialVersionUID = -2287245014417706315L;

	QuickCmdPanel quickCmdPanel;
	CmdListPanel cmdListPanel;
	QuickCmd currentCommand;
	ArrayList<ParamEntry> paramValues = new ArrayList<ParamEntry>();

	/**
	 * 一个参数：ID（如 #1）和填写值的输入框
	 */
	public static class ParamEntry {
		String id;
		JTextField valueField;

		public ParamEntry(String id, String value) {
			this.id = id;
			valueField = new JTextField(value);
		}

		public String getId() {
			return id;
		}

		public JTextField getValueField() {
			return valueField;
		}
	}

	public ParamListPanel(QuickCmdPanel quickCmdPanel) {
		this.quickCmdPanel = quickCmdPanel;
		setOpaque(false);
		setLayout(new MigLayout("insets 3 3 3 3", "[]5[grow]", "[]3[]"));
	}

	public void setCmdListPanel(CmdListPanel cmdListPanel) {
		this.cmdListPanel = cmdListPanel;
	}

	/**
	 * 按命令里的参数重建输入框；同一ID只出现一次
	 */
	public void setCurrentCommand(QuickCmd cmd) {
		currentCommand = cmd;
		removeAll();
		paramValues.clear();
		if (cmd != null) {
			add(new JLabel(cmd.getCmdName()), "span 2,wrap");
			ArrayList<String> ids = new ArrayList<String>();
			for (ParamMatch match : cmd.parseParams()) {
				if (ids.contains(match.getId())) {
					continue;
				}
				ids.add(match.getId());
				String value = "";
				RecentCmdList recent = cmd.findRecentCmdList(match.getId());
				if (recent != null && recent.getCommands().size() > 0) {
					value = recent.getCommands().get(recent.getCommands().size() - 1).getCommand();
				}
				ParamEntry entry = new ParamEntry(match.getId(), value);
				paramValues.add(entry);
				add(new JLabel(match.getName()));
				add(entry.getValueField(), "growx,width 50:200:,wrap");
			}
		}
		revalidate();
		repaint();
	}

	public ArrayList<ParamEntry> getParamValues() {
		return paramValues;
	}

	/**
	 * 发送当前命令，填写的参数值记入该参数的最近值
	 */
	public void sendCommand() {
		if (currentCommand == null) {
			return;
		}
		for (ParamEntry entry : paramValues) {
			RecentCmdList recent = currentCommand.findRecentCmdList(entry.getId());
			if (recent != null) {
				recent.addCommand(new Command("", entry.getValueField().getText()));
			}
		}
		App.getInstance().saveConfig();
		quickCmdPanel.sendCommand(currentCommand);
	}
}
