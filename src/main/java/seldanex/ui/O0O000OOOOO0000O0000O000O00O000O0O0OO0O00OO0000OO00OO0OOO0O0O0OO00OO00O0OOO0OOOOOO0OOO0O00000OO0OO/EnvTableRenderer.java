/*
 * Draws each table cell as one shared label that shows only String values, with an 8/4 pixel
 * left/right padding. Selected cells take their colours from UI; other rows alternate between
 * transparent and a faint grey tint.
 */
package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.UI;

public class EnvTableRenderer extends DefaultTableCellRenderer {

    /**
     * Field initializers run before this body, so border and label already exist here despite
     * being declared further down.
     */
    public EnvTableRenderer() {
        label.setOpaque(false);
        label.setBorder(border);
    }

    Border border = BorderFactory.createEmptyBorder(0,8,0,4);

    /**
     * One label serves every cell, so each call must reset text, colours and opacity, or the last
     * cell's state carries over.
     */
    JLabel label=new JLabel();
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        
       
        String text="";
        // Exact class match: numbers, nulls and other objects render as empty text.
        if(value != null && value.getClass().equals(String.class)){
            
            text=(String)value;
        }
        label.setText(text);
        if (isSelected) {
            //已选中
            
            label.setBackground(UI.selectionBackground);
            label.setForeground(UI.selectionForeground);
            label.setOpaque(true);
        } else {
            // Rows 0, 2, 4 stay transparent. Rows 1, 3 get grey at alpha 10 of 255, a barely
            // visible stripe.
            int n = row % 2; 
            label.setForeground(new Color(50,50,50));
            if (n == 0) {
                //表格单数行
                label.setOpaque(false);
            } else {
                //表格偶数行
                label.setOpaque(true);
                label.setBackground(new Color(100,100,100,10));
            }
        }
        // Returns the label, not this renderer, so the inherited styling and focus border never
        // apply and hasFocus is unused.
        return label;
    }
}
