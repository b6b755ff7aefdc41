/*
 * Draws a horizontal bar filled in proportion to a 0-to-1 fraction, with the percentage as the
 * label's own text on the left and a message in a right-aligned child label. setValue updates both
 * texts and repaints. paint then either goes through bufferedWrap or calls paintBuffer directly,
 * depending on AppConfig.useBufferedWrap.
 */
package seldanex.ui.monitor.percent;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import seldanex.AppConfig;
import seldanex.BufferedPaint;
import seldanex.BufferedWrap;
import seldanex.Tools;
import seldanex.UI;

public class PercentBar extends JLabel implements BufferedPaint{
	private static final long serialVersionUID = 2934359097934158161L;
	/**
	 * Fraction of the width to fill; setValue shows value*100 followed by %.
	 */
	float value;
	JLabel messageLabel;
	BufferedWrap bufferedWrap=new BufferedWrap(this, this);
	public PercentBar(){
		super();
		setHorizontalAlignment(JLabel.LEFT);
		setFont(UI.defaultFont);
		Color color=new Color(100, 100, 100);
		setForeground(color);
		setBorder(new EmptyBorder(0, 5, 0, 0));
		// One growing column stretches messageLabel across the bar, so its right alignment puts
		// the message at the far right.
		setLayout(new MigLayout("insets 0 0 0 0,align right","[grow]","[grow]"));
		messageLabel=new JLabel();
		messageLabel.setFont(UI.defaultFont);
		messageLabel.setOpaque(false);
		messageLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
		messageLabel.setForeground(color);
		messageLabel.setHorizontalAlignment(RIGHT);
		add(messageLabel,"growx");
	}

	Color barBackground=new Color(250, 250, 250, 200);
	Color barBorder=new Color(200, 200, 200, 200);
	Color barFill=new Color(130, 220, 180, 150);
	BufferedImage image=null;
	
	@Override
	public void paint(Graphics g) {
		// Paint through the buffer wrapper when buffering is enabled
		if(AppConfig.useBufferedWrap)bufferedWrap.paintTo(g);
		else paintBuffer(g);
	}
	
	
	@Override
	public void paintBuffer(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(barBackground);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        g2d.setColor(barBorder);
        // Width and height are reduced because drawRect covers one pixel past its size, which
        // keeps the outline inside the component.
        g2d.drawRect(0, 0, getWidth()-2, getHeight()-1);
        float dropRate=value;
        int ygap=0;
        int xgap=0;
        int baseW=0;
        int leftGap=0;
        // Example: 300 pixels at 0.5 fills 150. At 0.007 on 100 pixels the width truncates to 0,
        // and because the value is above 0.006 it is raised to 2 so it stays visible.
        int dropWidth=(int) ((getWidth()-leftGap)*dropRate)+baseW;
        if(dropRate>0.006f){
        	int minWidth=2;
        	if(dropWidth<minWidth)dropWidth=minWidth;
        }
        int startY=0+ygap;
        g2d.setColor(barFill);
        if(dropRate>0)g2d.fillRect(xgap, startY, dropWidth, getHeight()-2*ygap);
        else {
            g2d.setColor(barBackground);
            g2d.fillRect(xgap, startY, dropWidth, getHeight()-2*ygap);
        }
		// Runs last so the texts and messageLabel draw over the fill.
		super.paint(g);
	}
	
	public float getValue() {
		return value;
	}
	public void setValue(float value,String message) {
		this.value = value;
		String cpuStr=new StringBuilder().append(Tools.formatFloat(value*100)).append("%").toString();
		this.setText(cpuStr);
		this.messageLabel.setText(message);
		repaint();
	}
	
	
	// Properties ----------------------------------------------------------

	public Color getBarFill()
	{
		return barFill;
	}

	public void setBarFill(Color pColor)
	{
		barFill = pColor;
	}

	
}
