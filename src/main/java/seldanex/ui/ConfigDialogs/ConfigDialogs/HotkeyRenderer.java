/*
 * Renders one hotkey table cell. For a HotkeyConfig value it refreshes the config and shows the
 * action name in model column 0 and the key stroke's text in model column 1. Every cell gets left
 * alignment, a padded empty border and dark text. Unselected cells also get a faint translucent
 * background that alternates between even and odd rows.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;

public class HotkeyRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -4831785058698167609L;

    Border border = BorderFactory.createEmptyBorder(4, 10, 4, 2);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        // The superclass returns this renderer itself, a JLabel already coloured for the selection
        // state, which is why the cast below holds.
        Component cp = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, col);

        JLabel label = (JLabel) cp;

        int align = SwingConstants.LEFT;
        // Converting the view column to the model column keeps the right text when columns are
        // reordered.
        int columnIndex = table.convertColumnIndexToModel(col);

        // Only an exact HotkeyConfig class matches; any other value keeps the text the superclass
        // set from it.
        if (value.getClass().equals(HotkeyConfig.class)) {
            HotkeyConfig hotkeyConfig = (HotkeyConfig) value;
            KeyStroke keyStroke = hotkeyConfig.getKeyStroke();
            String text = "";
            hotkeyConfig.refresh();
            if (columnIndex == 0) {
                text = hotkeyConfig.getName();
            } else if (columnIndex == 1) {
                text = HotkeyTools.getKeyStrokeText(keyStroke);
            }
            label.setText(text);

        }

        label.setHorizontalAlignment(align);
        label.setBorder(border);
        label.setForeground(new Color(30, 30, 30));

        if (isSelected) {
            // Selected cells keep the selection background set by the superclass.
            label.setOpaque(true);

        } else {
            // alternate row shading
            int n = row % 2;
            // For example, row 4 gives n = 0 and alpha 2, while row 5 gives n = 1 and alpha 6,
            // both out of 255, so the stripes are barely visible.
            if (n == 0) {
                label.setOpaque(true);
                label.setBackground(new Color(50, 50, 50, 2));
            } else {
                label.setOpaque(true);
                label.setBackground(new Color(50, 50, 50, 6));
            }
        }

        return cp;

    }

}
