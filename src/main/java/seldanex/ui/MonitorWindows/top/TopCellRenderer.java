package seldanex.ui.MonitorWindows.top;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;
import seldanex.ui.MonitorWindows.wrapped.TLabel;

public class TopCellRenderer extends DefaultTableCellRenderer {
	Border emptyBorder= BorderFactory.createEmptyBorder(0,2,0,2);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	TLabel cellLabel = new TLabel();
	TopCellRenderer(){
		cellLabel.setFont(UI.defaultFont);
	}
	Color evenRowColor = new Color(245,253,255);
	Color oddRowColor = new Color(230,245,250);
	Color foregroundColor = new Color(50,50,50); 
	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value,
			boolean isSelected, boolean hasFocus,
			int row, int col) {
		// One label is shared by every cell, so each call resets highlight, numeric, link, row
		// value and alignment first, or the previous cell's state would carry over.
		TLabel label = cellLabel;

		File realfile = null;
		Icon icon = null;
		int align = SwingConstants.LEFT;
		boolean link = false;

		// The table must be a TopTable; any other JTable throws ClassCastException here.
		TopTable fileTable = (TopTable)table;
		int columnIndex = table.convertColumnIndexToModel(col);

		label.setAlignmentX(align);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		TopRow node = null ;
		label.setDrawCpu(false);
		label.setDrawMem(false);
		label.setDrawPing(false);
		label.setNode(node);
		label.setOpaque(true);

		// Only an exact TopRow matches; a subclass of it is not rendered as a row.
		if (value != null && value.getClass().equals(TopRow.class)) {
			node = (TopRow)value ;
			TaskInfo taskInfo = node.fetchTaskInfo();
			String text = "";
			if (columnIndex == 0) {
				// The trailing space keeps right-aligned memory text off the cell edge.
				text = Tools.formatSize(node.getMemoryBytes()) + " ";
				label.setDrawMem(true);
				label.setHorizontalAlignment(SwingConstants.RIGHT);

			} else if (columnIndex == 1) {
				text = Tools.formatFloat(node.getCpu()) + "";
				label.setDrawCpu(true);
				label.setHorizontalAlignment(SwingConstants.RIGHT);

			} else if (columnIndex == 2) {
				text = node.getCommand();
				if (taskInfo!= null){
					text = node.getCommand();
				}
				// If trimming changed the command, both forms are shown: " top " becomes " top
				// ┋top".
				text = text.trim();
				if (!text.equals(node.getCommand())){
					text = node.getCommand() + "┋" + text ;
				}
			} else if (columnIndex == 5 
					&& taskInfo != null
					&& taskInfo.getCommandLine() != null){
				text = taskInfo.getCommandLine();
			}

			label.setText(text );

		}

		// Set cell border
		label.setBorder(emptyBorder);
		label.setNode(node);

		// Stripes use the view row index.
		int n = row%2;
		if (n == 0) {
			label.setBackground(evenRowColor);
		} else {
			label.setBackground(oddRowColor);
		}
		label.setForeground(foregroundColor );

		// A null value clears the text and overrides the stripe colour.
		if (value == null) {
			label.setText("");
			label.setBackground(new Color(245,250, 245));
		}
		return label;
	}
}
