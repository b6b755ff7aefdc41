package seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultCaret;

import seldanex.App;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TaskInfo;

/**
 * Read-only detail view of one process: PID, name, path and working directory plus the command
 * line on the left, and a sorted table of its environment variables on the right.
 */
public class SimpleTaskInfoPanel extends JPanel{
	private static final long serialVersionUID = 2153260449302498019L;
	String name;
	String ip;
	String emptyText="";
	TaskInfo taskInfo;
	JTable table;
	/**
	 * taskInfo must be non-null and must supply a process, a path, an environment map and a
	 * command, because all of them are read here.
	 */
	SimpleTaskInfoPanel(final TaskInfo taskInfo)
	{
		this.taskInfo=taskInfo;
		setOpaque(false);
		setLayout(new MigLayout("insets 0 0 0 0 ","[]0[]0[]0[]0[]0[]0[]0[]","[]0[]0[]0[]0[]0[]0[]0[]"));
		// The very large preferred size, together with "width :10000:" on the split pane, makes
		// the panel take all the room its parent layout will give it.
		setPreferredSize(new Dimension(10000,10000));
		applyTheme();
		final JPopupMenu envMenu=new JPopupMenu();
		{
			JMenuItem menuItem1=new JMenuItem("复制变量值");
			menuItem1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The selected view row is mapped to a model row, so the copy reads the right
					// entry even if the table is sorted or filtered. Column 1 holds the value and
					// column 0 holds the name.
					int index=table.getSelectedRow();
					int modelIndex=table.convertRowIndexToModel(index);
					String text=(String) table.getModel().getValueAt(modelIndex,1);
					Tools.copyToClipboard(text);
				}
			});
			envMenu.add(menuItem1);
		}
		{
			JMenuItem menuItem1=new JMenuItem("复制变量名");
			menuItem1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index=table.getSelectedRow();
					int modelIndex=table.convertRowIndexToModel(index);
					String text=(String) table.getModel().getValueAt(modelIndex,0);
					Tools.copyToClipboard(text);
				}
			});
			envMenu.add(menuItem1);
		}
		Border border=BorderFactory.createEmptyBorder(4, 6, 4, 6);
		HashMap<String, String> envTable;
		{
			JSplitPane rootSplitPane=new JSplitPane();
			add(rootSplitPane,"width :10000:,height :10000:");
			/*左半部分*/{
				JPanel panel=new JPanel();{
					panel.setLayout(new MigLayout("insets 5 3 3 2 ","[]0[]0[]0[]0[]0[]0[]0[]","[]0[]0[]0[]0[]0[]0[]0[]"));
					panel.setOpaque(false);
					rootSplitPane.setLeftComponent(panel);
					{
						JPanel ppid=new JPanel();
						ppid.setLayout(new MigLayout("insets 0 0 0 0 ","[]5[]5[]5[]5[]5[]0[]0[]","[]0[]0[]0[]0[]0[]0[]0[]"));
						ppid.setOpaque(false);
						panel.add(ppid,"wrap");
						ppid.add(new JLabel("PID"));
						JTextField pidText=new JTextField();
						pidText.setBackground(new Color(0,0,0,0));
						pidText.setOpaque(false);
						pidText.setEditable(false);
						pidText.setText(new StringBuilder(taskInfo.getPid()+"").toString());
						MyPopupMenu.install(pidText);
						ppid.add(pidText,"width :70:");
						ppid.add(new JLabel("名称"));
						JTextField nameText=new JTextField();
						nameText.setBackground(new Color(0,0,0,0));
						nameText.setOpaque(false);
						nameText.setEditable(false);
						nameText.setText(taskInfo.getProcess().getName());
						MyPopupMenu.install(nameText);
						ppid.add(nameText,"width :120:,wrap");
					}
					{
						JPanel p5=new JPanel();
						p5.setOpaque(false);
						p5.setLayout(new MigLayout("insets 0 0 0 0 ","[]5[]0[]0[]0[]0[]0[]0[]","[]0[]0[]0[]0[]0[]0[]0[]"));
						panel.add(p5,"wrap");
						{
							p5.add(new JLabel("位置"),"");
							JTextField pathText=new JTextField();
							pathText.setText(taskInfo.getPath());
							pathText.setCaretPosition(0);
							MyPopupMenu.install(pathText);
							JScrollPane jScrollPane_pathText = new JScrollPane(pathText);
							jScrollPane_pathText.getViewport().setOpaque(false);
							jScrollPane_pathText.setBorder(border);
							jScrollPane_pathText.setAutoscrolls(false);
							p5.add(pathText,"width :10240:,height ::,wrap");
						}
					}
					{
						JPanel p6=new JPanel();
						p6.setOpaque(false);
						p6.setLayout(new MigLayout("insets 0 0 0 0 ","[]5[]0[]0[]0[]0[]0[]0[]","[]0[]0[]0[]0[]0[]0[]0[]"));
						panel.add(p6,"wrap");
						{
							p6.add(new JLabel("工作目录"),"");
							JTextField pwdText=new JTextField();
							// If PWD is missing, OLDPWD is used instead. If both are missing, the
							// field stays empty.
							envTable = taskInfo.getEnv();
							String wd1=envTable.get("PWD");
							taskInfo.getEnv();
							if(wd1==null)wd1=envTable.get("OLDPWD");
							if(wd1!=null)
								pwdText.setText(wd1);
							MyPopupMenu.install(pwdText);
							JScrollPane jScrollPane_pwd = new JScrollPane(pwdText);
							jScrollPane_pwd.getViewport().setOpaque(false);
							jScrollPane_pwd.setBorder(border);
							jScrollPane_pwd.setAutoscrolls(false);
							p6.add(pwdText,"width :1000:,height ::,wrap");
						}
					}
					{
						JTextArea commandText=createCommandText();
						JScrollPane jScrollPane_commandText = new JScrollPane(commandText);
						jScrollPane_commandText.getViewport().setOpaque(false);
						jScrollPane_commandText.setBorder(border);
						jScrollPane_commandText.setAutoscrolls(false);
						panel.add(jScrollPane_commandText,"width :10240:,height 50:1000:1000,wrap");
						MyPopupMenu.install(commandText);
						
					}
				}
			}
			/*右半部分*/{
				Iterator<String> iterator=envTable.keySet().iterator();
				ArrayList<String> keyList=new ArrayList<>();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String value=envTable.get(key);
					keyList.add(key);
				}
				 // A US-locale Collator orders the keys by locale rules rather than by raw
				 // character code.
				 Comparator comparator_cn = Collator.getInstance(Locale.US);
				 Collections.sort(keyList, comparator_cn);
				String[][] rowData=new String[keyList.size()][2];
				for (int i = 0; i < rowData.length; i++) {
					String  key= keyList.get(i);
					String value=envTable.get(key);
					// A missing value is stored as an empty string, so no table cell holds null.
					if(value==null)value="";
					rowData[i][0]=key;
					rowData[i][1]=value;
				}
				
				Object[] columnNames={"环境变量","变量值"};  
				//0.2 创建表格模型
				TableModel model = new DefaultTableModel(rowData, columnNames){  
				       @Override
				       public boolean isCellEditable(int row, int column)  
				       {  
				            return false;  
				       }  
				};  
				//0.3 表格中的数据绑定模型
				table = new JTable(model);  
				table.setShowGrid(false);
				table.setAutoscrolls(false);
				// With auto-resize off, the widths below stay fixed and a wide value column
				// scrolls horizontally instead of being squeezed.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				table.setOpaque(false);
				JScrollPane scrollPane=new JScrollPane(table);
				scrollPane.setOpaque(false);
				scrollPane.getViewport().setOpaque(false);
				rootSplitPane.setRightComponent(scrollPane);
				/*环境变量列宽*/
				{
					TableColumnModel columnModel =table.getColumnModel(); 
					// The name column stays between 120 and 160 px, and the value column is never
					// narrower than 200 px.
					columnModel.getColumn(0).setPreferredWidth(120);
					columnModel.getColumn(0).setMinWidth(120);
					columnModel.getColumn(0).setMaxWidth(160);
					columnModel.getColumn(1).setPreferredWidth(600);
					columnModel.getColumn(1).setMinWidth(200);
				}
				EnvTableRenderer renderer =new EnvTableRenderer();
				table.setDefaultRenderer(Object.class, renderer);
				/*为表格添加点击监听器*/
				table.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						super.mousePressed(e);
						if(e.getButton()==MouseEvent.BUTTON3)
						{
							int index=table.rowAtPoint(e.getPoint());
							int modelIndex=table.convertRowIndexToModel(index);
							// A right-click first selects the row under the pointer, so the copy
							// actions act on that row.
							table.getSelectionModel().setSelectionInterval(modelIndex, modelIndex);
							envMenu.show(table, e.getX(), e.getY());
						}
					}
				});
				scrollPane.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						super.mousePressed(e);
						if(e.getButton()==MouseEvent.BUTTON1)
						{
							// A left-click on the scroll pane outside the table rows clears the
							// selection.
							table.clearSelection();
						}
					}
				});
			}
			
			// Extra width from resizing is shared equally between the two sides.
			rootSplitPane.setResizeWeight(.5d);
			// This is deferred until after layout, when the split pane has a real width. For
			// example, a width of 1000 gives a divider at 650.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int n= (int) (rootSplitPane.getWidth()*0.65f);
					rootSplitPane.setDividerLocation(n);
				}
			});
		}
	}
	/**
	 * Builds the wrapped, read-only command area. The caret is pinned at 0 and never follows text
	 * updates, so a long command always shows from its start.
	 */
	JTextArea createCommandText()
	{
		JTextArea commandText=new JTextArea();
		commandText.setLineWrap(true);
		commandText.setOpaque(false);
		commandText.setEditable(false);
		commandText.setAutoscrolls(false);
		commandText.setText(taskInfo.getCommandLine());
		commandText.setCaretPosition(0);
		DefaultCaret caret = (DefaultCaret) commandText.getCaret();
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		return commandText;
	}
	
	public void applyTheme() {
		ShellTheme theme=App.getInstance().getThemeManager().getTheme();
		 Border border = BorderFactory.createMatteBorder(2, 0, 0, 0, theme.getBackground());
		/*边框已构建但未使用，面板不设边框*/
		this.setBorder(null);
	}
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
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

	/**
	 * Only later calls to createCommandText see the new value. Widgets built in the constructor
	 * keep the old text.
	 */
	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}
}
