package seldanex.ui.filetree;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 连接树的模型: an edited name renames the connection (through its config, which moves the file)
 * or the folder on disk.
 */
public class FileTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;
	FileTree tree;

	public FileTreeModel(DefaultMutableTreeNode root, FileTree tree) {
		super(root);
		this.tree = tree;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		String name = newValue.toString().trim();
		Object ob = node.getUserObject();
		if (name.equals("") || name.contains("/") || name.contains("\\")) {
			return;
		}
		if (ob.getClass().equals(VFile.class)) {
			VFile file = (VFile) ob;
			if (new File(file.getFile().getParentFile(), name + ".json").exists()) {
				return;
			}
			ConnectConfig config = App.getInstance().getConfigManager().getConfigByPath(file.getPath());
			config.setName(name);
			// save moves the file to the new name and fires RENAMED, which updates this node
			App.getInstance().getConfigManager().saveConfig(config);
		} else if (ob.getClass().equals(VDir.class)) {
			VDir dir = (VDir) ob;
			File newFile = new File(dir.getFile().getParentFile(), name);
			if (dir.isRoot() || newFile.exists() || !dir.getFile().renameTo(newFile)) {
				return;
			}
			tree.renameDir(node, dir.getFile(), newFile);
		}
	}
}
