/*
 * Shows task rows (TopRow values) in a single-selection table whose layout and sorting are set up
 * only once a TaskTableModel is passed to setTaskModel. That method fixes column widths for one of
 * two layouts chosen by netMon, installs one shared TaskCellRenderer, then builds a row sorter
 * from createTaskRowSorter. The sorter's toggleSortOrder records the current and previous sort
 * column in sortColumn and lastSortColumn. Header listeners read lastSortColumn to forward memory
 * or process sorts to the top panel. Each column's comparator is picked by comparing its header
 * text with TaskTableModel's header constants.
 */
package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import seldanex.App;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.UI;
import seldanex.ui.MonitorWindows.top.RowPanel;
import seldanex.ui.MonitorWindows.top.TopPanel;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;
import seldanex.ui.common.comparator.IntegerComparator;
import seldanex.ui.common.comparator.LongComparator;

public class TaskTable extends JTable {

    private static final long serialVersionUID = 7391521528810741913L;

    TaskTableModel model;
    /**
     * Model index of the column most recently passed to toggleSortOrder, or -1 before any toggle;
     * setSortColumn can also overwrite it.
     */
    int sortColumn = -1;
    /**
     * Holds the value sortColumn had before the latest toggle, so the header listener can tell a
     * switch to column 2 or 3 apart from a repeated click on it.
     */
    int lastSortColumn = -1;
    /**
     * Chooses between the two width layouts in setTaskModel and is handed to the renderer.
     */
    boolean netMon = false;

