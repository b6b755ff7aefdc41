/*
 * A Swing tree model that passes the given root node straight to DefaultTreeModel.
 */
package seldanex.ui.ftp.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class FtpFileTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 9028077044367379458L;

	public FtpFileTreeModel(TreeNode root) {
		super(root);
	}
}
