/*
 * Shows network rows (NetRow) in a NetTable backed by a NetTableModel inside a transparent scroll
 * pane. Mouse presses on the table select a row and record its model index and PID. A left press
 * opens or selects that row's tab in the manager panel's NetDetailPanel, and a right press shows a
 * menu that copies the PID. updateRows swaps in new rows, restores the selection by key, stores
 * the list in lastRows and pushes the matching row to the selected detail tab. setManagerPanel
 * must be called before any left press or updateRows call, because both reach managerPanel.
 */
package seldanex.ui.MonitorWindows.wrapped;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldanex.App;
import seldanex.Tools;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorScanner;
import seldanex.ui.MonitorWindows.wrapped.wrapped.SimpleNetInfoPanel;

public class NetPanel extends JPanel  {
	private static final long serialVersionUID = 353535652664893587L;
	/**
	 * Row positions reported by the table are view indices and are converted to model indices
	 * before indexing the model's rows.
	 */
	NetTable table;
	NetTableModel tableModel;
	String hostAddress;
	NetManagerPanel managerPanel;
	/**
	 * Written on each mouse press over a row and -1 until the first such press.
	 */
	int pressedRow=-1;
	int pressedPid=-1;
	/**
	 * Passed unchanged to both the NetTable and the NetTableModel.
	 */
	boolean forNetMon=false;
	MonitorScanner scanner;
	/**
	 * The list passed to the latest updateRows, later searched by refreshInfoPanel.
	 */
	ArrayList<NetRow> lastRows;

