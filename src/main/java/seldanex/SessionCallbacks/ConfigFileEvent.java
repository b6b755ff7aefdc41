package seldanex.SessionCallbacks;

/**
 * 连接配置文件的变化
 */
public class ConfigFileEvent extends AppEvent
{
	public static final int CREATED = 11;
	public static final int MODIFIED = 12;
	public static final int RENAMED = 13;
	public static final int DELETED = 14;
	public static final int DELETED_DIRECTORY = 15;

	String filePath;
	String oldFilePath;
	int index;

	public ConfigFileEvent(String filePath, int type, int index)
	{
		super(type);
		this.filePath = filePath;
		this.index = index;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getOldFilePath()
	{
		return oldFilePath;
	}

	public void setOldFilePath(String oldFilePath)
	{
		this.oldFilePath = oldFilePath;
	}

	public int getIndex()
	{
		return index;
	}
}
