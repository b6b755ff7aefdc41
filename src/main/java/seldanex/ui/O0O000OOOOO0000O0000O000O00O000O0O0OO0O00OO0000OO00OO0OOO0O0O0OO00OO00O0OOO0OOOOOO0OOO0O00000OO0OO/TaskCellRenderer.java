package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;
import seldanex.ui.MonitorWindows.wrapped.TLabel;

/**
 * Renderer for task table cells.
 */
public class TaskCellRenderer extends DefaultTableCellRenderer {
    /** border to use */
    Border cellBorder = BorderFactory.createEmptyBorder(0,8,2,4);
    
    /** date format */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    
    /** label for a cell */
    TLabel label = new TLabel();
    
    /** Whether working for net monitor */
    boolean forNetMon;
    
    /** Create new renderer.
     */
    TaskCellRenderer(boolean forNetMon) {
        super();
        this.forNetMon = forNetMon;
    }
    
    /** Render a cell
     * @param table table to render
     * @param value object to render
     * @param isSelected selected or not
     * @param hasFocus focused or not
     * @param row row number
     * @param col column number
     * @return component rendered
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, int col) {

        // Only the text is cleared here. Border, colors and column flags keep whatever the
        // previous cell set on the shared label.
        if (value == null) {
            label.setText("");
            return label;
        }
                
        // One label instance serves every cell, so each property that any branch sets must be
        // reset on every call, or it carries over from the last cell painted.
        final TLabel label = this.label;
        Icon icon;
        File realfile = null;
        TopRow node = null;
        boolean link = false;
        TaskTable fileTable = (TaskTable)table;
        icon = null;
        int align = 2;
        
        int columnIndex = table.convertColumnIndexToModel(col);                   // column number in model
        
        // 2 is SwingConstants.LEFT. The memory and CPU branches switch to 4, which is RIGHT.
        label.setAlignmentX(align);
        label.setHorizontalAlignment(2);
        
        label.setDrawCpu(false);
        label.setDrawMem(false);
        label.setDrawPing(false);
        // Node is still null here, which clears the row node left by the previous cell.
        label.setNode(node);
        // This is an exact class match, so a subclass of TopRow skips this block and the label
        // keeps the previous cell's text.
        if (value.getClass().equals(TopRow.class)) {
            
            node = (TopRow)value;                                   // node description
            TaskInfo taskInfo = node.fetchTaskInfo();
            String text = "";
            if (!forNetMon) {
                if (columnIndex == 0) {
                    // PID.
                    text = "" + node.getPid();
                } else if (columnIndex == 1) {
                    // User
                    text = node.getUser();
                } else if (columnIndex == 2) {
                    // Memory.
                    text = Tools.formatSize(node.getMemoryBytes()) + " ";
                    label.setDrawMem(true);
                    label.setHorizontalAlignment(4);
                } else if (columnIndex == 3) {
                    // CPU.
                    text = Tools.formatFloat(node.getCpu()) + "";
                    label.setDrawCpu(true);
                    label.setHorizontalAlignment(4);
                } else if (columnIndex == 4) {
                    // Command.
                    text = node.getCommand();
                    if (taskInfo != null) {
                        String command = taskInfo.getCommandLine();
                        if (command != null) {
                            text = command.trim();
                            // Try to detect if the command is the executable command itself, and has the
                            // same beginning. If yes, just cut it.
                            String oom = taskInfo.getPath();
                            // An empty path is skipped because every string starts with "". That
                            // would only prepend the command and a space.
                            if (oom != null && !oom.equals("")) {
                                if (text.startsWith(oom)) {
                                    // Example: path "/usr/bin/java", command line "/usr/bin/java
                                    // -jar a.jar" and command "java" give "java -jar a.jar".
                                    text = node.getCommand() + " " + text.substring(oom.length());
                                }
                            }
                        }
                    }
                    text = text.trim();
                    // If the line reduced to the bare command, it is shown alone. Otherwise the
                    // command is prefixed and set off by a dashed vertical bar, as in "java┋java
                    // -jar a.jar".
                    if (!text.equals(node.getCommand())) {
                        text = node.getCommand() + "\u250B" + text;
                    }
                } else if (columnIndex == 5) {
                    // With no task info, or no path, this column stays empty.
                    if (taskInfo != null) {
                        if (taskInfo.getPath() != null) {
                            text = taskInfo.getPath();
                        }
                    }
                }
            } else {
                // In the net monitor layout, model columns 1 and 4 both render the command.
                if (columnIndex == 0) {
                    // PID.
                    text = "" + node.getPid();
                } else if (columnIndex == 1) {
                    // Command.
                    text = node.getCommand();
                    if (taskInfo != null) {
                        String command = taskInfo.getCommandLine();
                        if (command != null) {
                            text = command.trim();
                            // Try to detect if the command is the executable command itself, and has the
                            // same beginning. If yes, just cut it.
                            String oom = taskInfo.getPath();
                            if (oom != null && !oom.equals("")) {
                                if (text.startsWith(oom)) {
                                    text = node.getCommand() + " " + text.substring(oom.length());
                                }
                            }
                        }
                    }
                    text = text.trim();
                    if (!text.equals(node.getCommand())) {
                        text = node.getCommand() + "\u250B" + text;
                    }
                } else if (columnIndex == 2) {
                    // Resource.
                    text = node.getResource();
                    // Resource text reuses the memory column flag and right alignment.
                    label.setDrawMem(true);
                    label.setHorizontalAlignment(4);
                } else if (columnIndex == 3) {
                    // CPU.
                    text = Tools.formatFloat(node.getCpu()) + "";
                    label.setDrawCpu(true);
                    label.setHorizontalAlignment(4);
                } else if (columnIndex == 4) {
                    // Command.
                    text = node.getCommand();
                    if (taskInfo != null) {
                        String command = taskInfo.getCommandLine();
                        if (command != null) {
                            text = command.trim();
                            // Try to detect if the command is the executable command itself, and has the
                            // same beginning. If yes, just cut it.
                            String oom = taskInfo.getPath();
                            if (oom != null && !oom.equals("")) {
                                if (text.startsWith(oom)) {
                                    text = node.getCommand() + " " + text.substring(oom.length());
                                }
                            }
                        }
                    }
                    text = text.trim();
                    if (!text.equals(node.getCommand())) {
                        text = node.getCommand() + "\u250B" + text;
                    }
                }
            }
            label.setText(text);
        }

        label.setBorder(cellBorder);
        label.setNode(node);

        // This test uses the model index, so reordering columns keeps the flag on the same
        // column.
        if (columnIndex == 1) {
            label.setDrawDelay(true);
        } else {
            label.setDrawDelay(false);
        }
        
        // Result component is label, and colors are set on it.
        //
        
        if (isSelected) {
            label.setBackground(UI.selectionBackground);      // selection colors
            label.setForeground(UI.selectionForeground);
            label.setOpaque(true);
        } else {
            // The view row decides shading, so striping follows the sorted order.
            int n = row % 2;                        // try to shade every second line
            label.setForeground(new Color(50, 50, 50));
            if (n == 0) {
                // Even rows stay transparent and show the table's own background.
                label.setOpaque(false);
            } else {
                label.setOpaque(true);
                // Alpha 10 of 255 gives only a faint tint over that background.
                label.setBackground(new Color(100, 100, 100, 10));      // very light gray
            }
        }
        return(label);
    }

}
