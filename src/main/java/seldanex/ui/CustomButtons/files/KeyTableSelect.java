package seldanex.ui.CustomButtons.files;

import java.awt.event.KeyEvent;

import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 表格中按键输入文件名前缀, 选中第一个匹配的行; 停顿一秒后重新开始输入
 */
public class KeyTableSelect {
	FileTable table;
	String prefix = "";
	long lastKeyTime;

	public KeyTableSelect(FileTable table) {
		this.table = table;
	}

	public void handleKey(KeyEvent e) {
		char c = e.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isMetaDown() || e.isAltDown())
			return;
		long now = System.currentTimeMillis();
		if (now - lastKeyTime > 1000)
			prefix = "";
		lastKeyTime = now;
		prefix += Character.toLowerCase(c);
		for (int row = 0; row < table.getRowCount(); row++) {
			Object o = table.getFileAt(row);
			String name = o instanceof VDir ? ((VDir) o).getName() : o instanceof VFile ? ((VFile) o).getName() : null;
			if (name != null && name.toLowerCase().startsWith(prefix)) {
				table.getSelectionModel().setSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
				return;
			}
		}
	}
}
