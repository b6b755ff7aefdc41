package seldanex;

/**
 * 远程命令的结果: 标准输出和错误输出
 */
public class ExecResult
{
	String stdout;
	String stderr;

	public ExecResult(String stdout, String stderr)
	{
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public String getStdout()
	{
		return stdout;
	}
}
