/*
 * Paints a usage bar behind the label's own text, taking its value from the attached TopRow. When
 * drawCpu is set it uses getCpu in red; otherwise, when drawMem is set, it uses getMemPercent in
 * green; drawPing turns both bars off. The bar is anchored at the right edge, and setNode must be
 * called before painting with either flag on. getNode2 and setNode2 read and write the same field
 * as getNode and setNode, and drawDelay is only stored.
 */
package seldanex.ui.MonitorWindows.wrapped;

import com.alee.laf.label.WebLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

public class TLabel extends WebLabel{


	private static final long serialVersionUID = -3969858674688830220L;
	boolean drawPing=false;
	boolean drawCpu = false;
	boolean drawMem = false;
	boolean drawDelay;

	TopRow node;
	Color greenColor=new Color(50,170,50,120);
	Color redColor=new Color(255,80,50,170);
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d=(Graphics2D)g;
		if(!drawPing) {
			if(drawCpu) {

				g2d.setColor(redColor);
				// The percentage is scaled to a fraction, and the bar may span the width minus
				// leftGap. For example, cpu 40 on a 105 px label gives (105-5)*0.4 = 40 px.
				float dropRate=node.getCpu()*0.01f;

				int gap=3;
				int baseW=0;
				int leftGap=5;
				int dropWidth=(int)((getWidth()-leftGap)*dropRate)+baseW;
				// A nonzero reading that truncates to 0 px still shows a 1 px bar, so 0.5% of 100
				// px draws 1 px instead of nothing.
				if(dropRate>0 && dropWidth==0) dropWidth=1;
				// The bar keeps a 3 px margin above and below.
				int startY=gap;
				// bar grows from the right edge
				if(dropRate>0) g2d.fillRect(this.getWidth()-dropWidth, startY,dropWidth ,this.getHeight()-2*gap);
				else {
					g2d.setColor(redColor);


					g2d.fillRect(this.getWidth()-dropWidth, startY,dropWidth ,this.getHeight()-2*gap);
				}
			}else if(drawMem) {

				g2d.setColor(greenColor);

				double dropRate=node.getMemPercent()*0.01f;

				int gap=3;
				int baseW=0;
				int leftGap=5;
				int dropWidth=(int)((getWidth()-leftGap)*dropRate)+baseW;
				int startY=gap;
				// Unlike the cpu branch, the 1 px minimum depends on getMemoryBytes being positive
				// rather than on the rate.
				if(node.getMemoryBytes()>0 && dropWidth==0) dropWidth=1;
				if(dropRate>0) g2d.fillRect(this.getWidth()-dropWidth, startY,dropWidth ,this.getHeight()-2*gap);
				else {
					g2d.setColor(greenColor);


					g2d.fillRect(this.getWidth()-dropWidth, startY,dropWidth ,this.getHeight()-2*gap);
				}
			}
		}



		// The superclass paints after the bar, so the text is drawn on top of it.
		super.paint(g);
	}

	public boolean isDrawDelay() {
		return drawDelay;
	}

	public void setDrawDelay(boolean drawDelay) {
		this.drawDelay = drawDelay;
	}

	public boolean isDrawPing() {
		return drawPing;
	}
	public void setDrawPing(boolean drawPing) {
		this.drawPing = drawPing;
	}

	public TopRow getNode() {
		return node;
	}
	public void setNode(TopRow node) {
		this.node = node;
	}
	public boolean isDrawCpu() {
		return drawCpu;
	}
	public void setDrawCpu(boolean drawCpu) {
		this.drawCpu = drawCpu;
	}
	public boolean isDrawMem() {
		return drawMem;
	}
	public void setDrawMem(boolean drawMem) {
		this.drawMem = drawMem;
	}
	public TopRow getNode2() {
		return node;
	}
	public void setNode2(TopRow node) {
		this.node = node;
	}

}
