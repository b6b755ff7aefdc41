/*
 * Builds and shows a help window that lists the shortcut keys of the terminal, its command field
 * and its list windows, with a checkbox that turns off showing this help in the saved
 * configuration. Constructing the dialog is enough to display it, because the constructor packs
 * it, centers it over the parent and makes it visible.
 */
package seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import seldanex.App;

/**
 * terminal help dialog
 * 
 */
public class TerminalHelpDialog extends JDialog {

	JTextArea textArea;

	public static void main(String[] args) {
	}

	public TerminalHelpDialog(JFrame parent) {
		super(parent);
		setTitle("终端使用帮助");
		JPanel contentPanel = (JPanel) this.getContentPane();
		contentPanel.setLayout(new MigLayout());

		textArea = new JTextArea();
		// The form ":350:" sets only the preferred size, so pack makes the text area 350 by 350.
		contentPanel.add(textArea, "width :350:, height :350: ,wrap");
		StringBuffer content = new StringBuffer();
		content.append("终端使用帮助\n");
		content.append("\n");
		content.append("相关快捷键\n");
		content.append("\n");
		content.append("终端:\n");
		content.append("alt 命令历史\n");
		content.append("双击ctrl 切换到命令输入框\n");
		content.append("\n");
		content.append("命令输入框:\n");
		content.append("alt 命令历史\n");
		content.append("tab 补全 \n");
		content.append("双击ctrl 切换到终端\n");
		content.append("\n");
		content.append("列表窗口:\n");
		content.append("backspace 上一级目录\n");
		content.append("alt/tab/esc 关闭窗口\n");
		content.append("上下箭头 选择行\n");
		textArea.setText(content.toString());

		// The box starts checked when the config says not to show help, so it mirrors the inverted
		// flag.
		final JCheckBox showCheckBox = new JCheckBox("不再显示", !App.getInstance()
				.getConfig().isShowHelp());
		contentPanel.add(showCheckBox, "wrap");
		showCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				App.getInstance().getConfig()
						.setShowHelp(!showCheckBox.isSelected());
				App.getInstance().saveConfig();
			}
		});

		contentPanel.add(new JLabel("在主窗口右上角菜单可找到该帮助"), "wrap");
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

}
