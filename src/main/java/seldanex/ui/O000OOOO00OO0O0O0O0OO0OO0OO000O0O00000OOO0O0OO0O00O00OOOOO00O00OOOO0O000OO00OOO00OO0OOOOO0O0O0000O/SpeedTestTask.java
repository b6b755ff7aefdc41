/*
 * Measures SFTP throughput in one direction for a fixed time and feeds the counted bytes into a
 * MonitorData. startTest blocks its caller: it starts a sampler task, connects, schedules a
 * disconnect after cleanupDelay, then streams /dev/zero into a local temp file or a local temp
 * file into /dev/null, with this object as the progress monitor. count adds each chunk to the
 * shared progress counter, which the sampler drains every 3333 ms.
 */
package seldanex.ui.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.NetStatus1;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class SpeedTestTask implements SftpProgressMonitor {
	boolean download;

	FtpClient ftpClient;
	ConnectConfig connectConfig;


	/**
	 * Milliseconds before the scheduled disconnect ends the test; read from the system property
	 * seldanex.speedTestMillis, default 40000.
	 */
	int cleanupDelay=Integer.getInteger("seldanex.speedTestMillis", 40000);
	NetStatus1 netStatus;

	MonitorData monitorData;

	/**
	 * Cleared in startTest's finally block; volatile so the sampler thread sees the change and
	 * leaves its loop.
	 */
	volatile boolean running=true;
	/**
	 * Bytes counted since the last sample; read and reset only while holding this object's lock.
	 */
	int progress;
	ArrayList<TransEventListener> listeners=new ArrayList<TransEventListener>();



	SpeedTestTask(ConnectConfig connectConfig, boolean download){
		this.connectConfig=connectConfig;
		this.download=download;
	}

	/**
	 * Needs startTest to have created ftpClient first; disconnecting breaks the running transfer.
	 */
	void cancel(){
		ftpClient.disconnect();
	}

	void startTest(){
		netStatus=new NetStatus1(3);
		monitorData=new MonitorData();


		// Periodically hands the bytes counted since the last sample to the monitor
		App.executor
		.submit(
		new Runnable() {

			@Override
			public void run() {
				while (running){
					try {
						Thread.sleep(3333);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					int bytes;
					// Reading and zeroing under the same lock that count uses keeps bytes from
					// being lost between the two steps.
					synchronized (SpeedTestTask.this) {
						bytes=progress;
						progress=0;
					}
					if(download){
						monitorData.addDownloadBytes(bytes);
					}else{
						monitorData.addUploadBytes(bytes);
					}
				}

			}
		});




		 ftpClient=new FtpClient(connectConfig,null,FtpClient.TYPE_TRANS);
		 ftpClient.setForSpeedTest(true);

		 Random random=new Random();
		 String temp_upload=AppConfig.tempDir+"upload.temp";
		 String temp_download=AppConfig.tempDir+"download_"+Math.abs(random.nextInt(1000))+".temp";

			File dir1=new File(AppConfig.tempDir);
			if(!dir1.exists()){
				dir1.mkdirs();
			}


		final File uploadTempFile=new File(temp_upload);
		final File downloadTempFile=new File(temp_download);

		try{
			ftpClient.ensureConnected();

			// Ends the test by disconnecting after the configured delay
			App.executor
			.submit(
			new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(cleanupDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ftpClient.disconnect();



				}
			});

			ChannelSftp channel=ftpClient.takeChannel();

			if(download){
				// /dev/zero has no end, so this transfer runs until the delayed disconnect or
				// cancel breaks the connection.
				channel.get("/dev/zero", temp_download, this, ChannelSftp.OVERWRITE);
			}else{
				if(!uploadTempFile.exists()){
					RandomAccessFile rf=new RandomAccessFile(temp_upload,"rw");
					// Seeking to 200 MiB and writing one byte gives a 209,715,201-byte file
					// without writing the bytes before it.
					rf.seek(1024*1024*200);
					rf.write(0);
					rf.close();
				}
				channel.put(uploadTempFile.getAbsolutePath(), "/dev/null", this, ChannelSftp.OVERWRITE);
			}



		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			// Runs even after the catch returns, so sampling stops and both temp files are
			// removed.
			netStatus.stop();
			running=false;
			if(uploadTempFile.exists()){
				uploadTempFile.delete();
			}
			if(downloadTempFile.exists()){
				downloadTempFile.delete();
			}
		}


	}

	@Override
	public void init(int op, String src, String dest, long max) {
		MLog.debug("init "+src);

	}

	@Override
	public boolean count(long count) {
		synchronized (this) {
			// Integer division: a 32768-byte chunk adds 10922 and the remainder is dropped, while
			// NetStatus1 below gets the full count.
			progress+=count/3;
		}
		netStatus.addBytes((int)count);

		TransEvent transEvent=new TransEvent(null, 1);
		transEvent.setDownload(download);
		notifyListeners(transEvent);

		return true;
	}

	@Override
	public void end() {

	}

	public void addListener(TransEventListener listener){
		listeners.add(listener);
	}

	 void notifyListeners(TransEvent event){
		for(TransEventListener l:listeners){
			l.onTransEvent(event);
		}
	}

	public MonitorData getMonitorData() {
		return monitorData;
	}

	public void setMonitorData(MonitorData monitorData) {
		this.monitorData = monitorData;
	}

}
