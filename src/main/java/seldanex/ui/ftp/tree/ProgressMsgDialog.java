/*
 * Shows a small modeless progress dialog, centred on its owner, whose read-only wrapping text area
 * displays whatever text callers pass to setMessage.
 */
package seldanex.ui.ftp.tree;

import net.miginfocom.swing.MigLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import seldanex.App;
import seldanex.UI;

public class ProgressMsgDialog extends JDialog {
	private static final long serialVersionUID = 8332400832051740567L;
	JTextArea messageArea;

	public ProgressMsgDialog(Window owner) {
		super(owner);

		setTitle("进度...");
		JPanel cp = (JPanel) getContentPane();
		cp.setLayout(new MigLayout("insets 30 50 50 50"));

		messageArea = new JTextArea();
		messageArea.setLineWrap(true);
		// The text area is at least 200 by 60 pixels, and line wrapping breaks long messages
		// across lines instead of widening it.
		add(messageArea,"align center,width 200::,height 60::");
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		App.getInstance().getUI();
		messageArea.setFont(UI.defaultFont);

		JButton button_cancel = new JButton("取消");//Cancel
		button_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		setSize(300, 150);
		setLocationRelativeTo(owner);
		// The dialog becomes visible as soon as it is constructed, so callers need not show it
		// themselves.
		setVisible(true);
	}

	public void setMessage(String msg) {
		messageArea.setText(msg);
	}

	void cancel() {
	};

}
