package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 添加命令到分类，或编辑 tabWrap 对应的命令（edit 为 true）。
 * 命令中可用 [p#1 名称] 标记参数，发送前在参数面板中填写。
 */
public class CreateCmdDialog extends JDialog {
	private static final long serialVersionUID = -1698204385069143302L;

	public CreateCmdDialog(final CmdListPanel cmdListPanel, final boolean edit, final QuickCmdPanel quickCmdPanel,
			final TabWrap tabWrap) {
		super(SwingUtilities.getWindowAncestor(quickCmdPanel));
		setTitle(edit ? "编辑命令" : "添加命令");
		setModal(true);
		final QuickCmd cmd = edit ? (QuickCmd) tabWrap.getSourceObject() : new QuickCmd();
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new MigLayout("insets 10 10 10 10", "[]5[]", "[]5[]"));
		contentPanel.add(new JLabel("名称"));
		final JTextField nameField = new JTextField(edit ? cmd.getCmdName() : "");
		contentPanel.add(nameField, "width 300::,wrap");
		contentPanel.add(new JLabel("命令"), "aligny top");
		final JTextArea commandArea = new JTextArea(edit ? cmd.getCommand() : "", 5, 30);
		contentPanel.add(new JScrollPane(commandArea), "width 300::,height 100::,wrap");
		contentPanel.add(new JLabel("参数写作 [p#1 名称]，发送前填写"), "skip,wrap");
		final JCheckBox appendCRBox = new JCheckBox("末尾添加回车符CR", cmd.isAppendCR());
		contentPanel.add(appendCRBox, "skip,wrap");
		JButton okButton = new JButton("确定");
		contentPanel.add(okButton, "span 2,align right");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText().trim();
				String command = commandArea.getText();
				// 名称和命令都要填写
				if (name.equals("") || command.trim().equals("")) {
					return;
				}
				cmd.setCmdName(name);
				cmd.setCommand(command);
				cmd.setAppendCR(appendCRBox.isSelected());
				if (edit) {
					cmdListPanel.updateCommand(tabWrap, cmd);
				} else {
					cmdListPanel.addCommand(cmd);
				}
				// 命令改了，参数面板按新命令重建
				quickCmdPanel.selectCommand(cmd);
				quickCmdPanel.getParamListPanel().setCurrentCommand(cmd);
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(quickCmdPanel);
		setVisible(true);
	}
}
