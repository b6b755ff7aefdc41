package seldanex.ui.MonitorWindows.wrapped.wrapped;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;
import seldanex.App;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.ui.MonitorWindows.wrapped.NetRow;
import seldanex.ui.MonitorWindows.wrapped.SocketRow;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;

public class SimpleNetInfoPanel extends JPanel {
	private static final long serialVersionUID = 2153260449302498019L;
	
	String panelName;
	String ip;
	String addressField = "";
	TaskInfo taskInfo;
	JTable portField;
	String key;
	NetRow netRow;
	SocketTable socketTable;
	SocketTableModel socketTableModel;
	int pressedRow=-1;
	int pressedPort=-1;

	public SimpleNetInfoPanel(NetRow netRow) {
		this.netRow = netRow;
		this.key = netRow.getKey();
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ", 
				"[]0[]0[]0[]0[]0[]0[]0[]", 
				"[]0[]0[]0[]0[]0[]0[]0[]"));
		// The large preferred size, and the 10240 size in the constraint below, make the panel and
		// table stretch to fill the space they are given.
		setPreferredSize(new Dimension(10000,10000));
		applyTheme();
		
		
		socketTableModel = new SocketTableModel();
		socketTable = new SocketTable();
		socketTable.setOpaque(false);
		socketTable.setModel(socketTableModel);
		JScrollPane scrollPane =new  JScrollPane(socketTable);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane,"width :10240:,height :10240:");
		
		// A left press on the scroll pane outside the table rows clears the table selection.
		scrollPane.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton()==MouseEvent.BUTTON1) {
					socketTable.clearSelection();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
			
		});
		
		JPopupMenu envMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("复制IP");
		menuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The view selection is converted to a model index before reading rows, since the
				// table's view order may differ from the model order.
				int index = socketTable.getSelectedRow();
				int modelIndex = socketTable.convertRowIndexToModel(index);
				SocketRow row = socketTableModel.getRows().get(modelIndex);
				Tools.copyToClipboard(row.getRemoteAddress()+"");
			}
			
		});
		envMenu.add(menuItem);
		
		JMenuItem menuItem1111 = new JMenuItem("复制端口");
		menuItem1111.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int index = socketTable.getSelectedRow();
				int modelIndex = socketTable.convertRowIndexToModel(index);
				SocketRow row = socketTableModel.getRows().get(modelIndex);
				Tools.copyToClipboard(row.getRemotePort()+"");
			}
			
		});
		envMenu.add(menuItem1111);
		
		JMenuItem menuItem2 = new JMenuItem("路由追踪");
		menuItem2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int index = socketTable.getSelectedRow();
				int modelIndex = socketTable.convertRowIndexToModel(index);
				SocketRow row = socketTableModel.getRows().get(modelIndex);
				NavPanel.getCommandBar().openAddress(row.getRemoteAddress(), null);
			}
			
		});
		envMenu.add(menuItem2);
		
		socketTable.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {}

			@Override
			public void mousePressed(MouseEvent e) {
				boolean haveCMDL = true;
				boolean havePath = true;
				if (e.getButton()==MouseEvent.BUTTON1||e.getButton()==MouseEvent.BUTTON3) {
					// Left and right presses both select the row under the pointer, so the popup
					// menu acts on the row that was right-clicked.
					int row = socketTable.rowAtPoint(e.getPoint());
					int row_model = socketTable.convertRowIndexToModel(row);
					socketTable.getSelectionModel().setSelectionInterval(row, row);
					if (row>-1) {
						SocketRow node = socketTableModel.getRows().get(row_model);
						// pressedRow keeps the model index and pressedPort the port number of the last
						// pressed row; both stay -1 until a row is pressed.
						pressedRow =  row_model;
						pressedPort = node.getRemotePort();
					}
					
				}
				if (e.getButton() == MouseEvent.BUTTON3) {
					envMenu.show(socketTable, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}
			
		});
	}
	
	JTextArea createCommandText() {
		JTextArea commandText = new JTextArea();
		commandText.setLineWrap(true);
		commandText.setOpaque(false);
		commandText.setEditable(false);
		commandText.setAutoscrolls(false);
		commandText.setText(taskInfo.getCommandLine());
		// The caret is moved to 0 and then frozen, so the text stays scrolled to its start;
		// taskInfo must be set before this is called.
		commandText.setCaretPosition(0);
		DefaultCaret caret = (DefaultCaret)commandText.getCaret();
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		return commandText ;
	}

	public void refresh(NetRow netRow) {
		// The selected row is captured as the row object before the model is replaced, because the
		// same view index may point to a different socket afterwards.
		int rowOld = socketTable.getSelectedRow();
		SocketRow socketRow = null;
		if (rowOld>-1) {
			int modelIndex = socketTable.convertRowIndexToModel(rowOld);
			socketRow = socketTableModel.getRows().get(modelIndex);
		}
		socketTableModel.setRows(netRow.getSockets());
		socketTableModel.fireTableDataChanged();
		
		// restore the previous selection after the rows were replaced
		if (socketRow!=null) {
			// The previous row is found again by its port and mapped back to a view index, so the
			// selection follows the socket rather than the position.
			int rowNew = socketTableModel.indexOfKey(socketRow.getKey());
			int row_view = socketTable.convertRowIndexToView(rowNew);
			socketTable.getSelectionModel().setSelectionInterval(row_view, row_view);
		}
			
	}
	

	public void applyTheme() {
		
		ShellTheme theme = App.getInstance().getThemeManager().getTheme();
		BorderFactory.createMatteBorder(2, 0, 0, 0, theme.getBackground());
		setBorder(null);
	}

	/**
	 * The name is kept in panelName instead of the component's own name field.
	 */
	@Override
	public String getName() {
		return panelName;
	}

	@Override
	public void setName(String name) {
		this.panelName = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
