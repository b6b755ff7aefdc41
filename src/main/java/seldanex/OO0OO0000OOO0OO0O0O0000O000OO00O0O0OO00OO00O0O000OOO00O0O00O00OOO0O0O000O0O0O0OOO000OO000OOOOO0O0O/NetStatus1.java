package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import java.util.Timer;
import java.util.TimerTask;

import seldanex.MLog;

/**
 * 传输速度统计: 每秒取一次新增字节数, 按最近 seconds 秒求平均速度, 写进调试日志
 */
public class NetStatus1 {
	long[] samples;
	long bytes;
	int count;
	Timer timer = new Timer("net-status", true);

	public NetStatus1(int seconds) {
		samples = new long[seconds];
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				sample();
			}
		}, 1000, 1000);
	}

	public synchronized void addBytes(int n) {
		bytes += n;
	}

	synchronized void sample() {
		samples[count++ % samples.length] = bytes;
		bytes = 0;
		long sum = 0;
		for (long s : samples) {
			sum += s;
		}
		MLog.debug("speed " + sum / Math.min(count, samples.length) + " B/s");
	}

	public void stop() {
		timer.cancel();
	}
}
