package seldanex.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * 窗口头部等处的颜色和程序图标
 */
public class UIConfig
{
	public static Image appIcon = Toolkit.getDefaultToolkit().getImage(UIConfig.class.getResource("/img/logo.png"));
	public static Color headerBackground = new Color(240, 240, 240);
	public static Color headerBorderColor = new Color(210, 210, 210);
	// TabButton paints the selected tab with it, under dark title text
	public static Color textColor = new Color(255, 255, 255);
	public static Color lineColor = new Color(220, 220, 220);
}
