/*
 * Panel that shows disk-usage rows from MonitorData in a scrolling DFTable and builds a text
 * summary of the same rows in a read-only text area. The constructor creates the table, scroll
 * pane and model, starts the model on an empty list and then calls setup. Each updateData call
 * refills the shared items list, pushes it to the model while keeping the selected row index, and
 * resizes the scroll pane to fit the rows. The running flag is only stored and read through its
 * accessors.
 */
package seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.scroll.WebScrollPane;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.MonitorWindows.parser.DFItem;

public class ShellMonPanel extends JPanel {
	private static final long serialVersionUID = -4528203140291600033L;
	boolean running = true;
	JTextArea statusArea;
	DFTable table;
	DFTableModel tableModel;
	ArrayList<DFItem> items = new ArrayList<DFItem>();
	WebScrollPane scrollPane;

	public ShellMonPanel() {
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));
		setPreferredSize(new Dimension(10000, 10000));
		setBorder(null);
		statusArea = new JTextArea();
		statusArea.setFont(UI.textFont);
		statusArea.setEditable(false);
		statusArea.setForeground(UI.textColor);
		statusArea.setOpaque(false);
		table = new DFTable();
		table.setOpaque(false);
		scrollPane = Tools.createScrollPane(table);
		// Preferred width 10000 stretches the scroll pane across the panel; the height is left
		// open so updateData can set it.
		add(scrollPane, "width :10000: ,height ::");
		scrollPane.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {
				// Presses that reach the scroll pane rather than a table row clear the selection.
				table.clearSelection();
			}

			public void mouseExited(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseClicked(MouseEvent e) {

			}
		});
		tableModel = new DFTableModel();
		ArrayList<DFItem> nodeList = new ArrayList<DFItem>();

		// Empty until the first updateData, so the table starts with no rows.
		tableModel.setItems(nodeList);
		table.setModel(tableModel);
		setup();

	}

	/**
	 * items is cleared and refilled on each call and then handed to the model, so the model
	 * always holds this same list.
	 */
	public void updateData(MonitorData monitorData) {
		// After the first update the model holds this same list, so clearing it empties the
		// model's rows too; the model is only notified at setItems below.
		items.clear();
		ArrayList<DFItem> dfl = monitorData.getDfItems();
		StringBuffer sb = new StringBuffer();
		for (final DFItem item : dfl) {
			// sizes are in bytes (DfParser converts the KiB blocks)
			String ss = new StringBuilder()
					.append(item.getMountedOn()).append(" ")
					.append(Tools.formatSize(item.getAvail()))
					.append(" 可用 ,").append(" 共 ").append(Tools.formatSize(item.getSize())).append("\n")
					.toString();
			sb.append(ss);
			items.add(item);
		}
		String status = sb.toString();
		if (!status.equals(statusArea.getText())) {
			statusArea.setText(status);
		}
		// The selection is read before setItems, because that call's refresh clears it. It is
		// restored by index, so if the rows change order it may land on a different mount.
		int selectRow = table.getSelectedRow();
		tableModel.setItems(items);
		if (selectRow > -1) {
			table.getSelectionModel().setSelectionInterval(selectRow, selectRow);
		}
		// fit the scroll pane to the rows plus some padding, at least 80 pixels
		int height = table.getRowHeight() * table.getRowCount() + 20 + 20;
		if (height < 80) {
			height = 80;
		}
		scrollPane.setMinimumHeight(height);
		scrollPane.setPreferredHeight(height);
		// Re-runs the layout so the new minimum and preferred height take effect.
		validate();
	}

	public void setup() {

	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean run) {
		running = run;
	}

}
