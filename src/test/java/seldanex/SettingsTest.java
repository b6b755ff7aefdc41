package seldanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jediterm.terminal.ui.JediTermWidget;

import seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0.HotkeyTools;
import seldanex.ui.O00OOO00O0OOOOO0O000OO0O0OO0OO0OO0000OOO0000O0O0O0O0O000000OOOOO00O000OOO0OOOO0O0O000OOO0O00O0OO00.ThemeConfigPanel;

/**
 * 设置: 快捷键和配色保存后重新读入仍然生效 (在 Xvfb 下运行)
 */
class SettingsTest {

	@BeforeAll
	static void home() throws Exception {
		File dir = Files.createTempDirectory("settings").toFile();
		System.setProperty("user.home", dir.getPath());
		AppConfig.clientConfigPath = new File(dir, "client.json").getPath();
	}

	// 重新读入保存的设置, 同设置文件重启一样
	static App reload() {
		App app = App.getInstance();
		app.config = ClientConfig.load(AppConfig.clientConfigPath);
		app.themeManager = new ThemeManager();
		return app;
	}

	@Test
	void savedHotkeyFiresAfterReload() throws Exception {
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		App.getInstance().getKeyManager().save(AppAction.FULL_SCREEN, ks);
		App.getInstance().saveConfig();
		reload();
		AtomicInteger fired = new AtomicInteger();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JMenuBar bar = new JMenuBar();
			JMenu menu = new JMenu("视图");
			menu.add(HotkeyTools.createMenuItem(AppAction.FULL_SCREEN, new AbstractAction("全屏") {
				public void actionPerformed(ActionEvent e) {
					fired.incrementAndGet();
				}
			}));
			bar.add(menu);
			frame.setJMenuBar(bar);
			JPanel panel = new JPanel();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), ks.getModifiers(), ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
			frame.dispose();
		});
		assertEquals(1, fired.get());
	}

	@Test
	void chosenThemeIsUsedByNewTerminalAfterReload() throws Exception {
		ThemeManager themes = App.getInstance().getThemeManager();
		String chosen = themes.getThemeNames().get(1);
		SwingUtilities.invokeAndWait(() -> {
			ThemeConfigPanel panel = new ThemeConfigPanel();
			JTable table = (JTable) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
			table.getSelectionModel().setSelectionInterval(1, 1);
		});
		Color background = themes.getTheme().getBackground();
		reload();
		assertEquals(chosen, App.getInstance().getThemeManager().getThemeName());
		MainWindow[] w = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new MainWindow();
			w[0].showMainWindow();
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(background, w[0].createWidget(0).getBackground());
			w[0].dispose();
		});
	}

	@Test
	void chosenFontSizeReachesOpenAndNewTerminals() throws Exception {
		MainWindow[] w = new MainWindow[1];
		JediTermWidget[] open = new JediTermWidget[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new MainWindow();
			App.getInstance().getUI().getWindowManager().addWindow(w[0]);
			w[0].showMainWindow();
			open[0] = w[0].createNewWidget();
		});
		String mono = new Font(Font.MONOSPACED, Font.PLAIN, 12).getFontName();
		// what the font card does when a size is picked
		SwingUtilities.invokeAndWait(() -> {
			App.getInstance().setFontSettings(mono, Font.DIALOG, 22);
			App.getInstance().setDefaultFontSettings(mono, Font.DIALOG, 22);
		});
		reload();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(22, open[0].getTerminalPanel().getFont().getSize());
			assertEquals(22, w[0].createNewWidget().getTerminalPanel().getFont().getSize());
			w[0].dispose();
		});
	}
}
