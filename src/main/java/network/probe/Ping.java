package network.probe;

/**
 * 一次测速结果: delay 为延迟(ms), lostRate 为收到回复的比例(1.0 为无丢包, 沿路径相乘)
 */
public class Ping {
	public int delay;
	public float lostRate;
}
