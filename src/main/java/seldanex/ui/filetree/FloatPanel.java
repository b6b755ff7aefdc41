package seldanex.ui.filetree;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.ImageManager;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.FloatDialog;
import seldanex.ui.OpenPanel;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * Overlay drawn over the file tree's rows; it forwards mouse movement to the tree and shows a
 * settings button only while a file node is selected.
 */
public class FloatPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	FileTree fileTree;
	DefaultMutableTreeNode selectedNode;
	Object userObject;
	JButton actionButton;
	JButton settingsButton;
	JButton extraButton;
	DefaultMutableTreeNode pressedNode;
	int fileType = 1;
	int dirType = 2;
	int nodeType;
	VFile selectedFile;
	VDir selectedDir;
	ImageIcon fileIcon;
	ImageIcon folderIcon;
	ImageIcon removeIcon;
	private Timer visibilityTimer;

	ImageManager imageManager = App.getInstance().getImageManager();

	FloatPanel(final OpenPanel openPanel, final FileTree tree) {
		this.removeIcon = imageManager.getIcon("images/remove.png");

		this.fileTree = tree;
		setLayout(new MigLayout("insets 0 0 0 10", "[]0[]0[]0[]", ""));
		this.actionButton = createButton("");
		add(this.actionButton);

		this.settingsButton = Tools.createIconButton("\uf013");
		this.settingsButton.setFont(UI.iconFont);
		this.settingsButton.setForeground(new Color(130, 130, 130));
		add(this.settingsButton);

		this.settingsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Selects in the tree the node this panel was showing before the config dialog
				// opens.
				tree.setSelectedNode(FloatPanel.this.selectedNode);
				FloatDialog dialog = openPanel.getFloatDialog();
				dialog.setKeepVisibleConfig(true);
				dialog.openConfigDialog(FloatPanel.this.selectedFile, FloatPanel.this.pressedNode);
				FloatPanel.this.setVisible(false);
			}
		});

		// Periodically update the settings button visibility based on the mouse position
		this.visibilityTimer = new Timer(300, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Polls every 300 ms on the event thread while the panel is displayable.
				refreshVisibility();
			}
		});

	}

	@Override
	public void addNotify() {
		super.addNotify();
		this.visibilityTimer.start();
	}

	@Override
	public void removeNotify() {
		this.visibilityTimer.stop();
		super.removeNotify();
	}

	void onConfigChanged(String configId) {
	}

	/**
	 * The settings button stays visible only while the pointer is inside the window and a file is
	 * selected; nothing changes until the panel has a window.
	 */
	void refreshVisibility() {
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			Point location = window.getMousePosition();
			boolean visible = false;
			if (location != null) {
				if (FloatPanel.this.selectedFile != null) {
					visible = true;
				}
			}
			this.settingsButton.setVisible(visible);
		}
	}

	JButton createButton(String text) {
		WebButton button = new WebButton(text);
		button.setFocusable(false);
		button.setUndecorated(true);
		button.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Forward mouse movement to the tree in its own coordinates
				Point componentPoint = SwingUtilities.convertPoint(button, e.getPoint(), FloatPanel.this.fileTree);
				// The event is rebuilt with the tree as its source so the tree reacts as if the
				// pointer were over it, not over the button.
				FloatPanel.this.fileTree.dispatchEvent(new MouseEvent(FloatPanel.this.fileTree, e.getID(), e.getWhen(),
						e.getModifiers(), componentPoint.x, componentPoint.y, e.getClickCount(), e.isPopupTrigger()));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
		button.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
				FloatPanel.this.fileTree.stopEditing();
				// Converts the press into tree coordinates so the row under the button is
				// resolved, not a row at the button's own origin.
				Point componentPoint = SwingUtilities.convertPoint(button, e.getPoint(), FloatPanel.this.fileTree);
				FloatPanel.this.pressedNode = null;
				int row = FloatPanel.this.fileTree.getRowAt(componentPoint);
				DefaultMutableTreeNode node = FloatPanel.this.fileTree.getNodeForRow(row);
				showNode(node);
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
		return button;
	}

	public DefaultMutableTreeNode getSelectedNode() {
		return this.selectedNode;
	}

	/**
	 * The node and its user object must be non-null. Only exact VFile or VDir classes update
	 * state; any other user object keeps the previous file, dir and button visibility.
	 */
	public void showNode(DefaultMutableTreeNode node) {
		this.selectedNode = node;
		if (node.equals(this.pressedNode)) {
		}
		this.pressedNode = node;

		this.userObject = node.getUserObject();
		if (this.userObject.getClass().equals(VFile.class)) {
			this.nodeType = this.fileType;
			this.selectedFile = (VFile) this.userObject;
			this.settingsButton.setVisible(true);
			this.actionButton.setVisible(true);
			this.selectedDir = null;
		} else if (this.userObject.getClass().equals(VDir.class)) {
			this.nodeType = this.dirType;
			this.selectedFile = null;
			this.selectedDir = (VDir) this.userObject;
			this.settingsButton.setVisible(false);
			this.actionButton.setVisible(false);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
}
