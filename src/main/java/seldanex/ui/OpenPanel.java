/*
 * Builds a side panel for browsing and searching saved connection configs. It has a top bar with a
 * toolbar, a search field and a filter combo, a middle area, and a bottom strip with two buttons.
 * The middle area swaps between two AllPanel instances, treePanel for browsing and proPanel for
 * filtered results. Edits to the search text or filter selection go through scheduleRefresh to
 * applySearch, which chooses the panel and filters proPanel's tree. Toolbar actions use the
 * current tree selection to pick a target directory, and they need a FloatDialog set through
 * setFloatDialog beforehand.
 */
package seldanex.ui;

import client.ClientUI;

import net.miginfocom.swing.MigLayout;

import com.alee.extended.panel.BorderPanel;
import com.alee.extended.panel.GroupPanel;
import com.alee.global.StyleConstants;
import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.text.WebTextField;
import com.alee.laf.toolbar.ToolbarStyle;
import com.alee.laf.toolbar.WebToolBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.AppListener;
import seldanex.ClientConfig;
import seldanex.ImageManager;
import seldanex.MainWindow;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.SessionCallbacks.AppEvent;
import seldanex.SessionCallbacks.ConfigFileEvent;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.RdpConfigDialog;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.SshConfigDialog;
import seldanex.ui.login.LoginDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;
import seldanex.ui.filetree.FileTree;

public class OpenPanel extends JPanel implements AppListener{
	private static final long serialVersionUID = -3416435106130489050L;
	JPanel wrapped;
	AllPanel treePanel;
	AllPanel proPanel;
	/**
	 * Only the sort1 listener in the constructor reads or writes this, comparing it with modeAll;
	 * -1 means no mode has been recorded yet.
	 */
	int lastFilter = -1;
	int modeAll = 1;
	int modeName = 2;
	int modeHost = 3;
	/**
	 * Holds the same object as this; inner listeners can use it instead of OpenPanel.this.
	 */
	OpenPanel panelInstance;
	ImageManager imageManager;
	FloatDialog floatDialog;
	/**
	 * Holds the panel itself, so every layout call through contentPanel acts on this OpenPanel.
	 */
	JPanel contentPanel;
	AwsomeButton clearButton;
	
