package network.probe.routing;

import java.util.Comparator;

public class RoutePathComparator implements Comparator {
	/**
	 * compare(o, o1) passes o as path2. Paths sort by ascending delay, and ties put the
	 * larger lostRate value first.
	 */
	public int comparePaths(RoutePath path2, RoutePath path1) {
		int flag = 0;
		float lostRate1 = (1 - path1.pathPing.lostRate);
		float lostRate2 = (1 - path2.pathPing.lostRate);
		int delay1 = path1.pathPing.delay;
		int delay2 = path2.pathPing.delay;
		if (delay1 < delay2) {
			flag = 1;
		} else if (delay1 > delay2) {
			flag = -1;
		} else if (delay1 == delay2) {
			if (lostRate1 < lostRate2) {
				flag = 1;
			} else if (lostRate1 > lostRate2) {
				flag = -1;
			} else if (lostRate1 == lostRate2) {
				flag = 0;
			}
		}
		return flag;
	}

	@Override
	public int compare(Object o, Object o1) {
		return comparePaths((RoutePath) o, (RoutePath) o1);
	}
}
