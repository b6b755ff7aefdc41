/*
 * Builds a local file browser: a header row with a path field, refresh and up-level buttons, above
 * a split pane with an FtpFileTree on the left and a FileTable on the right, both backed by one
 * FileTableModel. Typing a path and pressing Enter, or pressing the up-level button, hands the
 * path to fileTree.selectPath on App.executor. The tree calls back into onFtpEvent, which updates
 * the address field, currentAddress and the address history. The constructor stores its arguments
 * before building the components, because building reads selectType, fileFilter and
 * ignoreMacAppClick.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.scroll.WebScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.Tools;
import seldanex.ui.CustomButtons.files.FileFilter;
import seldanex.ui.CustomButtons.files.FileTable;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.ftp.widget.LoadingPanel;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;

public class LocalFilePanel  extends JPanel implements FtpEventListener{
	  
	 private static final long serialVersionUID = 6188664172173057353L;  
	 JPanel pathPanel;  	 
	JTextField addressField;  	  
	FtpFileTree fileTree;
	JPanel headerPanel;
	JPanel spacerPanel;
	JPanel contentPanel;
	FileTable fileTable;  
	FileTableModel fileTableModel;  
	ConnectConfig connectConfig;
	JSplitPane splitPane;
	LoadingPanel loadingPanel;
	/**
	 * Appended by setAddress, which skips an address equal to the last entry, so repeats of the
	 * same path in a row are stored once.
	 */
	ArrayList<String> addressHistory =new ArrayList<String>();
	/**
	 * Set only by setAddress; while it is null the up-level button does nothing.
	 */
	String currentAddress;
	String lastError=null;
	/**
	 * selectType, fileFilter and ignoreMacAppClick are copied into the model and table once, in
	 * createComponents, so their setters called later only change these fields.
	 */
	int selectType;
	FileFilter fileFilter;
	boolean ignoreMacAppClick;
	

	LocalFilePanel(int selectType){
		this(selectType,null, false);
	}
	
	LocalFilePanel(int selectType,FileFilter fileFilter ,boolean ignoreMacAppClick){
		this.ignoreMacAppClick=ignoreMacAppClick;
		this.fileFilter=fileFilter;
		this.selectType=selectType;
		// Must run after the three assignments above, since createComponents reads those fields.
		initialize();
		
	}
	
	void initialize(){  
		// MigLayout inset order is top, left, bottom, right, so the panel has 5 px margins on
		// every side except the bottom.
		this.setLayout(new MigLayout("inset 5 5 0 5","","")); this.setOpaque(false);
        createComponents();  
    }  	
  
	
	public void selectPath(String path , boolean scrollTo , boolean expand) {
		this.fileTree.selectPath(path , scrollTo , expand);
	}
	
	/**
	 * The address must be non-null, because address.equals is called on it. The caret moves to the
	 * end so the tail of a long path stays visible. For example, calls with A, A and then B leave
	 * the history as [A, B].
	 */
	public void setAddress(String address){
		this.currentAddress=address;
		addressField.setText(address);
		addressField.setCaretPosition(addressField.getDocument().getLength());
		String lastAddress=null;
		if(addressHistory.size()>0)
			lastAddress=addressHistory.get(addressHistory.size()-1);
		if(!address.equals(lastAddress))
			addressHistory.add(address);
	}
	 
  
	    void createComponents( ){   
	        headerPanel=new JPanel();
	        headerPanel.setOpaque(false);
	        this.add(headerPanel,"growy,growx,wrap");
	        // The row constraint "[]0[]" puts no gap between the path row and the split pane below
	        // it.
	        headerPanel.setLayout(new MigLayout("inset 0 0 0 0","","[]0[]"));
	        
	        
	        pathPanel=new JPanel();
	        headerPanel.add(pathPanel,"growx,wrap");
	        pathPanel.setLayout(new MigLayout("inset 5 5 5 5"));  
	        pathPanel.add(new JLabel("路径: "));   
			  
			// The refresh runs on App.executor, and the button stays disabled until
			// fileTree.refresh returns, so it cannot be started again while one is running.
			final WebButton localRefresh = Tools.createIconButton("\uf021");
			localRefresh.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
				App.executor.execute(new Runnable() {public void run() {
					String errorMessage=null;
					localRefresh.setEnabled(false);
					fileTree.refresh();
					if(errorMessage!=null)
					JOptionPane.showMessageDialog(null,errorMessage);
					localRefresh.setEnabled(true);
				}});
				
			}});
			 addressField= new JTextField();
			 // In MigLayout, ":1000:" sets a preferred width of 1000 px, and growx lets the field
			 // take the rest of the row.
			 pathPanel.add(addressField, "width :1000: ,growx");
			 addressField.addKeyListener(new KeyListener() {
					@Override
					public void keyTyped(KeyEvent e) {	}
					@Override
					public void keyReleased(KeyEvent e) { 		}
					@Override
					public void keyPressed(KeyEvent e) {
						if(e.getKeyCode() == KeyEvent.VK_ENTER){
							// The text is trimmed before use, and the field itself is left as
							// typed.
							final String path=addressField.getText().trim();
							addressField.setCaretPosition(addressField.getDocument().getLength());
							App.executor.execute(new Runnable() {public void run() {
								fileTree.selectPath(path , true , true);
							}});
							
						}
					}
				});
			  
			 addressField.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent e) {}
					@Override
					public void focusGained(FocusEvent e) { addressField.selectAll(); 	}
				});
			 
			 pathPanel.add(localRefresh);
			 WebButton localUplevel = Tools.createIconButton("\uf148");
			 pathPanel.add(localUplevel); 
			 localUplevel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if(currentAddress == null) return;
					  // If getParentPath returns null, nothing happens.
					  String path=Tools.getParentPath(currentAddress);
					  if(path!=null){
						  // Only the text field changes here; currentAddress is updated later, and
						  // only through setAddress.
						  addressField.setText(path);
						  addressField.setCaretPosition(addressField.getDocument().getLength());
						  App.executor.execute(new Runnable() {public void run() {
							  fileTree.selectPath(path , true , true);
						  }});
					  }
				}
			 });
			 JSplitPane localJsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
       	  	 localJsp.setOpaque(false);		
       	  	 // The 10240 px preferred width and height make the split pane take all free space in
       	  	 // the header panel.
       	  	 headerPanel.add(localJsp,"width :10240:,height :10240:,growx,wrap");
			 // The model is fully set up before the tree and table are built on it. Hidden files
			 // are turned off both here and on the tree.
			 fileTableModel=new FileTableModel(true);
			 fileTableModel.setSelectType(selectType);
			 fileTableModel.setShowHidden(false);
			 fileTableModel.setFileFilter(fileFilter);
			fileTree=new FtpFileTree( true ,fileTableModel);
			fileTree.setDragEnabled(false);
			fileTree.setEditable(false);
			fileTree.setShowHidden(false); 
			
			fileTable=new FileTable(null ,fileTree,ignoreMacAppClick); 
				 
			fileTable.setDragEnabled(false);
			fileTable.setTableModel(fileTableModel);
			fileTable.setShowGrid(false);
			fileTable.getTableHeader().setOpaque(false);
			fileTree.setFtpUI(null);
			final WebScrollPane scroll1 = new WebScrollPane(null);
			scroll1.setBorder(BorderFactory.createLineBorder(new Color(210,210,210))); 
			scroll1.setViewportView(fileTree );
			scroll1.setOpaque(false);
			scroll1.getViewport().setOpaque(false);
	 
			localJsp.setLeftComponent(scroll1); 
			
			// Registering the panel here is what routes directory changes from the tree into
			// onFtpEvent.
			fileTree.addListener(this);
			fileTree.setFileTable(fileTable);   
			fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			WebScrollPane scroll2= new WebScrollPane(fileTable){
				// keep every viewport transparent before painting
				@Override
				public void paint(Graphics g) {
					 // getComponents also returns the column-header viewport, so the table's
					 // header area is made see-through as well, not only the main view.
					 Component [ ] cs= this.getComponents();
					 for(Component c:cs){
						 if(c instanceof JViewport){
							 JViewport viewport=(JViewport)c;
							 viewport.setOpaque(false);
						 }
					 }
					 
					super.paint(g);
				}
			};;
			scroll2.setBorder(BorderFactory.createLineBorder(new Color(210,210,210)));
			scroll2.setOpaque(false);
			scroll2.getViewport().setOpaque(false);
			scroll2.addMouseListener(new MouseListener(){public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}public void mouseExited(MouseEvent e) {}
			// Pressing the scroll pane itself, rather than a table row, clears the table
			// selection.
			public void mousePressed(MouseEvent e) {fileTable.clearSelection();}
			public void mouseReleased(MouseEvent e) {}});
			
			localJsp.setRightComponent(scroll2);
			 
			localJsp.setDividerLocation(230);
			// The divider starts 230 px from the left, and the tree side gets 10% of any later
			// extra width.
			localJsp.setResizeWeight( 0.1f);
			 
        
    }

