/*
 * Shows one direction of the speed test as a SpeedTestCanvas above a tinted strip with a speed
 * label: green for download, orange for upload. updateSpeed uses the download flag to pick the
 * matching speed series from MonitorData. It formats the current speed with Tools.formatSpeed and
 * passes the data on to the canvas. Once that series holds MAX_POINTS-2 samples, updates stop and
 * the last value stays on screen.
 */
package seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.ConnectConfig;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

/**
 * 测速面板
 */
public class SpeedTestPanl extends JPanel{


	private static final long serialVersionUID = 5499203308699183065L;
	ConnectConfig connectConfig;
	/**
	 * 底部面板
	 */
	JPanel bottomPanel;
	
	/**
	 * 是否下载
	 */
	boolean download;
	
	/**
	 * 显示测速画图
	 */
	SpeedTestCanvas canvas;
	
	/**
	 * 显示速度
	 */
	JLabel speedLabel;
	
	SpeedTestPanl(ConnectConfig connectConfig,boolean download){
		this.download=download;
		this.connectConfig=connectConfig;
		this.setOpaque(false);
		// Top inset 10 and zero gaps between the columns and rows, so the canvas and the strip
		// touch.
		this.setLayout(new MigLayout("insets 10 0 0 0","[]0[]0[]","[]0[]0[]"));
		
		
		canvas=new SpeedTestCanvas(download);
		this.add(canvas,"wrap");
		
		JPanel buttomPanel=new JPanel(new MigLayout("insets 2 0 2 0,align center","",""));
		this.add(buttomPanel, "grow,align center");
		
		Font font=new Font(UI.fontName, Font.PLAIN, 14);
		speedLabel=new JLabel();
		speedLabel.setOpaque(false);
		speedLabel.setFont(font);
		
		speedLabel.setForeground(new Color(60, 60, 60));
		buttomPanel.add(speedLabel, "align center");
		// Until the first update the label shows "-" where the speed goes.
		String text="";
		if(download){
			
			text="下载  - /s";
			buttomPanel.setBackground(new Color(189, 206, 189));
		}else{
			text="上传  - /s";
			buttomPanel.setBackground(new Color(239, 200, 184));
		}
		speedLabel.setText(text);
		
	}
	
	/**
	 * 更新速度
	 * @param data
	 */
	public void updateSpeed(MonitorData data){
		String text="";
		if(download){
			// Once the series holds MAX_POINTS-2 samples, both the label and the canvas stop
			// updating. For example, with MAX_POINTS of 50, updates stop at 48 samples.
			if(data.getDownloadSpeeds().size()>=SpeedTestCanvas.MAX_POINTS-2){
				return;
			}
			text="下载  "+Tools.formatSpeed(data.getDownloadSpeed())+"/s";
			
		}else{
			if(data.getUploadSpeeds().size()>=SpeedTestCanvas.MAX_POINTS-2){
				return;
			}
			// Same limit and format as the download branch, but it reads the upload series and
			// speed.
			text="上传  "+Tools.formatSpeed(data.getUploadSpeed())+"/s";
		}
		speedLabel.setText(text);
		canvas.updateSpeed(data);
		
	}
}
