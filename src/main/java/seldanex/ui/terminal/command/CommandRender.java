/*
 * Renders each command table cell as a padded panel holding one label.
 * getTableCellRendererComponent picks a background from the selection and the row under the mouse
 * pointer, updateLabel fills the label's text, icon and enabled state from the Command value, and
 * the label colour then follows whether lastCommand is highlighted. The same panel is returned for
 * every cell, so lastCommand carries over between calls. setLimitView switches on the dimming of
 * older rows.
 */
package seldanex.ui.terminal.command;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import seldanex.App;
import seldanex.Command;
import seldanex.SSHConfig;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;

public class CommandRender extends JPanel implements TableCellRenderer{
	private static final long serialVersionUID = -3260748459008436510L;
	JPanel mainPanel;
	JPanel leftPanel;
	JPanel rightPanel;
	JLabel label;
	Command lastCommand;
	private Color port;
	private Color configName;
	JPanel terminalWidget;
	JPanel innerPanel;
	Color transparent;
	AwsomeLabel authCombo;
	boolean limitView;
	
	public CommandRender() {
		transparent = new Color(0f, 0f, 0f, 0f);
		limitView = false;
		setOpaque(true);
		setBackground(transparent);
		setLayout(new MigLayout("align left,insets 0 0 0 0", "0[]0", "0[]0"));
		setBorder(null);
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		label = new JLabel();
		label.setBorder(null);
		label.setOpaque(false);
		label.setHorizontalAlignment(JLabel.LEFT);
		add(label, "");
	}

	/**
	 * Only column 0 shows the command text; other columns get an empty label but still receive the
	 * icon and enabled state.
	 */
	void updateLabel(Command command, JTable table, int row, int column) {
		lastCommand = command;
		if(column == 0){
			label.setText(command.getCommand());
		}else{
			label.setText("");
		}
		// While the view is limited, rows further than the configured limit from the end are shown disabled
		if(table.getRowCount() - row > SSHConfig.maxCmdCount && limitView && ! App.getInstance().getLicense().isPro()){
			label.setEnabled(false);
		}else{
			label.setEnabled(true);
		}
		
		Icon icon = command.getIcon();
		label.setIcon(icon);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Color fg = null;
		Color bg = null;
		table.getMousePosition();
		int hoverRow = -1;
		// The pointer is converted into table coordinates, and x is fixed at 3 so the hovered row
		// depends only on the vertical position.
		Point p = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(p, table);
		if(p != null){
			Point point2 = new Point(3, p.y);
			hoverRow = table.rowAtPoint(point2);
		}
		if (isSelected) {
			setBackground(new Color(0.8f, 0.8f, 0.8f, 1f));
		} else {
			setBackground(new Color(0.97f,0.97f,0.97f,1f));
			label.setForeground(new Color(1f,1f,1f,1f));
		}
		// The hover shade applies only to unselected rows and only while the pointer is below the
		// table's top edge.
		if(!isSelected && hoverRow == row && p.y > 0){
			setBackground(new Color(0.9f,0.9f,0.9f,1f));
		}
		Command rule = (Command) value;
		if (rule != null) {
			updateLabel(rule, table, row, column);
		}
		// This colour replaces the one set above in both branches; with a null value, lastCommand
		// still holds the command from an earlier cell.
		if(lastCommand != null && lastCommand.isHighlighted()){
			label.setForeground(new Color(0.7f,0f,0f,1f));
		}else{
			label.setForeground(new Color(0f,0f,0f,0.9f));
		}
		return this;
	}

	public boolean isLimitView() {
		return limitView;
	}

	public void setLimitView(boolean limitView) {
		this.limitView = limitView;
	}
}
