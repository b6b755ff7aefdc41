package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

public class TracertPanel extends JPanel {
	
	private static final long serialVersionUID = 353535652664893587L;
	String  hostAddress;
	HostDetectPanel hostDetectPanel;
	
	TracertTable table;
	TracertTableModel tableModel;
	Tracert tracert;
	TracertPanel( String hostAddress , HostDetectPanel hostDetectPanel ){
		this.hostAddress = hostAddress;
		this.hostDetectPanel = hostDetectPanel;
		setOpaque( false );
		setBackground( App.getInstance().getThemeManager().getTheme().getBackground() );
		setPreferredSize( new Dimension( 10000, 10000) );
		this.setLayout( new MigLayout( "insets 0 0 0 0 ","[]0[]","[]0[]" ) );
		
		final JPopupMenu envMenu = new JPopupMenu();
		JMenuItem menuItem_ip = new JMenuItem("复制IP");
		menuItem_ip.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow() ;
				String text = null;
				if( row > -1 ){
					
					TracertNode node = (TracertNode) tableModel.getNodeList().get( row ) ;
					if( node .getIp() != null ){
						text = node.getIp();
					}
				}
				Tools.copyToClipboard(text);
			}
		} );
		envMenu.add(menuItem_ip);
		
		JMenuItem menuItem_host = new JMenuItem("复制主机名");
		menuItem_host.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow() ;
				String text = null;
				if( row > -1 ){
					TracertNode node = (TracertNode) tableModel.getNodeList().get( row ) ;
					if( node .getHost() != null ){
						text = node.getHost();
					}
				}
				Tools.copyToClipboard(text);
			}
		} );
		envMenu.add(menuItem_host);
		
		JMenuItem menuItem_detect = new JMenuItem("路由追踪");
		menuItem_detect.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow() ;
				
				if( row > -1 ){
					TracertNode node = (TracertNode) tableModel.getNodeList().get( row ) ;
					String ip = node.getIp();
					// A hop with no IP cannot start a new trace.
					if ( ip != null ){
						App.getInstance().getMainWindow().getMainPanel().getToolsPanel().getDetectTool().getDetectPanel().openTracert( ip , null );
					}
				}
			}
		} );
		envMenu.add(menuItem_detect);
		
		table = new TracertTable();
		table.setOpaque( false );
		table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {}
		});
		table.addMouseListener( new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {//先选中上下文，排除鼠标右键松开事件
				int row = table.rowAtPoint( e.getPoint() ) ;
				int row_model = table.convertRowIndexToModel( row ) ;
				
				TracertNode node = null;
				String ip = null;
				String host = null;
				String location = null;
			
				if( row > -1 ){
					node = (TracertNode) tableModel.getNodeList().get( row ) ;
					ip = node.getIp();
					host = node.getHost();
				}
				
				if( e.getButton() == MouseEvent.BUTTON1 ){
					if( ip != null ){//有信息才打开
						DetectDetailPanel detectDetailPanel = hostDetectPanel.getDetectDetailPanel();
						TabWrap tabWrap = detectDetailPanel.findTabWrap( node .getIndex() );
						// Each hop gets at most one tab: clicking a hop that already has one
						// selects that tab.
						if( tabWrap != null ){
							detectDetailPanel.getTabBar().selectTab( tabWrap ) ;
						}else{
							detectDetailPanel.addWhoisTab( 1+node.getIndex()+"# "+node.getIp() , node.getIp() , node.getIndex());
						}
					}
				}else if( e.getButton() == MouseEvent.BUTTON3 ){
					// The popup actions read the table's current selection, so the row under the
					// pointer must be selected before the menu opens.
					table.getSelectionModel().setSelectionInterval(row_model, row_model);
					
					// The copy items are enabled only when the row has a value to copy.
					if( host != null ){
						menuItem_host.setEnabled( true );
					}else{
						menuItem_host.setEnabled( false );
					}
				
					if( ip != null ){
						menuItem_ip.setEnabled( true );
					}else{
						menuItem_ip.setEnabled( false );
					}
					envMenu.show( table , e.getX(), e.getY() );
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {}
			
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		
		JScrollPane scrollPane = new JScrollPane( table );
		
		add(  scrollPane ,"width :10000: ,height :10000:"  );
		scrollPane.setBackground( Color.blue );
		scrollPane.getViewport().setBackground( Color.blue );
		
		scrollPane.setOpaque( false );
		scrollPane.getViewport().setOpaque( false );
		scrollPane.addMouseListener( new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// A press on the empty viewport area below the rows clears the selection, so the
				// menu actions then see row -1 and find no node.
				table.clearSelection();
			}
			
			@Override
			public void mouseExited(MouseEvent e) {}
			
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		} );
		
		tableModel = new TracertTableModel();
		// A single blank node gives the table one row until the trace's own list replaces it in
		// refreshNodes.
		TracertNode node = new TracertNode();
		ArrayList<TracertNode>nodeList = new ArrayList<>();
		nodeList.add( node );
		tableModel.setNodeList( nodeList );
		
		table.setModel( tableModel );
		
		startTracert( );
	}
	
	void lookupHost( ){
		// Resolution is tried up to 5 times, one second apart. On the first success the host tab
		// is added and the loop stops. If every try fails, no host tab is added.
		for( int i = 0 ; i < 5 ; i++ ){
			String ip ;
			try {
				InetAddress address = InetAddress.getByName( hostAddress );
				ip = address.getHostAddress();
				
				DetectDetailPanel detectDetailPanel = hostDetectPanel.getDetectDetailPanel();
				// The host tab uses -1 as its index.
				detectDetailPanel.addWhoisTab( "主机 "+hostAddress , ip , -1);
				
				break;
			} catch (UnknownHostException e) {
				try {
					Thread.sleep( 1000 );
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	void startTracert(  ){//启动路由追踪
		// The tracert field is set here, before either task runs. This means stopTracert and
		// refreshNodes have an object to use once the constructor returns.
		tracert = new Tracert( this , hostAddress);
		// The trace and the name lookup run on the shared pool, so neither blocks the constructor
		// or the other.
		App.executor.execute( new Runnable(){
			@Override
			public void run() {
				tracert.trace();
			}} );
		App.executor.execute( new Runnable(){
			@Override
			public void run() {
				lookupHost( );
			}
		} );
	}
	
	void stopTracert( ){//停止路由追踪
		tracert.stopTrace();
	}
	
	void refreshNodes(){
		ArrayList<TracertNode> nodeList = tracert.getNodeList();
		// The model's whole list is replaced, including the initial placeholder node.
		tableModel.setNodeList( nodeList );
	}

	public HostDetectPanel getHostDetectPanel() {
		return hostDetectPanel;
	}

	public void setHostDetectPanel(HostDetectPanel hostDetectPanel) {
		this.hostDetectPanel = hostDetectPanel;
	}
	public void addNode( TracertNode node){
		tableModel.addNode( node );
	}
}
