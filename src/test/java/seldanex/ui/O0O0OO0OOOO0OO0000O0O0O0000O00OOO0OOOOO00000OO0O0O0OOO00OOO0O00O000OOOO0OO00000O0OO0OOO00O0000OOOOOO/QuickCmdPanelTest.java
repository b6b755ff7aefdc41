package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 快捷命令分组: 新建后每个分组一个标签，改名和删除都写进客户端设置；设置里载入的分组，选中的命令就是要发送的命令（在 Xvfb 下运行）
 */
class QuickCmdPanelTest {

	@Test
	void renamedAndRemovedGroupReachSettings() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			QuickCmdPanel panel = new QuickCmdPanelWrap().getQuickCmdPanel();
			ClientConfig config = App.getInstance().getConfig();
			panel.addGroup("组A");
			// 每个分组一个标签
			assertEquals(config.getGroups().size(), panel.getTabBar().getTabList().size());
			QuickCmdGroup group = config.getGroups().get(config.getGroups().size() - 1);
			TabWrap tab = panel.getTabBar().getTabList().get(panel.getTabBar().getTabList().size() - 1);
			panel.renameGroup(tab, group, "组B");
			assertEquals("组B", config.getGroupCopy(group.getId()).getName());
			panel.removeGroup(tab);
			assertNull(config.getGroupCopy(group.getId()));
		});
	}

	@Test
	void loadedGroupsSelectedCommandIsTheOneToSend() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			QuickCmd cmd = new QuickCmd();
			cmd.setCmdName("列目录");
			cmd.setCommand("ls");
			QuickCmdGroup group = new QuickCmdGroup();
			group.setName("组C");
			group.getCommands().add(cmd);
			App.getInstance().getConfig().getGroups().add(group);
			QuickCmdPanel panel = new QuickCmdPanelWrap().getQuickCmdPanel();
			assertSame(cmd, panel.getParamListPanel().currentCommand);
		});
	}

	@Test
	void panelWithNoGroupsRebuildsTabsWhenAnotherAddsGroup() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ClientConfig config = App.getInstance().getConfig();
			ArrayList<QuickCmdGroup> saved = new ArrayList<>(config.getGroups());
			int savedCurrent = config.getCurrentGroup();
			config.getGroups().clear();
			try {
				// 两个窗口各一个快捷命令面板，都还没有分组，也就没有选中的标签
				QuickCmdPanel first = new QuickCmdPanelWrap().getQuickCmdPanel();
				QuickCmdPanel second = new QuickCmdPanelWrap().getQuickCmdPanel();
				first.addGroup("组D");
				assertEquals(1, second.getTabBar().getTabList().size());
				assertEquals("组D", second.getTabBar().getTabList().get(0).getName());
			} finally {
				config.getGroups().clear();
				config.getGroups().addAll(saved);
				config.setCurrentGroup(savedCurrent);
			}
		});
	}
}
