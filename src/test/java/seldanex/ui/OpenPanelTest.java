package seldanex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ConnectConfig;

/**
 * 连接管理的搜索：输入文字后显示只含匹配连接的树（在 Xvfb 下运行）
 */
class OpenPanelTest {

	static void saveConnection(String name) throws Exception {
		ConnectConfig c = new ConnectConfig();
		c.setFilePath(new File(AppConfig.configDir, name + ".json").getAbsolutePath());
		c.setName(name);
		c.setHost("127.0.0.1");
		c.setPort(22);
		c.setUserName("root");
		c.save();
		App.getInstance().getConfigManager().loadConfig(c.getFilePath());
	}

	@Test
	void searchShowsOnlyMatchingConnections() throws Exception {
		App.getInstance();
		saveConnection("search-web");
		saveConnection("search-db");
		OpenPanel[] panel = new OpenPanel[1];
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new OpenPanel();
			frame[0] = new JFrame();
			frame[0].add(panel[0]);
			frame[0].setSize(600, 400);
			frame[0].setVisible(true);
			panel[0].searchField.setText("search-w");
		});
		AllPanel result = panel[0].proPanel;
		for (int i = 0; i < 50 && !(result.isShowing() && result.getHeight() > 0); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {});
		}
		SwingUtilities.invokeAndWait(() -> {
			// the search tree takes the tree's place and is laid out, holding only the match
			assertTrue(result.isShowing() && result.getHeight() > 0);
			assertEquals(1, result.getFileTree().getRowCount());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) result.getFileTree().getPathForRow(0).getLastPathComponent();
			assertEquals("search-web", ((VFile) node.getUserObject()).getName().replace(".json", ""));
			frame[0].dispose();
		});
	}
}
