package seldanex.ui;

import java.io.File;
import java.io.Serializable;

//文件信息 (连接配置文件或远程文件)
public class VFile implements Serializable {
	private static final long serialVersionUID = 1L;

	// 名称
	String name;
	// 全路径
	String path;
	// 文件
	File file;
	// 本地文件标志
	boolean local = true;
	// 大小
	long size;
	// 更新时间
	long lastModified;
	// 链接文件
	boolean link = false;
	// 权限码
	int permissions;
	// 权限码字符串
	String permissionsStr;
	int uid;
	int gid;
	// 连接类型 (ConnectConfig.TYPE_SSH / TYPE_RDP)
	int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		local = true;
		this.file = file;
		path = file.getAbsolutePath();
		name = file.getName();
		lastModified = file.lastModified();
		size = file.length();
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public int getPermissions() {
		return permissions;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public String getPermissionsStr() {
		return permissionsStr;
	}

	public void setPermissionsStr(String permissionsStr) {
		this.permissionsStr = permissionsStr;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
