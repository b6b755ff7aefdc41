/*
 * Shows network socket rows as a Swing table with sortable columns. setModel stores the
 * NetTableModel, fixes column widths, installs one shared NetCellRenderer and then builds a row
 * sorter. The sorter has one comparator per column, each choosing how to order NetRow values by
 * matching the column's name. Its overridden toggleSortOrder gives columns 4 to 7 a descending
 * first sort and records the current and previous sort columns in this table's fields.
 * createRowSorter reads the model back from the table, so it only works after setModel has passed
 * the model to JTable.
 */
package seldanex.ui.MonitorWindows.wrapped;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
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
import seldanex.ui.common.comparator.IntegerComparator;
import seldanex.ui.common.comparator.LongComparator;

public class NetTable extends JTable
{
	private static final long serialVersionUID = 7391521528810741913L;
	// our table model
	NetTableModel model;
	// the currently active sort column
	int currentSortColumn = -1;
	// the previously active sort column
	int previousSortColumn = -1;
	// is this table used for the net monitor
	boolean forNetMonitor = false;

	/**
	 * Sets up the look and behaviour: selection colours come from UI, there is no grid or cell
	 * spacing, and only one row can be selected at a time.
	 */
	public NetTable(boolean forNetMon)
	{
		// indicate if this used for a net monitor
		forNetMonitor = forNetMon;

		setSelectionBackground(UI.selectionBackground);
		setSelectionForeground(UI.selectionForeground);
		setBorder(null);
		setDragEnabled(false);
		setShowGrid(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setIntercellSpacing(new Dimension(0, 0));
		setAutoscrolls(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void setModel(NetTableModel model)
	{
		this.model = model;
		super.setModel(model);
		final TableColumnModel columnModel = getColumnModel();
		setPreferredScrollableViewportSize(new Dimension(20000, 10000));
		// Widths are set only when there are more than two columns, and then columns 0 to 7 are
		// all used, so such a model needs at least eight columns.
		if (columnModel.getColumnCount() > 2)
		{
			// fixed column sizes
			int c = 0;
			int w = 50;
			// Column 0 is fixed at 60 pixels (50 + 10).
			columnModel.getColumn(c).setPreferredWidth(w + 10);
			columnModel.getColumn(c).setMinWidth(w + 10);
			columnModel.getColumn(c).setMaxWidth(w + 10);

			w = 130;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);
			// Column 1 can shrink to 100 pixels but cannot grow past 130.
			columnModel.getColumn(c).setMinWidth(100);

			w = 110;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			w = 70;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			w = 60;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			w = 70;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			w = 70;
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			// Column 7 keeps the width of 70 left over from column 6.
			columnModel.getColumn(++c).setPreferredWidth(w);
			columnModel.getColumn(c).setMinWidth(w);
			columnModel.getColumn(c).setMaxWidth(w);

			// The forNetMonitor flag from the constructor reaches the cells only through this
			// renderer.
			final NetCellRenderer renderer = new NetCellRenderer(forNetMonitor);
			for (int i = 0; i < columnModel.getColumnCount(); ++i)
			{
				columnModel.getColumn(i).setCellRenderer(renderer);
			}
		}
		// A new sorter replaces the old one each time a model is set. The toggle on column 2 goes
		// through the overridden toggleSortOrder, so currentSortColumn becomes 2 and an ascending
		// key is added, because column 2 is not one of the descending columns.
		setRowSorter(createRowSorter());
		// initial sort on column 2
		getRowSorter().toggleSortOrder(2);
		final JTableHeader tableHeader = this.getTableHeader();
		// Only on Windows does releasing the mouse on a header cell toggle sorting on that column.
		if (OSDetector.isWindows())
		{
			tableHeader.addMouseListener(
			new MouseListener()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
				}

				@Override
				public void mouseEntered(MouseEvent arg0)
				{
				}

				@Override
				public void mouseExited(MouseEvent arg0)
				{
				}

				@Override
				public void mousePressed(MouseEvent arg0)
				{
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					// columnAtPoint returns -1 when the release happens past the last column, and
					// the method then does nothing.
					int column = tableHeader.columnAtPoint(e.getPoint());
					if (column < 0)
					{
						return;
					}
					// The view index must be turned into the model index, because sort keys refer
					// to model columns and the two differ once columns are dragged.
					column = convertColumnIndexToModel(column);
					getRowSorter().toggleSortOrder(column);
				}
			});
		}
	}