	WebTextField searchField;
	WebToolBar toolbar;
	JComboBox filterCombo;
	String upgradeText= "升级高级版";
	String proText= "高级版";
	WebButton upgradeButton;
	WebButton accelButton;
	public OpenPanel(){
		imageManager= App.getInstance().getImageManager();
		panelInstance= this;
		contentPanel = this;
		// The three rows are the search bar, the tree area and the bottom strip, with no gap
		// between the first two. Both tree panels are added and removed at index 1 so that they
		// stay in the middle row.
		this.contentPanel.setLayout(new MigLayout(
				"insets 0 0 0 0",
				// Columns
				"[grow]",
				// Rows
				"[fill]0[fill][fill]"));
		
		// The second argument tells the two instances apart: treePanel (false) is the browsing
		// tree the toolbar acts on, and proPanel (true) holds the filtered tree.
		treePanel= new AllPanel(this, false);
		proPanel= new AllPanel(this,true);
		
		final WebToggleButton sort1=createFilterButton("全部");
		sort1.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	// The handler only acts on selection, and it records the mode only when it differs
            	// from lastFilter, so repeated clicks print once.
            	if(sort1.getModel().isSelected()){
	            	if(lastFilter!=modeAll){
	            		lastFilter= modeAll;
	            		System.out.println("all");
	            	}
            	}
            }
        });
		sort1.setSelected(true);
		
		JPanel p1= new JPanel(new MigLayout( "insets 0 0 0 0", // Layout Constraints
				"[grow][]",// Column constraints
				""));
		p1.setOpaque(true);
		p1.setBackground(new Color(245,245,245));
		contentPanel.add(p1,"growx,wrap");
		
		toolbar= createToolbar();
		toolbar.setOpaque(false);
		p1.add(toolbar);
		toolbar.setMargin(0);
		
		searchField = new WebTextField();
		searchField.setRound(8);
		searchField.setMargin(0,5,0,5);
		
		searchField.setInputPrompt("搜索");
		
		AwsomeLabel slabel= Tools.createIconLabel("\uf002");
		slabel.setOpaque(false);
		slabel.setForeground(new Color(140,140,140));
		slabel.setFont(UI.iconFont);
		slabel.setMargin(0,0,0,3);
		searchField.setLeadingComponent(slabel);
		
		clearButton= Tools.createIconButton("\uf00d");
		clearButton.setOpaque(false);
        clearButton.setForeground(new Color(140,140,140));
        clearButton.setFont(UI.iconFont);
        clearButton.setMargin(0,0,0,3);
        // Clearing the text fires removeUpdate on the document listener, which schedules the
        // refresh that hides this button and restores the tree panel.
        clearButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	searchField.setText("");
            }
        });
        
		
        MyPopupMenu.install(searchField);
        
		// The "130::" constraint gives the field a minimum width of 130 pixels with no preferred
		// or maximum size.
		p1.add(searchField,"width 130::");
		 
		// Every kind of document change, whether insert, remove or attribute change, goes to the
		// same refresh, so any edit re-filters the tree.
		searchField.getDocument().addDocumentListener(new DocumentListener() {
	            @Override
	            public void insertUpdate(DocumentEvent e) {
	                scheduleRefresh();
	            }

	            @Override
	            public void removeUpdate(DocumentEvent e) {
	                scheduleRefresh();
	            }

	            @Override
	            public void changedUpdate(DocumentEvent e) {
	                scheduleRefresh();
	            }

	            private void scheduleRefresh() {
	                OpenPanel.this.scheduleRefresh();
	            }
	        });
		
		
		// The labels here must match the strings compared in the selection chain below and in the
		// listener. Otherwise a stored filter type cannot be restored, and a selection maps to 0.
		filterCombo= new JComboBox();
		filterCombo.addItem("全部");
		filterCombo.addItem("名称");
		filterCombo.addItem("主机");
		filterCombo.addItem("端口");
		filterCombo.addItem("用户名");
		filterCombo.addItem("描述");
		p1.add(filterCombo);
		
		int filterType = App.getInstance().getConfig()
				.getFilterType();
		// The stored type is restored before the action listener is attached, so this initial
		// selection does not save the config or trigger a refresh. For an unknown type, the combo
		// keeps its first added item.
		if(filterType==ClientConfig.FILTER_ALL) {
			filterCombo.setSelectedItem("全部");
		}else if(filterType==ClientConfig.FILTER_NAME) {
			filterCombo.setSelectedItem("名称");
		}else if(filterType==ClientConfig.FILTER_HOST) {
			filterCombo.setSelectedItem("主机");
		}else if(filterType==ClientConfig.FILTER_PORT) {
			filterCombo.setSelectedItem("端口");
		}else if(filterType==ClientConfig.FILTER_DESCRIPTION) {
			filterCombo.setSelectedItem("描述");
		}else if(filterType==ClientConfig.FILTER_USERNAME) {
			filterCombo.setSelectedItem("用户名");
		}
		filterCombo.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	String selected= (String) filterCombo.getSelectedItem();
            	// Stays 0 if the selected label matches none of the six strings, and that 0 is
            	// then saved as the filter type.
            	int filter=0;
            	if(selected.equals("全部")) {
            		filter= ClientConfig.FILTER_ALL;
            	}else if(selected.equals("名称")) {
            		filter= ClientConfig.FILTER_NAME;
            	}else if(selected.equals("主机")) {
            		filter= ClientConfig.FILTER_HOST;
            	}else if(selected.equals("端口")) {
            		filter= ClientConfig.FILTER_PORT;
            	}else if(selected.equals("描述")) {
            		filter= ClientConfig.FILTER_DESCRIPTION;
            	}else if(selected.equals("用户名")) {
            		filter= ClientConfig.FILTER_USERNAME;
    			}
            	App.getInstance().getConfig()
            		.setFilterType(filter);
            	
            	// Each change is saved immediately, so the next OpenPanel constructor reads the
            	// same filter type back.
            	App.getInstance().saveConfig();
            	scheduleRefresh();
            }
        });
		
		this.setBackground(new Color(240,240,240));
		this.setBorder(BorderFactory.createLineBorder(new Color(200,200,200),1));
		
		// After registration, onAppEvent receives application events for the lifetime of the app.
		App.getInstance().addAppListener(this);
		
		// Called before adPanel is added, so treePanel lands at index 1 and adPanel follows at
		// index 2, matching the row order.
		this.showTreePanel();
		
		
		JPanel adPanel= new JPanel(new MigLayout( "insets 0 0 0 0", // Layout Constraints
				"[]0[]",
				""));
		contentPanel.add(adPanel);
		adPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(220,220,220)));
		
		upgradeButton= this.createButton(upgradeText);
		upgradeButton.setFont(UI.smallFont);
		upgradeButton.setHorizontalAlignment(SwingConstants.LEFT);
		adPanel.add(upgradeButton);
		this.upgradeButton.setUndecorated(true);
		upgradeButton.setForeground(new Color(90,100,120));
		upgradeButton.setSelectedForeground(new Color(100,100,120));
		upgradeButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	new LoginDialog(App.getInstance().getMainWindow());
            }
        });
		
		this.accelButton= this.createButton("最快的双边TCP加速");
		this.accelButton.setFont(UI.smallFont);
		this.accelButton.setUndecorated(true);
		this.accelButton.setOpaque(true);
		this.accelButton.setMargin(2, 8, 2, 8);
		this.accelButton.setBackground(new Color(255,200,180));
		this.accelButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	Tools.openUrl(ClientUI.accelUrl);
            }
        });
		
		// Starts in non-pro mode, showing upgradeText. It must run after accelButton and
		// upgradeButton exist, because setProMode uses both.
		this.setProMode(false);
		
	}
	
	/**
	 * Both branches use the same margin, opacity and background, and they differ in text and
	 * foreground colour. Every call also resets accelButton to a light blue background, which
	 * replaces the colour set in the constructor.
	 */
	public void setProMode(boolean pro){
		this.accelButton.setBackground(new Color(230,245,255));
		if(pro){
			this.upgradeButton.setMargin(2, 8, 2, 8);
			this.upgradeButton.setOpaque(true);
			this.upgradeButton.setText(proText);
			this.upgradeButton.setForeground(new Color(90,100,120));
			this.upgradeButton.setBackground(new Color(250,240,220));
		}else{
			this.upgradeButton.setMargin(2, 8, 2, 8);
			this.upgradeButton.setOpaque(true);
			this.upgradeButton.setText(this.upgradeText);
			this.upgradeButton.setBackground(new Color(250,240,220));
			this.upgradeButton.setForeground(new Color(60,60,60));
			this.upgradeButton.setSelectedForeground(new Color(60,60,60));
		}
	}
	
	
	/**
	 * Static factory for the flat small-font buttons in the bottom strip. Callers add their own
	 * listeners and can override the colours set here.
	 */
	public static WebButton createButton(String text){
	    WebButton button = new WebButton(text);
	    button.setFont(UI.smallFont);
	    button.setForeground(new Color(80,80,80));
	    button.setSelectedForeground(new Color(30,30,30));
	    button.setRound(2);
	    button.setBorder(Tools.emptyBorder(3, 5));
	    button.setShadeColor(new Color(250,250,250));
	    button.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
	    return button;
	}
	
	/**
	 * True while proPanel occupies the middle slot. applySearch reads it so that typing more
	 * characters does not remove and re-add the same panel each time.
	 */
	boolean panelHidden= false;
	// Runs the search on the background worker, then applies it on the Swing thread
	void scheduleRefresh(){
		App.executor.execute(new Runnable(){
			public void run() {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						applySearch();
					}
				});
			}
		});
		
	}
	
	void applySearch(){
		// The text is trimmed, so input made only of spaces counts as empty, shows the tree panel
		// and hides the clear button.
		String text= this.searchField.getText().trim();
		if(text.length()==0){
			searchField.setTrailingComponent(null);
			this.showTreePanel();
		}else{
			this.searchField.setTrailingComponent(clearButton);
			if(!panelHidden){
				this.showProPanel();
			}
		}
		// Filtering always targets proPanel's tree, even when the text is empty and treePanel is
		// shown. Emptying the field therefore also resets the hidden result tree.
		FileTree tree=proPanel.getFileTree();
		tree.filter(text);
		tree.expandAll();
		this.revalidate();
		this.repaint();
		// The panels were swapped in the middle row, so the tree panel's scroll view is laid out
		// again in addition to the revalidate and repaint above.
		treePanel.scrollPanel.getView().applyLayout();
	}
	
	// Replaces the tree panel with the search result panel and disables the toolbar
	void showProPanel(){
		panelHidden= true;
		this.contentPanel.remove(treePanel);
		this.contentPanel.add(proPanel,"width :: ,height 200::,growy,growx,wrap",1);
		
		// The toolbar buttons act on treePanel, so they are disabled while it is not visible.
		// Disabling the toolbar does not disable its children, which is why each component is
		// handled separately.
		toolbar.setEnabled(false);
		
		Component[] cps=this.toolbar.getComponents();
		for(Component c: cps){
			c.setEnabled(false);
		}
	}
	
	/**
	 * This mirrors showProPanel, and the index 1 keeps the tree panel between the search bar and
	 * the bottom strip. Removing proPanel is harmless when it is not a child, as in the
	 * constructor call.
	 */
	void showTreePanel(){
		panelHidden= false;
		this.contentPanel.remove(proPanel);
		this.contentPanel.add(treePanel,"width :: ,height 200::,growy,growx,wrap",1);
		
		toolbar.setEnabled(true);
		
		Component[] cps=this.toolbar.getComponents();
		for(Component c: cps){
			c.setEnabled(true);
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The white fill covers the whole panel after the default painting, so the panel shows
        // white no matter what setBackground sets. Child components are painted afterwards on top
        // of it.
        Graphics2D g2d= (Graphics2D) g;
        g2d.setColor(Color.white);
        g2d.fillRect(0,0, this.getWidth(), this.getHeight());
	}
	
	@Override
	public void onAppEvent(AppEvent event) {
		// The class is compared exactly, so subclasses of ConfigFileEvent are ignored. The event
		// goes to both panels so that the browsing and search trees stay consistent.
		if(event.getClass().equals(ConfigFileEvent.class)){
			ConfigFileEvent ce= (ConfigFileEvent) event;
				treePanel.handleConfigFileEvent(ce);
				proPanel.handleConfigFileEvent(ce);
				treePanel.repaint();
		}
	}
	
	WebToggleButton createFilterButton(String text){
		WebToggleButton sort1= new WebToggleButton(text).setRound(0);
		int gapx= 15;
	    sort1.setMargin(new Insets(0,gapx,0,gapx));
	    return sort1;
	}
	
	WebToolBar createToolbar(){
		
		WebToolBar toolbar= new WebToolBar(SwingConstants.HORIZONTAL);
		toolbar.setUndecorated(true);
		toolbar.setBorder(null);
		toolbar.setMargin(0, 0, 0, 0);
		toolbar.setBorderPainted(false);
		toolbar.setFloatable(false);
		toolbar.setToolbarStyle(ToolbarStyle.attached);
		toolbar.setTopBgColor(new Color(240,240,240));
	    toolbar.setBorderColor(new Color(255,255,255,255));
		toolbar.setFloatable(false);
		toolbar.setBorder(null);
		
		// The popup is opened by the first toolbar button. It always lists SSH, and it adds the
		// RDP item only on Windows, even though the RDP listener is attached in every case.
		final JPopupMenu pop= new JPopupMenu();
		final JMenuItem menu_addSsh= new JMenuItem("SSH连接(Linux)");
		pop.add(menu_addSsh);
		menu_addSsh.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	openSshConfig();
            }
        });
		final JMenuItem menu_addRdp= new JMenuItem("远程桌面连接(Windows)");
		if(OSDetector.isWindows()){
			pop.add(menu_addRdp);
		}
		menu_addRdp.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	openRdpConfig();
            }
        });
		
		final WebButton ba = WebButton.createIconWebButton(imageManager.getIcon("images/window_new.png"), StyleConstants.smallRound, true);
		toolbar.add(ba);
		ba.setFocusable(false);
		
		ba.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	// The popup opens just under the button, overlapping its bottom edge by 2 pixels.
            	pop.show(ba, 1, ba.getHeight()-2);
            }
        });
		
		WebButton b1 = WebButton.createIconWebButton(imageManager.getIcon("images/folder_new.png"), StyleConstants.smallRound, true);
		toolbar.add(b1);
		b1.setMargin(0,0,0,0);
		b1.setFocusable(false);
		toolbar.addSeparator(); 
		
		new GroupPanel(0, false, new Component[] {new BorderPanel(toolbar), new BorderPanel(toolbar)});
		
		b1.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	createNewFolder();
            }
        });
		
		WebButton b2 = WebButton.createIconWebButton(imageManager.getIcon("images/collapseall.png"), StyleConstants.smallRound, true);
		toolbar.add(b2);
		b2.setFocusable(false);
		b2.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
           		treePanel.getFileTree()
           			.loadRoot();
            }
        });
		
		WebButton b3 = WebButton.createIconWebButton(imageManager.getIcon("images/expandall.png"), StyleConstants.smallRound, true);
		toolbar.add(b3);
		b3.setFocusable(false);
		b3.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
           		treePanel.getFileTree()
           			.expandAll();
            }
        });
		return toolbar;
	}
	
	
	/**
	 * The parent directory comes from the selected node. For a VDir it is that directory, for a
	 * VFile it is the file's parent directory, and for anything else it is the config directory.
	 * Classes are compared exactly, so subclasses fall into the last case.
	 */
	public void createNewFolder() {
		String parentPath= AppConfig.configDir;
		// With nothing selected, the root is selected first so that getSelectionPath below returns
		// a path.
		if(treePanel.tree.getSelectionCount()==0) {
			treePanel.tree.selectRoot();
		}
		DefaultMutableTreeNode node=(DefaultMutableTreeNode) treePanel.tree.getSelectionPath().getLastPathComponent();
		Object ob = node.getUserObject();
		if(ob.getClass().equals(VDir.class)) {
			VDir dir= (VDir) ob;
			parentPath= dir.getFile().getAbsolutePath();
		}else if(ob.getClass().equals(VFile.class)) {
			VFile  file=(VFile) ob;
			parentPath= file.getFile().getParentFile().getAbsolutePath();
		}else {
			parentPath= new File(AppConfig.configDir)
				.getAbsolutePath();
		}
		// For example, if the parent already holds 新建文件夹 and 新建文件夹1, the new directory becomes
		// parentPath/新建文件夹2.
		String newFolderName = this.uniqueFolderName(parentPath);
		String dirPath= parentPath+File.separator+newFolderName;
		new File(dirPath).mkdirs();
		// A VFile selection passes that file's position among its siblings as the insert index. A
		// VDir or other selection passes 0.
		int index=0;
		Object object = node.getUserObject();
		if(object.getClass().equals(VFile.class)){
			DefaultMutableTreeNode parent=(DefaultMutableTreeNode) node.getParent();
			index= parent.getIndex(node);
		}else if(object.getClass().equals(VDir.class)){
			
		}
		treePanel.tree.addNewDirNode(dirPath,index);
		// floatDialog is null until setFloatDialog is called, so this method, openRdpConfig and
		// openSshConfig must run only after that call.
		floatDialog.setKeepVisibleConfig(true);
	}
	/**
	 * Uses the same target-directory rule as createNewFolder, except that with no VDir or VFile it
	 * keeps the raw AppConfig.configDir path. The dialog receives the selected node along with the
	 * directory.
	 */
	public void openRdpConfig() {
		
		String dirPath= AppConfig.configDir;
		if(treePanel.tree.getSelectionCount()==0) {
			treePanel.tree.selectRoot();
		}
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)treePanel.tree.getSelectionPath().getLastPathComponent();
		
		Object ob = node.getUserObject();
		if(ob.getClass().equals(VDir.class)) {
			VDir dir= (VDir) ob;
			dirPath= dir.getFile().getAbsolutePath();
		}else if(ob.getClass().equals(VFile.class)) {
			VFile  file=(VFile) ob;
			dirPath= file.getFile().getParentFile().getAbsolutePath();
		}
		// The float dialog is kept visible and resized before the config dialog opens, then passed
		// to it.
		floatDialog.setKeepVisibleConfig(true);
		final FloatDialog dialog= floatDialog;
		floatDialog.adjustSize();
		new RdpConfigDialog(dirPath,dialog,App.getInstance().getMainWindow(),null, node);
	}
	
	
	/**
	 * Same flow as openRdpConfig, but it opens an SshConfigDialog for the chosen directory and
	 * node.
	 */
	public void openSshConfig() {
		String dirPath= AppConfig.configDir;
		if(treePanel.tree.getSelectionCount()==0) {
			treePanel.tree.selectRoot();
		}
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)treePanel.tree.getSelectionPath()
			.getLastPathComponent();
		
		Object ob = node.getUserObject();
		if(ob.getClass().equals(VDir.class)) {
			VDir dir= (VDir) ob;
			dirPath= dir.getFile().getAbsolutePath();
		}else if(ob.getClass().equals(VFile.class)) {
			VFile  file=(VFile) ob;
			dirPath= file.getFile().getParentFile().getAbsolutePath();
		}
		floatDialog.setKeepVisibleConfig(true);
		final FloatDialog dialog= floatDialog;
		floatDialog.adjustSize();
		new SshConfigDialog(dirPath,dialog,App.getInstance().getMainWindow(),null, node);
	}
	
	// Picks a folder name not yet used in dirPath, numbering it if needed
	String uniqueFolderName(String dirPath){
		String name= "新建文件夹";
		String folderName= name;
		HashSet<String> nameTable= new HashSet<String>();
		File dir= new File(dirPath);
		// listFiles returns null for a missing path, an unreadable path or a path that is not a
		// directory. In that case the base name is returned without any check.
		File[] files=dir.listFiles();
		if(files==null) {
			return folderName;
		}
		// Only directory names go into the set, so a plain file with the base name does not force
		// a number.
		for(File f: files){
			if(f.isDirectory()){
				nameTable.add(f.getName());
			}
		}
		if(!nameTable.contains(folderName)){
			return folderName;
		}
		// Tries the suffixes 1 to 99 in order. If all are in the set, the loop ends and the last
		// candidate tried, name+99, is returned.
		for(int i=1;i<100;++i){
			folderName=name+i;
			if(!nameTable.contains(folderName)){
				return folderName;
			}
		}
		return folderName;
	}

	public AllPanel getTreePanel() {
		return treePanel;
	}

	/**
	 * Replacing treePanel does not change the layout. The old panel stays in the middle row until
	 * showTreePanel or showProPanel runs again.
	 */
	public void setTreePanel(AllPanel treePanel) {
		this.treePanel = treePanel;
	}

	public FloatDialog getFloatDialog() {
		return floatDialog;
	}
	public void setFloatDialog(FloatDialog floatDialog) {
		this.floatDialog = floatDialog;
	}

}
