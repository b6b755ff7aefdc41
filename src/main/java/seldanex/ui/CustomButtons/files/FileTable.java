/*
 * Shows FTP directory listings as a Swing table and lets the user sort, drag, rename and open
 * entries, keeping a linked file tree and FTP view in step. The constructor wires the key, mouse
 * and selection listeners. setTableModel must be called afterwards to install the model, column
 * widths, renderer and the sorter built by createRowSorter. Mouse handlers map view rows to model
 * items through getFileAt. Name-edit timing relies on clickCount, suppressEdit and
 * lastSelectionTime, which the mouse listener and the selection listener share.
 */
package seldanex.ui.CustomButtons.files;

import com.alee.extended.filechooser.WebFileTableModel;
import com.alee.laf.table.WebTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import seldanex.ui.common.comparator.LongComparator;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import seldanex.App;
import seldanex.MLog;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTable extends WebTable {
private static final long serialVersionUID = -675181264700997101L;
FileTableTransferHandler transferHandler;
FileTable fileTable;
FileTableModel tableModel;
FtpFileTree fileTree;
Point pressPoint;
Point releasePoint;
int clickCount;
/**
 * Set by a double click so that the delayed rename started by the first click of that pair is
 * abandoned.
 */
boolean suppressEdit;
/**
 * How long a single click on the name column waits before editing starts; a second click within
 * this window cancels the edit.
 */
int editDelay = 300;//ms
/**
 * Updated by the selection listener on every selection change and read on left-button release to
 * tell selection clicks from rename clicks.
 */
long lastSelectionTime;
FtpUI ftpUI;
boolean showPopupMenu = true;
		/**
		 * On Mac, when true, double-clicked entries are opened in the tree only if the local path
		 * does not test as a directory through Tools.isDirectory.
		 */
		boolean ignoreMacAppClick = false;
KeyTableSelect keyTableSelect;
public FileTable(final FtpUI ftpUI, final FtpFileTree fileTree, boolean ignoreMacAppClick) {
	this.ignoreMacAppClick=ignoreMacAppClick;
this.ftpUI=ftpUI;
fileTable=this;
this.fileTree = fileTree;
this.setSelectionBackground(UI.selectionBackground);
this.setSelectionForeground(UI.selectionForeground);
this.setBorder(null);
// Makes the table commit the current cell edit when focus leaves it, instead of leaving the editor
// open.
putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
// Bound for when focus is anywhere inside the table, including the cell editor, so Enter typed
// into the name editor commits it.
getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
getActionMap().put("Enter", new AbstractAction() {
	@Override
	public void actionPerformed(ActionEvent ae) {
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
				getCellEditor().stopCellEditing();
			}
	}
});
this.setAutoCreateRowSorter(true);
this.setDragEnabled(true);
// Drops target an existing row, such as a folder, rather than an insertion gap between rows.
this.setDropMode(DropMode.ON);
this.transferHandler=new FileTableTransferHandler();
this.setTransferHandler(this.transferHandler);

this.setShowGrid(false);//设置是否显示网格线 false不显示
this.setIntercellSpacing(new java.awt.Dimension(0, 0));//设置单元格的间距值

this.addMouseListener(new MouseListener(){
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton()==MouseEvent.BUTTON3){
			// Only right-button presses are recorded, so logDragDirection pairs a right press with
			// a right release.
			pressPoint = e.getLocationOnScreen();
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton()==MouseEvent.BUTTON3){
			releasePoint = e.getLocationOnScreen();
			logDragDirection();
		}
		if (e.getButton()==MouseEvent.BUTTON1){
			int row = rowAtPoint(e.getPoint());
isRowSelected(row);
// A double left click on a real row opens directories; file rows currently do nothing here.
if(e.getClickCount()==2 && row>-1) {
	Object object=getFileAt(row);
	if(object.getClass().equals(VDir.class)) {
		VDir dir=(VDir)object;
		// On non-Mac systems, and on Mac unless ignoreMacAppClick is set, every double-clicked
		// directory is selected in the tree.
		if(OSDetector.isMac()) {
			if(!ignoreMacAppClick) {
				fileTree.selectPath(dir.getPath(),true,true);
			}else {
				String path=dir.getPath();
				File file=new File(path);
				if(!Tools.isDirectory(file)) {
					fileTree.selectPath(dir.getPath(),true,true);
				}
			}
		}else {
			fileTree.selectPath(dir.getPath(),true,true);
		}
		if(ftpUI!=null) {
			// The FTP view is refreshed for the same path after the tree selection, when one is
			// attached.
			ftpUI.queryPath(dir.getPath(), true);
		}
	}else if(object.getClass().equals(VFile.class)) {
		
	}
}
		}
		int row = rowAtPoint(e.getPoint());
		if (e.getButton()==MouseEvent.BUTTON3){
			// Right-clicking outside the current selection first selects just that row, so the
			// popup acts on what was clicked.
			if(!isRowSelected(row)) {
				getSelectionModel().setSelectionInterval(row,row);
			}
			if(showPopupMenu) {
				FileTablePopupMenu filePopupMenu = new FileTablePopupMenu(fileTable,tableModel,
						fileTree);
				filePopupMenu.show((Component)e.getSource(), e.getX(), e.getY());
			}
		}
		if (e.getButton()==MouseEvent.BUTTON1){
			// A release within 10 ms of a selection change is taken as a click that only selected
			// the row, so it never arms a rename.
			long t = System.currentTimeMillis() - lastSelectionTime;
			if (t > 10){
				MouseEvent mouseEvent=e;
				final int count = mouseEvent.getClickCount();
				clickCount=count;
				int colt = columnAtPoint(mouseEvent.getPoint());
				int col = convertColumnIndexToModel(colt);
			// Rename is armed only for the first model column, the one whose cells hold the name,
			// even when the user has reordered columns.
			if(col==0) {
				if (count == 1) {
					suppressEdit=false;
					// start editing the name after a delay unless a double click follows
					App.executor.execute(new Runnable() {
						public void run() {
							try {
								// Sleeps on App.executor rather than the event thread, so the UI
								// keeps receiving the second click that may set suppressEdit.
								Thread.sleep(editDelay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!suppressEdit) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										// Editing is started back on the event thread after the
										// model is told a name edit is intended; row and colt are
										// the view indices captured at release.
										tableModel.armNameEdit();
										editCellAt(row, colt);
									}
								});
							}
						};
					});
				}
				if (count == 2) {
					suppressEdit = true;
					}
				}
			}
		}
		// Any open editor is committed on every release; the delayed edit above starts only after
		// this, 300 ms later.
		if(getCellEditor()!=null) {
			getCellEditor().stopCellEditing();
		}
	}
	@Override
	public void mouseEntered(MouseEvent e) {

	}
	@Override
	public void mouseExited(MouseEvent e) {

	}
});
this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	@Override
	public void valueChanged(ListSelectionEvent e) {
		lastSelectionTime=System.currentTimeMillis();
	}
});
keyTableSelect =new KeyTableSelect(this);
this.addKeyListener(new KeyListener() {
	
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		keyTableSelect.handleKey(e);
	}
});
  FileTableCellEditor editor = new FileTableCellEditor();
