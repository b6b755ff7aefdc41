/*
 * Renders each cell of the port-forward table from the whole PFConfig that the model returns for
 * every column. It uses the cell's model column to pick which field to show. Each label gets fixed
 * padding and a dark foreground. Unselected rows get a faint alternating background, and selected
 * rows keep the selection colours set by the superclass.
 */
package seldanex.ui.views.portforward;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.config.PFConfig;

public class PFRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -4831785058698167609L;
	Border padding = BorderFactory.createEmptyBorder(4, 4, 4, 2);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// The superclass sets the selection colours and returns one label that is reused for every
		// cell, so each property below must be set again on every call.
		Component cp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
		JLabel label = (JLabel) cp;
		int align = SwingConstants.LEFT;
		// Going by the model column keeps each field under its own header even after the user
		// drags columns into another order.
		int columnIndex = table.convertColumnIndexToModel( col );
		// The cast relies on getValueAt returning the row's PFConfig whatever the column.
		PFConfig proxyConfig = (PFConfig) value;
		String text = "";
		int type = proxyConfig.getType();
		if( columnIndex == 0 ) {
			text = proxyConfig.getName();
		}else if( columnIndex == 1 ) {
			// A type outside these three leaves the cell empty.
			if( type == PFConfig.TYPE_REMOTE ) {
				text = "远程";
			}else if( type == PFConfig.TYPE_LOCAL ) {
				text = "本地";
			}else if( type == PFConfig.TYPE_SOCKS5 ) {
				text = "SOCKS5";
			}
		}else if( columnIndex == 2 ) {
			// A listen port of 8080 becomes the text "8080".
			text = proxyConfig.getListenPort() + "";
		}else if( columnIndex == 3 ) {
			// SOCKS5 forwards have no fixed target
			if( type != PFConfig.TYPE_SOCKS5 ) {
				text = proxyConfig.getTargetHost();
			}
		}else if( columnIndex == 4 ) {
			if( type != PFConfig.TYPE_SOCKS5 ) {
				text = proxyConfig.getTargetPort() + "";
			}
		}
		
		label.setText( text );
		label.setHorizontalAlignment( align );
		label.setBorder( padding );
		label.setForeground( new Color( 30, 30, 30 ) );
		
		if( isSelected ) {
			// No background is set here, so the selection colour from the superclass stays.
			label.setOpaque( true );
		}else {
			// Row 0 gets alpha 2 and row 1 gets alpha 6, so odd rows come out slightly darker over
			// the table background.
			int n = row % 2;
			if( n == 0 ) {
				label.setOpaque( true );
				label.setBackground( new Color( 50, 50, 50, 2 ) );
			}else {
				label.setOpaque( true );
				label.setBackground( new Color( 50, 50, 50, 6 ) );
			}
		}
		
		return cp;
	}
}
