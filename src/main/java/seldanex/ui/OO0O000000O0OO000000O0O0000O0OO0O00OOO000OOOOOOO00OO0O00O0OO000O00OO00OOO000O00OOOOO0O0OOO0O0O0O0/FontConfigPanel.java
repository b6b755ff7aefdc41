/*
 * Swing settings panel where the user picks a terminal English font, a Chinese font and a point
 * size, sees them previewed in the shell theme colours, and has every change sent straight to the
 * application. buildUi lays out the controls and calls loadFontModels, which uses
 * listAvailableFonts to fill both table models and the local-to-English name map. It then
 * preselects the configured fonts and size, and only after that attaches the listeners. Each
 * listener updates enFontName, cnFontName or fontSize and calls applyFonts, which rebuilds both
 * preview fonts and hands all three values to App. The tables show default-locale font names while
 * App receives English names, so the map has to be filled before any selection event.
 */
package seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class FontConfigPanel extends ConfigPanel {
	private static final long serialVersionUID = 3870064406923824044L;
	FontTableModel enFontModel;
	FontTableModel cnFontModel;

	JLabel previewTitle;
	PreviewLabel enPreview;
	PreviewLabel cnPreview;
	JTable enTable;
	JTable cnTable;

	MainWindow mainWindow;
	/**
	 * Both font names are English names in the form handed to App; the tables list local names
	 * instead.
	 */
	String enFontName;
	String cnFontName;
	int fontSize;

	static FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	/**
	 * enLocale reads the English name of a font, and defaultLocale reads the name shown in the
	 * tables.
	 */
	Locale enLocale = new java.util.Locale("en", "US");
	Locale defaultLocale = Locale.getDefault();

	// local font name -> English font name
	HashMap<String, String> localToEnNameMap = new HashMap<String, String>();

	JComboBox<String> sizeCombo;

	HashMap<String, String> fontAliasMap = new HashMap<String, String>();

	public FontConfigPanel() {
		buildUi();
	}

	void buildUi() {
		ShellTheme shellTheme = App.getInstance().getThemeManager().getTheme();
		FontConfig fontConfig = App.getInstance().getConfig().getFontConfig();

		setLayout(new MigLayout("insets 10 10 10 10", "", "[]10[]"));

		JPanel p1 = new JPanel();
		p1.setLayout(new MigLayout("insets 0 0 0 0", "0[]10[]10[]0[]10[]", "[]0[]"));
		add(p1, "wrap");

		JPanel p1a = new JPanel();
		p1a.setLayout(new MigLayout("insets 0 0 0 0", "", "[]0[]"));
		p1.add(p1a, "wrap");
		p1a.add(new JLabel("字体大小"));
		sizeCombo = new JComboBox<String>();
		// Sizes run from 8 to 36 inclusive, 29 entries in all. They are stored as strings, so the
		// listener parses them back to int.
		for (int i = 8; i <= 36; i++) {
			sizeCombo.addItem(i + "");
		}
		p1a.add(sizeCombo, "width 60::,height 30::,wrap");

		previewTitle = new JLabel("预览");
		enFontName = fontConfig.getEnglish().getFontName();
		cnFontName = fontConfig.getChinese().getFontName();

		enPreview = new PreviewLabel("");
		enPreview.setFont(UI.textFont);
		enPreview.setText(" 0123456789 abcdefghABCDEFGH");
		enPreview.setOpaque(true);
		enPreview.setBackground(shellTheme.getBackground());
		enPreview.setForeground(shellTheme.getForeground());
		// This replaces the UI.textFont set above, so the preview opens with the saved English
		// font.
		enPreview.setFont(fontConfig.getEnglish().getFont());
		p1.add(enPreview, "width :2000:,height 25::,wrap");

		cnPreview = new PreviewLabel("");
		cnPreview.setFont(UI.textFont);
		cnPreview.setText(" 终端中文字体预览");
		cnPreview.setOpaque(true);
		cnPreview.setBackground(shellTheme.getBackground());
		cnPreview.setForeground(shellTheme.getForeground());
		cnPreview.setFont(fontConfig.getChinese().getFont());
		p1.add(cnPreview, "width :2000:,height 25::");

		JPanel pa = new JPanel();
		pa.setLayout(new MigLayout("insets 0 0 0 0", "0[]5[]", "[]0[]"));
		add(pa, "wrap");

		JPanel pa1 = new JPanel();
		pa1.setLayout(new MigLayout("insets 0 0 0 0", "", "[]5[]"));
		JLabel label1 = new JLabel("等宽英文字体");
		label1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		pa1.add(label1, "wrap");
		pa.add(pa1);
		enTable = new JTable();
		enTable.setGridColor(new Color(0xcccccc));
		// Hiding the header and then setting it to null means the scroll pane shows no column
		// header row.
		enTable.getTableHeader().setVisible(false);
		enTable.setTableHeader(null);
		enTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(enTable);
		pa1.add(scrollPane, "width ::,height 200:1000:");

		cnTable = new JTable();
		cnTable.setGridColor(new Color(0xcccccc));
		cnTable.getTableHeader().setVisible(false);
		cnTable.setTableHeader(null);
		cnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel pa2 = new JPanel();
		pa2.setLayout(new MigLayout("insets 0 0 0 0", "", "[]5[]"));
		JLabel label2 = new JLabel("中文字体");
		label2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		pa2.add(label2, "wrap");
		pa.add(pa2);
		JScrollPane scrollPane_cn = new JScrollPane(cnTable);
		pa2.add(scrollPane_cn, "width ::,height 200:1000:");

		// This has to run after both tables exist, because it sets their models, and before the
		// preselection below.
		loadFontModels();

		int index = enFontModel.indexOf(enFontName);
		enTable.getSelectionModel().setSelectionInterval(index, index);

		// The stored Chinese name is turned into a Font so that its default-locale name can be
		// matched against the local names the table lists.
		Font font = new Font(cnFontName, Font.PLAIN, 12);
		int index_cn = cnFontModel.indexOf(font.getFontName(defaultLocale));
		cnTable.getSelectionModel().setSelectionInterval(index_cn, index_cn);

		// The initial size and the table selections are set before any listener is attached, so
		// opening the panel writes no settings.
		fontSize = App.getInstance().getConfig().getFontSize();
		sizeCombo.setSelectedItem(fontSize + "");
		sizeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fontSize = Integer.parseInt((String) sizeCombo.getSelectedItem());
				applyFonts();
			}
		});
		enTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = enTable.getSelectedRow();
				// getSelectedRow returns -1 when the selection is cleared. That case is ignored,
				// so the last chosen font stays in effect.
				if (row > -1) {
					int modelRow = enTable.convertRowIndexToModel(row);
					String localName = (String) enFontModel.getValueAt(modelRow, 0);
					// Every name in the model was also put into the map by listAvailableFonts with
					// the same default-locale key, so a lookup always finds an entry.
					String enName = localToEnNameMap.get(localName);
					enFontName = enName;
					applyFonts();
				}
			}
		});
		cnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = cnTable.getSelectedRow();
				if (row > -1) {
					int modelRow = cnTable.convertRowIndexToModel(row);
					String localName = (String) cnTable.getValueAt(modelRow, 0);
					String enName = localToEnNameMap.get(localName);
					cnFontName = enName;
					applyFonts();
				}
			}
		});

	}

	/**
	 * Builds both preview fonts at the current size through Tools.createFont, then passes the same
	 * three values to both App setters. The current and default font settings therefore change
	 * together on every selection.
	 */
	void applyFonts() {
		Font font_en = Tools.createFont(enFontName, Font.PLAIN, fontSize);
		enPreview.setFont(font_en);
		Font font_cn = Tools.createFont(cnFontName, Font.PLAIN, fontSize);
		cnPreview.setFont(font_cn);
		App.getInstance().setFontSettings(enFontName, cnFontName, fontSize);
		App.getInstance().setDefaultFontSettings(enFontName, cnFontName, fontSize);
	}

	/**
	 * Both lists come from the one scan in listAvailableFonts. The English list needs
	 * Tools.isUsableFont and a glyph for 'a'. The Chinese list tests only glyph coverage.
	 */
	void loadFontModels() {
		enFontModel = new FontTableModel();
		ArrayList<Font> fontList_custom = new ArrayList<Font>();
		ArrayList<Font> fontList_all = listAvailableFonts();
		fontList_all.addAll(0, fontList_custom);
		{// 等宽英文字体
			ArrayList<String> fontList_en = new ArrayList<String>();
			for (Font font : fontList_all) {
				if (Tools.isUsableFont(font) // 可用字体
						&& font.canDisplay('a')) { // 能显示英文
					fontList_en.add(font.getFontName(defaultLocale));
				}
			}
			enFontModel.setFonts(fontList_en);
			enTable.setModel(enFontModel);
		}

		{// 中文字体
			cnFontModel = new FontTableModel();
			ArrayList<String> fontList_cn = new ArrayList<String>();
			for (Font font : fontList_all) {
				// A font is listed only if it can display both test characters.
				if (font.canDisplay('国') && font.canDisplay('\u9f49')) {
					fontList_cn.add(font.getFontName(defaultLocale));
				}
			}
			cnFontModel.setFonts(fontList_cn);
			cnTable.setModel(cnFontModel);
		}
	}

	ArrayList<Font> listAvailableFonts() {
		ArrayList<Font> fontList = new ArrayList<Font>();
		// One plain 12-point Font is built per family. Only its names and glyph coverage are read,
		// so the size does not matter.
		String[] fontnames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < fontnames.length; i++) {
			String fontName = fontnames[i];
			Font font = new Font(fontName, Font.PLAIN, 12);
			String enName = font.getFontName(enLocale);
			// The name is lower-cased, so this match ignores case. The "Source Han" check below is
			// case-sensitive.
			if (enName.toLowerCase().contains("teamviewer")) {
				continue;
			}
			// Source Han fonts are left out on Windows
			if (OSDetector.isWindows() && font.getFontName(enLocale).contains("Source Han")) {
				continue;
			}
			String localName = font.getFontName(defaultLocale);
			fontList.add(font);
			// If two families share a local name, the later family's English name overwrites the
			// earlier one.
			localToEnNameMap.put(localName, enName);
		}
		return fontList;
	}

	/**
	 * Makes the same two App calls as applyFonts, with the values passed in, and leaves the
	 * previews untouched.
	 */
	void saveFontSettings(String enFontName, String cnFontName, int fontSize) {
		App.getInstance().setFontSettings(enFontName, cnFontName, fontSize);
		App.getInstance().setDefaultFontSettings(enFontName, cnFontName, fontSize);
	}

	@Override
	public void loadConfig(ConnectConfig config) {

	}

	@Override
	public CheckResult check() {
		return null;
	}

	@Override
	public void saveConfig(ConnectConfig config) {

	}

}
