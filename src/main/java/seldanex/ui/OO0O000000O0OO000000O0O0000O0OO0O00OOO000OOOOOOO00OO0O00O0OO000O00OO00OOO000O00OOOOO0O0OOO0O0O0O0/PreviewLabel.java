package seldanex.ui.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import javax.swing.JLabel;

/**
 * 字体预览
 */
public class PreviewLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public PreviewLabel(String text) {
		super(text);
	}
}
