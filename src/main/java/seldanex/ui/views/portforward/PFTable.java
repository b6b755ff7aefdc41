/*
 * Shows the port-forward list from the shared PFTableModel as a single-selection table with one
 * PFRenderer for every column. A right click moves the selection to the row under the pointer. A
 * double left click hands that row's PFConfig to the owning panel's editConfig.
 */
package seldanex.ui.views.portforward;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import seldanex.config.PFConfig;
import seldanex.UI;

public class PFTable extends JTable {
	private static final long serialVersionUID = -7928862296549082339L;
	PFPanel panel;
	PFTableModel model;
	PFTable( PFPanel pfPanel, PFTableModel PFTableModel ) {
		panel = pfPanel;
		model = PFTableModel;
		setModel( PFTableModel );
		setSelectionBackground( UI.selectionBackground );
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		PFRenderer renderer = new PFRenderer();
		// AbstractTableModel reports Object as every column's class, so this one renderer draws
		// all columns.
		setDefaultRenderer( Object.class, renderer );
		setShowGrid( false );
		int r = 200;
		setGridColor( new Color( r, r, r ) );
		addMouseListener( new MouseListener() {
			@Override
			public void mouseReleased( MouseEvent e ) {
				// rowAtPoint gives -1 when the pointer is below the last row.
				int row = rowAtPoint( e.getPoint() );
				if( e.getButton() == MouseEvent.BUTTON3 ) {
					boolean isSelectedRow = isRowSelected( row );
					// Right-clicking an unselected row replaces the single selection with it,
					// while right-clicking the selected row leaves it as it is.
					if( isSelectedRow == false ) {
						getSelectionModel().setSelectionInterval( row, row );
					}
				}
				
				// double click opens the entry
				if( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) {
					// This skips double clicks on empty space below the rows.
					if( row > -1 )
					{
						// The view row goes straight to the model, so the two only match while
						// rows are neither sorted nor filtered.
						PFConfig cfg = PFTableModel.getPF( row );
						pfPanel.editConfig( cfg );
					}
				}
			}
			
			@Override
			public void mousePressed( MouseEvent e ) {
			}
			
			@Override
			public void mouseExited( MouseEvent e ) {
			}
			
			@Override
			public void mouseEntered( MouseEvent e ) {
			}
			
			@Override
			public void mouseClicked( MouseEvent e ) {
			}
		});
		
		// INIT COLUMN WIDTH
		TableColumnModel cm = getColumnModel();
		// These are preferred pixel widths for the five model columns, in model order.
		if (cm.getColumnCount() > 2) {
			cm.getColumn(0).setPreferredWidth(95);
			cm.getColumn(1).setPreferredWidth(60);
			cm.getColumn(2).setPreferredWidth(60);
			cm.getColumn(3).setPreferredWidth(95);
			cm.getColumn(4).setPreferredWidth(60);
		}
	}
}
