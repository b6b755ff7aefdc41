package seldanex.ui.ConfigDialogs.panels.general;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class GenneralConfigPanel extends ConfigPanel {

	private static final long serialVersionUID = 6709273463011486375L;

	/**
	 * Settings here bypass save() and check(): each checkbox writes its flag and saves the whole
	 * config as soon as it is toggled.
	 */
	public GenneralConfigPanel() {
		setLayout(new MigLayout("insets 10 10 10 10", "[]", "[][]"));
		// The initial state is read once here, so config changes made elsewhere don't show until
		// the panel is rebuilt.
		JCheckBox autoSelect = new JCheckBox("自动选中标签", App.getConfigManager().getGeneralConfig().isAutoSelectTab());
		this.add(autoSelect, "wrap");
		autoSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean b =	autoSelect.isSelected();
				App.getConfigManager().getGeneralConfig().setAutoSelectTab(b);
				App.getConfigManager().saveConfig();
			}
		});
		JCheckBox closeToTray = new JCheckBox("关闭后最小化到托盘",
				App.getConfigManager().getGeneralConfig().isCloseToTray());
		// tray and autostart options are only shown on Windows
		if (OSDetector.isWindows()) {
			this.add(closeToTray, "wrap");
		}
		closeToTray.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean toTray = closeToTray.isSelected();
				App.getConfigManager().getGeneralConfig().setCloseToTray(toTray);
				App.getConfigManager().saveConfig();
			}
		});
		// Built and wired even off Windows, where it is never added, so no click can change the
		// stored value there.
		JCheckBox autoStart = new JCheckBox("开机启动",
				App.getConfigManager().getGeneralConfig().isAutoStart());
		if (OSDetector.isWindows()) {
			this.add(autoStart, "wrap");
		}
		autoStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean autoRun = autoStart.isSelected();
				App.getConfigManager().getGeneralConfig().setAutoStart(autoRun);
				App.getConfigManager().saveConfig();
				// Runs after the flag is stored, so any config read from here sees the new choice.
				Tools.refreshAutoStart();
			}
		});
	}

	@Override
	public void check(ConnectConfig config) {

	}

	@Override
	public CheckResult check() {
		return null;
	}

	@Override
	public void save(ConnectConfig config) {

	}
}
