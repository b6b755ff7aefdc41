/*
 * Builds a non-modal options dialog with a category tree on the left and a card panel on the right
 * that holds one settings panel per category. Each panel is created, added to configPanels and
 * registered as a card. A tree selection listener maps the chosen node to its card by node
 * identity. The two top-level nodes show the general and terminal panels, and the four child nodes
 * under the terminal node show the mouse, hotkey, theme and font panels. The cancel button only
 * hides the dialog.
 */
package seldanex.ui.config.dialog;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.tree.WebTree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import seldanex.FileUtilsTypes.OSDetector;
import seldanex.ui.CardPanel;
import seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00.ThemeConfigPanel;
import seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.FontConfigPanel;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;
import seldanex.ui.ConfigDialogs.panels.general.GenneralConfigPanel;
import seldanex.ui.ConfigDialogs.ConfigDialogs.HotkeyPanel;
import seldanex.ui.ConfigDialogs.mouse.MousePanel;
import seldanex.ui.ConfigDialogs.terminal.TerminalConfigPanel;

public class GlobalConfigDialog extends JDialog {

	private static final long serialVersionUID = 4127448642837141934L;

	JPanel mainPanel;

	JPanel placeholderPanel;
	JPanel unusedPanel;
	JPanel buttonPanel;
	CardPanel cardPanel;
	/**
	 * Holds the six settings panels in the order they are added: general, terminal, mouse, hotkey,
	 * theme, font.
	 */
	ArrayList<ConfigPanel> configPanels = new ArrayList<ConfigPanel>();
	
	CheckResult checkResult = null;
	
	/**
	 * Lets the anonymous listeners reach the dialog, because inside them `this` refers to the
	 * listener object.
	 */
	GlobalConfigDialog dialog;
	
	WebTree tree = null;

	/**
	 * Static, so it is shared by every instance; it becomes true once any instance finishes its
	 * constructor.
	 */
	public static boolean initialized = false;

	/**
	 * Replaced on every mouse press with the tree node under the pointer.
	 */
	DefaultMutableTreeNode pressedNode = null;
	/**
	 * Updated by the selection listener each time a non-null node is selected.
	 */
	DefaultMutableTreeNode lastSelectedNode;
	
	MousePanel mousePanel;
	GenneralConfigPanel generalPanel;
	TerminalConfigPanel terminalPanel;
	HotkeyPanel hotkeyPanel;
	ThemeConfigPanel themePanel;
	FontConfigPanel fontPanel;
	
