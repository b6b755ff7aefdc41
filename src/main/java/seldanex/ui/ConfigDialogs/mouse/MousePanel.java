/*
 * Lets the user pick which action the middle and right mouse clicks trigger, using two combo boxes
 * that hold the same four actions. Each box starts at the main window's current action. On change,
 * it writes the chosen action's code back to the main window and saves the app config at once, so
 * the ConfigPanel load, save and check hooks do no work here.
 */
package seldanex.ui.ConfigDialogs.mouse;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import seldanex.App;
import seldanex.AppAction;
import seldanex.ConnectConfig;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class MousePanel extends ConfigPanel{
	private static final long serialVersionUID = -5120530933402783401L;
	
	public MousePanel(){
		// One left-aligned column; each "wrap" ends a row, so every label sits above its combo
		// box.
		this.setLayout(new MigLayout("insets 5 5 5 5","[left]","[][][]"));
		this.add(new JLabel("鼠标滚轮单击:"),"wrap");
		final JComboBox<AppAction> centerMouseList = createActionList();
		centerMouseList.setSelectedItem(AppAction.fromCode(App.getInstance().getMainWindow().getCenterMouseAction()));
		this.add(centerMouseList,"wrap");
		
		this.add(new JLabel("鼠标右键单击:"),"wrap");
		final JComboBox<AppAction> rightMouseList = createActionList();
		rightMouseList.setSelectedItem(AppAction.fromCode(App.getInstance().getMainWindow().getRightMouseAction()));
		this.add(rightMouseList,"wrap");
		
		// Listeners are attached only after the initial selections are set, so filling in the
		// current values does not trigger a save.
		centerMouseList.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				AppAction action = (AppAction) centerMouseList.getSelectedItem();
				App.getInstance().getMainWindow().setCenterMouseAction(action.getCode());
				App.getInstance().saveConfig();
			}
		});
		
		rightMouseList.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				AppAction action = (AppAction) rightMouseList.getSelectedItem();
				App.getInstance().getMainWindow().setRightMouseAction(action.getCode());
				App.getInstance().saveConfig();
			}
		});
	}
	/**
	 * Each call builds a new box, so the two lists keep separate models and selections.
	 */
	JComboBox<AppAction> createActionList(){
		final JComboBox<AppAction> centerMouseList = new JComboBox<AppAction>();
		centerMouseList.addItem(AppAction.fromCode(AppAction.ACTION_1));
		centerMouseList.addItem(AppAction.fromCode(AppAction.ACTION_2));
		centerMouseList.addItem(AppAction.fromCode(AppAction.ACTION_3));
		centerMouseList.addItem(AppAction.fromCode(AppAction.ACTION_4));
		return centerMouseList;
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
