package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import java.util.ArrayList;

/**
 * 一个网卡的速度历史：每秒的下载/上传字节数，以及开始和最近的收发计数
 */
public class SpeedWrap {
	public static int MAX_POINTS = 300;
	String name;
	ArrayList<Long> downloadList = new ArrayList<Long>();
	ArrayList<Long> uploadList = new ArrayList<Long>();
	long downloadSpeed;
	long uploadSpeed;
	long totalStart = -1;
	long totalEnd;
	long countStart = -1;
	long countEnd;

	public SpeedWrap() {
	}

	public SpeedWrap(String name) {
		this.name = name;
	}

	/** 加入一次采样：received/sent 为两次读数的差值，totalReceived/totalSent 为当前计数 */
	public void addSample(long received, long sent, long totalReceived, long totalSent) {
		downloadSpeed = received;
		uploadSpeed = sent;
		downloadList.add(received);
		uploadList.add(sent);
		if (downloadList.size() > MAX_POINTS) {
			downloadList.remove(0);
			uploadList.remove(0);
		}
		if (totalStart < 0) {
			totalStart = totalReceived;
			countStart = totalSent;
		}
		totalEnd = totalReceived;
		countEnd = totalSent;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Long> getDownloadList() {
		return downloadList;
	}

	public ArrayList<Long> getUploadList() {
		return uploadList;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public long getUploadSpeed() {
		return uploadSpeed;
	}

	public long getTotalStart() {
		return totalStart;
	}

	public long getTotalEnd() {
		return totalEnd;
	}

	public long getCountStart() {
		return countStart;
	}

	public long getCountEnd() {
		return countEnd;
	}
}
