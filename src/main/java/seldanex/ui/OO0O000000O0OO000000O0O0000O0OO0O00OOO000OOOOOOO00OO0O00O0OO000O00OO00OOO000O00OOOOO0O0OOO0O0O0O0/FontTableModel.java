package seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * 字体列表, 一列字体名
 */
public class FontTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	ArrayList<String> fonts = new ArrayList<String>();

	public void setFonts(ArrayList<String> fonts) {
		this.fonts = fonts;
		fireTableDataChanged();
	}

	// 没有时返回 -1
	public int indexOf(String fontName) {
		return fonts.indexOf(fontName);
	}

	public int getRowCount() {
		return fonts.size();
	}

	public int getColumnCount() {
		return 1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return fonts.get(rowIndex);
	}
}
