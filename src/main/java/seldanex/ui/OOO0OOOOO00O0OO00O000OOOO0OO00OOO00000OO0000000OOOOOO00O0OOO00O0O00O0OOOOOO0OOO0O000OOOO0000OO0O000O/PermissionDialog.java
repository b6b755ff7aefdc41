/*
 * Dialog for changing the read, write and execute bits of a selection of remote directories and
 * files. The constructor reads each selected VDir or VFile's permissions, works out which bits all
 * items share and which differ, shows each bit as a tristate checkbox and then blocks as a modal
 * dialog. The OK button runs applyPermissions on App.executor: it turns the checkboxes into a
 * permission set, optionally lists directory contents recursively through the FtpClient, and calls
 * chmod2 per path. After each chmod it re-stats the path and copies the result into the matching
 * file-tree node.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.extended.checkbox.CheckState;
import com.alee.extended.checkbox.WebTristateCheckBox;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import seldanex.App;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.SimpleFile;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.ftp.tree.ProgressMsgDialog;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 修改权限对话框
 */
public class PermissionDialog extends JDialog {
	private static final long serialVersionUID = -7281268947933371459L;
	
	
	/**
	 * Selected items as passed in; both the constructor and applyPermissions only act on entries
	 * whose class is exactly VDir or VFile.
	 */
	ArrayList<Object> files;
	
	JRadioButton radioDirAndFile ;
	JRadioButton radioFileOnly ;
	JRadioButton radioDirOnly ;
	

	/**
	 * Bits shared by every selected item, with a mixed flag set for any bit on which the items
	 * disagree; filled in the constructor and read only by loadCheckBoxes.
	 */
	FilePermission basePermission;
	
	WebTristateCheckBox ownerRead,ownerWrite,ownerExecute;
	WebTristateCheckBox groupRead,groupWrite,groupExecute;
	WebTristateCheckBox otherRead,otherWrite,otherExecute;
	
	FtpUI ftpUI ;
	
	JCheckBox recursiveCheckBox;
	
	/**
	 * Set when any selected item is a VDir; it decides whether the recursive panel is shown and
	 * whether applyPermissions lists directory contents.
	 */
	boolean hasDirectory=false;
	
	
	/**
	 * Standalone entry that opens the dialog for one VFile with a null FtpUI and no parent window.
	 */
	public static void main(String args[]){
		
		ArrayList<Object> fileList=new ArrayList<Object>();
		VFile file=new VFile();
		file.setPermissions(777);
		fileList.add(file);
		
		// The constructor itself shows the modal dialog, so this call returns only after the
		// dialog is hidden.
		new PermissionDialog( null,fileList,null);
		
	}
	
	//计算选中文件权限的共同部分
	PermissionDialog(FtpUI ftpUI,
			ArrayList<Object> fileList,Window parent){
		
		super(parent);
		this.ftpUI = ftpUI;
		
		// Modal, so the setVisible(true) at the end of this constructor blocks until the dialog is
		// hidden.
		this.setModal(true);
		
		this.files = fileList;
		
		String name = null;
		basePermission=new FilePermission();
		JPanel contentPanel=(JPanel)this.getContentPane();
		
		contentPanel.setLayout(new MigLayout("insets 10 20 10 20","",
				"[]10[]0[]0[][]0[]0[]"));
		
		ArrayList<FilePermission> permissionList=new ArrayList<FilePermission>();
		
		// An exact class check is used, so subclasses of VDir or VFile count as neither and keep
		// pn = 0, which gives a permission with no bits set. The title label shows the name of the
		// first VDir or VFile in the list.
		for(Object o: fileList){
			int pn=0;
			if(o.getClass().equals(VDir.class)){
				VDir dir=(VDir)o;
				pn=dir.getPermissions();
				hasDirectory=true;
				if(name==null) name=dir.getName();
			}
			else if(o.getClass().equals(VFile.class)){
				VFile file=(VFile)o;
				pn=file.getPermissions();
				if(name==null) name=file.getName();
			}
			
			FilePermission permission=new FilePermission(pn);
			
			permissionList.add(permission);
		}
		//从permisionList中拷贝到basePermission
		
		this.setTitle("修改文件权限");
		// The first item is the reference, so fileList must not be empty or get(0) throws
		// IndexOutOfBoundsException. Each of the nine blocks below copies the first item's bit and
		// sets the matching mixed flag as soon as one item differs; for example, if one file has
		// owner execute and another does not, ownerExecuteMixed becomes true.
		FilePermission permissionFirst= permissionList.get(0);
		boolean bb=permissionFirst.getOwnerRead();
		
		
		basePermission.setOwnerRead(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOwnerRead()){
				basePermission.setOwnerReadMixed(true);
				break;
			}
		}
		
