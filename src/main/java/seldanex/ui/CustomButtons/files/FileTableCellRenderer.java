package seldanex.ui.CustomButtons.files;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.Tools;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 文件表格各列的显示: 名称, 大小, 类型, 修改时间, 权限, 用户/用户组
 */
public class FileTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	FtpUI ftpUI;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		setOpaque(isSelected);
		String id = ((FileTableModel) table.getModel()).getColumnId(table.convertColumnIndexToModel(column));
		String text = "";
		if (value instanceof VDir) {
			VDir dir = (VDir) value;
			if (id.equals(FileTableModel.nameTitle))
				text = dir.getName();
			else if (id.equals(FileTableModel.typeTitle))
				text = "文件夹";
			else if (id.equals(FileTableModel.modifiedTitle))
				text = dateFormat.format(new Date(dir.getLastModified()));
			else if (id.equals(FileTableModel.permissionTitle))
				text = dir.getPermissionsStr();
			else if (id.equals(FileTableModel.ownerTitle))
				text = dir.getUid() + "/" + dir.getGid();
		} else if (value instanceof VFile) {
			VFile file = (VFile) value;
			if (id.equals(FileTableModel.nameTitle))
				text = file.getName();
			else if (id.equals(FileTableModel.sizeTitle))
				text = Tools.formatSize(file.getSize());
			else if (id.equals(FileTableModel.typeTitle))
				text = Tools.getFileType(file.getName());
			else if (id.equals(FileTableModel.modifiedTitle))
				text = dateFormat.format(new Date(file.getLastModified()));
			else if (id.equals(FileTableModel.permissionTitle))
				text = file.getPermissionsStr();
			else if (id.equals(FileTableModel.ownerTitle))
				text = file.getUid() + "/" + file.getGid();
		}
		setText(text);
		return this;
	}

	public void setFtpUI(FtpUI ftpUI) {
		this.ftpUI = ftpUI;
	}
}
