/*
 * Paints a percentage fill behind label text like PercentBar, but draws it directly in paint. It
 * has no buffering, outline, background rectangle or message label, and keeps a 1-pixel minimum
 * for small values.
 */
package seldanex.ui.monitor.percent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import seldanex.Tools;
import seldanex.UI;

public class TopPercentBar extends JLabel{
	private static final long serialVersionUID = 2934359097934158161L;
	/**
	 * Fraction from 0 to 1; setValue shows it times 100 followed by %.
	 */
	float value;

	public TopPercentBar(){
		super();
		setHorizontalAlignment(JLabel.LEFT);
		setFont(UI.defaultFont);
		setForeground(new Color(70, 70, 70));
		setBorder(new EmptyBorder(0, 3, 0, 0));
	}

	Color background=new Color(250, 250, 250, 200);
	Color border=new Color(200, 200, 200, 200);
	Color fill=new Color(50, 200, 80,150);
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
        float dropRate=value;
        int ygap=0;
        int xgap=0;
        int baseW=0;
        int leftGap=0;
        // Example: 200 pixels at 0.25 fills 50. At 0.004 the width is 0.8, which truncates to 0
        // and stays 0 because the value is not above 0.006.
        int dropWidth=(int) ((getWidth()-leftGap)*dropRate)+baseW;
        if(dropRate>0.006f){
        	int minWidth=1;
        	if(dropWidth<minWidth)dropWidth=minWidth;
        }
        int startY=0+ygap;
        g2d.setColor(fill);
        if(dropRate>0)g2d.fillRect(xgap, startY, dropWidth, getHeight()-2*ygap);
        else {
            g2d.setColor(background);
            g2d.fillRect(xgap, startY, dropWidth, getHeight()-2*ygap);
        }
		// Called after the fill so the text is painted on top of it.
		super.paint(g);
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
		String cpuStr=new StringBuilder().append(Tools.formatFloat(value*100)).append("%").toString();
		this.setText(cpuStr);
		repaint();
	}
	
	
}
