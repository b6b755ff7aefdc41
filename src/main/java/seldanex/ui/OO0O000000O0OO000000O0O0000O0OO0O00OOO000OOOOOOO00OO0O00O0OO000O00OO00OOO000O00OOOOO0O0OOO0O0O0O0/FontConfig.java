package seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import java.awt.Font;

import com.alibaba.fastjson.annotation.JSONField;

import seldanex.Tools;

/**
 * 终端字体设置: 英文字体, 中文字体, 字号; 存在客户端设置里
 */
public class FontConfig {
	// 字体列表里是字体名 (如 Monospaced.plain), 不是字族名
	String englishName = new Font(Font.MONOSPACED, Font.PLAIN, 12).getFontName();
	String chineseName = Font.DIALOG;
	int fontSize = 14;

	@JSONField(serialize = false)
	public FontItem getEnglish() {
		return new FontItem(englishName, fontSize);
	}

	@JSONField(serialize = false)
	public FontItem getChinese() {
		return new FontItem(chineseName, fontSize);
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * 一种字体: 名字和字号
	 */
	public static class FontItem {
		String fontName;
		int size;

		FontItem(String fontName, int size) {
			this.fontName = fontName;
			this.size = size;
		}

		public String getFontName() {
			return fontName;
		}

		public Font getFont() {
			return Tools.createFont(fontName, Font.PLAIN, size);
		}
	}
}
