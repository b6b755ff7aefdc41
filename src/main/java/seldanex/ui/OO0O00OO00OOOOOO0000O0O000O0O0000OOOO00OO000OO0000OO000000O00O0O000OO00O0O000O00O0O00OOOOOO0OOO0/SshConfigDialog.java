/*
 * Builds a non-modal dialog for creating or editing an SSH connection config. A tree of sections
 * on the left chooses which configuration panel a card panel shows on the right. Every panel is
 * registered in one list, so loading, checking and saving a config each walk all panels in the
 * order they were added. Selecting a node switches the card and rechecks every panel; on failure,
 * selection goes back to the last node that passed and the first error is shown. OK validates
 * again, lets each panel write into the config, stores it through the app's config manager and
 * hides the dialog.
 */
package seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.tree.WebTree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.ui.CardPanel;
import seldanex.ui.ConfigNode;
import seldanex.ui.FloatDialog;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;
import seldanex.ui.ConfigDialogs.portField.ProxyPanel;
import seldanex.ui.ConfigDialogs.terminal.TerminalConfigPanel;
import seldanex.ui.views.portforward.PFPanel;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class SshConfigDialog extends JDialog {
	private static final long serialVersionUID = 4127448642837141934L;
	JPanel contentPanel;
	JPanel keyPanel;
	JPanel forwardPanel;
	JPanel openPanel;
	CardPanel cardPanel;
	ConnectConfig connectConfig;
	/**
	 * Insertion order here fixes the order in which panels load, check and save, and which failing
	 * panel becomes lastCheckError.
	 */
	ArrayList<ConfigPanel> configPanels = new ArrayList<ConfigPanel>();
	DefaultMutableTreeNode selectedNode;
	/**
	 * Written by validateConfigs and read by showErrorMessage, so it is only meaningful right
	 * after a failed validation.
	 */
	CheckResult lastCheckError = null;
	WebTree configTree = null;
	DefaultMutableTreeNode mouseNode = null;
	/**
	 * Node the tree falls back to when validation fails; it only changes when a selection passes
	 * all checks.
	 */
	DefaultMutableTreeNode lastValidNode;
	long lastTreeEventTime;
	SshConfigDialog self;
	String dirPath;
	/**
	 * Static and set once a dialog has been shown; nothing in this class resets it.
	 */
	public static boolean initialized = false;
	FloatDialog floatDialog;
	/**
	 * True when an existing config was passed in; it picks the title and keeps the config's stored
	 * file path on save.
	 */
	boolean editing = false;
	DefaultMutableTreeNode proxyNode;
	DefaultMutableTreeNode tunnelNode;
	ProxyPanel proxyPanel;
	DefaultMutableTreeNode initialNode;
	PFPanel pfPanel;
	TerminalConfigPanel terminalPanel;
	public SshConfigDialog(String dirPath,FloatDialog floatDialog,Window w,ConnectConfig config,
			DefaultMutableTreeNode initialNode) 
	{
		super(w);
		this.initialNode=initialNode;
		setModal(false);
		// Keeps the float dialog shown while this dialog is open; setVisible(false) clears the
		// config flag again.
		if (floatDialog!=null){
			floatDialog.setKeepVisibleConfig(true);
			floatDialog.setKeepVisibleFocus(true);
		}
		this.connectConfig=config;
		if (connectConfig!=null){
			this.editing=true;
			this.setTitle("编辑连接 - "
					+connectConfig.getName());
		     // Registers this window under the config's file path; hiding the dialog removes that
		     // entry.
		     App.getInstance().getMainWindow().getFileSystemView().setWindow(config.getFilePath(),this);
		}else{
			this.setTitle("新建连接");
		}
	
		this.floatDialog=floatDialog;
		this.dirPath=dirPath;
		this.self=this;
		
		this.setLayout(new MigLayout("insets 0 0 0 0","[grow]"
				,"[grow]0[]"));
		
		contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("insets 5 5 0 0","[]0[grow]"
				  ,"[grow]"
				));
		this.add(contentPanel,"growx ,growy,wrap");

	
		
		//配置树
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);  
		contentPanel.add(scrollPane,"width 170:: ,growx ,growy");
		
		cardPanel = new CardPanel();
		SshConnectPanel connectPanel=new SshConnectPanel(dirPath, editing);
		configPanels.add(connectPanel);
		cardPanel.addCard(connectPanel);
		
		SShForwardingPanel forwardingPanel=new SShForwardingPanel();
		configPanels.add(forwardingPanel);
		cardPanel.addCard(forwardingPanel);
		
		
  	    configTree = new WebTree();
  	    configTree.setRootVisible(false);
  	    configTree.setFocusable(false);
  	    configTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  	   scrollPane.setViewportView(configTree);
		
  	   //配置树  	
  	  DefaultMutableTreeNode  rootTreeNode = (DefaultMutableTreeNode) configTree.getModel().getRoot();
  	   ConfigNode rn=new ConfigNode();
	    rn.setName("SSH");
	    rn.setType(ConfigNode.TYPE_SSH);
	    rootTreeNode.setUserObject("root");
	    
		// The new model wraps the tree's existing root and is only installed after all child nodes
		// are attached.
		DefaultTreeModel  treeModel = new DefaultTreeModel(rootTreeNode);
		
		// Clears any children the tree's initial model held so only the nodes built below appear.
		rootTreeNode.removeAllChildren();
			
		DefaultMutableTreeNode rootConfigNode=new DefaultMutableTreeNode("SSH连接");
		rootTreeNode.add(rootConfigNode);
		
		
	    connectPanel.setNode(rootConfigNode);
	    
		DefaultMutableTreeNode node_dlj=new DefaultMutableTreeNode("登录脚本");
	
		DefaultMutableTreeNode node_zf=new DefaultMutableTreeNode("端口转发");
		forwardingPanel.setNode(node_zf);
		
		terminalPanel = new TerminalConfigPanel();
		configPanels.add(terminalPanel);
		cardPanel.addCard(terminalPanel);
		
		DefaultMutableTreeNode na=new DefaultMutableTreeNode("终端");
		
		rootConfigNode.add(na);
		DefaultMutableTreeNode nfs = new DefaultMutableTreeNode("SFTP");
		DefaultMutableTreeNode nfs_gj = new DefaultMutableTreeNode("高级");
		nfs.add(nfs_gj);
		

		proxyNode = new DefaultMutableTreeNode("代理服务器");
		rootConfigNode.add(proxyNode);
		
		proxyPanel=new ProxyPanel();
		configPanels.add(proxyPanel);
		cardPanel.addCard(proxyPanel);
		
		tunnelNode = new DefaultMutableTreeNode("隧道");
		rootConfigNode.add(tunnelNode);
		
		pfPanel=new PFPanel();
		configPanels.add(pfPanel);
		cardPanel.addCard(pfPanel);
		
		
		configTree.setModel(treeModel);
		configTree.expandAll();
		
		// Nodes are matched by identity; a node with no mapped panel leaves the current card
		// showing, but validation still runs.
		configTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				lastTreeEventTime=System.currentTimeMillis();
				DefaultMutableTreeNode snode=	configTree.getSelectedNode();
				if (snode==null){
					return;
				}
				
				if (snode.equals(rootConfigNode)){
					cardPanel.showCard(connectPanel);
				}else{
					if (snode.equals(node_zf)){
						cardPanel.showCard(forwardingPanel);
					}else if (snode.equals(proxyNode)){
						cardPanel.showCard(proxyPanel);
					}else if (snode.equals(tunnelNode)){
						cardPanel.showCard(pfPanel);
					}else if (snode.equals(na)){
						cardPanel.showCard(terminalPanel);
					}
				}
				
			
				// All panels are checked, not just the visible one, so an error on a hidden panel
				// also blocks leaving the current node.
				boolean success=validateConfigs();
				e.getOldLeadSelectionPath();
				if (!success){
					// Re-selecting the last valid node fires this listener again; show the error only once
					if (!snode.equals(lastValidNode)){
					 showErrorMessage();
				    }
				}else{
					  lastValidNode=snode;
				}
			}
		});
	
		configTree.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
				mouseNode=configTree.getNodeForLocation(e.getPoint());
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
	

		contentPanel.add(cardPanel,"growy,growx,wrap");
	
		openPanel = new JPanel();
		this.add(openPanel,"growx,wrap");
		openPanel.setLayout(new MigLayout("insets 7 5 7 15,align right"));
		JButton button_ok = new JButton("确定");
		button_ok.setFocusable(false);
		openPanel.add(button_ok);
		
		// Save exceptions are shown in an error box and the dialog stays open.
		button_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					saveConfig(connectConfig);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(self, "保存失败: "+e1.getMessage(), "消息",
							JOptionPane.ERROR_MESSAGE);
				}
				
			}
		});
		
		JButton button_cancel = new JButton("取消");
		button_cancel.setFocusable(false);
		openPanel.add(button_cancel);
		button_cancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; panel edits are not written into the config.
				setVisible(false);
				
			}
		});
		// Set before selecting so the selection event, fired before any config is loaded into the
		// panels, treats the root as already valid and raises no message if the empty panels fail
		// their check.
		lastValidNode=rootConfigNode;
		configTree.setSelectedNode(rootConfigNode);
		
		// A new connection starts with its name set to dirPath and port 22 before the panels load
		// it.
		if (!editing){
		connectConfig=new ConnectConfig();
		connectConfig.setName(dirPath);
		connectConfig.setPort(22);
		setConfig(connectConfig);
		}else{
			setConfig(connectConfig);	
		}
		
		
		
		pack();
		// On non-Windows systems the dialog is on top only while it is first shown, then released.
		if (!OSDetector.isWindows()){
			setAlwaysOnTop(true);
		}
		
		setLocationRelativeTo(App.getInstance().getMainWindow().getBasePanel());
		this.setVisible(true);
		initialized=true;
		if (!OSDetector.isWindows()){
			setAlwaysOnTop(false);
		}
		
	}
	
	/**
	 * Every panel reads from the same config object.
	 */
	public void setConfig(ConnectConfig config){
		for (ConfigPanel cp:configPanels){
			cp.loadConfig(config);
		}
		
	}
	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		if (!b){ 
			 if (floatDialog!=null){
				 floatDialog.requestFocus();
				 floatDialog.setKeepVisibleConfig(false);
				 floatDialog.setKeepVisibleFocus(true);
			 }
			 if (connectConfig!=null){
			     App.getInstance().getMainWindow().getFileSystemView().removeWindow(connectConfig.getFilePath());
			}
		 }
	}
	
	
	/**
	 * Collects every failing check result; if any fail, lastCheckError becomes the first failing
	 * result and false is returned.
	 */
	boolean validateConfigs(){
		lastCheckError=null;
		boolean success=true;
		ArrayList<CheckResult> errorResults = new ArrayList<CheckResult>();
		for (ConfigPanel cp:configPanels){
			CheckResult result=cp.check();
			if (!result.isOk()){
			    errorResults.add(result);
			}
		}
		if (errorResults.size()>0){
			boolean find=false;
			for(CheckResult result:errorResults){
			    ArrayList<String> msgs=result.getMessages();
		        // After the first failing result, find stays true, so later failing results log
		        // every one of their messages.
		        for (String msg:msgs){
		        	MLog.log(msg);
		        	// The first failing result is kept after logging only its first message
		        	if (!find){
		        		find=true;
		        		lastCheckError=result;
		        		break;
		        	}
		        }
		        
			}
			
			success=false;
			// Relies on a failing result carrying at least one message.
			String showmsg="错误: "+lastCheckError.getMessages().get(0);
			MLog.log(showmsg);
			return success;
		}else{
			return success;
		}
		
	}
	
	/**
	 * The type is set before validation, so it is applied even when the save is rejected.
	 */
	void saveConfig(ConnectConfig config) throws Exception{
		
	    config.setType(ConnectConfig.TYPE_SSH);
		boolean success=validateConfigs();
		if (success){
			    int index=0;
				// Only an initial node whose user object is exactly VFile supplies an index: its
				// position among its parent's children, e.g. a third child gives 2. VDir, another
				// type or no node leaves 0.
				if (initialNode!=null){
					Object object = initialNode.getUserObject();
					if (object.getClass().equals(VFile.class)) {	
						   DefaultMutableTreeNode parent=(DefaultMutableTreeNode)initialNode.getParent();
	                         index=parent.getIndex(initialNode);
						  
					}else if (object.getClass().equals(VDir.class)) {
						
						
						
					}
				}
				for (ConfigPanel cp:configPanels){
					cp.saveConfig(config);
				}
				// 新建连接的文件: <dirPath>/<名称>.json
				if (!editing){
					// Edited connections keep the file path they were loaded with.
					config.setFilePath(dirPath+File.separator+config.getName()+".json");
				}
				App.getInstance().getConfigManager().saveConfig(config,index);
			
		}else{
			// On failure the dialog stays open with the failing panel shown.
			showErrorMessage();
		}
	    
		if (success){
		   setVisible(false);
		}
	}
	/**
	 * Requires lastCheckError to be set. Reselecting lastValidNode refires the tree listener,
	 * which shows no second message because that node equals lastValidNode.
	 */
	void showErrorMessage(){
		cardPanel.showCard(lastCheckError.getPanel());
		configTree.setSelectedNode(lastValidNode);
		JOptionPane.showMessageDialog( self,
				lastCheckError.getMessages().get(0), "消息",
				JOptionPane.WARNING_MESSAGE);
		
	}
	
}
