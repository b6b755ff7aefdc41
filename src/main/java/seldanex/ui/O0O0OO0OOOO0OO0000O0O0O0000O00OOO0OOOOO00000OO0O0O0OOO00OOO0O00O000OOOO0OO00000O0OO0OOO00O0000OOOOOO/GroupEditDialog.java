package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 新建分类或重命名分类（edit 为 true 时改 tabWrap 对应的分类）
 */
public class GroupEditDialog extends JDialog {
	private static final long serialVersionUID = 8702617412384521093L;

	public GroupEditDialog(final QuickCmdPanel quickCmdPanel, final boolean edit, final TabWrap tabWrap) {
		super(SwingUtilities.getWindowAncestor(quickCmdPanel));
		setTitle(edit ? "重命名" : "新建文件夹");
		setModal(true);
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new MigLayout("insets 10 10 10 10", "[]5[]", "[]10[]"));
		contentPanel.add(new JLabel("名称"));
		final JTextField nameField = new JTextField(edit ? tabWrap.getName() : "");
		contentPanel.add(nameField, "width 200::,wrap");
		JButton okButton = new JButton("确定");
		contentPanel.add(okButton, "span 2,align right");
		ActionListener ok = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText().trim();
				// 名称不能为空
				if (name.equals("")) {
					return;
				}
				if (edit) {
					quickCmdPanel.renameGroup(tabWrap, (QuickCmdGroup) tabWrap.getSourceObject(), name);
				} else {
					quickCmdPanel.addGroup(name);
				}
				dispose();
			}
		};
		okButton.addActionListener(ok);
		nameField.addActionListener(ok);
		pack();
		setLocationRelativeTo(quickCmdPanel);
		setVisible(true);
	}
}
