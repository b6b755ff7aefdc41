package seldanex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 终端配色: 几套内置配色, 当前一套按名字存在客户端设置里
 */
public class ThemeManager
{
	public static String themeKey = "theme";

	LinkedHashMap<String, ShellTheme> themes = new LinkedHashMap<String, ShellTheme>();
	ShellTheme theme;

	public ThemeManager()
	{
		addTheme("黑底白字", Color.BLACK, new Color(220, 220, 220), new Color(80, 80, 140), Color.WHITE);
		addTheme("白底黑字", Color.WHITE, new Color(30, 30, 30), new Color(173, 214, 255), Color.BLACK);
		addTheme("深蓝", new Color(0x002b36), new Color(0x93a1a1), new Color(0x073642), new Color(0xeee8d5));
		addTheme("黑底绿字", Color.BLACK, new Color(0x33ff66), new Color(0x225522), Color.WHITE);
		theme = themes.get(getThemeName());
	}

	void addTheme(String name, Color background, Color foreground, Color selectedBackground, Color selectedForeground)
	{
		ShellTheme t = new ShellTheme();
		t.setBackground(background);
		t.setForeground(foreground);
		t.setSelectedBackground(selectedBackground);
		t.setSelectedForeground(selectedForeground);
		t.setCursor(foreground);
		themes.put(name, t);
	}

	public ShellTheme getTheme()
	{
		return theme;
	}

	// 设置里的名字不认识时用第一套
	public String getThemeName()
	{
		String name = App.getInstance().getConfig().getThemeName();
		return themes.containsKey(name) ? name : themes.keySet().iterator().next();
	}

	public ArrayList<String> getThemeNames()
	{
		return new ArrayList<String>(themes.keySet());
	}

	// 换配色, 由调用者保存设置
	public void setTheme(String name)
	{
		theme = themes.get(name);
		App.getInstance().getConfig().setThemeName(name);
	}
}
