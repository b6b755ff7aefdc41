/*
 * Lets a table cell rename the VFile or VDir it shows, using an editable text field with the
 * entry's icon drawn in front of the name. getTableCellEditorComponent loads the name and icon,
 * then defers focus and select-all to the event thread. getCellEditorValue applies the edit: local
 * entries are renamed on disk at once, and remote ones through the FTP client on App.executor,
 * with the tree entry updated only after that succeeds. Failures show a message dialog on the
 * event thread.
 */
package seldanex.ui.CustomButtons.files;

import com.alee.extended.image.WebImage;
import com.alee.laf.text.WebTextField;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import seldanex.App;
import seldanex.Tools;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTableCellEditor extends AbstractCellEditor implements TableCellEditor
{

	private static final long serialVersionUID = 6513515551444944106L;
	Object pendingValue;
	/**
	 * Row value being edited; set by getTableCellEditorComponent and returned unchanged by
	 * getCellEditorValue, so the table keeps the same object even after a rename.
	 */
	Object cellValue;

	/**
	 * Both must be set through the setters before a remote entry is renamed, because the
	 * background task calls them.
	 */
	FtpFileTree fileTree;
	FtpUI ftpUI;

	/**
	 * The field initializers below run before this body, so textField and image already exist
	 * here.
	 */
	public FileTableCellEditor() {
		this.textField.setShadeWidth(0);
		this.textField.setLeadingComponent(this.image);

		this.textField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent session) {
			}

			@Override
			public void focusLost(FocusEvent session) {
			}
		});
	}

	WebTextField textField = new WebTextField();
	WebImage image = new WebImage();
	JTable table;

	@Override
	public Object getCellEditorValue() {
		// Only rename when the text field still has focus, i.e. editing was not cancelled
		if (!this.textField.isFocusOwner()) {
			return cellValue;
		}

		// Surrounding spaces are dropped; newName2 is a final copy the anonymous tasks can
		// capture.
		String newName = this.textField.getText();
		newName = newName.trim();
		final String newName2 = newName;
		String newFilePath;
		// Exact class match: a subclass of VFile or VDir falls through both branches and is not
		// renamed.
		if (cellValue.getClass().equals(VFile.class)) {
			final VFile vFile = ((VFile) cellValue);
			newFilePath = Tools.joinPath(Tools.getParentPath(vFile
					.getPath()), newName);
			final String oldPath = vFile.getPath();
			// An unchanged path makes no rename call.
			if (!oldPath.equals(newFilePath)) {

				boolean success = true;

				if (vFile.isLocal()) {
					final File oldFile = new File(
							vFile.getPath());
					// renameTo reports failure by returning false rather than throwing.
					success = oldFile.renameTo(new File(newFilePath));
					if (!success) {
						showRenameError(newName2);
					}
				} else {
					// Runs off the event thread, so this method returns before the remote rename
					// finishes.
					App.executor.execute(new Runnable() {
						public void run() {

							try {
								ftpUI
										.getTransferClient()
										.rename2(oldPath, newFilePath);
								// Reached only if rename2 did not throw, so the tree changes only
								// after a successful server rename.
								fileTree.renameEntry(oldPath, newFilePath, newName2);
							} catch (Exception e) {
								e.printStackTrace();
								showRenameError(newName2);
							}
						}
					});
				}
			}
		} else if (cellValue.getClass().equals(VDir.class)) {
			final VDir vFile = (VDir) cellValue;
			newFilePath = Tools.joinPath(Tools.getParentPath(vFile
					.getPath()), newName);
			final String oldPath = vFile.getPath();
			if (!oldPath.equals(newFilePath)) {

				if (vFile.isLocal()) {
					File oldFile = new File(vFile.getPath());
					if (!oldFile.renameTo(new File(newFilePath))) {
						showRenameError(newName2);
					}
				} else {
					// This outer catch handles only errors raised while handing the task to the
					// executor.
					try {
						App.executor.execute(new Runnable() {
							public void run() {

								try {
									ftpUI
											.getTransferClient()
											.rename2(oldPath, newFilePath);

									fileTree
											.renameEntry(oldPath, newFilePath, newName2);
								} catch (Exception e) {
									e.printStackTrace();
									showRenameError(newName2);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cellValue;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
		this.cellValue = value;
		// Shown only when the value is neither a VFile nor a VDir.
		String text = "???";
		Icon icon = null;
		if (this.cellValue.getClass().equals(VFile.class)) {
			VFile vFile = (VFile) this.cellValue;
			text = vFile.getName();
			icon = Tools.getIcon(vFile);
		}
		if (this.cellValue.getClass().equals(VDir.class)) {
			VDir vDir = (VDir) this.cellValue;
			text = vDir.getName();
			icon = Tools.getIcon(vDir);
		}

		Component c = this.textField;
		this.textField.setText(text);
		// Draws the icon into an ARGB image of the same size so the WebImage in front of the field
		// can show it.
		BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.createGraphics();

		icon.paintIcon(null, g, 0, 0);
		g.dispose();

		this.image.setImage(bi);
		this.textField.setMargin(0, 3, 0, 0);
		this.textField.setFieldMargin(1, 4, 0, 0);

		// Deferred until the table has installed the editor, and focus matters because
		// getCellEditorValue renames only while the field owns it.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				textField.requestFocus();
				textField.selectAll();

			}
		});

		return c;
	}

	private void showRenameError(final String name) {
		// Called from executor threads too, so the dialog is posted to the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(textField, "重命名失败!\n" + name);
			}
		});
	}

	public FtpFileTree getFileTree() {
		return fileTree;
	}

	public void setFileTree(FtpFileTree fileTree) {
		this.fileTree = fileTree;
	}

	public FtpUI getFtpUI() {
		return ftpUI;
	}

	public void setFtpUI(FtpUI ftpUI) {
		this.ftpUI = ftpUI;
	}

}
