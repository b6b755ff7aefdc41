/*
 * Contract for tab content that keeps a link back to its TabWrap.
 */
package seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO;

public interface TabWrapableComponent {

	void setTabWrap(TabWrap ftpLabel);
	
	TabWrap getTabWrap();

	void focusFocus();
	


}
