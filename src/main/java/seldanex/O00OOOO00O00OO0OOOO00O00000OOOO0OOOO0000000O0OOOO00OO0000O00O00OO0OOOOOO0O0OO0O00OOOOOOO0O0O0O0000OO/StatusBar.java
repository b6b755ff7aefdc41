package seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 编辑器状态栏: 一行文字
 */
public class StatusBar extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel label = new JLabel(" ");

	public StatusBar()
	{
		super(new BorderLayout());
		add(label, BorderLayout.LINE_START);
	}

	public void setLabel(String text)
	{
		label.setText(text == null || text.isEmpty() ? " " : text);
	}
}
