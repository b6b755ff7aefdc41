/*
 * Shows a modal dialog that records one key stroke for an existing hotkey config and saves it.
 * Each key pressed in the read-only key field replaces keyStroke through its listener. OK passes
 * that stroke with the config id to the key manager, saves the app config and refreshes the owning
 * panel; Cancel only hides the dialog. The constructor does not return until the dialog is hidden,
 * because the dialog is made modal before it is shown.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;
import seldanex.App;
import seldanex.UI;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class AddHotkeyDialog extends JDialog {

	private static final long serialVersionUID = 5676481817982461239L;

	HotkeyPanel hotkeyPanel;
	HotkeyConfig hotkeyConfig;
	boolean isEdit;
	JPanel mainPanel;
	JPanel buttonPanel;
	JTextField keyField;
	JTextField passwordField;
	JTextField hostField;
	JTextField authField;
	JPasswordField secretField;

	Random random = new Random();

	JComboBox<String> configName;
	JLabel operationLabel;

	/**
	 * In edit mode this starts as the config's current stroke; in new mode it stays null until a
	 * key is pressed. confirm saves whatever it holds at that moment.
	 */
	KeyStroke keyStroke;

	AddHotkeyDialog(HotkeyPanel proxyPanel, HotkeyConfig hotkeyConfig, boolean forEdit) {
		super(SwingUtilities.getWindowAncestor(proxyPanel));
		hotkeyPanel = proxyPanel;
        this.hotkeyConfig = hotkeyConfig;
        isEdit = forEdit;
        if(!forEdit) {
            setTitle("新建快捷键");
        } else {
            setTitle("修改快捷键");

            // Seeding the field means that pressing OK without touching the keyboard keeps the
            // existing binding.
            keyStroke = hotkeyConfig.getKeyStroke();
        }
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new MigLayout("insets 5 0 0 0", "", "[]0[]0[]0[]0[]0[]"));
		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("insets 12 10 7 10","[]0[]","[]2[]2[]2[]2[]2[]"));

		add(mainPanel,"growx ,growy,wrap");

		JPanel p1 = new JPanel(new MigLayout("insets 0 0 0 0"));
		mainPanel.add(p1,"wrap");
		p1.add(new JLabel("操作: "), "width :50:");
		operationLabel = new JLabel();
		p1.add(operationLabel, "width :200:");


		JPanel ps = new JPanel(new MigLayout("insets 0 0 0 0"));
		mainPanel.add(ps,"wrap");
		ps.add(new JLabel("按键: "), "width :50:");
		keyField = new JTextField();
		keyField.setEditable(false);
		keyField.setFont(UI.defaultFont);
		// Strip the default key handling so the field only records the pressed key stroke
		KeyListener[] ls = keyField.getKeyListeners();
		for(KeyListener l:ls){
			keyField.removeKeyListener(l);
		}
		// Clearing both maps stops combinations such as Ctrl+V from running the field's own
		// editing actions while they are being recorded.
		keyField.getInputMap().clear();
		keyField.getActionMap().clear();
		keyField.setForeground(new Color(100,100,100));
		ps.add(keyField, "width 250::,height 30::");
		keyField.addKeyListener(new KeyListener(){
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Each press overwrites the last one, so the final press wins. For example,
				// holding Ctrl and then pressing S first records VK_CONTROL alone, then replaces
				// it with VK_S plus the Ctrl mask.
				keyStroke = KeyStroke.getKeyStrokeForEvent(e);
				keyField.setText(HotkeyTools.getKeyStrokeText(keyStroke));
			}});

		mainPanel.add(new JPanel(),"height ::3,wrap");
		JPanel p2 = new JPanel(new MigLayout("insets 0 0 0 0"));
		mainPanel.add(p2,"wrap");
		p2.add(new JLabel("直接按键盘设置"), "");
		buttonPanel = new JPanel();
		add(buttonPanel,"growx,wrap");
		buttonPanel.setLayout(new MigLayout("insets 0 0 10 15 ,align center"));
		JButton button_ok = new JButton("确定");
		// A non-focusable button does not take focus when clicked, so keystrokes keep going to
		// keyField.
		button_ok.setFocusable(false);
		buttonPanel.add(button_ok);
		button_ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				confirm();
			}
		});
		JButton button_cancel = new JButton("取消");
		button_cancel.setFocusable(false);
		buttonPanel.add(button_cancel);
		button_cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Hides the dialog without saving, so any stroke captured so far is never passed
				// to the key manager.
				setVisible(false);
			}
		});
		// The operation name is shown only in edit mode; in new mode the label and the key field
		// both start empty.
		if (forEdit) {
			operationLabel.setText(hotkeyConfig.getName());
			keyField.setText(HotkeyTools.getKeyStrokeText(hotkeyConfig.getKeyStroke()));
		}
		Window parentWindow = SwingUtilities.getWindowAncestor(proxyPanel);
		setSize(400, 300);
		pack();
		setLocationRelativeTo(parentWindow);
		// The dialog must be modal before setVisible(true), so that this call blocks until confirm
		// or Cancel hides it.
		setModal(true);
		setVisible(true);
	}
	/**
	 * Stores the stroke first, then persists the config, then redraws the panel's table and
	 * selects the row for this id, and finally closes the dialog.
	 */
	void confirm() {
		//保存到配置,
		App.getInstance().getKeyManager().save(hotkeyConfig.getId(),keyStroke);
		App.getInstance().saveConfig();
		hotkeyPanel.refreshTable();
		hotkeyPanel.selectHotkey(hotkeyConfig.getId());
		setVisible(false);
	}
}
