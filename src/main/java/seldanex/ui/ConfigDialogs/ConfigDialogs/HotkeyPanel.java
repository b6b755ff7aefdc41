/*
 * Shows the application's hotkey settings in a table and lets the user edit the selected entry.
 * refreshTable rebuilds the rows from the hotkey map held in the app-wide config, in a fixed order
 * of nine actions. The edit button hands the selected row's HotkeyConfig to AddHotkeyDialog, and
 * removeHotkey deletes an entry from that shared map, rebuilds the rows and then saves the config.
 * As a ConfigPanel it reloads on loadConfig, always reports itself valid and writes nothing in
 * saveConfig.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldanex.App;
import seldanex.AppAction;
import seldanex.ConnectConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.UI;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class HotkeyPanel extends ConfigPanel {

    private static final long serialVersionUID = -5120530933402783401L;

    HotkeyTableModel hotkeyTableModel;
    HotkeyTable hotkeyTable;

    public HotkeyPanel() {
        // Insets are 8 at the top and 5 on the other sides; one left-aligned column with three
        // rows for the message label, the table and the button bar.
        this.setLayout(new MigLayout("insets 8 5 5 5", "[left]", "[][][]"));

        JLabel msgLabel = new JLabel();
        msgLabel.setText(" 切换标签: Command+数字或Alt+数字");
        msgLabel.setForeground(UI.textColor);
        add(msgLabel, "wrap");

        hotkeyTableModel = new HotkeyTableModel();
        hotkeyTable = new HotkeyTable(this, hotkeyTableModel);
        hotkeyTable.setModel(hotkeyTableModel);
        JScrollPane scrollPane = new JScrollPane(hotkeyTable);
        // The ":400:" and ":230:" forms leave min and max open and set only the preferred size, so
        // the scroll pane asks for 400 by 230.
        add(scrollPane, "width :400:,height :230: ,wrap");

        // clicking the empty area below the rows clears the selection
        scrollPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                // Only left-button releases clear the selection; because the listener sits on the
                // scroll pane, clicks on the table rows themselves do not reach it.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    hotkeyTable.clearSelection();
                }
            }
        });

        JPanel p1 = new JPanel(new MigLayout("insets 0 0 0 0"));
        add(p1, "align right,wrap");
        JButton edit_button = new JButton("修改");
        p1.add(edit_button);
        edit_button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow gives -1 when no row is selected, so the button then does
                // nothing.
                int row = hotkeyTable.getSelectedRow();
                if (row > -1) {
                    HotkeyConfig cfg = hotkeyTableModel.getConfig(row);
                    editHotkey(cfg);
                }
            }

        });

        refreshTable();
    }

    /**
     * The map returned by the config is changed in place; the table is rebuilt before saving, and
     * an id that is not in the map still causes a refresh and a save.
     */
    void removeHotkey(int id) {
        HashMap<Integer, HotkeyConfig> hotkeyConfigTable = App.getInstance()
                .getConfig().getHotkeys();
        hotkeyConfigTable.remove(id);
        refreshTable();
        App.getInstance().saveConfig();
    }

    public void editHotkey(HotkeyConfig hotkeyConfig) {
        // The dialog is created only for its effect; no reference to it is kept here.
        new AddHotkeyDialog(this, hotkeyConfig, true);
    }

    public void refreshTable() {
        ArrayList<HotkeyConfig> hotkeyList = new ArrayList<HotkeyConfig>();
        HashMap<Integer, HotkeyConfig> hotkeyConfigTable = App.getInstance()
                .getConfig().getHotkeys();

        // Row order comes from this fixed list, not from the map's order, so only these nine
        // actions appear, in this order, and entries under any other key are never shown.
        hotkeyList.add(hotkeyConfigTable.get(AppAction.NEW_SESSION));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.SWITCH_TAB));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.CLOSE_TAB));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.TOGGLE_SIDE_PANEL));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.FULL_SCREEN));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.SEARCH));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.OPEN_MONITOR));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.OPEN_FLOAT_DIALOG));
        hotkeyList.add(hotkeyConfigTable.get(AppAction.COPY_SELECTION));

        hotkeyTableModel.setConfigs(hotkeyList);
    }

    public void selectHotkey(int hotkeyId) {
        // findRow signals "not found" with -1, in which case the current selection is left
        // unchanged.
        int row = hotkeyTableModel.findRow(hotkeyId);
        if (row > -1) {
            this.hotkeyTable.getSelectionModel()
                    .setSelectionInterval(row, row);
        }

    }

    @Override
    public void loadConfig(ConnectConfig config) {
        refreshTable();
    }

    @Override
    public CheckResult check() {
        // There is nothing to validate here, so the result is valid unconditionally.
        CheckResult result = new CheckResult();
        result.setPanel(this);
        result.setValid(true);
        return result;
    }

    /**
     * Intentionally empty: hotkeys are kept in the app config, not in the connection config passed
     * here.
     */
    @Override
    public void saveConfig(ConnectConfig config) {
    }

}
