package seldanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.channel.PtyMode;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.apache.sshd.server.shell.InvertedShell;
import org.apache.sshd.server.shell.ProcessShell;
import org.junit.jupiter.api.Test;

import com.jcraft.jsch.JSch;
import com.jediterm.ssh.jsch.JSchShellTtyConnector;
import com.jediterm.terminal.model.LinesBuffer;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalPanel;
import com.jediterm.terminal.ui.settings.DefaultTabbedSettingsProvider;

import seldanex.ui.BasePanel;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.TracertCellRenderer;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.TracertTable;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabBar;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

/**
 * 主窗口：布局保存后重开仍在；关闭标签选中相邻标签（在 Xvfb 下运行）
 */
class MainWindowTest {

	static MainWindow open() throws Exception {
		MainWindow[] w = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new MainWindow();
			w[0].showMainWindow();
		});
		return w[0];
	}

	@Test
	void savedLayoutSurvivesRestart() throws Exception {
		MainWindow w = open();
		SwingUtilities.invokeAndWait(() -> {
			w.setExtendedState(JFrame.NORMAL);
			w.setBounds(120, 90, 900, 700);
			w.validate();
			w.splitPane.setDividerLocation(310);
			w.applyLayout();
			w.dispose();
		});
		MainWindow w2 = open();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(new Rectangle(120, 90, 900, 700), w2.getBounds());
			int min = w2.rightPanel2.getMinimumSize().width;
			assertEquals(Math.max(310, min), w2.splitPane.getDividerLocation());
			w2.dispose();
		});
	}

	@Test
	void closingTabSelectsNeighbour() throws Exception {
		MainWindow w = open();
		SwingUtilities.invokeAndWait(() -> {
			TabBar bar = w.getTabBar();
			BasePanel a = new BasePanel();
			BasePanel c = new BasePanel();
			TabWrap ta = w.addTab(a, "a");
			TabWrap tb = w.addTab(new BasePanel(), "b");
			TabWrap tc = w.addTab(c, "c");
			bar.selectTab(tb);

			// 关闭中间的选中标签：右边的标签补上并被选中
			bar.closeTab(tb);
			assertEquals(List.of(ta, tc), bar.getTabList());
			assertSame(tc, bar.getSelectedTab());
			assertSame(c, w.getBasePanel());

			// 关闭最后一个选中标签：选中左边的
			bar.closeTab(tc);
			assertEquals(List.of(ta), bar.getTabList());
			assertSame(ta, bar.getSelectedTab());
			assertSame(a, w.getBasePanel());
			w.dispose();
		});
	}

	@Test
	void openingConnectionManagerKeepsTablesRenderers() throws Exception {
		MainWindow w = open();
		SwingUtilities.invokeAndWait(() -> {
			BasePanel panel = new BasePanel();
			TracertTable table = new TracertTable();
			panel.add(table);
			w.addTab(panel, "tracert");
			// the connection manager applies the theme to the window each time it opens
			w.showDialog();
			assertTrue(table.getDefaultRenderer(Object.class) instanceof TracertCellRenderer);
			w.hideDialog();
			w.dispose();
		});
	}

	@Test
	void rightClickSetToPasteSendsClipboard() throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> true);
		// 回车当换行, 如 pty 的 icrnl
		sshd.setShellFactory(new InteractiveProcessShellFactory() {
			@Override
			protected InvertedShell createInvertedShell(ChannelSession channel) {
				return new ProcessShell("/bin/sh", "-i") {
					@Override
					protected Map<PtyMode, Integer> resolveShellTtyOptions(Map<PtyMode, Integer> modes) {
						return Map.of(PtyMode.ICRNL, 1);
					}
				};
			}
		});
		sshd.start();
		JSch.setConfig("StrictHostKeyChecking", "no");
		JediTermWidget widget = new JediTermWidget(new DefaultTabbedSettingsProvider());
		widget.createTerminalSession(new JSchShellTtyConnector("127.0.0.1", sshd.getPort(), "test", DesUtil.encrypt("secret"), new ConnectConfig())).start(-1);
		for (int i = 0; i < 100 && widget.getTerminalStarter() == null; i++) {
			Thread.sleep(100);
		}
		// 右键设为粘贴: 剪贴板的文字当作键入发给服务器
		MainWindow w = open();
		widget.setMainWindow(w);
		w.setRightMouseAction(AppAction.ACTION_1);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("clear; echo pasted-$((6*7))\n"), null);
		TerminalPanel panel = widget.getTerminalPanel();
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
		LinesBuffer screen = widget.getTerminalTextBuffer().getScreenBuffer();
		for (int i = 0; i < 100 && !screen.getLineText(0).equals("pasted-42"); i++) {
			Thread.sleep(100);
		}
		assertEquals("pasted-42", screen.getLineText(0));
		widget.close();
		SwingUtilities.invokeAndWait(w::dispose);
		sshd.stop();
	}
}
