package seldanex;

/**
 * 终端当前行: 提示符, 已输入的命令和光标所在行
 */
public class CmdWrap
{
	String prompt;
	String currentCmd;
	int cursorY;

	public CmdWrap(String prompt, String currentCmd, int cursorY)
	{
		this.prompt = prompt;
		this.currentCmd = currentCmd;
		this.cursorY = cursorY;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public String getCurrentCmd()
	{
		return currentCmd;
	}

	public int getCursorY()
	{
		return cursorY;
	}
}
