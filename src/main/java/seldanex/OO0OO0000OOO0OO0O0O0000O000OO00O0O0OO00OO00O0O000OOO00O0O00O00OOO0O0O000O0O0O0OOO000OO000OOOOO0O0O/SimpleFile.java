package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

/**
 * 递归遍历得到的远程文件条目
 */
public class SimpleFile {
	String path;
	long size;
	long permissions;
	boolean dir;

	public SimpleFile(String path, long size, long permissions, boolean dir) {
		this.path = path;
		this.size = size;
		this.permissions = permissions;
		this.dir = dir;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public int getPermissions() {
		return (int) permissions;
	}

	public boolean isDir() {
		return dir;
	}
}