	protected TableRowSorter<NetTableModel> createRowSorter()
	{
		final NetTableModel model = (NetTableModel) getModel();
		final TableRowSorter<NetTableModel> sorter =
				new TableRowSorter<NetTableModel>(model)
				{
					// Keeps the column and flips only the direction, from ascending to descending
					// or back.
					private SortKey reverse(SortKey key)
					{
						if (key.getSortOrder() == SortOrder.ASCENDING)
						{
							return new RowSorter.SortKey(key.getColumn(), SortOrder.DESCENDING);
						}
						return new RowSorter.SortKey(key.getColumn(), SortOrder.ASCENDING);
					}

					@Override
					public void toggleSortOrder(int column)
					{
						// Both fields are updated before the range check, so they also record a
						// column that is then rejected.
						previousSortColumn = currentSortColumn;
						currentSortColumn = column;

						// The default order is used only when the column becomes the primary key
						// again. A column that is already first just flips direction.
						SortOrder order = SortOrder.ASCENDING;
						// these columns start with a descending sort
						if (column == 4 || column == 5 || column == 6 || column == 7)
						{
							order = SortOrder.DESCENDING;
						}

						if (column < 0 || column >= getModelWrapper().getColumnCount())
						{
							throw new IndexOutOfBoundsException("column beyond range of TableModel");
						}
						if (isSortable(column))
						{
							List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
							int sortIndex;
							// Searches from the end for an existing key on this column. If none is
							// found, sortIndex ends at -1.
							for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--)
							{
								if (keys.get(sortIndex).getColumn() == column)
								{
									break;
								}
							}
							// Example: with keys [(2,ASC)], toggling 5 gives [(5,DESC),(2,ASC)].
							// Toggling 5 again gives [(5,ASC),(2,ASC)]. Toggling 2 then removes it
							// and inserts (2,ASC) first.
							if (sortIndex == -1)
							{
								// key doesn't exist
								SortKey sortKey = new SortKey(column, order);
								keys.add(0, sortKey);
							}
							else if (sortIndex == 0)
							{
								// it's the primary sort key, toggle it
								keys.set(0, reverse(keys.get(0)));
							}
							else
							{
								// it's not the first, but was sorted on, remove
								// old entry, insert as first with the column's default order.
								keys.remove(sortIndex);
								keys.add(0, new SortKey(column, order));
							}
							// Only the first getMaxSortKeys() keys are kept, so older secondary
							// keys are dropped.
							if (keys.size() > getMaxSortKeys())
							{
								keys = keys.subList(0, getMaxSortKeys());
							}
							setSortKeys(keys);
						}
					}
				};
		// add comparators
		for (int i = 0; i < model.getColumnCount(); ++i)
		{
			// The comparator picks its branch by this name, so a column whose name matches none of
			// the NetTableModel constants falls through to return 1.
			final String columnId = model.getColumnName(i);
			Comparator<NetRow> comp = new Comparator()
			{
				// The collator compares text using Chinese-locale rules. It is used for socket
				// names and listen addresses.
				final Comparator collator = Collator.getInstance(Locale.CHINA);
				final LongComparator longComparator = new LongComparator();
				final IntegerComparator integerComparator = new IntegerComparator();
				String columnKey;

				{
					columnKey = columnId;
				}

				/**
				 * Compares two rows by the value of this comparator's column.
				 */
				public int compareRows(NetRow a, NetRow b)
				{
					if (columnKey.equals(NetTableModel.socketNameColumn))
					{
						return collator.compare(a.getName(), b.getName());
					}
					if (columnKey.equals(NetTableModel.portColumn))
					{
						return integerComparator.compare(a.getLocalPort(), b.getLocalPort());
					}
					if (columnKey.equals(NetTableModel.listenIpColumn))
					{
						// A null address becomes "a", and an address starting with "::" becomes
						// "a" plus the address with every "::" removed. For example, "::1" becomes
						// "a1" and "::" becomes "a".
						String nameA = a.getLocalIp();
						String nameB = b.getLocalIp();
						if (nameA == null)
						{
							nameA = "a";
						}
						else
						if (nameA.startsWith("::"))
						{
							nameA = "a" + nameA.replace("::", "");
						}
						if (nameB == null)
						{
							nameB = "a";
						}
						else
						if (nameB.startsWith("::"))
						{
							nameB = "a" + nameB.replace("::", "");
						}
						return collator.compare(nameA, nameB);
					}
					if (columnKey.equals(NetTableModel.pidColumn))
					{
						// zero latency is put last
						long latencyA = a.getPid();
						long latencyB = b.getPid();
						// A pid of zero is replaced by this large constant, so in ascending order
						// it comes after any smaller pid.
						if (latencyA == 0) latencyA = 4228250625L;
						if (latencyB == 0) latencyB = 4228250625L;
						return longComparator.compare(latencyA, latencyB);
					}
					if (columnKey.equals(NetTableModel.connectionCountColumn))
					{
						return integerComparator.compare(a.getRemoteIps().size(), b.getRemoteIps().size());
					}
					if (columnKey.equals(NetTableModel.ipCountColumn))
					{
						return integerComparator.compare(a.getSockets().size(), b.getSockets().size());
					}
					if (columnKey.equals(NetTableModel.uploadColumn))
					{
						return longComparator.compare(a.getRecvQ(), b.getRecvQ());
					}
					if (columnKey.equals(NetTableModel.downloadColumn))
					{
						return longComparator.compare(a.getSendQ(), b.getSendQ());
					}
					return 1;
				}

				@Override
				public int compare(Object o, Object o1)
				{
					return compareRows((NetRow) o, (NetRow) o1);
				}
			};
			if (comp == null)
			{
				sorter.setSortable(i, false);
			}
			else
			{
				sorter.setComparator(i, comp);
			}
		}
		return sorter;
	}

	/**
	 * Returns -1 until the first toggle. After that it returns the last column passed to
	 * toggleSortOrder, unless setCurrentSortColumn has overwritten it.
	 */
	public int getCurrentSortColumn()
	{
		return currentSortColumn;
	}

	/**
	 * Changes only the recorded value. The sorter's keys and the visible order stay as they are.
	 */
	public void setCurrentSortColumn(int currentSortColumn)
	{
		this.currentSortColumn = currentSortColumn;
	}

}
