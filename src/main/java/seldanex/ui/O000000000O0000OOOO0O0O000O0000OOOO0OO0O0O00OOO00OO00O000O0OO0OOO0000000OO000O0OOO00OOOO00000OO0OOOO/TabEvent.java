package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

import java.awt.event.MouseEvent;

/**
 * 标签事件：TabBar 发出，TabListener 接收
 */
public class TabEvent {

	public static final int TYPE_CHANGE = 1;
	public static final int TYPE_CLICK = 2;
	public static final int TYPE_REMOVE = 3;
	public static final int TYPE_CLOSE = 4;
	public static final int TYPE_UPDATE = 5;
	public static final int TYPE_SELECT = 6;

	TabWrap tabWrap;
	int type;
	MouseEvent mouseEvent;
	boolean forDragToOtherTabbar;
	boolean selected;

	public TabEvent(TabWrap tabWrap, int type) {
		this.tabWrap = tabWrap;
		this.type = type;
	}

	public TabWrap getTabWrap() {
		return tabWrap;
	}

	public int getType() {
		return type;
	}

	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	public void setMouseEvent(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}

	public void setForDragToOtherTabbar(boolean forDragToOtherTabbar) {
		this.forDragToOtherTabbar = forDragToOtherTabbar;
	}

	// 拖到另一个标签栏时移除的标签：会话保持运行
	public boolean isForGroupItem() {
		return forDragToOtherTabbar;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
