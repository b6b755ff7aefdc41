package seldanex.ui.ftp.tree;

import com.alee.laf.tree.WebTreeUI;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 文件夹树的界面: 拖放时给出放下位置是否在两行之间, 以及最近的节点
 */
public class FtpTreeUI extends WebTreeUI {

	/**
	 * 放下位置在两行之间(插入)时为 true
	 */
	public boolean isXiuzheng() {
		JTree.DropLocation dl = tree.getDropLocation();
		return dl != null && dl.getChildIndex() > -1;
	}

	/**
	 * 离放下位置最近的节点
	 */
	public DefaultMutableTreeNode getSideNode() {
		JTree.DropLocation dl = tree.getDropLocation();
		if (dl == null)
			return null;
		Point p = dl.getDropPoint();
		TreePath path = tree.getClosestPathForLocation(p.x, p.y);
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}
}
