package seldanex;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * 从程序资源里读图标, 读过的缓存
 */
public class ImageManager
{
	HashMap<String, ImageIcon> icons = new HashMap<>();

	public synchronized ImageIcon getIcon(String path)
	{
		ImageIcon icon = icons.get(path);
		if (icon == null)
		{
			URL url = ImageManager.class.getResource("/" + path);
			if (url == null)
			{
				MLog.info("no image " + path);
				return null;
			}
			icon = new ImageIcon(url);
			icons.put(path, icon);
		}
		return icon;
	}
}
