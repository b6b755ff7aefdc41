package seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.tree.WebTree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ui.CardPanel;
import seldanex.ui.FloatDialog;
import seldanex.ui.VFile;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;
import seldanex.ui.ConfigDialogs.portField.ProxyPanel;

/**
 * Dialog for creating or editing an RDP connection, the twin of SshConfigDialog: the connection
 * page and the proxy page load from and save to one ConnectConfig.
 */
public class RdpConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	CardPanel cardPanel;
	ConnectConfig connectConfig;
	ArrayList<ConfigPanel> configPanels = new ArrayList<ConfigPanel>();
	WebTree<DefaultMutableTreeNode> configTree;
	FloatDialog floatDialog;
	DefaultMutableTreeNode initialNode;
	String dirPath;
	boolean editing;

	/**
	 * A null config means a new connection.
	 */
	public RdpConfigDialog(String dirPath, FloatDialog floatDialog, Window w, ConnectConfig config, DefaultMutableTreeNode initialNode) {
		super(w);
		this.dirPath = dirPath;
		this.floatDialog = floatDialog;
		this.initialNode = initialNode;
		this.editing = config != null;
		if (floatDialog != null) {
			floatDialog.setKeepVisibleConfig(true);
			floatDialog.setKeepVisibleFocus(true);
		}
		if (editing) {
			connectConfig = config;
			setTitle("编辑连接 - " + config.getName());
			App.getInstance().getMainWindow().getFileSystemView().setWindow(config.getFilePath(), this);
		} else {
			setTitle("新建连接");
			connectConfig = new ConnectConfig();
			connectConfig.setName(dirPath);
			connectConfig.setPort(3389);
		}
		setLayout(new MigLayout("insets 0 0 0 0", "[grow]", "[grow]0[]"));
		JPanel contentPanel = new JPanel(new MigLayout("insets 5 5 0 0", "[]0[grow]", "[grow]"));
		add(contentPanel, "growx,growy,wrap");

		final RdpConnectPanel connectPanel = new RdpConnectPanel(dirPath, editing);
		final ProxyPanel proxyPanel = new ProxyPanel();
		cardPanel = new CardPanel();
		for (ConfigPanel cp : new ConfigPanel[] { connectPanel, proxyPanel }) {
			configPanels.add(cp);
			cardPanel.addCard(cp);
		}
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		final DefaultMutableTreeNode connectNode = new DefaultMutableTreeNode("远程桌面连接");
		final DefaultMutableTreeNode proxyNode = new DefaultMutableTreeNode("代理服务器");
		root.add(connectNode);
		connectNode.add(proxyNode);
		connectPanel.setNode(connectNode);
		proxyPanel.setNode(proxyNode);
		configTree = new WebTree<DefaultMutableTreeNode>(new DefaultTreeModel(root));
		configTree.setRootVisible(false);
		configTree.setFocusable(false);
		configTree.expandAll();
		JScrollPane scrollPane = new JScrollPane(configTree);
		contentPanel.add(scrollPane, "width 170:: ,growx ,growy");
		contentPanel.add(cardPanel, "growy,growx,wrap");
		configTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode snode = configTree.getSelectedNode();
				if (snode != null) {
					cardPanel.showCard(snode == proxyNode ? proxyPanel : connectPanel);
				}
			}
		});

		JPanel buttonPanel = new JPanel(new MigLayout("insets 7 5 7 15,align right"));
		add(buttonPanel, "growx,wrap");
		JButton button_ok = new JButton("确定");
		button_ok.setFocusable(false);
		buttonPanel.add(button_ok);
		button_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveConfig(connectConfig);
			}
		});
		JButton button_cancel = new JButton("取消");
		button_cancel.setFocusable(false);
		buttonPanel.add(button_cancel);
		button_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		configTree.setSelectedNode(connectNode);
		for (ConfigPanel cp : configPanels) {
			cp.loadConfig(connectConfig);
		}
		pack();
		setLocationRelativeTo(w);
		setVisible(true);
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b) {
			if (floatDialog != null) {
				floatDialog.requestFocus();
				floatDialog.setKeepVisibleConfig(false);
				floatDialog.setKeepVisibleFocus(true);
			}
			if (editing) {
				App.getInstance().getMainWindow().getFileSystemView().removeWindow(connectConfig.getFilePath());
			}
		}
	}

	/**
	 * The first failing page is shown with its message; otherwise every page writes into config,
	 * which is saved beside the initial node (a new one as <dirPath>/<名称>.json).
	 */
	void saveConfig(ConnectConfig config) {
		config.setType(ConnectConfig.TYPE_RDP);
		for (ConfigPanel cp : configPanels) {
			CheckResult result = cp.check();
			if (!result.isOk()) {
				cardPanel.showCard(result.getPanel());
				JOptionPane.showMessageDialog(this, result.getMessages().get(0), "消息", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		int index = 0;
		if (initialNode != null && initialNode.getUserObject().getClass().equals(VFile.class)) {
			index = initialNode.getParent().getIndex(initialNode);
		}
		for (ConfigPanel cp : configPanels) {
			cp.saveConfig(config);
		}
		if (!editing) {
			config.setFilePath(dirPath + File.separator + config.getName() + ".json");
		}
		try {
			App.getInstance().getConfigManager().saveConfig(config, index);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "保存失败: " + e.getMessage(), "消息", JOptionPane.ERROR_MESSAGE);
			return;
		}
		setVisible(false);
	}
}
