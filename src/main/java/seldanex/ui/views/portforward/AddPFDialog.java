package seldanex.ui.views.portforward;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.config.PFConfig;
import seldanex.ui.FormatTools;

/**
 * 添加/编辑隧道: a new rule is added to pfList, an edited one is changed in place; the panel's
 * table is refreshed either way. The dialog is modal.
 */
public class AddPFDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	PFPanel pfPanel;
	PFConfig pfConfig;
	ArrayList<PFConfig> pfList;
	boolean forEdit;
	JTextField nameField;
	JComboBox<String> typeCombo;
	JTextField listenPortField;
	JTextField targetHostField;
	JTextField targetPortField;

	AddPFDialog(PFPanel pfPanel, PFConfig pfConfig, ArrayList<PFConfig> pfList, boolean forEdit) {
		super(SwingUtilities.getWindowAncestor(pfPanel));
		this.pfPanel = pfPanel;
		this.pfConfig = pfConfig;
		this.pfList = pfList;
		this.forEdit = forEdit;
		setTitle(forEdit ? "编辑隧道 - " + pfConfig.getName() : "新建隧道");

		JPanel formPanel = new JPanel(new MigLayout("insets 12 10 7 10", "[]0[]", "[]2[]2[]2[]2[]"));
		getContentPane().setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]"));
		add(formPanel, "growx,growy,wrap");
		nameField = addField(formPanel, "名称:");
		formPanel.add(new JLabel("类型:"), "width :70:");
		typeCombo = new JComboBox<>(new String[] { "本地", "远程", "SOCKS5" });
		formPanel.add(typeCombo, "width :200:,wrap");
		listenPortField = addField(formPanel, "监听端口:");
		targetHostField = addField(formPanel, "目标地址:");
		targetPortField = addField(formPanel, "目标端口:");
		// SOCKS5 has no fixed target
		typeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean target = typeCombo.getSelectedIndex() != 2;
				targetHostField.setEnabled(target);
				targetPortField.setEnabled(target);
			}
		});

		JPanel buttonPanel = new JPanel(new MigLayout("insets 0 0 10 15 ,align right"));
		add(buttonPanel, "growx,wrap");
		JButton button_ok = new JButton("确定");
		button_ok.setFocusable(false);
		buttonPanel.add(button_ok);
		button_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				savePF();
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

		if (forEdit) {
			nameField.setText(pfConfig.getName());
			typeCombo.setSelectedIndex(pfConfig.getType() == PFConfig.TYPE_REMOTE ? 1 : pfConfig.getType() == PFConfig.TYPE_SOCKS5 ? 2 : 0);
			listenPortField.setText(pfConfig.getListenPort() + "");
			if (pfConfig.getTargetHost() != null) {
				targetHostField.setText(pfConfig.getTargetHost());
				targetPortField.setText(pfConfig.getTargetPort() + "");
			}
		}
		pack();
		setLocationRelativeTo(SwingUtilities.getWindowAncestor(pfPanel));
		setModal(true);
		setVisible(true);
	}

	JTextField addField(JPanel panel, String label) {
		panel.add(new JLabel(label), "width :70:");
		JTextField field = new JTextField();
		panel.add(field, "width :200:,wrap");
		return field;
	}

	/**
	 * The first wrong field is reported and focused and the dialog stays open.
	 */
	void savePF() {
		int type = typeCombo.getSelectedIndex() == 1 ? PFConfig.TYPE_REMOTE : typeCombo.getSelectedIndex() == 2 ? PFConfig.TYPE_SOCKS5 : PFConfig.TYPE_LOCAL;
		int listenPort;
		int targetPort = 0;
		String targetHost = targetHostField.getText().trim();
		if (nameField.getText().trim().equals("")) {
			showError("请输入名称!", nameField);
			return;
		}
		try {
			listenPort = FormatTools.parsePort(listenPortField.getText().trim());
		} catch (Exception e) {
			showError("请输入正确的监听端口!", listenPortField);
			return;
		}
		if (type != PFConfig.TYPE_SOCKS5) {
			if (targetHost.equals("")) {
				showError("请输入目标地址!", targetHostField);
				return;
			}
			try {
				targetPort = FormatTools.parsePort(targetPortField.getText().trim());
			} catch (Exception e) {
				showError("请输入正确的目标端口!", targetPortField);
				return;
			}
		}
		if (!forEdit) {
			pfConfig = new PFConfig();
			pfConfig.setId(Math.abs(new Random().nextInt()));
			pfList.add(pfConfig);
		}
		pfConfig.setName(nameField.getText().trim());
		pfConfig.setType(type);
		pfConfig.setListenPort(listenPort);
		pfConfig.setTargetHost(type == PFConfig.TYPE_SOCKS5 ? null : targetHost);
		pfConfig.setTargetPort(targetPort);
		pfPanel.refreshTable();
		pfPanel.selectRow(pfConfig.getId());
		setVisible(false);
	}

	void showError(String msg, JTextField field) {
		JOptionPane.showMessageDialog(this, msg);
		field.requestFocus();
	}
}
