/*
 * Static helpers for form input: checking that a port string is a valid port number, and trimming
 * text fields.
 */
package seldanex.ui;

import javax.swing.JTextField;

public class FormatTools
{
	/**
	 * 解析端口
	 */
	public static int parsePort(String s) throws Exception
	{
		boolean b = true;
		int port = 0;
		try
        {
			// 转换为端口号
			port = Integer.parseInt(s);
        }
		catch (Exception e1)
        {
			b = false;
        }
		
		// A parse failure leaves port at 0, which also fails this range check; "22" passes, "0"
		// and "70000" throw.
		if (port < 1 | port > 65535) b = false;
		
		// 是否成功
		if (!b)
		{
			// 此处串口号错误无需其他提示
			throw new Exception("端口格式错误!");
		}
		
		return port;
	}
	
	/**
	 * 格式化Field内的字符串, 去除外围的空格, 不会去除内部的空格
	 */
	public static void trimText(JTextField textField)
	{
		// Removes only leading and trailing characters up to U+0020.
		textField.setText(textField.getText().trim());
	}

}
