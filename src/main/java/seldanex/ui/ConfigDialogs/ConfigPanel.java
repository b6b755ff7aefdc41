package seldanex.ui.ConfigDialogs;

import net.miginfocom.swing.MigLayout;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.ConnectConfig;

/**
 * 配置对话框中的一页: loadConfig fills the fields from a config, check validates them, saveConfig
 * writes them back. The tree node is the entry that shows this page.
 */
public abstract class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	DefaultMutableTreeNode node;

	public ConfigPanel() {
		setLayout(new MigLayout("insets 10 10 10 10"));
	}

	public abstract void loadConfig(ConnectConfig config);

	public abstract CheckResult check();

	public abstract void saveConfig(ConnectConfig config);

	public void setNode(DefaultMutableTreeNode node) {
		this.node = node;
	}
}