	public GlobalConfigDialog(Window parentWindow)
	{
		super(parentWindow); 
		

		this.setModal(false);
		super.setTitle("选项");
		dialog = this;
		
		this.setLocationRelativeTo(null);
		
		// One column and two rows with no gap between them: the main area grows, and the button
		// row takes its preferred height.
		setLayout(new MigLayout("insets 0 0 0 0","[grow]","[grow]0[]"));
		
		mainPanel = new JPanel();
		// The tree column keeps its preferred width, and the card column takes the remaining
		// space.
		mainPanel.setLayout(new MigLayout("insets 5 5 0 0","[]0[grow]","[grow]"));
		add(mainPanel,"growx ,growy,wrap");
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		mainPanel.add(scrollPane, "width 170:: ,growx ,growy");
		
		cardPanel = new CardPanel();
		
	
		// The general and terminal panels belong to the two top-level tree nodes built below, not
		// to child nodes.
		generalPanel = new GenneralConfigPanel();
		configPanels.add(generalPanel);
		cardPanel.addCard(generalPanel);

		terminalPanel = new TerminalConfigPanel();
		configPanels.add(terminalPanel);
		cardPanel.addCard(terminalPanel);
	
	
		tree = new WebTree();
		tree.setRootVisible(false);
		tree.setFocusable(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		scrollPane.setViewportView(tree);

		
		// Reuses the root of the tree's default model, relabels it and drops its default children.
		// It stays hidden because the root is not visible.
		DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		rootTreeNode.setUserObject("root");
		DefaultTreeModel treeModel = new DefaultTreeModel(rootTreeNode);
		rootTreeNode.removeAllChildren();
		
		DefaultMutableTreeNode rootConfigNode_genneral = new DefaultMutableTreeNode("常规");
		rootTreeNode.add(rootConfigNode_genneral);
		
		DefaultMutableTreeNode rootConfigNode_terminal = new DefaultMutableTreeNode("终端");
		rootTreeNode.add(rootConfigNode_terminal);
		
		//终端-鼠标
		mousePanel = new MousePanel();
		configPanels.add(mousePanel);
		cardPanel.addCard(mousePanel);
		
		DefaultMutableTreeNode node_zf = new DefaultMutableTreeNode("鼠标");
		rootConfigNode_terminal.add(node_zf);
		
		//终端-快捷键
		hotkeyPanel = new HotkeyPanel();
		configPanels.add(hotkeyPanel);
		cardPanel.addCard(hotkeyPanel);
		
		DefaultMutableTreeNode node_hk = new DefaultMutableTreeNode("快捷键");
		rootConfigNode_terminal.add(node_hk);

		
		//终端-配色
		themePanel =  new ThemeConfigPanel();
		configPanels.add(themePanel);
		cardPanel.addCard(themePanel);
		
		DefaultMutableTreeNode node_theme = new DefaultMutableTreeNode("配色");
		rootConfigNode_terminal.add(node_theme);

		
		//终端-字体
		fontPanel = new FontConfigPanel();
		configPanels.add(fontPanel);
		cardPanel.addCard(fontPanel);
		
		DefaultMutableTreeNode node_font = new DefaultMutableTreeNode("字体");
		rootConfigNode_terminal.add(node_font);
		
		
		// The model reads the nodes live, so the children added after it was created still appear
		// once it is installed here.
		tree.setModel(treeModel);
		
		// Expands the terminal node so its four child categories are visible without a click.
		tree.expandAll();
		
		
		tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
		    public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
		    	DefaultMutableTreeNode snode = tree.getSelectedNode();
		    	// Clearing the selection yields null; in that case the current card and
		    	// lastSelectedNode stay unchanged.
		    	if(snode == null)return;
		    	// equals on DefaultMutableTreeNode is identity, so each branch matches exactly one
		    	// node created above.
		    	if(snode.equals(rootConfigNode_terminal))
		    	{
		    		cardPanel.showCard(terminalPanel);
		    	}
		    	else if(snode.equals(rootConfigNode_genneral))
		    	{
		    		cardPanel.showCard(generalPanel);
		    	}
		    	else if(snode.equals(node_zf)) 
		    	{
		    		cardPanel.showCard(mousePanel);
		    	}
		    	else if(snode.equals(node_hk)) 
		    	{
		    		cardPanel.showCard(hotkeyPanel);
		    	}
		    	else if(snode.equals(node_theme)) 
		    	{
		    		cardPanel.showCard(themePanel);
		    	}
		    	else if(snode.equals(node_font)) 
		    	{
		    		cardPanel.showCard(fontPanel);
		    	}
		    		
		    	lastSelectedNode = snode;
		    }
		});
		
		tree.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
	
				
				pressedNode = (DefaultMutableTreeNode) tree.getNodeForLocation(e.getPoint());
				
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
		
		

		
		mainPanel.add(cardPanel,"growy,growx,wrap");
		

		buttonPanel = new JPanel();
		// Insets are top 7, left 5, bottom 7, right 15, and the buttons are packed to the right
		// edge.
		buttonPanel.setLayout(new MigLayout("insets 7 5 7 15,align right"));
		JButton button_ok = new JButton("确定");
		button_ok.setFocusable(false);
		buttonPanel.add(button_ok);
		
		button_ok.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		
		JButton button_cancel = new JButton("取消");
		button_cancel.setFocusable(false);
		buttonPanel.add(button_cancel);
		
		button_cancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				
				// Hides the dialog instead of disposing it, so the same instance and its panels
				// can be shown again.
				dialog.setVisible(false);
			}
		});
		
		lastSelectedNode = rootConfigNode_terminal;
		
	
		
		// Selecting a node fires the listener, which shows the general card. For example,
		// lastSelectedNode goes from the terminal node set just above to the general node.
		tree.setSelectedNode(rootConfigNode_genneral);
		

		// The size is set before centering so that the placement over the parent uses the final
		// 700 by 500 size.
		this.setSize(700,500);
		
		this.setLocationRelativeTo(parentWindow);
		
		// outside Windows, briefly keep the dialog on top so it comes to the front
		if(!OSDetector.isWindows())
			this.setAlwaysOnTop(true);
		
		initialized = true;

		if(!OSDetector.isWindows())
			this.setAlwaysOnTop(false);
	}
	
	/**
	 * Passes the call straight to JDialog; the cancel button reaches it through
	 * dialog.setVisible(false).
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}
	
}
