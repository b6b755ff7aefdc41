package seldanex;

import java.awt.Graphics;

/**
 * 画到缓冲图上的组件
 */
public interface BufferedPaint
{
	void paintBuffer(Graphics g);
}
