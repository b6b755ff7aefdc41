/*
 * Shows hotkey configurations in a single-selection table backed by a HotkeyTableModel, drawing
 * every cell with one HotkeyRenderer. A right click selects the row under the pointer if that row
 * is not already selected. A left double click on a row passes that row's config to the owning
 * HotkeyPanel for editing.
 */
package seldanex.ui.ConfigDialogs.ConfigDialogs;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyConfig;
import seldanex.UI;

public class HotkeyTable extends JTable {

	private static final long serialVersionUID = -7928862296549082339L;
	HotkeyPanel panel;
	HotkeyTableModel model;
	
	HotkeyTable(HotkeyPanel proxyPanel, HotkeyTableModel proxyTableModel){
		
		this.panel = proxyPanel;
		this.model = proxyTableModel;
		this.setModel(proxyTableModel);
		setSelectionBackground(UI.selectionBackground);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		HotkeyRenderer renderer = new HotkeyRenderer();
		// The model reports HotkeyConfig as the class of every column, so this one renderer draws
		// all cells.
		this.setDefaultRenderer(HotkeyConfig.class, renderer);
		this.setShowGrid(false);
		int r = 200;
		this.setGridColor(new Color(r,r,r));
		this.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if(e.getButton() == MouseEvent.BUTTON3){
					// An existing selection is kept when the right click falls on it; otherwise
					// the single selection moves to the clicked row.
					if(isRowSelected(row) == false){
						(getSelectionModel()).setSelectionInterval(row, row);
					}
				}
				if(e.getButton() == MouseEvent.BUTTON1){
					// row is -1 when the click lies below the last row
					if(e.getClickCount() == 2 && row >= 0){
						HotkeyConfig cfg = proxyTableModel.getConfig(row);
						proxyPanel.editHotkey(cfg);
					}
				}
			}
			public void mouseEntered(MouseEvent e) {
				
			}
			public void mouseExited(MouseEvent e) {
				
			}	
		});
		TableColumnModel cm = this.getColumnModel();
		// Widths apply only when the model already has at least two columns; with the two-column
		// model, column 0 gets 100 and column 1 gets 300.
		if(cm.getColumnCount() > 1){
			cm.getColumn(0).setPreferredWidth(100);
			cm.getColumn(1).setPreferredWidth(300);
		}
	}
}