		bb = permissionFirst.getOwnerWrite();
		basePermission.setOwnerWrite(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOwnerWrite()){
				basePermission.setOwnerWriteMixed(true);
				break;
			}
		}
		
		bb=permissionFirst.getOwnerExecute();
		basePermission.setOwnerExecute(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOwnerExecute()){
				basePermission.setOwnerExecuteMixed(true);
				break;
			}
		}
		
		
		
		bb=permissionFirst.getGroupRead();
		basePermission.setGroupRead(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getGroupRead()){
				basePermission.setGroupReadMixed(true);
				break;
			}
		}
		
		bb = permissionFirst.getGroupWrite();
		basePermission.setGroupWrite(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getGroupWrite()){
				basePermission.setGroupWriteMixed(true);
				break;
			}
		}
		
		bb=permissionFirst.getGroupExecute();
		basePermission.setGroupExecute(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getGroupExecute()){
				basePermission.setGroupExecuteMixed(true);
				break;
			}
		}
		

		bb=permissionFirst.getOtherRead();
		basePermission.setOtherRead(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOtherRead()){
				basePermission.setOtherReadMixed(true);
				break;
			}
		}
		
		bb = permissionFirst.getOtherWrite();
		basePermission.setOtherWrite(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOtherWrite()){
				basePermission.setOtherWriteMixed(true);
				break;
			}
		}
		
		bb=permissionFirst.getOtherExecute();
		basePermission.setOtherExecute(bb);
		for(FilePermission p:permissionList){
			if(bb!=p.getOtherExecute()){
				basePermission.setOtherExecuteMixed(true);
				break;
			}
		}
		
		
		// The label text is filled in after adding it; name stays null when no VDir or VFile was
		// found.
		JLabel  text =new JLabel();
		text.setFont(UI.defaultFont);
		contentPanel.add(text,"wrap");
		
		text.setText(name);
		
		JPanel p1=new JPanel();
		p1.setBorder(BorderFactory.createTitledBorder("所有者"));
		p1.setLayout(new MigLayout("insets 0 2 0 2"));

		// Every checkbox starts mixed through createTristateCheckBox; loadCheckBoxes later sets
		// the real state from basePermission.
		ownerRead=createTristateCheckBox("读取");
		ownerRead.setState(CheckState.mixed);
		
		ownerRead.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
			}
		});
		p1.add(ownerRead);
		
		ownerWrite=createTristateCheckBox("写入");
		ownerRead.setState(CheckState.mixed);
		p1.add(ownerWrite);
		
		ownerExecute=createTristateCheckBox("执行");
		ownerRead.setState(CheckState.mixed);
		p1.add(ownerExecute);
		contentPanel.add(p1,"wrap");
		
		JPanel p2=new JPanel();
		p2.setBorder(BorderFactory.createTitledBorder("组"));
		p2.setLayout(new MigLayout("insets 0 2 0 2"));
		groupRead=createTristateCheckBox("读取");
		ownerRead.setState(CheckState.mixed);
		p2.add(groupRead);
		
		groupWrite=createTristateCheckBox("写入");
		ownerRead.setState(CheckState.mixed);
		p2.add(groupWrite);
		
		groupExecute=createTristateCheckBox("执行");
		ownerRead.setState(CheckState.mixed);
		p2.add(groupExecute);
		contentPanel.add(p2,"wrap");
		
		JPanel p3=new JPanel();
		p3.setBorder(BorderFactory.createTitledBorder("其他"));
		p3.setLayout(new MigLayout("insets 0 2 0 2"));
		otherRead=createTristateCheckBox("读取");
		ownerRead.setState(CheckState.mixed);
		p3.add(otherRead);
		
		otherWrite=createTristateCheckBox("写入");
		ownerRead.setState(CheckState.mixed);
		p3.add(otherWrite);
		
		otherExecute=createTristateCheckBox("执行");
		ownerRead.setState(CheckState.mixed);
		p3.add(otherExecute);
		contentPanel.add(p3,"wrap");
		
		JPanel p4=new JPanel();
		p4.setLayout(new MigLayout("insets 0 2 0 2","",
				"[]0[]0[]0[]0[]"));
		p4.add(new JLabel("数值: "));
		
		// Numeric permission field; only MyPopupMenu is attached to it here.
		JTextField permissionText=new JTextField(10);
		MyPopupMenu.install(permissionText);
		p4.add(permissionText,"wrap");
		
		
		
		JPanel p5=new JPanel();
		p5.setLayout(new MigLayout("insets 7 5 2 5","",""));
		
		p5.setBorder(BorderFactory.createEtchedBorder());
		
		// The recursive panel is added only when a directory is selected. recursiveCheckBox is
		// still created either way because applyPermissions reads it, and it starts unselected.
		if(hasDirectory)
			contentPanel.add(p5,"wrap"); 
		
		recursiveCheckBox = new JCheckBox("递归设置子目录",false);
		
		p5.add(recursiveCheckBox,"wrap");
		
		recursiveCheckBox.addActionListener( new ActionListener(){ 
			  @Override
			  public void actionPerformed(ActionEvent e){       
			   
			 }
			
		} );
		
		
		// Keeps the three scope radio buttons enabled only while recursion is ticked.
		recursiveCheckBox.addItemListener( new ItemListener(){  
		    @Override
		    public void  itemStateChanged(ItemEvent  event){ 
		    	setRadioButtonsEnabled();     
		        
		    }  
		} );
		
		JPanel p51=new JPanel();
		p51.setLayout(new MigLayout("insets 0 20 0 0"));
		
		
		
		// The ButtonGroup makes the three scopes exclusive. "Files and directories" is selected by
		// default, and the chosen scope matters only for items found by the recursive listing.
		ButtonGroup bg=new ButtonGroup();    
		
		radioDirAndFile=new JRadioButton("应用到文件和目录",true);    
		
		bg.add(radioDirAndFile);    
		p51.add(radioDirAndFile,"wrap");    
		    
		radioFileOnly=new JRadioButton("只应用到文件");    
		//只选择文件
		
		bg.add(radioFileOnly);    
		p51.add(radioFileOnly,"wrap");    
		radioDirOnly=new JRadioButton("只应用到目录");
		//只选择目录
		
		bg.add(radioDirOnly);    
		p51.add(radioDirOnly);    
		
		p5.add(p51,"wrap");
		
		
		JPanel p6=new JPanel();
		p6.setLayout(new MigLayout("insets 0 0 0 0"));
		
		contentPanel.add(p6,"align center,wrap");
		
		JButton button_ok=new JButton("确定");
		button_ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				
				// The chmod work is handed to App.executor rather than run inside the button
				// listener.
				App.executor.execute(new Runnable(){
					@Override
					public void run(){
						applyPermissions();
					}
				});
			}
		});
		p6.add(button_ok);
		
		JButton button_cancel=new JButton("取消");
		button_cancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		p6.add(button_cancel);
		
		// Called once here so the radio buttons start disabled, matching the unticked recursive
		// box, before any item event fires.
		setRadioButtonsEnabled();		
		
		// Must run after basePermission is computed and after all nine checkboxes exist.
		loadCheckBoxes();
		
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
		
	}
	
	//单选按钮只在递归设置时可用
	void setRadioButtonsEnabled(){
		// Ties the radio buttons' enabled state to the checkbox's current selection;
		// applyPermissions also ANDs each radio choice with the checkbox.
		boolean b=recursiveCheckBox.isSelected();
		radioDirAndFile.setEnabled(b);
	    radioFileOnly.setEnabled(b);
	    radioDirOnly.setEnabled(b);
	}
	
	void applyPermissions(){
		// Each scope flag is true only when recursion is on, so with recursion off all three are
		// false and only top-level items get changed.
		boolean applyDirAndFile =radioDirAndFile.isSelected() 
				&& recursiveCheckBox.isSelected();
	    boolean applyDir = radioDirOnly.isSelected()
	    		&& recursiveCheckBox.isSelected();
	    boolean applyFile=radioFileOnly.isSelected()
	    		&& recursiveCheckBox.isSelected();
	    
		FilePermission permissionSet= this.buildPermissionFromCheckBoxes();
		
		
		String path = null;
		VFile  file = null;
		VDir dir =null;
		
		// Maps the path of each selected item to the item itself; applyPermissions uses it to
		// change top-level selections whatever scope is chosen.
		HashMap<String,Object> topSelected=new HashMap<String,Object>();
		for(Object o:files){
			int pn=0;
			if(o.getClass().equals(VDir.class)){
				dir = (VDir)o;
				pn=dir.getPermissions();
				path=dir.getPath();
			}
			else if(o.getClass().equals(VFile.class)){
				file=(VFile)o;
				pn=file.getPermissions();
				path=file.getPath();
			}
			
			topSelected.put(path,o);
			
		}
		
		
		FtpClient ftpClient=ftpUI.getFtpClient();
		ArrayList<SimpleFile> fileListaLL=new ArrayList<SimpleFile>();
		
		// Recursive listing happens only when a directory was selected and the recursive box is
		// ticked.
		boolean bianli=hasDirectory && recursiveCheckBox.isSelected();
		ProgressMsgDialog dialog=null;
		if(bianli){
			dialog=new ProgressMsgDialog(this);
			dialog.setModal(true);
		}
		
		
		for(Object o:files){
			if(o.getClass().equals(VDir.class)){
				dir=(VDir)o;
				path=dir.getPath();
				
				final String path2=path;
				final VDir dir2=dir;
				if(bianli){
					try{
						
						// listFilesRecursive appends the directory's contents into fileListaLL. If
						// it throws, the trace is printed and the directory itself is still added
						// below, so it is still changed.
						ftpClient.listFilesRecursive(path2, fileListaLL, dialog,true );
						
					}
					catch(Exception e){
						e.printStackTrace();
					}
					//递归查找所有, 会修改 fileListaLL
					
				}
				
				// The directory entry is appended after anything the listing added, so its chmod
				// comes after the ones for those entries.
				fileListaLL.add(new SimpleFile(path2,0L,dir2.getPermissions() ,true));
			}
			else if(o.getClass().equals(VFile.class)){
				file=(VFile)o;
				//将该文件加入fileListaLL
				fileListaLL.add(new SimpleFile(file.getPath() 
						,file.getSize() ,file.getPermissions(),false));
			}
		}
		
		
		
		if(dialog!=null)
			dialog.setVisible(false);
		
		
		// A fresh progress dialog is used for the chmod phase, separate from any listing dialog
		// hidden just above.
		dialog=new ProgressMsgDialog(this);
		dialog.setModal(true);
		// Path-keyed map of the file tree's nodes, used to refresh only nodes that are already
		// loaded.
		HashMap<String,Object> table=ftpUI.getFileTree().getFileMap();
		
		for(SimpleFile ff:fileListaLL){
			path = ff.getPath();
			// Each path is merged separately, so bits left mixed keep that path's own original
			// value.
			FilePermission origin=new FilePermission(ff.getPermissions());
			
			FilePermission newPerminssion=mergePermission(origin,permissionSet);
			
			try{
				boolean apply=false;
				
				boolean firstLevel=false;
				// A top-level selection is always changed. A path found only by the listing is
				// changed if it is a directory under "files and directories" or "directories
				// only", or a file under "files and directories" or "files only".
				if(topSelected.containsKey(path)){
					firstLevel =true;
				}
				
					
				if(firstLevel)
					apply=true;
				else if(recursiveCheckBox.isSelected()){
					if(ff.isDir()){
						if(applyDirAndFile  ||  applyDir)
							apply=true;
					
					}else{
						if(applyDirAndFile  ||  applyFile)
							apply=true;
					}
				}
				
				if(apply){
					// After the chmod, the new mode is read back with statDir or statFile rather
					// than assumed, and only a tree node of the matching type (VDir or VFile) is
					// updated; for files the last-modified time is copied too.
					ftpClient.chmod2( newPerminssion.getPermissions(),path);
					
					Object treeObject=table.get(path);
					if(treeObject != null){
						if(ff.isDir()){
							if(treeObject instanceof VDir){
								VDir fn = ftpClient.statDir(path);
								VDir d1=(VDir)treeObject;
								d1.setPermissions(fn.getPermissions());
								d1.setPermissionsStr(fn.getPermissionsStr());
								ftpUI.repaint();
							}
						}else{
							if(treeObject instanceof VFile){
								VFile fn = ftpClient.statFile(path);
								VFile d1=(VFile)treeObject;
								d1.setPermissions(fn.getPermissions());
								d1.setLastModified(fn.getLastModified());
								ftpUI.repaint();
							}
						}
					
					
					    // The message shows the mode in octal, e.g. a permission value of 493
					    // prints as 755. It is only updated when the path has a loaded tree node.
					    dialog.setMessage("设置权限 "+ Integer.toOctalString(newPerminssion.getPermissions())
					    		+ "\n"+path);
					}
					
				}

				
			}catch(Exception e1){
				// Failures are caught per path, so one failed chmod or stat does not stop the
				// remaining paths.
				e1.printStackTrace();
			}
			
		}
		
		dialog.setVisible(false);
		
		this.setVisible(false);
		
	}
	
	
	//混合状态的位沿用原有权限，其余使用设置值
	FilePermission mergePermission(FilePermission origin,FilePermission pset){
		
		// For each of the nine bits, a mixed flag in pset keeps the bit from origin and otherwise
		// takes pset's value. For example, with only group write mixed and everything else
		// explicitly set, every file gets the same bits except group write, which stays as it was.
		// normalize() is applied to the merged result before it is returned.
		FilePermission newPermission=new FilePermission();
		if(!pset.ownerReadMixed)
			newPermission.setOwnerRead(pset.getOwnerRead() );
		else newPermission.setOwnerRead( origin.getOwnerRead());
		
		
		if(!pset.ownerWriteMixed)
			newPermission.setOwnerWrite(pset.getOwnerWrite());
		else newPermission.setOwnerWrite( origin.getOwnerWrite());
		
		if(!pset.ownerExecuteMixed)
			newPermission.setOwnerExecute(pset.getOwnerExecute());
		else newPermission.setOwnerExecute(origin.getOwnerExecute() );
		
		
		if(!pset.groupReadMixed)
			newPermission.setGroupRead(pset.getGroupRead());
		else newPermission.setGroupRead( origin.getGroupRead());
		
		if(!pset.groupWriteMixed)
			newPermission.setGroupWrite(pset.getGroupWrite());
		else newPermission.setGroupWrite( origin.getGroupWrite());
		
		if(!pset.groupExecuteMixed)
			newPermission.setGroupExecute(pset.getGroupExecute());
		else newPermission.setGroupExecute( origin.getGroupExecute());
		
		
		if(!pset.otherReadMixed)
			newPermission.setOtherRead(pset.getOtherRead());
		else newPermission.setOtherRead( origin.getOtherRead());
		
		if(!pset.otherWriteMixed)
			newPermission.setOtherWrite(pset.getOtherWrite());
		else newPermission.setOtherWrite(origin.getOtherWrite() );
		
		if(!pset.otherExecuteMixed)
			newPermission.setOtherExecute(pset.getOtherExecute());
		else newPermission.setOtherExecute( origin.getOtherExecute());
		
		newPermission.normalize();
		
		return newPermission;
	}
	
	//build permission from checkboxes
	FilePermission buildPermissionFromCheckBoxes(){
		// A checkbox left in the mixed state sets that bit's mixed flag so mergePermission keeps
		// each file's original bit. Any other state sets the bit from isSelected().
		FilePermission permission = new FilePermission();
		if(ownerRead.getState()==CheckState.mixed)
			permission.setOwnerReadMixed(true);
		else permission.setOwnerRead(ownerRead.isSelected());
		
		if(ownerWrite.getState()==CheckState.mixed)
			permission.setOwnerWriteMixed(true);
		else permission.setOwnerWrite(ownerWrite.isSelected());
		
		if(ownerExecute.getState()==CheckState.mixed)
			permission.setOwnerExecuteMixed(true);
		else permission.setOwnerExecute(ownerExecute.isSelected());
		
		if(groupRead.getState()==CheckState.mixed)
			permission.setGroupReadMixed(true);
		else permission.setGroupRead(groupRead.isSelected());
		
		if(groupWrite.getState()==CheckState.mixed)
			permission.setGroupWriteMixed(true);
		else permission.setGroupWrite(groupWrite.isSelected());
		
		if(groupExecute.getState()==CheckState.mixed)
			permission.setGroupExecuteMixed(true);
		else permission.setGroupExecute(groupExecute.isSelected());
		
		if(otherRead.getState()==CheckState.mixed)
			permission.setOtherReadMixed(true);
		else permission.setOtherRead(otherRead.isSelected());
		
		if(otherWrite.getState()==CheckState.mixed)
			permission.setOtherWriteMixed(true);
		else permission.setOtherWrite(otherWrite.isSelected());
		
		if(otherExecute.getState()==CheckState.mixed)
			permission.setOtherExecuteMixed(true);
		else permission.setOtherExecute(otherExecute.isSelected());
		
		return permission;
		
	}
	

	void loadCheckBoxes(){
		
		// The reverse of buildPermissionFromCheckBoxes: a mixed bit shows the mixed state, and any
		// other bit shows checked or unchecked from basePermission's value.
		if(basePermission.isOwnerReadMixed())
			ownerRead.setState(CheckState.mixed);
		else ownerRead.setSelected( basePermission.getOwnerRead()); 
		
		if(basePermission.isOwnerWriteMixed())
			ownerWrite.setState(CheckState.mixed);
		else ownerWrite.setSelected( basePermission.getOwnerWrite()); 
		
		if(basePermission.isOwnerExecuteMixed())
			ownerExecute.setState(CheckState.mixed);
		else ownerExecute.setSelected( basePermission.getOwnerExecute()); 
		
		
		if(basePermission.isGroupReadMixed())
			groupRead.setState(CheckState.mixed);
		else groupRead.setSelected( basePermission.getGroupRead());
		
		if(basePermission.isGroupWriteMixed())
			groupWrite.setState(CheckState.mixed);
		else groupWrite.setSelected( basePermission.getGroupWrite());
		
		if(basePermission.isGroupExecuteMixed())
			groupExecute.setState(CheckState.mixed);
		else groupExecute.setSelected( basePermission.getGroupExecute());
		
		
		if(basePermission.isOtherReadMixed())
			otherRead.setState(CheckState.mixed);
		else otherRead.setSelected( basePermission.getOtherRead());
		
		if(basePermission.isOtherWriteMixed())
			otherWrite.setState(CheckState.mixed);
		else otherWrite.setSelected( basePermission.getOtherWrite());
		
		if(basePermission.isOtherExecuteMixed())
			otherExecute.setState(CheckState.mixed);
		else otherExecute.setSelected( basePermission.getOtherExecute());
	}
	
	/**
	 * Creates a tristate checkbox that starts in the mixed state.
	 */
	WebTristateCheckBox createTristateCheckBox(String name){
		WebTristateCheckBox cb=new WebTristateCheckBox(name);
		cb.setState(CheckState.mixed);
		return cb;
		
	}



	public FtpUI getFtpUI() {
		return ftpUI;
	}



	/**
	 * applyPermissions gets the FtpClient and file tree through ftpUI, so this must be non-null
	 * before OK is pressed.
	 */
	public void setFtpUI(FtpUI ftpUI) {
		this.ftpUI = ftpUI;
	}
	

	
}
