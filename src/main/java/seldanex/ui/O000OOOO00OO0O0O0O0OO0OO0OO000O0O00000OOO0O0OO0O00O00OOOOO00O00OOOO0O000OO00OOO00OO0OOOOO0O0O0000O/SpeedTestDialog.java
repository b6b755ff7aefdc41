/*
 * Opens a window for one connection config that stacks a download speed panel above an upload
 * speed panel, then starts the tests on App.executor rather than on the event thread. start builds
 * a download and an upload SpeedTestTask, registers this window as their listener and starts each
 * one only while running is still true. Each TransEvent is routed by isDownload to the matching
 * task's MonitorData and panel. Closing the window runs stop on the executor, which clears running
 * and cancels whichever tasks already exist.
 */
package seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import net.miginfocom.swing.MigLayout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.UIConfig;

/**
 * 测速面板对话框
 */
public class SpeedTestDialog extends JFrame implements TransEventListener{

	private static final long serialVersionUID = 2601625603594177002L;
	ConnectConfig connectConfig;
	MainWindow mainWindow;
	SpeedTestPanl downloadPanel;
	SpeedTestPanl uploadPanel;
	
	SpeedTestTask downloadTask;
	SpeedTestTask uploadTask;
	/**
	 * start and stop run as separate executor jobs, so volatile makes stop's write visible to
	 * start's checks; only stop writes it, and it is never set back to true.
	 */
	volatile boolean running=true;
	/**
	 * Shows the window first, then hands start to App.executor so the tests do not run in the
	 * constructor.
	 */
	public SpeedTestDialog(ConnectConfig connectConfig,MainWindow mainWindow) {
		setIconImage(UIConfig.appIcon);
		this.connectConfig=connectConfig;
		this.mainWindow=mainWindow;
		this.setTitle("测速 - "+connectConfig.getName());
		JPanel panel=(JPanel) this.getContentPane();
		panel.setLayout(new MigLayout("insets 0 0 0 0"));
		
		// Both panels use "wrap", so each one takes its own row and the upload panel sits under
		// the download panel.
		downloadPanel=new SpeedTestPanl(connectConfig,true);
		panel.add(downloadPanel,"wrap");
		uploadPanel=new SpeedTestPanl(connectConfig,false);
		panel.add(uploadPanel,"wrap");
		
		// pack sizes the frame to the panels' preferred sizes before it is centred over
		// mainWindow.
		this.pack();

		this.setLocationRelativeTo(mainWindow);
		
		setVisible(true);
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
		// Closing cancels both tasks on App.executor, not in the event handler.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
	        	App.executor.execute(new Runnable() {
					
					@Override
					public void run() {
						stop();
					}
				});
	        }
		});
		
	}
	
	/**
	 * Each task is assigned and gets this listener before startTest, so onTransEvent can read it.
	 * Both tasks are built even when running is false, which lets stop find and cancel them.
	 */
	void start(){
		
		downloadTask=new SpeedTestTask(connectConfig,true);
		downloadTask.addListener(this);
		// 窗口已关闭时不再启动下载测速
		if(running)
		downloadTask.startTest();
		
		uploadTask=new SpeedTestTask(connectConfig,false);
		uploadTask.addListener(this);
		// 窗口已关闭时不再启动上传测速
		if(running)
		uploadTask.startTest();	
		
	}
	
	/**
	 * The null checks cover a close that arrives before start has created the tasks. A task
	 * created after this point is still kept from starting, because start checks running first.
	 */
	void stop(){
		
		running=false;
		if(downloadTask!=null)
		downloadTask.cancel();
		if(uploadTask!=null)
		uploadTask.cancel();
	}

	@Override
	public void onTransEvent(TransEvent event) {
		// The event only selects the direction; the figures come from that task's own MonitorData.
		// The panel is updated on whichever thread delivers the event.
		if(event.isDownload()){
			
			MonitorData monitorData=downloadTask.getMonitorData();
			downloadPanel.updateSpeed(monitorData);
		}else{
			
			MonitorData monitorData=uploadTask.getMonitorData();
			uploadPanel.updateSpeed(monitorData);
		}
		
	}

	
	void onIdle(){
		
	}
	
}
