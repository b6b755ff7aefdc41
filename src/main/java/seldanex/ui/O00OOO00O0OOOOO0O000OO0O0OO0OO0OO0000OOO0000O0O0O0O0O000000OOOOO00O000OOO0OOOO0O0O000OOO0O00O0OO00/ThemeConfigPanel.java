package seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00;

import net.miginfocom.swing.MigLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ThemeManager;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

/**
 * 终端配色页: 选中一套即应用到终端并保存
 */
public class ThemeConfigPanel extends ConfigPanel {
	private static final long serialVersionUID = 1L;
	ThemeTableModel model = new ThemeTableModel();
	JTable table = new JTable(model);

	public ThemeConfigPanel() {
		setLayout(new MigLayout("insets 10 10 10 10", "[]", "[]5[]"));
		add(new JLabel("终端配色"), "wrap");
		ThemeManager themeManager = App.getInstance().getThemeManager();
		model.setThemes(themeManager.getThemeNames());
		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int row = model.findRow(themeManager.getThemeName());
		table.getSelectionModel().setSelectionInterval(row, row);
		add(new JScrollPane(table), "width 300::,height 200::");
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				if (row > -1 && !e.getValueIsAdjusting()) {
					themeManager.setTheme((String) model.getValueAt(row, 0));
					App.getInstance().saveConfig();
					App.getInstance().applyTheme();
				}
			}
		});
	}

	@Override
	public void loadConfig(ConnectConfig config) {
	}

	@Override
	public CheckResult check() {
		CheckResult result = new CheckResult();
		result.setPanel(this);
		return result;
	}

	@Override
	public void saveConfig(ConnectConfig config) {
	}
}
