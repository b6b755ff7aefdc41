/*
 * Builds the mapping-rule manager panel: a scrollable rule table above a row of add, edit and
 * delete buttons, then a row of help links. reloadRules fills the table from the application's map
 * rule manager; it runs at the end of construction and again after each deletion. Add opens an
 * AddMapFrame with null and false. Edit opens one with the selected rule and true. Both pass this
 * panel as owner. Delete removes the selected rule through the manager by name, then reloads the
 * whole list.
 */
package seldanex.ui.acce;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import seldanex.App;
import seldanex.MainWindow;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRule;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.login.LoginDialog;

public class AcceManagerPanel extends JPanel {
    private static final long serialVersionUID = 3440002489618193589L;
    JLabel label;
    JTable table;
    String title;
    MainWindow mainWindow;
    MapRuleListModel ruleModel;
    MapRuleListTable ruleTable;

    public AcceManagerPanel() {
        setBackground(new Color(253, 253, 253));
        JPanel mapPanel = this;
        // The zero gaps between columns and rows keep the table and the two button rows packed
        // tightly together.
        mapPanel.setLayout(new MigLayout("insets 5 5 5 5", "[]0[]", "[]0[]"));

        ruleModel = new MapRuleListModel();
        ruleTable = new MapRuleListTable(this, ruleModel);
        JScrollPane tablePanel = new JScrollPane();
        tablePanel.setViewportView(ruleTable);
        tablePanel.getViewport().setOpaque(false);
        // The table is at least 50 high with a preferred height of 180 and a preferred width of
        // 300, and it grows both ways. The wrap starts a new row for the buttons.
        mapPanel.add(tablePanel, "height 50:180: ,growx,growy,width :300:,wrap");
        // clicking the empty area of the scroll pane clears the row selection
        tablePanel.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                ruleTable.clearSelection();
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        JPanel p9 = new JPanel();
        p9.setOpaque(false);
        p9.setLayout(new MigLayout("insets 0 0 0 0 "));
        mapPanel.add(p9, "align center,wrap");

        JButton button_add = createButton("添加");
        p9.add(button_add);
        button_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AddMapFrame(AcceManagerPanel.this, null, false);
            }
        });

        JButton button_edit = createButton("修改");
        p9.add(button_edit);
        button_edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing happens when no row is selected (-1). The view row is passed straight to
                // the model as its index.
                int index = ruleTable.getSelectedRow();
                if (index > -1) {
                    MapRule mapRule = ruleModel.getMapRule(index);
                    new AddMapFrame(AcceManagerPanel.this, mapRule, true);
                }
            }
        });

        JButton button_remove = createButton("删除");
        p9.add(button_remove);
        button_remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is shown before the selection is read, so answering yes with no row
                // selected changes nothing. A result of 0 is JOptionPane.YES_OPTION.
                int result = JOptionPane.showConfirmDialog(AcceManagerPanel.this, "确定删除吗?", "消息", JOptionPane.YES_NO_OPTION);
                if (result == 0) {
                    int index = ruleTable.getSelectedRow();
                    if (index > -1) {
                        MapRule mapRule = ruleModel.getMapRule(index);
                        // Removal is keyed by the rule's name rather than its row. reloadRules
                        // then rebuilds the table from the manager's current list.
                        App.getInstance().getMapRuleManager()
                                .removeMapRule(
                                        mapRule.getName());
                        reloadRules();
                    }
                }
            }
        });

        JPanel p10 = new JPanel();
        p10.setOpaque(false);
        p10.setLayout(new MigLayout("insets 0 0 0 0 "));
        mapPanel.add(p10, "align center,wrap");
        Color color = new Color(100, 100, 100);

        WebButton button_help = new WebButton("加速ssh教程");
        button_help.setForeground(color);
        button_help.setUndecorated(true);
        p10.add(button_help);
        button_help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page path is appended to LoginDialog.siteUrl with no separator, so siteUrl
                // must end with a slash for the address to be well formed.
                Tools.openUrl(LoginDialog.siteUrl + "t/1076.html");
            }
        });
        WebButton button_help2 = new WebButton("加速远程桌面教程");
        button_help2.setUndecorated(true);
        button_help2.setForeground(color);
        p10.add(button_help2);
        button_help2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tools.openUrl(LoginDialog.siteUrl + "t/1077.html");
            }
        });
        // Runs last so the table is fully built and placed before it is first filled.
        reloadRules();
    }

    void reloadRules() {
        ruleTable.setMapRuleList(App.getInstance()
                .getMapRuleManager().getMapRuleList());
    }

    /**
     * Selects the single row holding the named rule. When indexOf returns a negative index, the
     * current selection is left as it is.
     */
    void selectRule(String name) {
        int index = ruleModel.indexOf(name);
        if (index > -1) {
            ruleTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Zero margins and no focus outline keep the buttons compact, and they share UI.defaultFont.
     */
    JButton createButton(String name) {
        JButton button = new JButton(name);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setFont(UI.defaultFont);
        return button;
    }
}
