package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * 标签上松开鼠标的事件 (TYPE_CLICK) 交给 onTabMouseReleased（在 Xvfb 下运行）
 */
class TabBarTest {

	@Test
	void clickEventReachesMouseReleased() throws Exception {
		ArrayList<TabEvent> got = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			TabBar bar = new TabBar();
			bar.addListener(new TabListener() {
				@Override
				public void onTabMouseReleased(TabEvent event) {
					got.add(event);
				}
			});
			TabEvent event = new TabEvent(null, TabEvent.TYPE_CLICK);
			event.setMouseEvent(new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3));
			bar.fireEvent(event);
			assertSame(event, got.get(0));
		});
	}
}
