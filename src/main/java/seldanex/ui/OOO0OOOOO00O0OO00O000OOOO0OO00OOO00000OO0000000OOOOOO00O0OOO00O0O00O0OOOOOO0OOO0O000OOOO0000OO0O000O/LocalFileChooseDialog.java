/*
 * A modal dialog that wraps a LocalFilePanel to let the user pick a local path, accepted through
 * the OK button or a left double-click on the table, after which it hides itself. Because it is
 * modal, setVisible(true) blocks until a handler hides it; the caller then reads getResult
 * together with getSelectedPath or getSelectedList. The mode given to the constructor decides
 * which rows are accepted: a single file, directory or either, or in MODE_CONFIRM every selected
 * row collected into selectedList. Confirming in that mode also stores the tree's current
 * directory in the app config.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.ui.CustomButtons.files.ExeFileFilter;
import seldanex.ui.CustomButtons.files.FileFilter;
import seldanex.ui.CustomButtons.files.FileTable;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class LocalFileChooseDialog extends JDialog {
	private static final long serialVersionUID = -1563521758661638835L;

	/**
	 * Embedded panel that owns the table, model and tree; every handler reads the selection from
	 * it.
	 */
	LocalFilePanel filePanel;

	/**
	 * result starts as RESULT_CANCEL, so closing the window without an accepted selection reads as
	 * cancel.
	 */
	public static int RESULT_OK = 200;
	public static int RESULT_CANCEL = 300;
	int result = RESULT_CANCEL;

	/**
	 * Only the first three modes force single-row selection below; MODE_CONFIRM keeps the table's
	 * own selection mode so several rows can be collected.
	 */
	public static int MODE_FILE = 1000;
	public static int MODE_DIR = 1020;
	public static int MODE_FILE_OR_DIR = 1030;
	public static int MODE_CONFIRM = 1100;
	int mode = MODE_FILE;
	/**
	 * Set only by the single-path modes, and only after the chosen path is checked to exist on
	 * disk.
	 */
	String selectedPath;
	FileTable fileTable;
	FileTableModel fileTableModel;

	String initialPath;

	/**
	 * Filled by collectSelectedItems, which appends without clearing, so items from an earlier
	 * confirm stay in the list.
	 */
	ArrayList<Object> selectedList = new ArrayList<Object>();

	String currentDirPath;

	/**
	 * Demo launch in directory mode with an executable filter and no download button, opened at
	 * the drive root.
	 */
	public static void main(String[] args) {
		LocalFileChooseDialog dialog = new LocalFileChooseDialog(MODE_DIR, null, "", new ExeFileFilter(), false);
		dialog.setTitle("选择编辑器");
		dialog.selectPath("C:\\", true, true);
		dialog.setSize(700, 500);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	public LocalFileChooseDialog(int type, Window window, String title, boolean showMsg) {
		this(type, window, title, null, showMsg);
	}

	/**
	 * fileFilter may be null when called through the four-argument constructor; it is passed to
	 * both the panel and the model.
	 */
	public LocalFileChooseDialog(final int type, Window window, String title, FileFilter fileFilter, boolean showMsg) {
		super(window, title);
		this.setModal(true);
		this.mode = type;

		JPanel contentPanel = (JPanel) this.getContentPane();
		contentPanel.setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]"));

		filePanel = new LocalFilePanel(type, fileFilter, true);

		// On Linux the panel is switched to read-only.
		if (OSDetector.isLinux()) {
			filePanel.setReadOnly(true);
		}

		filePanel.setSelectType(type);
		fileTable = filePanel.getFileTable();
		fileTableModel = filePanel.getFileTableModel();
		if (type == LocalFileChooseDialog.MODE_FILE) {
			fileTable = filePanel.getFileTable();
			fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else if (type == LocalFileChooseDialog.MODE_DIR) {
			fileTable = filePanel.getFileTable();
			fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else if (type == LocalFileChooseDialog.MODE_FILE_OR_DIR) {
			fileTable = filePanel.getFileTable();
			fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		// Applies the same filter to the table model that the panel received.
		fileTableModel.setFileFilter(fileFilter);

		JPanel p1 = new JPanel();
		p1.setLayout(new MigLayout("insets 0 0 0 0"));
		contentPanel.add(p1, "wrap");
		p1.add(filePanel);

		JPanel p2 = new JPanel();
		contentPanel.add(p2, "growx");
		p2.setLayout(new MigLayout("alignx right,insets 5 0 5 20", "[]10[]", ""));

		// The link button is built whenever showMsg is true but added to the layout only on
		// Windows, so elsewhere it never shows.
		if (showMsg) {
			WebButton button_editor = new WebButton("推荐文本编辑器 Notepad++ 点击下载 ");
			button_editor.setMargin(0, 0, 0, 30);
			button_editor.setUndecorated(true);
			button_editor.setForeground(new Color(0x436eee));
			button_editor.setSelectedForeground(new Color(0x436eee));
			button_editor.setCursor(new Cursor(Cursor.HAND_CURSOR));

			if (OSDetector.isWindows()) {
				p2.add(button_editor);
			}

			button_editor.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Tools.openUrl("http://www.editor-download.example/t/994.html");

				}
			});
		}

		JButton button_ok = new JButton("确定");
		p2.add(button_ok);
		button_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Stays false unless an existing path is accepted; in that case the dialog remains
				// open for another choice.
				boolean selected = false;

				FtpFileTree tree = filePanel.getFileTree();

				// A selected row is accepted if its path exists; with no row, the tree's current
				// directory is accepted only if it is an existing directory.
				if (type == LocalFileChooseDialog.MODE_FILE) {
					FileTable table = filePanel.getFileTable();
					int row = table.getSelectedRow();
					if (row > -1) {
						VDir dir = (VDir) table.getFileAt(row);
						String path = dir.getPath();
						File file = new File(path);
						if (file.exists()) {
							selectedPath = path;
							selected = true;
						}
					} else {
						// 表格中没有选中项时，取树中的当前目录
						VDir dir = tree.getCurrentDir();
						String path = dir.getPath();
						File file = new File(path);
						if (file.exists() && file.isDirectory() && !file.isFile()) {
							selectedPath = path;
							selected = true;
						}
					}
				} else if (type == LocalFileChooseDialog.MODE_DIR) {
					FileTable table = filePanel.getFileTable();
					int row = table.getSelectedRow();
					if (row > -1) {
						FileTableModel model = filePanel.getFileTableModel();
						Object object = table.getFileAt(row);
						if (object.getClass().equals(VDir.class)) {
							VDir dir = (VDir) table.getFileAt(row);
							String path = dir.getPath();
							File file = new File(path);
							if (file.exists()) {
								tree.selectPath(path, true, true);
							}
						} else if (object.getClass().equals(VFile.class)) {
							VFile vfile = (VFile) table.getFileAt(row);
							String path = vfile.getPath();
							File file = new File(path);
							if (file.exists()) {
								selectedPath = path;
								selected = true;
							}
						}
					}

				} else if (type == LocalFileChooseDialog.MODE_FILE_OR_DIR) {
					FileTable table = filePanel.getFileTable();
					int row = table.getSelectedRow();
					if (row > -1) {
						FileTableModel model = filePanel.getFileTableModel();
						Object object = table.getFileAt(row);
						if (object.getClass().equals(VDir.class)) {
							VDir dir = (VDir) table.getFileAt(row);
							String path = dir.getPath();
							File file = new File(path);
							if (file.exists()) {
								if (OSDetector.isLinux()) {
									if (Tools.isExecutable(file)) {
										selectedPath = path;
										selected = true;
									} else {
										tree.selectPath(path, true, true);
									}
								} else {
									tree.selectPath(path, true, true);
								}
							}
						} else if (object.getClass().equals(VFile.class)) {
							VFile vfile = (VFile) table.getFileAt(row);
							String path = vfile.getPath();
							File file = new File(path);
							if (file.exists()) {
								selectedPath = path;
								selected = true;
							}
						}
					}
				} else if (type == LocalFileChooseDialog.MODE_CONFIRM) {
					collectSelectedItems();
				}

				if (selected) {
					result = LocalFileChooseDialog.RESULT_OK;
					setVisible(false);
				}
			}
		});

		// 双击选择文件
		fileTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Reacts only to a left-button double-click on release. In the picker modes an
				// existing file row is accepted. A directory row is accepted only on Linux when
				// Tools.isExecutable is true; other directories are left alone by this listener.
				if (e.getClickCount() == 2 && e.getButton() == 1) {
					if (type != LocalFileChooseDialog.MODE_CONFIRM) {
						int row = fileTable.getSelectedRow();
						if (row > -1) {
							Object object = fileTable.getFileAt(row);
							if (object.getClass().equals(VFile.class)) {
								VFile vfile = (VFile) fileTable.getFileAt(row);
								String path = vfile.getPath();
								File file = new File(path);
								if (file.exists()) {
									selectedPath = path;
									result = LocalFileChooseDialog.RESULT_OK;
									setVisible(false);
								}
							} else if (object.getClass().equals(VDir.class)) {
								VDir dir = (VDir) fileTable.getFileAt(row);
								String path = dir.getPath();
								File file = new File(path);
								if (OSDetector.isLinux() && Tools.isExecutable(file)) {
									selectedPath = path;
									result = LocalFileChooseDialog.RESULT_OK;
									setVisible(false);
								}
							}
						}
					} else {
						collectSelectedItems();
					}

				}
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

			}
		});

		JButton button_cancel = new JButton("取消");
		p2.add(button_cancel);
		button_cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Sets cancel explicitly, since result may hold RESULT_OK from an earlier showing
				// of the same dialog.
				result = LocalFileChooseDialog.RESULT_CANCEL;
				setVisible(false);

			}
		});
	}

	/**
	 * Copies every selected table row into selectedList and records the tree's current directory.
	 * It closes the dialog and saves that directory as the last path only when the list is
	 * non-empty.
	 */
	void collectSelectedItems() {
		boolean selected = false;

		FtpFileTree localTree = filePanel.getFileTree();
		// Turns off drag on the tree before the selection is read.
		localTree.setDragEnabled(false);
		VDir dir1 = localTree.getCurrentDir();
		currentDirPath = dir1.getPath();

		// 返回视图索引数组
		int[] rows = fileTable.getSelectedRows();
		FileTableModel model = (FileTableModel) fileTable.getModel();
		for (int r : rows) {
			// The table may be sorted, so view rows map to model rows; for example, view row 0 can
			// be model row 3.
			int rr = fileTable.convertRowIndexToModel(r);
			Object o = model.getItem(rr);
			selectedList.add(o);
			if (o.getClass().equals(VDir.class)) {
				VDir dir = (VDir) o;
			} else if (o.getClass().equals(VFile.class)) {
				VFile file = (VFile) o;
			}
		}

		// The check uses the whole list, so with nothing selected now and nothing kept from
		// before, the dialog stays open and the config is untouched.
		if (selectedList.size() > 0) {
			selected = true;
			result = LocalFileChooseDialog.RESULT_OK;
			setVisible(false);

			// 保存上一次的目录
			ClientConfig config = App.getInstance().getConfig();
			// Stores the directory shown in the tree, not the folders of the selected items.
			config.setLastPath(currentDirPath);
			App.getInstance().saveConfig();
		}
	}

	/**
	 * Delegates to the panel; call it before showing the dialog to set the starting directory.
	 */
	public void selectPath(String path, boolean scrollTo, boolean expand) {
		filePanel.selectPath(path, scrollTo, expand);
	}

	public int getResult() {
		return result;
	}

	/**
	 * Lets the caller reset the outcome, for example to RESULT_CANCEL before reusing the dialog.
	 */
	public void setResult(int result) {
		this.result = result;
	}

	public String getSelectedPath() {
		return selectedPath;
	}

	/**
	 * Returns the field itself, so changes made by the caller affect this dialog's list.
	 */
	public ArrayList<Object> getSelectedList() {
		return selectedList;
	}

	public void setSelectedList(ArrayList<Object> selectedList) {
		this.selectedList = selectedList;
	}

}
