package seldanex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * 先画到离屏图, 再一次贴到组件上, 避免闪烁
 */
public class BufferedWrap
{
	Component component;
	BufferedPaint paint;
	BufferedImage image;

	public BufferedWrap(Component component, BufferedPaint paint)
	{
		this.component = component;
		this.paint = paint;
	}

	public void paintTo(Graphics g)
	{
		int w = component.getWidth(), h = component.getHeight();
		if (w <= 0 || h <= 0) return;
		if (image == null || image.getWidth() != w || image.getHeight() != h)
		{
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		}
		Graphics2D g2 = image.createGraphics();
		g2.setComposite(java.awt.AlphaComposite.Clear);
		g2.fillRect(0, 0, w, h);
		g2.setComposite(java.awt.AlphaComposite.SrcOver);
		g2.setClip(0, 0, w, h);
		paint.paintBuffer(g2);
		g2.dispose();
		g.drawImage(image, 0, 0, null);
	}
}
