package seldanex;

import java.util.ArrayList;

/**
 * 最近使用的路径, 最新的在前, 不重复, 最多 MAX 条
 */
public class RecentList
{
	static final int MAX = 20;

	ArrayList<String> paths = new ArrayList<>();

	public void addPath(String path)
	{
		paths.remove(path);
		paths.add(0, path);
		while (paths.size() > MAX)
		{
			paths.remove(paths.size() - 1);
		}
	}

	public void removePath(String path)
	{
		paths.remove(path);
	}

	public boolean contains(String path)
	{
		return paths.contains(path);
	}

	public int getCount()
	{
		return paths.size();
	}

	public ArrayList<String> getPaths()
	{
		return paths;
	}

	public void setPaths(ArrayList<String> paths)
	{
		this.paths = paths;
	}
}
