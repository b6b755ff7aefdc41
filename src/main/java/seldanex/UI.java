package seldanex;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;

import javax.swing.UIManager;

import com.alee.laf.WebLookAndFeel;

/**
 * 界面用的字体和颜色, 以及主窗口管理
 */
public class UI
{
	public static String fontName = Font.DIALOG;
	public static Font defaultFont = new Font(fontName, Font.PLAIN, 13);
	public static Font smallFont = new Font(fontName, Font.PLAIN, 12);
	public static Font FONT_YAHEI_BOLD14 = new Font(fontName, Font.BOLD, 14);
	// 等宽, 用于文本和终端
	public static Font textFont = new Font(Font.MONOSPACED, Font.PLAIN, 13);
	// Font Awesome 图标字体
	public static Font iconFont = loadIconFont().deriveFont(Font.PLAIN, 14f);
	public static Font FONT_ICON20B = iconFont.deriveFont(Font.BOLD, 20f);

	public static Color textColor = new Color(60, 60, 60);
	public static Color selectionBackground = new Color(51, 153, 255);
	public static Color selectionForeground = Color.WHITE;
	public static Color removeColor = new Color(200, 50, 50);

	MainWindowManager windowManager = new MainWindowManager();

	static Font loadIconFont()
	{
		try (InputStream in = UI.class.getResourceAsStream("/META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf"))
		{
			return Font.createFont(Font.TRUETYPE_FONT, in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defaultFont;
		}
	}

	// 界面外观和默认字体
	public static void init()
	{
		WebLookAndFeel.install();
		UIManager.put("Label.font", defaultFont);
		UIManager.put("Button.font", defaultFont);
		UIManager.put("TextField.font", defaultFont);
		UIManager.put("Table.font", defaultFont);
	}

	public MainWindowManager getWindowManager()
	{
		return windowManager;
	}
}