    /**
     * Only sets appearance and selection here; sorting and column widths need a model, so
     * setTaskModel must follow.
     */
    public TaskTable(boolean forNetMon) {

        super();

        this.netMon = forNetMon;

        setSelectionBackground(UI.selectionBackground);
        setSelectionForeground(UI.selectionForeground);
        setBorder(null);

        setDragEnabled(false);
        setShowGrid(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        setIntercellSpacing(new Dimension(0, 0));
        setAutoscrolls(false);
        setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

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
                int row = rowAtPoint(e.getPoint());
                int button = e.getButton();
            }

        });
    }

    /**
     * The order matters: the model is set on the JTable first so its columns exist before widths
     * are applied, and createTaskRowSorter casts getModel() to TaskTableModel.
     */
    public void setTaskModel(
            TaskTableModel model) {

        this.model = model;
        super.setModel(model);

        TableColumnModel columnModel = getColumnModel();
        // Asks any enclosing scroll pane for far more room than a screen offers, so the viewport
        // takes whatever space its layout grants.
        setPreferredScrollableViewportSize(new Dimension(20000, 10000));
        // The branches below address columns up to index 5 or 4, so the task layout needs six
        // model columns and the netMon layout five.
        if (columnModel.getColumnCount() > 2) {

            // With rl = 55, column 0 is locked at 65 pixels and, in the task layout, column 3 at
            // 55.
            int rl = 55;

            if (!netMon) {
                columnModel.getColumn(0).setPreferredWidth(rl + 10);
                columnModel.getColumn(0).setMinWidth(rl + 10);
                columnModel.getColumn(0).setMaxWidth(rl + 10);

                columnModel.getColumn(1).setPreferredWidth(70);
                columnModel.getColumn(1).setMinWidth(70);
                columnModel.getColumn(1).setMaxWidth(150);

                columnModel.getColumn(2).setPreferredWidth(70);
                columnModel.getColumn(2).setMinWidth(70);
                columnModel.getColumn(2).setMaxWidth(100);

                columnModel.getColumn(3).setPreferredWidth(rl);
                columnModel.getColumn(3).setMinWidth(rl);
                columnModel.getColumn(3).setMaxWidth(rl);

                // Columns 4 and 5 get a minimum but no maximum, so they are the columns that can
                // take up spare width.
                columnModel.getColumn(4).setPreferredWidth(260);
                columnModel.getColumn(4).setMinWidth(130);

                columnModel.getColumn(5).setPreferredWidth(260);
                columnModel.getColumn(5).setMinWidth(130);
            } else {
                columnModel.getColumn(0).setPreferredWidth(rl + 10);
                columnModel.getColumn(0).setMinWidth(rl + 10);
                columnModel.getColumn(0).setMaxWidth(rl + 10);

                columnModel.getColumn(1).setPreferredWidth(150);
                columnModel.getColumn(1).setMaxWidth(200);
                columnModel.getColumn(1).setMinWidth(130);

                columnModel.getColumn(2).setPreferredWidth(70);
                columnModel.getColumn(2).setMinWidth(70);
                columnModel.getColumn(2).setMaxWidth(70);

                // Columns 3 and 4 are locked at 100 pixels, which leaves column 1 (130 to 200) as
                // the only column here whose width can vary.
                int sw = 100;
                columnModel.getColumn(3).setPreferredWidth(sw);
                columnModel.getColumn(3).setMinWidth(sw);
                columnModel.getColumn(3).setMaxWidth(sw);

                columnModel.getColumn(4).setPreferredWidth(sw);
                columnModel.getColumn(4).setMinWidth(sw);
                columnModel.getColumn(4).setMaxWidth(sw);

            }
            // One renderer instance is shared by every column.
            TaskCellRenderer renderer = new TaskCellRenderer(netMon);
            for (int i = 0; i < columnModel.getColumnCount(); ++i) {
                columnModel.getColumn(i).setCellRenderer(renderer);
            }
        }

        setRowSorter(createTaskRowSorter());

        // No sort keys exist yet, so this adds column 3 with its default descending order and sets
        // sortColumn to 3 and lastSortColumn to -1.
        getRowSorter().toggleSortOrder(3);

        // updates the sort header of the top panel when column 2 or 3 becomes the sorted column
        getTableHeader().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // The name is read with the view index, then the index is converted so the checks
                // against 2 and 3 refer to model columns even after columns are dragged.
                int col = TaskTable.this.columnAtPoint(e.getPoint());
                String header = TaskTable.this.getColumnName(col);
                col = convertColumnIndexToModel(col);

                TopPanel topPanel = App.getInstance().getMainWindow().getMonitorPanel()
                        .getTopPanel();
                // The top panel is told only when lastSortColumn differs from the clicked column.
                if (col == 2) {
                    if (lastSortColumn != 2) {
                        topPanel.sendSort(TopPanel.SORT_MEMORY);
                    }
                } else if (col == 3) {
                    if (lastSortColumn != 3) {
                        topPanel.sendSort(TopPanel.SORT_PROCESS);
                    }
                }
            }

        });

        JTableHeader tableHeader = TaskTable.this.getTableHeader();

        // on this platform the sort order is toggled when the mouse is released on the header
        if (OSDetector.isWindows()) {
            tableHeader.addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // columnAtPoint gives -1 for a point past the last column, and that case is
                    // ignored.
                    int column = tableHeader.columnAtPoint(e.getPoint());
                    if (column < 0) {
                        return;
                    }
                    column = convertColumnIndexToModel(column);
                    // toggleSortOrder expects a model index, hence the conversion above.
                    getRowSorter().toggleSortOrder(column);

                }

            });
        }
    }

    protected TableRowSorter<TaskTableModel> createTaskRowSorter() {

        TaskTableModel tableModel = (TaskTableModel) TaskTable.this.getModel();

        TableRowSorter<TaskTableModel> rowSorter = new TableRowSorter<TaskTableModel>(tableModel) {

            // An ascending key becomes descending; any other order, including unsorted, becomes
            // ascending.
            private SortKey invertSortKey(SortKey key) {

                if (key.getSortOrder() == SortOrder.ASCENDING) {
                    return new SortKey(key.getColumn(), SortOrder.DESCENDING);
                }
                return new SortKey(key.getColumn(), SortOrder.ASCENDING);
            }

            @Override
            public void toggleSortOrder(int column) {

                // The history shifts before the range check, so even a column that ends in the
                // exception below updates both fields.
                lastSortColumn = sortColumn;
                sortColumn = column;
                // Columns 2 and 3 start descending and the rest start ascending; for example, a
                // first click on column 3 sorts descending and a second click inverts it to
                // ascending.
                SortOrder order = SortOrder.ASCENDING;
                if (column == 2 || column == 3) {
                    order = SortOrder.DESCENDING;
                }
                if ((column >= 0) && (column < getModelWrapper().getColumnCount())) {

                    if (isSortable(column)) {

                        // Copied because getSortKeys returns an unmodifiable list.
                        List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
                        int sortIndex;
                        // Searches from the end; if the column has no key the loop leaves
                        // sortIndex at -1.
                        for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
                            if (keys.get(sortIndex).getColumn() == column) {
                                break;
                            }
                        }
                        if (sortIndex == -1) {
                            // Key doesn't exist
                            SortKey sortKey = new SortKey(column, order);
                            keys.add(0, sortKey);
                        } else if (sortIndex == 0) {
                            // It's the primary sorting key, toggle it
                            keys.set(0, invertSortKey(keys.get(0)));
                        } else {
                            // It's not the first, but was sorted on, remove old
                            // entry, insert as first with the column's default order.
                            keys.remove(sortIndex);
                            keys.add(0, new SortKey(column, order));
                        }
                        // Keeps only the newest keys; with the default limit of three, a fourth
                        // distinct column drops the oldest key.
                        if (keys.size() > getMaxSortKeys()) {
                            keys = keys.subList(0, getMaxSortKeys());
                        }
                        setSortKeys(keys);
                    }
                } else {
                    // Negative or too-large columns are rejected rather than ignored.
                    throw new IndexOutOfBoundsException("column beyond range of TableModel");
                }
            }
        };

        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            // The header text decides which comparison this column's comparator uses.
            String columnId = tableModel.columnHeader(i);

            // set comparator to null to disable sorting of column

            Comparator<TopRow> comp = new Comparator() {

                // User, path and command strings are ordered with the collation rules of
                // Locale.CHINA rather than by raw character codes.
                final Comparator collator = Collator.getInstance(Locale.CHINA);
                final LongComparator longComparator = new LongComparator();
                final IntegerComparator integerComparator = new IntegerComparator();
                String id;

                {
                    // The instance initializer copies the loop's effectively final columnId into
                    // the comparator.
                    id = columnId;
                }

                public int compareTopRows(TopRow first, TopRow second) {

                    // The name column and the name-and-command column both order rows by command;
                    // every other header is matched below.
                    if (!id.equals(TaskTableModel.headerName) && !id.equals(TaskTableModel.headerNameAndCommand)) {

                        if (id.equals(TaskTableModel.headerUser)) {

                            return collator.compare(first.getUser(), second.getUser());
                        } else if (id.equals(TaskTableModel.headerPid)) {

                            return integerComparator.compare(first.getPid(), second.getPid());
                        } else if (id.equals(TaskTableModel.headerMemory)) {

                            return longComparator.compare(first.getMemoryBytes(), second.getMemoryBytes());
                        } else if (id.equals(TaskTableModel.headerCpu)) {
                            return Float.compare(first.getCpu(), second.getCpu());

                        } else if (id.equals(TaskTableModel.headerLocation)) {

                            // A missing TaskInfo or path counts as an empty string, so such rows
                            // sort together before any row that has a path.
                            String patha = "";
                            TaskInfo ta = first.fetchTaskInfo();
                            if (ta != null && ta.getPath() != null) {
                                patha = ta.getPath();
                            }
                            String pathb = "";
                            TaskInfo tb = second.fetchTaskInfo();
                            if (tb != null && tb.getPath() != null) {
                                pathb = tb.getPath();
                            }

                            return collator.compare(patha, pathb);
                        }

                        return 1;
                    }

                    return collator.compare(first.getCommand(), second.getCommand());
                }

                @Override
                public int compare(Object first, Object second) {
                    // TableRowSorter hands the comparator the model's cell values, so getValueAt
                    // must return a TopRow for every column or this cast fails.
                    return compareTopRows((TopRow) first, (TopRow) second);
                }
            };

            if (comp == null) {
                rowSorter.setSortable(i, false);
            } else {
                rowSorter.setComparator(i, comp);
            }

        }
        return rowSorter;
    }

    /**
     * Returns the model index last recorded by toggleSortOrder or setSortColumn.
     */
    public int getSortColumn() {

        return sortColumn;
    }

    /**
     * Overwrites the recorded sort column without changing the sorter's keys or lastSortColumn.
     */
    public void setSortColumn(
            int currentSortColumn) {

        sortColumn = currentSortColumn;

    }
}
