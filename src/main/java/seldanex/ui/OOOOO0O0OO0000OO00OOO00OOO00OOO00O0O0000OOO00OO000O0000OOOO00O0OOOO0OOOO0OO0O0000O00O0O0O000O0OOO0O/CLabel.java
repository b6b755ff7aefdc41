package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import com.alee.laf.label.WebLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

import org.telveto.IcmpPingResponse;

/**
 * Paints a monitor bar behind the label text for its tracert node. Only one mode is drawn, checked
 * in the order ping, drop rate, then delay.
 */
public class CLabel extends WebLabel {
	private static final long serialVersionUID = -3969858674688830220L;
	boolean drawPing=false;
	boolean drawDropRate=false;
	boolean drawDelay;
	
	TracertNode tracertNode;
	@Override
	public void paint(Graphics g) {
		 Graphics2D g2d=(Graphics2D) g;
		 if(tracertNode!=null) {
			 MonitorData monitorData=tracertNode.getMonitorData();
			 if(monitorData!=null&&tracertNode.getIp()!=null){
				 if(drawPing) {
					 //一个格子一次ping，最新的在最右边，从右往左画
					 ArrayList<IcmpPingResponse> pings=monitorData.getPingResponses();
					 pings.size();
					 int count=0;
					 IcmpPingResponse ping;
					 int begin=pings.size()-1;
					 int cellX=this.getWidth();
					 int cellWidth=3;
					 int fixLeft=0;
					 int cellHeight=3;
					 int i;
					 // One 3x3 cell per ping, newest at the right edge, stepping 3 px left each
					 // time. With width 100 the cells sit at x 98, 95, 92. The first cell with x
					 // below 0 is still filled before the loop stops.
					 for(i=begin;i>-1&&i<=pings.size()-1;i--) {
						 ping=pings.get(i);
						 int buttomSpace=0;
						 int cellY=getHeight()-cellHeight-buttomSpace;
						 cellX=getWidth()-count*(cellWidth)-2;
						 Color bgColor;
						 bgColor=new Color(100,200,100,150);
						 // An rtt of 0 counts as a lost reply and is drawn red.
						 if(ping.getRtt()==0) {
							 bgColor=new Color(250,120,100,150);
						 }
						 g2d.setColor(bgColor);
						 g2d.fillRect(cellX,cellY, cellWidth, cellHeight);
						 if(cellX<fixLeft) {
							 break;
						 }
						 count++;
					 }
					 
				 }else if(drawDropRate) {
					 //丢包率，从右往左画
					 Color bgColor;
					 bgColor=new Color(255,140,120,120);
					 g2d.setColor(bgColor);
					 int replys=monitorData.getPingResponses().size();
					 int drops=monitorData.getDropCount();
					 float dropRate=((float)drops)/replys;
					 int fixTop=3;
					 int fixRight=2;
					 int fixLeft=5;
					 // The bar grows from the right edge. With width 105 and rate 0.2 it is 2 +
					 // 100*0.2 = 22 px wide, so x is 83. With no drops only the 2 px green stub
					 // shows.
					 int drawW=fixRight+(int) ((getWidth()-fixLeft)*dropRate);
					 int drawX=getWidth()-drawW;
					 int drawY=fixTop;
					 if(dropRate>0) {
						 g2d.fillRect(drawX, drawY, drawW, getHeight()-2*fixTop);
					 }else {
						 //无丢包
						 bgColor=new Color(100,200,100,255);
						 g2d.setColor(bgColor);
						 g2d.fillRect(drawX, drawY, drawW, getHeight()-2*fixTop);
					 }
				 }else if(drawDelay) {
					 //延迟
					 Color bgColor;
					 bgColor=new Color(140,200,255,150);
					 g2d.setColor(bgColor);
					 int fixTop=3;
					 int fixRight=2;
					 // 500 ms spans the full width. With width 250 and an average of 100 ms the
					 // bar is 0.5*100 + 2 = 52 px. Averages above 500 ms overrun the width and
					 // give a negative x.
					 float mineachpix=getWidth()/500f; //500ms长度
					 int drawW=(int)(mineachpix*monitorData.getAvgRtt()+fixRight);
					 int drawX=getWidth()-drawW;
					 int drawY=fixTop;
					 g2d.fillRect(drawX, drawY, drawW, getHeight()-2*fixTop);
				 }
			 }
		 }
		// Runs after the background so the label text is painted on top of the bar.
		super.paint(g);
	}
	public boolean isDrawPing() {
		return drawPing;
	}
	public void setDrawPing(boolean drawPing) {
		this.drawPing = drawPing;
	}
	public boolean isDrawDropRate() {
		return drawDropRate;
	}
	public void setDrawDropRate(boolean drawDropRate) {
		this.drawDropRate = drawDropRate;
	}
	public boolean isDrawDelay() {
		return drawDelay;
	}
	public void setDrawDelay(boolean drawDelay) {
		this.drawDelay = drawDelay;
	}
	public TracertNode getTracertNode() {
		return tracertNode;
	}
	public void setTracertNode(TracertNode tracertNode) {
		this.tracertNode = tracertNode;
	}
	
}