public void setLoadingVisible(boolean b){
	loadingPanel.setVisible(b);
}
	@Override
	public void onFtpEvent(FtpEvent event) {
		int type = event.getType();
		// All event types other than DIR_CHANGED are ignored.
		if(type == FtpEvent.DIR_CHANGED){
			VDir dir=event.getDir();
			setAddress(dir.getPath());
			// The model's directory is replaced only when the event's path matches the one already
			// shown. A new listing of /a while /a is displayed updates the table, but a change to
			// /b only updates the address.
			if(fileTableModel.getCurrentDir()!=null &&
					dir.getPath().equals(fileTableModel.getCurrentDir().getPath())){
				fileTableModel.setCurrentDir(dir);
			}
		}
		
	}

	public void setReadOnly(boolean readOnly) {
		// The panel's read-only flag is the inverse of the model's editable flag.
		fileTableModel.setEditable(!readOnly);
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	/**
	 * @return the fileTree
	 */
	public FtpFileTree getFileTree() {
		return fileTree;
	}

	/**
	 * @return the fileTable
	 */
	public FileTable getFileTable() {
		return fileTable;
	}

	/**
	 * @return the fileTableModel
	 */
	public FileTableModel getFileTableModel() {
		return fileTableModel;
	}

	/**
	 * @return the ignoreMacAppClick
	 */
	public boolean isIgnoreMacAppClick() {
		return ignoreMacAppClick;
	}

	/**
	 * @param ignoreMacAppClick the ignoreMacAppClick to set
	 */
	public void setIgnoreMacAppClick(boolean ignoreMacAppClick) {
		this.ignoreMacAppClick = ignoreMacAppClick;
	}
	   
}
