/*
 * A Swing table of socket rows with fixed column widths, one shared cell renderer and a custom row
 * sorter. setSocketModel installs the model, sizes the columns, builds a sorter from that model
 * and starts sorting on model column 3. The sorter's toggleSortOrder moves the clicked column to
 * the front of the sort keys and records the current and previous sort columns in this table's
 * fields. When OSDetector.isMac() is true, header mouse releases call that toggle directly. A
 * string map records which IP strings have been added.
 */
package seldanex.ui.MonitorWindows.wrapped.wrapped;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import seldanex.FileUtilsTypes.OSDetector;
import seldanex.UI;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;
import seldanex.ui.common.comparator.IntegerComparator;
import seldanex.ui.common.comparator.LongComparator;

public class SocketTable extends JTable {
	private static final long serialVersionUID = 7391521528810741913L;
	SocketTableModel socketModel;
	/**
	 * Model index last passed to toggleSortOrder, or -1 before any sort; previousSortColumn
	 * receives its old value on each toggle.
	 */
	int currentSortColumn = -1;
	int previousSortColumn = -1;

	public SocketTable() {
		super();
		setSelectionBackground(UI.selectionBackground);
		setSelectionForeground(UI.selectionForeground);
		setBorder(null);
		setDragEnabled(false);
		setShowGrid(false);
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		setIntercellSpacing(new Dimension(0, 0));
		setAutoscrolls(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JTableHeader tableHeader = this.getTableHeader();
		if(OSDetector.isMac())
		{
		// toggle the sort order by hand when a header is released
		tableHeader.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent arg0) {
            }

            @Override
            public void mouseExited(MouseEvent arg0) {
            }

            @Override
            public void mousePressed(MouseEvent arg0) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                int column = tableHeader.columnAtPoint(e.getPoint());
                if (column < 0)
                    return;
                // The header reports a view index, which differs from the model index once columns
                // are dragged; the sorter works in model indices.
                column = SocketTable.this.convertColumnIndexToModel(column);
                SocketTable.this.getRowSorter().toggleSortOrder(column);
            }
		});
		}
	}

	/**
	 * Each key maps to itself, so this works as a set of IP strings; adding the same IP twice
	 * keeps one entry.
	 */
	HashMap<String, String> ips = new HashMap<String, String>();

	public boolean containsIp(String ip) {
		return ips.containsKey(ip);
	}

	public void addIp(String ip) {
		ips.put(ip, ip);
	}

	/**
	 * Call this before relying on the row sorter: buildRowSorter reads the model back through
	 * getModel, so the model must be installed first.
	 */
	public void setSocketModel(SocketTableModel model) {
		socketModel = model;
		super.setModel(model);
		TableColumnModel columnModel = getColumnModel();
		this.setPreferredScrollableViewportSize(new Dimension(20000, 10000));
		// Columns 0 through 4 are sized below, so this branch expects the model to have at least
		// five columns.
		if (columnModel.getColumnCount() > 2) {
			int c = -1;
			int sw = 100;
			sw=190;
			// setMaxWidth(230) runs after this and lowers the preferred width to 230, so this
			// column ranges from 100 to 230.
			columnModel.getColumn(
					++c).setPreferredWidth(300);
			columnModel.getColumn(c).setMaxWidth(230);
			columnModel.getColumn(c).setMinWidth(100);

			// sw becomes 125 inside the call and is reused for min and max, pinning this column at
			// exactly 125.
			columnModel.getColumn(
					++c).setPreferredWidth(sw=125);
			columnModel.getColumn(c).setMinWidth(sw);
			columnModel.getColumn(c).setMaxWidth(sw);

			sw=70;
			columnModel.getColumn(
            ++c).setPreferredWidth(sw);
			columnModel.getColumn(c).setMinWidth(sw);
			columnModel.getColumn(c).setMaxWidth(sw);

			sw=80;
			columnModel.getColumn(
					++c).setPreferredWidth(sw);
			columnModel.getColumn(c).setMinWidth(sw);
			columnModel.getColumn(c).setMaxWidth(sw);
			// The fifth column reuses sw = 80 from the fourth, so both are fixed at 80.
			columnModel.getColumn(
		++c).setPreferredWidth(sw);
			columnModel.getColumn(c).setMinWidth(sw);
			columnModel.getColumn(c).setMaxWidth(sw);

			SocketCellRenderer renderer = new SocketCellRenderer();
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				columnModel.getColumn(i).setCellRenderer(renderer);
			}
		}
		this.setRowSorter(buildRowSorter());
		// The overridden toggle gives column 3 a descending first key, so the table opens sorted
		// on column 3 descending, with currentSortColumn 3 and previousSortColumn -1.
		getRowSorter().toggleSortOrder(3);
	}

	protected TableRowSorter<SocketTableModel> buildRowSorter() {
		final SocketTableModel tableModel = (SocketTableModel) this.getModel();

		TableRowSorter<SocketTableModel> rowSorter = new TableRowSorter<SocketTableModel>(tableModel) {
			private SortKey reverse(SortKey sortKey) {
				if (sortKey.getSortOrder() == SortOrder.ASCENDING)
					return new SortKey(sortKey.getColumn(), SortOrder.DESCENDING);
				else
					return new SortKey(sortKey.getColumn(), SortOrder.ASCENDING);
			}

			@Override
			public void toggleSortOrder(int column) {
				// Saved before overwriting, so the previous column survives this toggle.
				SocketTable.this.previousSortColumn = SocketTable.this.currentSortColumn;
				SocketTable.this.currentSortColumn = column;

				SortOrder order = SortOrder.ASCENDING;
				// A column that is not yet the primary key sorts descending for 3 and 4 and
				// ascending for all others.
				if (column == 4 || column == 3)
					order = SortOrder.DESCENDING;
				if (column >= 0 && column < getModelWrapper().getColumnCount()) {
					if (isSortable(column)) {
						// get the list of sort keys and manipulate
						List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
						int sortIndex;
						// Scans from the end; sortIndex stays -1 when the column has no key yet.
						for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
							if (keys.get(sortIndex).getColumn() == column) {
								break;
							}
						}
						// Example with keys [(2,ASC)]: toggling 3 gives [(3,DESC),(2,ASC)];
						// toggling 3 again flips only the first key to [(3,ASC),(2,ASC)]; toggling
						// 2 moves it to the front with its default, giving [(2,ASC),(3,ASC)].
						if (sortIndex == -1) {
							// doesn't exist
							SortKey sortKey = new SortKey(column, order);
							keys.add(0, sortKey);
						} else if (sortIndex == 0) {
							SortKey sortKey = keys.get(0);
							keys.set(0, reverse(sortKey));
						} else {
							keys.remove(sortIndex);
							keys.add(0, new SortKey(column, order));
						}
						// Trimming keeps the most recently toggled keys, since new keys are always
						// inserted at index 0.
						if (keys.size() > getMaxSortKeys()) {
							keys = keys.subList(0, getMaxSortKeys());
						}
						// set the sort keys
						setSortKeys(keys);
					} else {
						return; // not sortable
					}
				} else
					throw new IndexOutOfBoundsException("column beyond range of TableModel");
			}
		};
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			final String columnId = tableModel.columnTitle(i);
			// Each column gets its own comparator, chosen by the column title rather than its
			// index.
			Comparator<SocketRow> comp = new Comparator() {
				final Comparator collator = Collator.getInstance(Locale.CHINA);
				final LongComparator longComparator = new LongComparator();
				final IntegerComparator integerComparator = new IntegerComparator();
				String columnName = columnId;

				@Override
				public int compare(Object o, Object o1) {
					return compareRows((SocketRow) o, (SocketRow) o1);
				}

				public int compareRows(SocketRow row1, SocketRow row2) {
					if (columnName.equals(SocketTableModel.COLUMN_NAME_1))
						return collator.compare(row1.getRemoteAddress(), row2.getRemoteAddress());
					if (columnName.equals(SocketTableModel.COLUMN_NAME_2))
						return integerComparator.compare(row1.getRemotePort(), row2.getRemotePort());
					if (columnName.equals(SocketTableModel.COLUMN_NAME_3))
					{
						return longComparator.compare(row1.getSendSpeed(), row2.getSendSpeed());
					}
					if (columnName.equals(SocketTableModel.COLUMN_NAME_4))
						return longComparator.compare(row1.getReceiveSpeed(), row2.getReceiveSpeed());
					// Any other title compares every pair as equal, so that column's key leaves
					// the order to the remaining sort keys.
					return 0;
				}
			};
			if (comp == null)
				rowSorter.setSortable(i, false);
			else
				rowSorter.setComparator(i, comp);
		}
		return rowSorter;
	}

	public int getCurrentSortColumn() {
		return currentSortColumn;
	}

	/**
	 * Only updates the field; the sorter's keys and previousSortColumn are left as they are.
	 */
	public void setCurrentSortColumn(int currentSortColumn) {
		this.currentSortColumn = currentSortColumn;
	}
}
