/*
 * A Swing table that shows the first rows of a MonitorData snapshot, limited to
 * TopPanel.visibleRows. Left-clicking a row opens a process tab on App.executor for the configId
 * stored by the latest updateRows call. The header renderer and the header click listener both
 * work through TopPanel's current sort type: clicks change it, and the renderer paints the
 * matching column header red. setTopModel must run before updateRows, because updateRows pushes
 * rows through topModel, which stays null until then.
 */
package seldanex.ui.MonitorWindows.top;

import com.alee.laf.label.WebLabel;
import com.alee.laf.table.renderers.WebTableHeaderCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import seldanex.App;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;
import seldanex.ui.MonitorWindows.wrapped.TLabel;

public class TopTable extends JTable {
	
	private static final long serialVersionUID = 7391521528810741913L;
	/**
	 * Typed reference to the model set in setTopModel(TopTableModel), so rows can be pushed with
	 * setRows.
	 */
	TopTableModel topModel;

   
    /**
     * Starts at -1, and is read and written only through getSortColumn and setSortColumn.
     */
    int sortColumn = -1;
    int sortIndex = -1;
    
    TopPanel topPanel;
    
    /**
     * Header backgrounds: red marks the column that matches the panel's sort type, and blue fills
     * every other column.
     */
    Color blueColor = new Color(90, 150, 210);
    Color redColor = new Color(200, 100, 80);
    
    /**
     * Replaced on each updateRows call and read later by the row-click task.
     */
    String configId = null;
    
	public TopTable(TopPanel topPanel) {
		
		this.topPanel = topPanel;
		
		setSelectionBackground(UI.selectionBackground);
		setSelectionForeground(UI.selectionForeground);
				
		setBorder(null);
		setDragEnabled(false);
		setShowGrid(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setIntercellSpacing(new Dimension(0,0));
		setAutoscrolls(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
		// Only mouseClicked acts; the other callbacks are empty.
		addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			
				rowAtPoint(e.getPoint());
				
				// Only the left button opens a tab; the work runs on App.executor rather than the
				// event thread.
				if (e.getButton() == MouseEvent.BUTTON1) {
				
					// configId is read when the task runs, so it is the value from the latest
					// updateRows(MonitorData, String) call, or null before any.
					App.executor.execute(new Runnable() {
						public void run() {
							NavPanel.openProcessTab(configId);
						}
					});
				}				
			}
		});
		
		// WebLaF 1.28's WebTableHeaderUI has no setPaintSeperator: its header separators stay
		
		getTableHeader().setDefaultRenderer(new WebTableHeaderCellRenderer(){

			// A three-pixel left inset for header text; the other sides get none.
			Border padding = BorderFactory.createEmptyBorder(0, 3, 0, 0);
   
			
			@Override
            public Component getTableCellRendererComponent ( JTable table, Object value, 
                                                             boolean isSelected, boolean hasFocus,
                                                             int row, int column )
            {
                // The cast relies on the WebLaF header renderer returning a WebLabel.
                final WebLabel c = ( WebLabel ) super.getTableCellRendererComponent ( table, value, isSelected, hasFocus, row, column );
                
                // The label is made opaque and its icon cleared so the background set below is
                // painted.
                c.setOpaque ( true );
                c.setIcon(null);
                c.setForeground(Color.white);
                c.setBorder(padding);
                
                
                // the header of the column the panel sorts by is highlighted
                int mcolumn = table.convertColumnIndexToModel(column);
				int sortType = topPanel.getCurrentType();
				
				// Under SORT_MEMORY, model column 0 is red and columns 1 and 2 are blue; under
				// SORT_PROCESS, column 1 is red; any other sort type keeps whatever background
				// super set.
				if (sortType == TopPanel.SORT_MEMORY) {
					if (mcolumn == 0) {
						c.setBackground(redColor);
					} else {
						c.setBackground(blueColor);
					}
				} else if (sortType == TopPanel.SORT_PROCESS) {
					if (mcolumn == 1) {
						c.setBackground(redColor);
					} else {
						c.setBackground(blueColor);
					}
				}
                
                
                return c;
            }

		});

		
		getTableHeader().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
				int col = columnAtPoint(e.getPoint());
				int mcolumn = convertColumnIndexToModel(col);
				String name = getColumnName(col);
				int sortType = topPanel.getCurrentType();
				
