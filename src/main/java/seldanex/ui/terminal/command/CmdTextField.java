/*
 * A WebTextField that uses the application's default font and square corners, and holds one
 * AutoPopupList reference through a getter and setter that this class never reads itself.
 */
package seldanex.ui.terminal.command;

import com.alee.laf.text.WebTextField;

import seldanex.UI;

public class CmdTextField extends WebTextField{
	private static final long serialVersionUID = -5789534144518670856L;
	AutoPopupList currentAutoPopupList;
	
	public CmdTextField(){
		super();
		this.setFont(UI.defaultFont);
		this.setRound(0);
	}
	
	public AutoPopupList getCurrentAutoPopupList() {
		return currentAutoPopupList;
	}

	public void setCurrentAutoPopupList(AutoPopupList currentAutoPopupList) {
		this.currentAutoPopupList = currentAutoPopupList;
	}
}
