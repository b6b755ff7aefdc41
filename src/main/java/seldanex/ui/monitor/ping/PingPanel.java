/*
 * A Swing panel that shows one ping chart with its current delay and a name label, for either the
 * local machine or a remote ping server. updatePing stores the latest MonitorData and config id in
 * fields, redraws the canvas and refreshes the labels and the connect button. The button
 * listeners, the chart click and the server menu all read those fields, so they act on whatever
 * the last updatePing supplied. In remote mode an arrow button rebuilds a radio menu of servers on
 * each opening, and picking one starts the ping, records the name and saves the server id into the
 * config.
 */
package seldanex.ui.monitor.ping;

import net.miginfocom.swing.MigLayout;

import port.addressField.wrapped.ServerNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.login.LoginDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.PopupButtonJoin;

import org.telveto.IcmpPingResponse;

public class PingPanel extends JPanel{
	
	private static final long serialVersionUID = 2724018094815381994L;
	JLabel delayLabel;
	JLabel nameLabel;
	PingCanvas canvas;
	/**
	 * Null until the first updatePing; buildServerMenu checks for that and leaves the menu empty.
	 */
	MonitorData monitorData;
	boolean forRemote;
	JPopupMenu popupMenu;
	JButton connectButton;
	String selectedName;
	ServerNode serverNode;
	
	//forRemote为true时显示远程ping节点选择按钮
	public  PingPanel(boolean forRemote){
		this.forRemote=forRemote;		
		setLayout(new MigLayout("insets 0 5 0 0", "", "[]3[][]0[]0[]"));
		setOpaque(false);
		JPanel p1=new JPanel();
		p1.setLayout(new MigLayout("insets 0 0 0 0", "[]1[]0[]1[]0[]0[]", "[]0[]0[]0[]0[]0[]"));
		p1.setOpaque(false);
		add(p1,"wrap");
		delayLabel = new JLabel("");		
		delayLabel.setOpaque(false);
		delayLabel.setForeground(UI.textColor);
		delayLabel.setFont(UI.FONT_YAHEI_BOLD14);
		p1.add(delayLabel,"");
		// A blank spacer with a preferred width of 1024 takes the free room between the delay
		// label and the name.
		p1.add(new JLabel(" "),"width :1024:");
		nameLabel = new JLabel();
		nameLabel.setOpaque(false);
		nameLabel.setForeground(UI.textColor);
		nameLabel.setFont(UI.FONT_YAHEI_BOLD14);
		p1.add(nameLabel,"");
		p1.add(nameLabel,"width ::");			
				
		if(forRemote){
			AwsomeButton cButton = Tools.createIconButton("\uf0d7");	
			cButton.setFont(UI.iconFont);
			cButton.setForeground(UI.textColor);
			p1.add(cButton, "");
			popupMenu = new JPopupMenu();
			PopupButtonJoin pj=new PopupButtonJoin(cButton, popupMenu);
			cButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Works as a toggle: a closed menu is rebuilt from the current server list before
				// it is shown just under the button, and an open one is hidden.
				if(!pj.isPopupShowing()) {
					buildServerMenu();
					popupMenu.show(cButton, 2, cButton.getHeight());
				}
				else {
					popupMenu.setVisible(false);
				}
			} 
		});
		}
		canvas = new PingCanvas();
		// The chart keeps a fixed height of 55 and grows sideways with the panel.
		add(canvas,"growx,width :1000:,height 55:55: ,wrap");
		canvas.setLayout(new MigLayout("insets 10 0 0 0,align center"));
		connectButton = Tools.createIconButton("\uf04b");	
		connectButton.setFont(UI.FONT_ICON20B);;
		connectButton.setForeground(new Color(180,180,180));
		Cursor cursorHand = new Cursor(Cursor.HAND_CURSOR);
		connectButton.setCursor(cursorHand);
		// The play button sits centred inside the chart, 10 pixels from its top.
		canvas.add(connectButton,"");
		connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Restarts the remote ping with the server id that MonitorData currently holds.
				String id=monitorData.getRemoteServerId();
				monitorData.getSortSettings()
					.connectPing(id);
			}
		});
		if(!forRemote) {            //本机ping：点击ping图表进入新窗口
			Cursor cursor =new Cursor(Cursor.HAND_CURSOR);
			setCursor(cursor);
			canvas.addMouseListener(new MouseListener() {
				@Override public void mouseReleased(MouseEvent e) {
					// Only a left-button release opens the monitor view; other buttons are
					// ignored.
					if(e.getButton()==MouseEvent.BUTTON1){
						NavPanel.applyMonitorConfig(monitorData,selectedName);}}
				@Override public void mousePressed(MouseEvent e) {}
				@Override public void mouseExited(MouseEvent e) {}
				@Override public void mouseEntered(MouseEvent e) {}
				@Override public void mouseClicked(MouseEvent e) {}
			});			
		}
	}

	public void updatePing(MonitorData monitorData, String configId, ArrayList<IcmpPingResponse> pingList,int delay){

		// The config id serves both as the key passed to NavPanel and as the path used to look up
		// the config when a server is chosen.
		selectedName=configId;
		this.monitorData=monitorData;
		canvas.update(monitorData, configId, pingList, delay);
		
		delayLabel.setText(delay+"ms");		
		delayLabel.setForeground(new Color(20,80,130));
		nameLabel.setForeground(new Color(20,80,130));
		if(forRemote) {
			if(monitorData.getServerName()!=null) {
				nameLabel.setText(monitorData.getServerName());
			}
			else {
				// No server name yet, so a generic multi-location label is shown.
				nameLabel.setText("多地点ping");
			}
		}
		else {
			nameLabel.setText("本机");
		}
		// The play button appears only on a remote panel whose ping is stopped and which still has
		// a server id; the local panel always hides it.
		boolean b=false;
		if(forRemote) {
			int remmotePingState=monitorData.getRemotePingState();
					if(remmotePingState==MonitorData.REMOTE_PING_STOPPED&&monitorData.getRemoteServerId()!=null) {
				b=true;
			}
		}
		connectButton.setVisible(b);
		// Relays out the panel because the label texts may have changed width.
		validate();
	}

	JPopupMenu buildServerMenu(){
		// Clearing first stops items from piling up across openings.
		popupMenu.removeAll();
		if(monitorData!=null){
			List<ServerNode> serverList= monitorData.getServerList();
			for(ServerNode server:serverList){
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(server.getName());
				// Marks the entry whose id matches the current remote server, but only once a
				// server name has been set.
				if(monitorData.getServerName()!=null&&monitorData.getRemoteServerId().equals(server.getId()))
					item.setSelected(true);
				item.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						// Without a login the choice is dropped and only the login dialog is
						// opened.
						if(!App.getInstance()
								.getLicense()
								.isLoggedIn()) {
							new LoginDialog(SwingUtilities.getWindowAncestor(PingPanel.this));
							return;
						}
						String name = item.getText();
						monitorData.getSortSettings()
							.connectPing(server.getId());
						// Stores the chosen name so the next updatePing shows it in the name
						// label.
						monitorData.setServerName(name);
				        	ConnectConfig config=App.getInstance()
				        			.getConfigManager()
				        			.getConfigByPath(selectedName);
				        	// Saves the choice in the config for this chart; a failed save is only
				        	// printed, and the ping started above keeps running.
				        	config.setRemotePingServer(server.getId());
				        	try {
							config.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	}
					});
				        popupMenu.add(item);
				}
		}
		return popupMenu;
		}		
}