setDefaultEditor(Object.class, editor);
 
editor.setFileTree(fileTree);
editor.setFtpUI(ftpUI);
 setupHeaderSort();
}

private void setupHeaderSort() {
	this.setAutoCreateRowSorter(true);
	final JTableHeader tableHeader = this.getTableHeader();
	// On Mac the header sort is also driven by a release listener that toggles the sorter for the
	// clicked model column.
	if(OSDetector.isMac()) {
		tableHeader.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			int col = tableHeader.columnAtPoint(e.getPoint());
			col = convertColumnIndexToModel(col);
				if(col>-1) {
					getRowSorter().toggleSortOrder(col);
				}
			}
			@Override
			public void mousePressed(MouseEvent arg0) {
				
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

/**
 * Converts a view row, which may be sorted, to the model row before fetching the VDir or VFile it
 * holds.
 */
public Object getFileAt(int row) {
return tableModel.getItem(this.convertRowIndexToModel(row));
}
public void selectPath(String path) {
// The model index is turned into a view index; a negative result from either step leaves the
// selection unchanged.
int index=tableModel.indexOfPath(path);
if(index<0) {
return;
}
index=this.convertRowIndexToView(index);
if(index>-1) {
	this.getSelectionModel().setSelectionInterval(index,index);
}
}
public void addPathToSelection(String path) {
	// Works like selectPath but extends the existing selection instead of replacing it.
	int index=tableModel.indexOfPath(path);
	if(index<0) {
		return;
	}
	index=this.convertRowIndexToView(index);
	if(index>-1) {
		this.getSelectionModel().addSelectionInterval(index,index);
	}
	}
/**
 * Classifies a right-button drag by comparing its horizontal and vertical movement and logs the
 * result. The branch guards make h nonzero before each division.
 */
void logDragDirection(){
	int h=releasePoint.y-pressPoint.y;
	int w=releasePoint.x-pressPoint.x;
	if(pressPoint.y-releasePoint.y > 0){
		// w/h is integer division. For a press at (100,100) and a release at (130,90), h=-10 and
		// w=30, so r=3 and the horizontal label for w>0 is logged. With w=5 and h=-10 the result
		// truncates to 0, giving the vertical label.
		float r = Math.abs(w/h);
		MLog.log(new StringBuilder("aaaaa111 ").append(r).toString());
		if(r < 1){
			MLog.log("上");
		}else{
			if(w > 0){
				MLog.log("右");
			}else{
				MLog.log("左");
			}
		}

	}else if(releasePoint.y - pressPoint.y > 0){
		float r = Math.abs(w/h);
		MLog.log(new StringBuilder("aaaaa222 ").append(r).toString());
		if(r < 1){
			MLog.log("下 ");
		}else{
			if(w > 0){
				MLog.log("右");
			}else{
				MLog.log("左");
			}
		}
	}
}
public void setTableModel(FileTableModel dataModel) {
  super.setModel(dataModel);
  tableModel=dataModel;
  TableColumnModel cm = getColumnModel();
  // Six preferred widths are set when the model has more than four columns, otherwise four; the
  // model is assumed to have at least four.
  if(cm.getColumnCount()>4){
  cm.getColumn(0).setPreferredWidth(160);
  cm.getColumn(1).setPreferredWidth(75);
  cm.getColumn(2).setPreferredWidth(80);
  cm.getColumn(3).setPreferredWidth(135);
  cm.getColumn(4).setPreferredWidth(90);
  cm.getColumn(5).setPreferredWidth(100);
  }else{
	  cm.getColumn(0).setPreferredWidth(140);
	  cm.getColumn(1).setPreferredWidth(65);
	  cm.getColumn(2).setPreferredWidth(80);
	  cm.getColumn(3).setPreferredWidth(135);
  }
  FileTableCellRenderer fileTableCellRenderer=new FileTableCellRenderer();
  fileTableCellRenderer.setFtpUI(ftpUI);

  // One renderer instance is shared by every column so all cells use the same FtpUI-aware drawing.
  for (int i = 0; i <columnModel.getColumnCount(); i++) {
	 columnModel.getColumn(i).setCellRenderer(fileTableCellRenderer);  
  }
 // A fresh sorter replaces the auto-created one, and the toggle then sorts by name ascending.
 setRowSorter(createRowSorter());
 // Sort table by first column
 getRowSorter().toggleSortOrder(0);
}
/**
 * Builds one comparator per column, chosen by the column id. Each comparator extracts name, size,
 * type, time, permissions and owner from VDir or VFile rows. Rows of any other class keep empty
 * and zero defaults.
 */
protected TableRowSorter<WebFileTableModel> createRowSorter(){
	 
	 WebFileTableModel model=tableModel;             	
	 TableRowSorter<WebFileTableModel> rowSorter=new TableRowSorter<WebFileTableModel>(model);
	 for(int i=0;i<model.getColumnCount();i++) {
		final String columnId=model.getColumnId(i);
		Comparator<Object> comp=new Comparator<Object>() {
			
			// Names and types are compared with Chinese-locale collation rather than raw character
			// codes.
			final Comparator collator=Collator.getInstance(Locale.CHINA);
			final LongComparator longComparator=new LongComparator();
			String column=columnId;
			
			@Override
			public int compare(Object itemA, Object itemB) {
				String nameA="";
				String nameB="";
				long sizeA=0;
				long sizeB=0;
				long mtimeA=0;
				long mtimeB=0;
				long pmA=0;
				long pmB=0;
				int uidA=0;
				int uidB=0;
				String typeA="";
				String typeB="";
				boolean isDirA=false;
				boolean isDirB=false;
				if(itemA.getClass().equals(VDir.class)) {
				VDir dir=(VDir)itemA;	
				nameA=dir.getName();
				// Directories get size -1 and an empty type, and their owner key is the group id,
				// while files use the user id.
				sizeA=-1;
				isDirA=true;
				mtimeA=dir.getLastModified();
				pmA= dir.getPermissions();
				uidA=dir.getGid();
				}else if(itemA.getClass().equals(VFile.class)) {
				VFile file=(VFile)itemA;
				nameA=file.getName();
				sizeA=file.getSize();
				typeA = Tools.getFileType(file.getName());
				mtimeA=file.getLastModified();
				pmA= file.getPermissions();
				uidA=file.getUid();
				}
				if(itemB.getClass().equals(VDir.class)) {
					VDir dir=(VDir)itemB;	
					nameB=dir.getName();
					sizeB=-1;
					isDirB=true;
					mtimeB=dir.getLastModified();
					pmB=(dir.getPermissions());
					uidB=dir.getGid();
					}else if(itemB.getClass().equals(VFile.class)) {
					VFile file=(VFile)itemB;
					nameB=file.getName();
					sizeB=file.getSize();
					typeB = Tools.getFileType(file.getName());
					mtimeB=file.getLastModified();
					pmB=(file.getPermissions());
					uidB=file.getUid();
					}
				// Directories come before files whatever the column. TableRowSorter negates
				// comparator results for descending order, so in descending order directories end
				// up after files.
				if(isDirA&&!isDirB) {
					return -1;//文件排在文件夹后
				}
				if(!isDirA&&isDirB) {
					return 1;//文件排在文件夹后
				}
				if(column.equals(FileTableModel.nameTitle)) {
					return collator.compare(nameA, nameB);
				}else if(column.equals(FileTableModel.sizeTitle)) {
					int n=longComparator.compare(sizeA, sizeB);
					return n;
				}else if(column.equals(FileTableModel.typeTitle)) {
					int n=collator.compare(typeA, typeB);
					return n;
				}else if(column.equals(FileTableModel.modifiedTitle)) {
					int n=longComparator.compare(mtimeA, mtimeB);
					return n;
				}else if(column.equals(FileTableModel.permissionTitle)) {
					int n=longComparator.compare(pmA, pmB);
					return n;
				}else if(column.equals(FileTableModel.ownerTitle)) {
					int n=Integer.compare(uidA,uidB);
					return n;
				}			
				// Reached only for a column id matching none of the known titles; such pairs are
				// never reported equal.
				return 1;
			}
		};
		if(comp==null){
			rowSorter.setSortable(i, false);
		}else{
			rowSorter.setComparator(i, comp);
		}
	 }
	
 return rowSorter;
}




public FtpUI getFtpUI() {
	return ftpUI;
}

public void setFtpUI(FtpUI ftpUI) {
	this.ftpUI = ftpUI;
}

public FtpFileTree getFileTree() {
	return fileTree;
}

public void setFileTree(FtpFileTree fileTree) {
	this.fileTree = fileTree;
}

public boolean isShowPopupMenu() {
	return showPopupMenu;
}

public void setShowPopupMenu(boolean showPopupMenu) {
	this.showPopupMenu = showPopupMenu;
}

public FileTableModel getTableModel() {
	return tableModel;
}

public FileTableTransferHandler getFileTransferHandler() {
	return transferHandler;
}

public void setFileTransferHandler(FileTableTransferHandler fileListTransferHandler) {
	this.transferHandler=fileListTransferHandler;
}

public boolean isIgnoreMacAppClick() {
	return ignoreMacAppClick;
}

public void setIgnoreMacAppClick(boolean ignoreMacAppClick) {
	this.ignoreMacAppClick = ignoreMacAppClick;
}

public KeyTableSelect getKeyTableSelect() {
	return keyTableSelect;
}

public void setKeyTableSelect(KeyTableSelect keyTableSelect) {
	this.keyTableSelect = keyTableSelect;
}

}
