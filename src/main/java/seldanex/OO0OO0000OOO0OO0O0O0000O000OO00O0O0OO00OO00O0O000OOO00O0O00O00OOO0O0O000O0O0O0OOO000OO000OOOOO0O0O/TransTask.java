package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.util.ArrayList;

import seldanex.ConnectConfig;

/**
 * 一个文件的上传或下载任务, 通过 FtpClient 的传输通道池执行
 */
public class TransTask implements SftpProgressMonitor {
	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_CANCELLED = 4;

	public static final int TYPE_DOWNLOAD = 1;
	public static final int TYPE_UPLOAD = 2;

	FtpClient client;
	ConnectConfig connectConfig;
	String srcBaseDir;
	String dstBaseDir;
	String srcPath;
	String dstPath;
	boolean download;
	volatile int state = STATE_WAITING;
	volatile boolean cancelled = false;
	long size;
	volatile long transferred;
	boolean editable = false;
	SpeedCounter speedCounter;
	ArrayList<TransEventListener> listeners = new ArrayList<TransEventListener>();

	public TransTask(FtpClient client, ConnectConfig connectConfig, String srcBaseDir, String dstBaseDir,
			String srcPath, String dstPath, boolean download) {
		this.client = client;
		this.connectConfig = connectConfig;
		this.srcBaseDir = srcBaseDir;
		this.dstBaseDir = dstBaseDir;
		this.srcPath = srcPath;
		this.dstPath = dstPath;
		this.download = download;
	}

	public void start() {
		state = STATE_RUNNING;
		speedCounter = new SpeedCounter();
		notifyListeners(TransEvent.EVENT_UPDATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				transfer();
			}
		}, "trans " + srcPath).start();
	}

	void transfer() {
		ChannelSftp channel = null;
		try {
			channel = client.takeChannel();
			if (download)
				channel.get(srcPath, dstPath, this);
			else
				channel.put(srcPath, dstPath, this, ChannelSftp.OVERWRITE);
			state = cancelled ? STATE_CANCELLED : STATE_DONE;
		} catch (Exception e) {
			e.printStackTrace();
			state = cancelled ? STATE_CANCELLED : STATE_ERROR;
		} finally {
			if (channel != null) {
				try {
					client.returnChannel(channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		notifyListeners(state == STATE_DONE ? TransEvent.FINISHED : TransEvent.EVENT_UPDATE);
	}

	@Override
	public void init(int op, String src, String dest, long max) {
		// 大小未知时取通道报告的大小
		if (size <= 0 && max > 0)
			size = max;
		transferred = 0;
	}

	@Override
	public boolean count(long count) {
		transferred += count;
		speedCounter.add(count);
		notifyListeners(TransEvent.EVENT_PROGRESS);
		// 返回 false 时 JSch 中止传输
		return !cancelled;
	}

	@Override
	public void end() {
	}

	public void cancel() {
		cancelled = true;
		if (state == STATE_WAITING) {
			state = STATE_CANCELLED;
			notifyListeners(TransEvent.EVENT_UPDATE);
		}
	}

	public void resetState() {
		state = STATE_WAITING;
		cancelled = false;
		transferred = 0;
	}

	public void addListener(TransEventListener listener) {
		listeners.add(listener);
	}

	void notifyListeners(int type) {
		TransEvent event = new TransEvent(this, type);
		for (TransEventListener l : new ArrayList<TransEventListener>(listeners))
			l.onTransEvent(event);
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return download ? TYPE_DOWNLOAD : TYPE_UPLOAD;
	}

	public boolean isUpload() {
		return !download;
	}

	public String getLocalPath() {
		return download ? dstPath : srcPath;
	}

	public String getRemotePath() {
		return download ? srcPath : dstPath;
	}

	public boolean hasLocalFile() {
		return new File(getLocalPath()).exists();
	}

	public long getTotalSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTransferred() {
		return transferred;
	}

	public int getPercent() {
		return size > 0 ? (int) (transferred * 100 / size) : 0;
	}

	public SpeedCounter getSpeedCounter() {
		return speedCounter;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 最近一秒左右的传输速度
	 */
	public static class SpeedCounter {
		long windowStart = System.currentTimeMillis();
		long windowBytes;
		double speed;

		synchronized void add(long bytes) {
			windowBytes += bytes;
			long now = System.currentTimeMillis();
			long t = now - windowStart;
			if (t >= 1000) {
				speed = windowBytes * 1000.0 / t;
				windowStart = now;
				windowBytes = 0;
			}
		}

		public synchronized double getSpeed() {
			return speed;
		}
	}
}
