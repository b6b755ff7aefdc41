package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.Window;

/**
 * 标签拖动状态，所有 TabBar 共用一个
 */
public class TabDragHelper {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_SELF_BAR = 1;
	public static final int TYPE_SELF_WINDOW = 2;
	public static final int TYPE_TARGET_BAR = 3;
	public static final int TYPE_TARGET_WINDOW = 4;

	boolean dragging;
	int dragType = -1;
	boolean dragOutside;
	boolean dragInOutable;
	TabBar tabBar;
	TabBar dstTabBar;
	TabButton dstTabButton;
	Window sourceWindow;
	Window dstWindow;

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public int getDragType() {
		return dragType;
	}

	public void setDragType(int dragType) {
		this.dragType = dragType;
	}

	public void setDragOutside(boolean dragOutside) {
		this.dragOutside = dragOutside;
	}

	public void setDragInOutable(boolean dragInOutable) {
		this.dragInOutable = dragInOutable;
	}

	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}

	public TabBar getDstTabBar() {
		return dstTabBar;
	}

	public void setDstTabBar(TabBar dstTabBar) {
		this.dstTabBar = dstTabBar;
	}

	public boolean hasDstTabBar() {
		return dstTabBar != null;
	}

	public void setDstTabButton(TabButton dstTabButton) {
		this.dstTabButton = dstTabButton;
	}

	public void setSourceWindow(Window sourceWindow) {
		this.sourceWindow = sourceWindow;
	}

	public Window getDstWindow() {
		return dstWindow;
	}

	public void setDstWindow(Window dstWindow) {
		this.dstWindow = dstWindow;
	}

	// 拖入结束后清除目标
	public void clearDrag() {
		dstTabButton = null;
		tabBar = null;
		dragOutside = false;
	}
}
