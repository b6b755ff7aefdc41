/*
 * Holds a file table's rows as a list of VDir and VFile objects, with columns chosen at
 * construction by whether the listing is local or remote. loadDirectory rebuilds the rows from a
 * directory and notifies the table; the select type and file filter apply only to local
 * directories. addFile, removeItem and setValueAt change single rows. Every column of a row
 * returns the same object. Name editing is allowed once per armNameEdit call, and only while
 * editable is true.
 */
package seldanex.ui.CustomButtons.files;

import com.alee.extended.filechooser.WebFileTableModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.LocalFileChooseDialog;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

//远程或则本地文件列表
public class FileTableModel extends WebFileTableModel {
    private static final long serialVersionUID = 4874938383144465586L;
    String[] columnIds;
    /**
     * Rows in display order; for a loaded directory, subdirectories come before files.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    VDir currentDir;

    /**
     * Picks the column set in the constructor; loadDirectory decides local filtering from the
     * directory itself, not from this flag.
     */
    boolean local = true;
    boolean nameEditArmed = false;

    boolean editable = true;

    // 本地列表是否显示隐藏文件
    boolean showHidden = true;

    // 选择框的选择类型
    int selectType;

    // 过滤器
    FileFilter fileFilter;

    /**
     * The constructor copies these titles into the model's own array, so reassigning them later
     * only affects models built afterwards.
     */
    public static String nameTitle = "文件名", sizeTitle = "大小", typeTitle = "类型", modifiedTitle = "修改时间",
            permissionTitle = "权限", ownerTitle = "用户/用户组";

    /**
     * A local model gets four columns; a remote one adds permission and owner for six.
     */
    public FileTableModel(boolean local) {
        this.local = local;
        if (local)
            this.columnIds = new String[]{nameTitle, sizeTitle, typeTitle, modifiedTitle};
        else
            this.columnIds = new String[]{nameTitle, sizeTitle, typeTitle, modifiedTitle, permissionTitle, ownerTitle};
    }

    @Override
    public String getColumnId(int column) {
        return columnIds[column];
    }

    public void loadDirectory(VDir dir) {
        this.currentDir = dir;
        // Cleared first so a reload replaces the previous rows instead of appending to them.
        this.items.clear();
        // Remote directories list every subdirectory and file with no filtering.
        if (!dir.isLocal()) {
            this.items.addAll(dir.getSubDirList());
            this.items.addAll(dir.getSubFileList());
        } else {
            // In this mode only subdirectories are listed, and only those whose file exists on
            // disk as a directory; files are left out.
            if (selectType == LocalFileChooseDialog.MODE_FILE) {
                // 只列出目录
                for (VDir d : dir.getSubDirList()) {
                    File f = d.getFile();
                    if (f.isDirectory() && !f.isFile() && f.exists()) {
                        this.items.add(d);
                    }
                }
            } else {
                this.items.addAll(dir.getSubDirList());
                List<VFile> fl = dir.getSubFileList();

                // With no filter set, every file is listed.
                if (fileFilter != null) {
                    for (VFile vFile : fl) {
                        boolean enable = fileFilter.accept(vFile);
                        if (enable) {
                            this.items.add(vFile);
                        }
                    }
                } else {
                    this.items.addAll(fl);
                }
            }
        }

        this.fireTableDataChanged();

    }

    /**
     * Scans rows in order and returns the index of the first row whose path equals the given one,
     * or -1; for rows [dir a, file b] and b's path it returns 1.
     */
    public int indexOfPath(String path) {
        int index = -1;
        int i = 0;
        for (Object o : items) {
            String filepath = null;
            if (o.getClass().equals(VDir.class)) {
                VDir dir = (VDir) o;
                filepath = dir.getPath();
            } else if (o.getClass().equals(VFile.class)) {
                VFile file = (VFile) o;
                filepath = file.getPath();
            }
            if (filepath.equals(path)) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    public void armNameEdit() {
        nameEditArmed = true;
    }


    public void addFile(VFile file) {
        this.items.add(file);
        // The new row is the last index; with five rows before the add, row 5 is reported
        // inserted.
        int row = items.size() - 1;
        this.fireTableRowsInserted(row, row);
    }

    /**
     * The armed flag is consumed by the first check on column 0, so only one check returns true
     * per armNameEdit call; other columns and a non-editable model return false.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        if (!editable) {
            return false;
        }
        // 修改文件名
        if (col == 0 && nameEditArmed) {
            nameEditArmed = false;
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole row object whatever the column and fires no change event; updateRow can
     * be called to redraw the row's cells.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        // 行是 VFile/VDir，不是 WebFileTableModel 的 File
        this.items.set(row, value);
    }

    @Override
    public int getRowCount() {
        return this.items.size();
    }

    @Override
    public int getColumnCount() {
        return this.columnIds.length;
    }

    /**
     * Returns null for a negative row, such as the -1 a table reports when nothing is selected.
     */
    public Object getItem(int row) {
        if (row > -1) {
            return this.items.get(row);
        }
        return null;
    }


    /**
     * Removes the first equal item without notifying the table.
     */
    public void removeItem(Object item) {
        this.items.remove(item);
    }

    /**
     * Fires an update for each column so every cell of the row is redrawn.
     */
    public void updateRow(int row) {
        for (int i = 0; i < this.columnIds.length; i++) {
            this.fireTableCellUpdated(row, i);
        }
    }

    /**
     * Returns the item of the given row, whatever the column.
     *
     * @param rowIndex    the row whose value to be queried
     * @param columnIndex the column whose value to be queried
     * @return the item at the specified row
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object item = this.items.get(rowIndex);
        return item;
    }

    @Override
    public String getColumnName(int c) {
        return this.columnIds[c];
    }

    public VDir getCurrentDir() {
        return currentDir;
    }

    public void setCurrentDir(VDir dir) {
        currentDir = dir;
    }

    public int getSelectType() {
        return selectType;
    }

    /**
     * Only read by loadDirectory for local directories, so set it before loading.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Takes effect at the next loadDirectory call, for local directories outside MODE_FILE.
     */
    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }


}
