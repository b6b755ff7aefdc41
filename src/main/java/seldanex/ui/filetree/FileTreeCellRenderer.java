/*
 * Renders each tree node as one row: a shared panel of five labels holding an icon and name, then
 * host, port, user name and description taken from the connection config found by the file's path.
 * Folders get an open or closed folder icon and blank columns. The first column narrows as the
 * node gets deeper, and the whole row shrinks by the same amount. After filling the labels, the
 * renderer records the horizontal span of each label's icon and text for that row, so isOnLabel
 * can later test a click position against them.
 */
package seldanex.ui.filetree;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ImageManager;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -5923707606670862567L;

	/**
	 * Two pixels above and below, one at each side.
	 */
	static Border emptyBorder = BorderFactory.createEmptyBorder(2, 1, 2, 1);

	/**
	 * Loaded once when the class loads, so the App instance must already exist by then.
	 */
	static ImageManager imageManager = App.getInstance()
			.getImageManager();
	static ImageIcon folderOpenIcon = imageManager.getIcon("images/folder-open.png");
	static ImageIcon folderIcon = imageManager.getIcon("images/folder.png");
	static ImageIcon terminalIcon = imageManager.getIcon("images/terminal.png");
	static ImageIcon screenIcon = imageManager.getIcon("images/screen.png");

	/**
	 * One panel and one set of labels are built here and refilled for every row. The order of the
	 * add calls fixes the order of getComponents that buildCell walks.
	 */
	public FileTreeCellRenderer() {
		this.panel = new JPanel();
		this.panel.setOpaque(false);
		panel.setLayout(new MigLayout("insets 0 0 0 0", "[][][][][][][][][]", ""));

		this.iconLabel = new JLabel();
		this.iconLabel.setOpaque(false);
		this.iconLabel.setText(" ");

		panel.add(iconLabel, "width 250:250:");

		this.nameLabel = new JLabel();
		this.nameLabel.setOpaque(false);
		panel.add(nameLabel, "width 130:130:");

		this.sizeLabel = new JLabel();
		this.sizeLabel.setOpaque(false);
		panel.add(sizeLabel, "width 60:60:");

		this.dateLabel = new JLabel();
		this.dateLabel.setOpaque(false);
		panel.add(dateLabel, "width 80:80:");

		this.detailLabel = new JLabel();
		this.detailLabel.setOpaque(false);
		this.detailLabel.setBackground(Color.blue);
		panel.add(detailLabel, "width 200::");

		panel.setBorder(emptyBorder);

		this.panel.setBackground(Color.yellow);
	}

	JPanel panel;
	JLabel iconLabel;
	JLabel nameLabel;
	JLabel sizeLabel;
	JLabel dateLabel;
	JLabel detailLabel;

	/**
	 * Matches the 250 px first column. totalWidth is the row width at depth zero.
	 */
	int treeWidth = 250;
	// x ranges [start, end] of each label's icon and text, per row
	HashMap<Integer, ArrayList<int[]>> rangeCache = new HashMap<>();
	int totalWidth = 650;
	
	public static ImageIcon getDirIcon(VDir dir, boolean expanded) {
		if (!expanded) {
			return folderIcon;
		}
		return folderOpenIcon;
	}

	/**
	 * RDP configs get the screen icon. SSH and every other type get the terminal icon.
	 */
	public static ImageIcon getFileIcon(VFile file) {
		if (file.getType() == ConnectConfig.TYPE_RDP) {
			return screenIcon;
		}
		if (file.getType() == ConnectConfig.TYPE_SSH) {
			return terminalIcon;
		}
		return terminalIcon;
	}

	public JPanel buildCell(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// A fully transparent colour, so unselected rows show whatever is behind the tree.
		this.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));

		int levelWidth = 25;
		int plength = 0;

		if (value != null) {
			if (value.getClass().equals(DefaultMutableTreeNode.class)) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object object = node.getUserObject();
				String text = " ";
				if (object != null) {
					if (object.getClass().equals(VDir.class)) {
						VDir dir = (VDir) object;
						text = dir.getName();
						iconLabel.setIcon(FileTreeCellRenderer.getDirIcon(dir, expanded));
						nameLabel.setText("");
						sizeLabel.setText("");
						dateLabel.setText("");
						detailLabel.setText("");
					} else if (object.getClass().equals(VFile.class)) {
						VFile file = (VFile) object;
						iconLabel.setIcon(FileTreeCellRenderer.getFileIcon(file));
						// A name like "web01.json" shows as "web01".
						text = file.getName().replace(".json", "");

						ConnectConfig connectConfig = App.getInstance()
								.getConfigManager()
								.getConfigByPath(file.getPath());
						if (connectConfig != null) {
							nameLabel.setText(connectConfig.getHost());
							sizeLabel.setText("" + connectConfig.getPort());
							dateLabel.setText(connectConfig.getUserName());
							detailLabel.setText(connectConfig.getDescription());
						} else {
							nameLabel.setText("");
							sizeLabel.setText("");
							dateLabel.setText("");
							detailLabel.setText("");
						}
					}
				}
				iconLabel.setText(text);
				// At level 2 this gives 250 - 2 * 25 = 200 px. Setting min, max and preferred to
				// the same size pins that width in the layout.
				plength = treeWidth - (node.getLevel() * levelWidth);
				Dimension dim = iconLabel.getPreferredSize();
				dim.setSize(plength, dim.getHeight());
				iconLabel.setMaximumSize(dim);
				iconLabel.setMinimumSize(dim);
				iconLabel.setPreferredSize(dim);
			}
		}
		
		Component[] cps = panel.getComponents();
		String key = "" + value.hashCode();
		ArrayList<int[]> arrayList = rangeCache.get(key);
		if (arrayList == null) {
			arrayList = new ArrayList<>();
		}
		arrayList.clear();
		// Every component added in the constructor is a JLabel, so the cast holds. getX comes from
		// the panel's last layout pass. The span runs from there across the icon, the gap and the
		// text width.
		for (Component cp : cps) {
			JLabel label = (JLabel)cp;
			int cgap = 0;
			if (label.getIcon() != null) {
				cgap = label.getIcon().getIconWidth() + label.getIconTextGap();
			}
			int lx = label.getX();
			int lx2 = lx + label.getFontMetrics(label.getFont()).stringWidth(label.getText()) + cgap;
			int[] range = new int[2];
			range[0] = lx;
			range[1] = lx2;
			arrayList.add(range);
		}
		// Keyed by row index, which is what isOnLabel looks up.
		rangeCache.put(row, arrayList);
		
		// With plength 200 the row is 650 - 50 = 600 px wide. If the value is not a
		// DefaultMutableTreeNode, plength stays 0 and the width becomes 400.
		int width = totalWidth - (treeWidth - plength);
		
		panel.setPreferredSize(new Dimension(width, panel.getPreferredSize().height));
		return panel;
	}
	
	// Tells whether x lies on the icon or text of a label in the given row
	public boolean isOnLabel(int row, int x) {
		ArrayList<int[]> rangeList = rangeCache.get(row);
		boolean b = false;
		for (int[] range : rangeList) {
			int lx = range[0];
			int lx2 = range[1];
			boolean lb = x >= lx && x <= lx2;
			if (lb) {
				b = true;
				break;
			}
		}
		return b;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		// Swing calls this for each row it paints, and it returns the same shared panel each time.
		return buildCell(tree, value, sel, expanded, leaf, row, hasFocus);

	}
}
