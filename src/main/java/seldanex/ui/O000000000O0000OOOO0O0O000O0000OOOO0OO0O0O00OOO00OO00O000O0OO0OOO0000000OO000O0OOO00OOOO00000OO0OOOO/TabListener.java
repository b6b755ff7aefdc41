package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

/**
 * TabBar.fireEvent 按事件类型调用其中一个方法
 */
public interface TabListener {

	default void onTabUpdate(TabEvent event) {
	}

	default void onTabRemoved(TabEvent event) {
	}

	default void onTabChanged(TabEvent event) {
	}

	default void onTabSelected(TabEvent event) {
	}

	default void onTabClosed(TabEvent event) {
	}

	// 标签上松开鼠标 (TYPE_CLICK, 带 MouseEvent)
	default void onTabMouseReleased(TabEvent event) {
	}
}
