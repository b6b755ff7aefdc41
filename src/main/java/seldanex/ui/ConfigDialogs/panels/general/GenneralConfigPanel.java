/*
 * Builds a panel of general-option check boxes, each preset from the application-wide config and,
 * on every click, writing its new value back and saving at once instead of waiting for a
 * dialog-level save.
 */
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

	public GenneralConfigPanel() {
		// One column with 10-pixel insets; each "wrap" below puts the next box on its own row.
		setLayout(new MigLayout("insets 10 10 10 10", "[]", "[][]"));
		JCheckBox autoSelect = new JCheckBox("自动选中标签", App.getInstance().getConfig().isAutoSelectTab());
		this.add(autoSelect, "wrap");
		autoSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean b =	autoSelect.isSelected();
				// The change is stored and persisted immediately, so there is no cancel step for
				// this option.
				App.getInstance().getConfig().setAutoSelectTab(b);
				App.getInstance().saveConfig();
			}
		});
		// On other systems the box is still built with its listener but never added, so it cannot
		// be clicked and the stored value stays as it was.
		JCheckBox closeToTray = new JCheckBox("关闭后最小化到托盘",
				App.getInstance().getConfig().isCloseToTray());
		// tray and autostart options are only shown on Windows
		if (OSDetector.isWindows()) {
			this.add(closeToTray, "wrap");
		}
		closeToTray.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean toTray = closeToTray.isSelected();
				App.getInstance().getConfig().setCloseToTray(toTray);
				App.getInstance().saveConfig();
			}
		});
		JCheckBox autoStart = new JCheckBox("开机启动",
				App.getInstance().getConfig().isAutoStart());
		if (OSDetector.isWindows()) {
			this.add(autoStart, "wrap");
		}
		autoStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean autoRun = autoStart.isSelected();
				App.getInstance().getConfig().setAutoStart(autoRun);
				App.getInstance().saveConfig();
				// Runs after saveConfig, so the auto-start refresh happens once the new choice is
				// already stored.
				Tools.refreshAutoStart();
			}
		});
	}

	@Override
	public void loadConfig(ConnectConfig config) {

	}

	@Override
	public CheckResult check() {
		return null;
	}

	@Override
	public void saveConfig(ConnectConfig config) {

	}
}
