/*
 * Shows a table whose first row is a built-in no-proxy entry, followed by the proxies in the
 * application's global config list, and lets the user add, edit and delete entries. The chosen
 * proxy is held as an id in the table model: loadConfig copies it in from a ConnectConfig and
 * saveConfig writes it back. Add and edit open AddProxyDialog with this panel as owner. Delete
 * edits the global list directly, reloads the table and saves the whole application config.
 */
package seldanex.ui.ConfigDialogs.portField;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.model.ProxyConfig;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class ProxyPanel extends ConfigPanel{
	private static final long serialVersionUID = -5120530933402783401L;
	ProxyTableModel tableModel;
	ProxyTable table;
	public ProxyPanel() {
		add(new JLabel(""),"height :10:,wrap");
		
		add(new JLabel("选择代理方式:"),"wrap");
		tableModel=new ProxyTableModel();
		table=new ProxyTable(this,tableModel);
		table.setModel(tableModel);
		JScrollPane scrollPane=new JScrollPane(table);
		add(scrollPane,"width ::400,height :200: ,wrap");
		// A left-button release that reaches the scroll pane rather than the table clears the row
		// selection.
		scrollPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
		            super.mouseReleased(e);
		            if (e.getButton() == MouseEvent.BUTTON1) {
		            	table.clearSelection();
		            }
		            
		        }
		});
		
		JPanel p1=new JPanel(new MigLayout("insets 0 0 0 0"));
		add(p1,"wrap");
		JButton edit_button=new JButton("编辑");
		p1.add(edit_button);
		edit_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row=table.getSelectedRow();
				// Row 0 is the no-proxy entry and -1 means nothing is selected, so both are
				// ignored.
				if(row>0){
					ProxyConfig cfg=tableModel.getProxy(row);
					editProxy(cfg);
				}
			}
		});
		JButton add_button=new JButton("添加");
		p1.add(add_button);
		add_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AddProxyDialog(ProxyPanel.this, null, false);
			}
		});
		JButton delet_button=new JButton("删除");
		p1.add(delet_button);
		delet_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row=table.getSelectedRow();
				// row 0 is the built-in "no proxy" entry; nothing selected gives -1
				if(row<=0)return;
				ProxyConfig cfg=tableModel.getProxy(row);
				int result =JOptionPane.showConfirmDialog(ProxyPanel.this, "确定删除吗?","消息",JOptionPane.YES_NO_OPTION);
				// Zero is JOptionPane.YES_OPTION, so only a Yes answer deletes.
				if(result==0){
					// If the deleted proxy was the chosen one, the choice falls back to id 0
					// before the entry disappears.
					if(cfg.getId()==tableModel.getSelectedId()){
						tableModel.setSelectedId(0);
					}
					removeProxy(cfg.getId());
				}
			}
		});
		add(new JLabel("(启用代理服务器后,智能加速失效)"),"wrap");
		loadProxies();
	}
	void removeProxy(int id){
		ArrayList<ProxyConfig> proxyConfigList=App.getInstance().getConfig().getProxyList();
		for(ProxyConfig cfg :proxyConfigList){
			if(cfg.getId()==id){
				proxyConfigList.remove(cfg);
				// Leaving the loop right after the removal avoids the
				// ConcurrentModificationException the for-each iterator would throw on its next
				// step; only the first entry with a matching id is removed.
				break;
			}
		}
		loadProxies();
		App.getInstance().saveConfig();
	}
	public void editProxy(ProxyConfig proxyConfig){
		new AddProxyDialog(this, proxyConfig, true);
	}
	/**
	 * The list is rebuilt on every call, so table row n maps to index n-1 of the global list.
	 */
	public void loadProxies(){
		ArrayList<ProxyConfig> proxyList=new ArrayList<>();
		// first row always offers the "no proxy" choice
		ProxyConfig noProxy=new ProxyConfig();
		noProxy.setType(ProxyConfig.NONE);
		proxyList.add(noProxy);
		ArrayList<ProxyConfig> proxyConfigList=App.getInstance().getConfig().getProxyList();
		proxyList.addAll(proxyConfigList);
		tableModel.setProxies(proxyList);
	}
	public void selectProxy(int proxyId){
		int row=tableModel.rowForId(proxyId);
		if(row>-1){
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}
	@Override
	public void loadConfig(ConnectConfig config) {
		tableModel.setSelectedId(config.getProxyId());
		loadProxies();
	}

	@Override
	public CheckResult check(){
		CheckResult result=new CheckResult();
		result.setPanel(this);
		// The panel has no inputs that can be invalid, so the check always passes.
		result.setValid(true);
		return result;
	}

	@Override
	public void saveConfig(ConnectConfig config) {
		config.setProxyId(tableModel.getSelectedId());
	}
}