				// Model column 0 selects memory sorting and column 1 selects CPU sorting; clicks
				// on other columns, or on the already active type, change nothing.
				if (mcolumn == 0) {

					if (sortType != RowPanel.SORT_MEMORY) {
						
						topPanel.setCurrentType(RowPanel.SORT_MEMORY);
						
					} 
					
				} else if (mcolumn == 1) {
					
					if (sortType != RowPanel.SORT_CPU) {

						topPanel.setCurrentType(RowPanel.SORT_CPU);
						
					}
					
				}
				
			}
		});
	}
	
	/**
	 * The same blue as blueColor, with alpha 70 of 255, used for the outline below.
	 */
	Color gridColor = new Color(90, 150, 210, 70);
	
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		  Graphics2D g2d = (Graphics2D)g;
          g2d.setColor(gridColor);
          
          // The rectangle spans y = -1 to getHeight()-1, so its top edge falls outside the
          // component and only the left, right and bottom edges show.
          g.drawRect(0, -1, getWidth()-1,  getHeight());

	}
	
	/**
	 * Stores configId for row clicks, then hands the model the leading rows of the snapshot.
	 */
	public void updateRows(MonitorData monitorData, String configId) {
		
		this.configId = configId;
		
		ArrayList<TopRow> list = monitorData.getTopRows();
		
		int sortType = RowPanel.SORT_CPU;
		if (monitorData.getSortSettings() != null) {
			sortType = monitorData.getSortSettings().getSortType();  
		}
		
		ArrayList<TopRow> rlist = new ArrayList<TopRow>();
		
		// Copies at most visibleRows rows: with visibleRows 5 and 8 rows, rlist gets rows 0 to 4;
		// with 3 rows, it gets all 3.
		for (int i=0;i<TopPanel.visibleRows && i<list.size();i++) {
			rlist.add(list.get(i));
		}
		
		// The null padding is added to the MonitorData list after rlist is filled, so the model
		// receives only real rows.
		while(list.size() < TopPanel.visibleRows) {
			
			list.add(null);
		}

		
		// Throws NullPointerException if setTopModel has not been called yet.
		topModel.setRows(rlist);
	}
	
	/**
	 * A transparent, left-aligned label in dark grey with the default font and a small empty
	 * border.
	 */
	JLabel createFiller() {
		
		JLabel filler = new JLabel();
		filler.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 0));
		filler.setOpaque(false);
		filler.setHorizontalAlignment(SwingConstants.LEFT);
		filler.setForeground(new Color(70, 70, 70, 255 ));
		filler.setFont(UI.defaultFont);
		
		return filler;
		
	}
	
	/**
	 * Installs the model, then sets column widths, renderers and header listeners; every call adds
	 * another set of header listeners.
	 */
	public void setTopModel(TopTableModel model) {
		
		this.topModel = model;
		
		super.setModel(model);
		
		
		
		TableColumnModel columnModel = getColumnModel();
		
		// Asks for a viewport far larger than any screen, so a layout that honours preferred size
		// gives the table all the room it has.
		setPreferredScrollableViewportSize(new Dimension(20000,10000));
		
		// Widths and renderers are set only when the model has at least three columns.
		if (columnModel.getColumnCount() > 2) {
			
			int rl = 55;

			JLabel c = new TLabel();
			c.setFont(UI.defaultFont);
			
			int w;
			c.setText("8888M");
			
			// Column 0 is as wide as "8888M" in the default font plus 10 pixels, and min, max and
			// preferred are all equal, so it cannot resize.
			w = c.getPreferredSize().width;
			
			w = w + 10;
			
			columnModel.getColumn(0).setPreferredWidth(w);
			columnModel.getColumn(0).setMinWidth(w);
			columnModel.getColumn(0).setMaxWidth(w);
			
			// Column 1 is fixed to the width of "999%" plus 4 pixels.
			w = Tools.stringWidth("999%", c.getFont());
			w = w + 4 ;
			
			columnModel.getColumn(1).setPreferredWidth(w);
			columnModel.getColumn(1).setMinWidth(w);
			columnModel.getColumn(1).setMaxWidth(w);
			
			// Column 2 can vary from 70 to 500 pixels; with AUTO_RESIZE_LAST_COLUMN it absorbs the
			// leftover width.
			columnModel.getColumn(2).setPreferredWidth(70);
			columnModel.getColumn(2).setMinWidth(70);
			columnModel.getColumn(2).setMaxWidth(500);
			
			
			// A single renderer instance is shared by every column.
			TopCellRenderer renderer = new TopCellRenderer();
			
			for (int i=0;i<columnModel.getColumnCount();i++) { 
				columnModel.getColumn(i).setCellRenderer(renderer);
			}
			
		}
		


		getTableHeader().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
				int col = columnAtPoint(e.getPoint());
				String name = getColumnName(col);
	
				// Any header click, on any column, refreshes the main window's monitor panel.
				App.getInstance().getMainWindow().getMonitorPanel().refresh();
			}
		});
		
	
		final JTableHeader tableHeader = getTableHeader();
		
		// On macOS, releasing the mouse on a header toggles the row sorter's order for that model
		// column; this needs a row sorter already installed on the table.
		if (OSDetector.isMac()) {

			tableHeader.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					 int column = tableHeader.columnAtPoint(e.getPoint());  
			         column = convertColumnIndexToModel(column);  
			         getRowSorter().toggleSortOrder(column); 
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent arg0) {
					
				}
				
				@Override
				public void mouseEntered(MouseEvent arg0) {
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
				}
			});
			
		}
		

	}

	public int getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(int currentSortColumn) {
		this.sortColumn = currentSortColumn;
	}
	

}
