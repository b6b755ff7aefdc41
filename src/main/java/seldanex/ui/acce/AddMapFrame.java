package seldanex.ui.acce;

import net.miginfocom.swing.MigLayout;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRule;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRuleManager;

/**
 * 添加或修改一条加速规则; 名称为空或与另一条规则同名时不保存
 */
public class AddMapFrame extends JDialog {
    private static final long serialVersionUID = 1L;
    JTextField nameField = new JTextField(20);
    JTextField localPortField = new JTextField(8);
    JTextField dstAddressField = new JTextField(20);
    JTextField dstPortField = new JTextField(8);
    JTextField speedField = new JTextField(8);

    public AddMapFrame(final AcceManagerPanel panel, final MapRule mapRule, final boolean edit) {
        super(SwingUtilities.getWindowAncestor(panel), Dialog.ModalityType.APPLICATION_MODAL);
        setTitle(edit ? "修改规则" : "添加规则");
        JPanel contentPanel = (JPanel) getContentPane();
        contentPanel.setLayout(new MigLayout("insets 10 10 10 10"));
        contentPanel.add(new JLabel("名称:"));
        contentPanel.add(nameField, "wrap");
        contentPanel.add(new JLabel("本地端口:"));
        contentPanel.add(localPortField, "wrap");
        contentPanel.add(new JLabel("目标地址:"));
        contentPanel.add(dstAddressField, "wrap");
        contentPanel.add(new JLabel("目标端口:"));
        contentPanel.add(dstPortField, "wrap");
        contentPanel.add(new JLabel("限速(KB/s, 0不限):"));
        contentPanel.add(speedField, "wrap");
        speedField.setText("0");
        if (mapRule != null) {
            nameField.setText(mapRule.getName());
            localPortField.setText(String.valueOf(mapRule.getLocalPort()));
            dstAddressField.setText(mapRule.getDstAddress());
            dstPortField.setText(String.valueOf(mapRule.getDstPort()));
            speedField.setText(String.valueOf(mapRule.getMaxSpeed() / 1024));
        }

        JButton okButton = new JButton("确定");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MapRuleManager manager = App.getInstance().getMapRuleManager();
                String name = nameField.getText().trim();
                String oldName = edit ? mapRule.getName() : null;
                if (name.isEmpty()) {
                    JOptionPane.showMessageDialog(AddMapFrame.this, "名称不能为空");
                    return;
                }
                if (!name.equals(oldName) && manager.indexOf(name) > -1) {
                    JOptionPane.showMessageDialog(AddMapFrame.this, "名称已存在");
                    return;
                }
                MapRule rule = new MapRule();
                rule.setName(name);
                rule.setDstAddress(dstAddressField.getText().trim());
                try {
                    rule.setLocalPort(Integer.parseInt(localPortField.getText().trim()));
                    rule.setDstPort(Integer.parseInt(dstPortField.getText().trim()));
                    rule.setMaxSpeed(Integer.parseInt(speedField.getText().trim()) * 1024);
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(AddMapFrame.this, "端口和限速须为数字");
                    return;
                }
                try {
                    manager.saveMapRule(oldName, rule);
                } catch (IOException | IllegalArgumentException ex) {
                    JOptionPane.showMessageDialog(AddMapFrame.this, "本地端口无法监听: " + ex.getMessage());
                    return;
                }
                panel.reloadRules();
                panel.selectRule(name);
                dispose();
            }
        });
        JButton cancelButton = new JButton("取消");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0 0 0 0"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        contentPanel.add(buttonPanel, "span 2,align center");
        pack();
        setLocationRelativeTo(panel);
        setVisible(true);
    }
}