	/**
	 * The model starts with an empty row list plus the scanner's current monitor data, so the
	 * table is empty until updateRows is called.
	 */
	NetPanel(String hostAddress, boolean forNetMon,MonitorScanner scannerRun){
		this.forNetMon=forNetMon;
		this.hostAddress=hostAddress;
		this.scanner=scannerRun;
		setOpaque(false);
		this.setBackground(App.getInstance().getThemeManager().getTheme().getBackground());
		// Together with the "width :10000: ,height :10000:" constraint on the scroll pane, the
		// large preferred size lets the panel and its table take up as much space as the container
		// gives.
		this.setPreferredSize(new Dimension(10000,10000));
		this.setLayout(new MigLayout("insets 0 0 0 0 ","[]0[]","[]0[]"));
		final JPopupMenu envMenu=new JPopupMenu();
		 JMenuItem menuItem1 = new JMenuItem("复制PID");
		 menuItem1.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// A right press selects the pressed row before the menu opens, so the selected
					// row here is normally the row that was right-clicked.
					int index=NetPanel.this.table.getSelectedRow();
					int modelIndex=NetPanel.this.table.convertRowIndexToModel(index);
					NetRow row=(NetRow) NetPanel.this.tableModel.getRows().get(modelIndex);
					// The PID is copied as its decimal text, so PID 4321 becomes the string
					// "4321".
					Tools.copyToClipboard(new StringBuilder(String.valueOf(row.getPid())).toString());
				}
			 });
		 envMenu.add(menuItem1);

		this.table=new NetTable(forNetMon);
		this.table.setOpaque(false);
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
			}
		});
		this.table.addMouseListener(new MouseListener(){
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				boolean haveCMDL=true;
				boolean havePath=true;
				// Both buttons select the pressed row, so the popup menu and the detail tab act on
				// the row under the pointer.
				if(e.getButton()==MouseEvent.BUTTON1||e.getButton()==MouseEvent.BUTTON3){
					// pressedRow keeps the model index and pressedPid the PID of the pressed
					// row. A left press also needs managerPanel to be set.
					int row=NetPanel.this.table.rowAtPoint(e.getPoint());
					int row_model=NetPanel.this.table.convertRowIndexToModel(row);
					NetPanel.this.table.getSelectionModel().setSelectionInterval(row, row);
					if(row>-1){
						NetRow node=(NetRow) NetPanel.this.tableModel.getRows().get(row_model);
						NetPanel.this.pressedRow=row_model;
						NetPanel.this.pressedPid=node.getPid();
						if(e.getButton()==MouseEvent.BUTTON1){
							// show the row's detail tab, opening it if not yet there
							NetDetailPanel detectDetailPanel=NetPanel.this.managerPanel.getDetailPanel();
							TabWrap tabWrap=detectDetailPanel.findTab(node.getKey());
							if(tabWrap!=null){
								detectDetailPanel.getTabs().selectTab(tabWrap);
							}else{
								detectDetailPanel.openTab(node);
							}
						}
					}
				}
				// The menu opens at the press point in table coordinates.
				if(e.getButton()==MouseEvent.BUTTON3){
					envMenu.show(NetPanel.this.table, e.getX(), e.getY());
				}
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
		JScrollPane scrollPane=new JScrollPane(this.table);
		this.add(scrollPane,"width :10000: ,height :10000:");
		scrollPane.setBackground(Color.blue);
		scrollPane.getViewport().setBackground(Color.blue);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.addMouseListener(new MouseListener(){
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Presses inside the scroll area but outside the table's rows reach this listener
				// and clear the selection.
				NetPanel.this.table.clearSelection();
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
		this.tableModel=new NetTableModel(forNetMon);
		ArrayList<NetRow> nodeList=new ArrayList<NetRow>();
		// The model is filled before it is installed on the table.
		this.tableModel.updateRows(nodeList,this.scanner.getMonitorData());
		this.table.setModel(this.tableModel);
		startUpdates();
	}

	void startUpdates(){
		App.executor.execute(new Runnable(){
			@Override
			public void run() {
			}
		});
	}

	void onDataChanged(){
	}

	/**
	 * Selection is tracked by row key rather than position, because replacing the rows can move or
	 * remove the selected row. If the selected model index is past the current row count, the
	 * whole refresh is dropped: rows, lastRows and the info panel stay as they were.
	 */
	void updateRows(ArrayList<NetRow> nodelist,MonitorData monitorData){
		int row=this.table.getSelectedRow();
		NetRow valueSelect=null;
		if(row>-1){
			int row_model=this.table.convertRowIndexToModel(row);
			if(row_model>this.tableModel.getRows().size()-1){
				return;
			}
			valueSelect=(NetRow) this.tableModel.getRows().get(row_model);
		}
		this.tableModel.updateRows(nodelist,monitorData);
		// keep the previously selected row selected after the refresh
		if(valueSelect!=null){
			// indexOfKey gives a model index, which is converted to a view index because the
			// table's order may differ. If the selected row moves from model index 5 to 2, the
			// selection is set at the view position of index 2.
			int view=this.tableModel.indexOfKey(valueSelect.getKey());
			if(view>-1){
				int row_view=this.table.convertRowIndexToView(view);
				this.table.getSelectionModel().setSelectionInterval(row_view, row_view);
			}
		}
		// Set after the model update so refreshInfoPanel reads the new list.
		this.lastRows=nodelist;
		this.refreshInfoPanel();
	}

	/**
	 * lastRows stays null until the first updateRows, so nothing is refreshed before that. The
	 * selected tab's content must be a SimpleNetInfoPanel, and only the row whose key matches that
	 * panel is pushed to it.
	 */
	synchronized void refreshInfoPanel(){
		if(this.lastRows!=null){
			NetDetailPanel detectDetailPanel=this.managerPanel.getDetailPanel();
			TabWrap  selectWrap=detectDetailPanel.getTabs().getSelectedTab();
			if(selectWrap!=null){
				// Every selected tab's component is cast to SimpleNetInfoPanel.
				SimpleNetInfoPanel spanel=(SimpleNetInfoPanel)selectWrap.getWrapComponent();
				if(spanel!=null){
					// The loop does not stop at the first match, so each row whose key equals the
					// panel's key is pushed in order.
					for(NetRow node:this.lastRows){
						if(node.getKey().equals(spanel.getKey())){
							spanel.refresh(node);
						}
					}
				}
			}
		}
	}

	public NetManagerPanel getManagerPanel() {
		return managerPanel;
	}

	public void setManagerPanel(NetManagerPanel hostDetectPanel) {
		this.managerPanel = hostDetectPanel;
	}

	public NetTable getTable() {
		return table;
	}

	public void setTable(NetTable taskTable) {
		this.table = taskTable;
	}
}
