/*
 * VDir models one directory node in a browsable tree: its identity (id, path, name, display name),
 * its direct child directories and files held in mutable lists, and load, link and permission
 * metadata. The File constructor and setFile fill the identity from a local java.io.File; other
 * nodes are filled field by field through the setters. Child lookup and removal match entries by
 * path string, and sorting is handed to Tools.
 */
package seldanex.ui;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.filechooser.FileSystemView;

import seldanex.Tools;

//文件夹信息
public class VDir implements Serializable {
	private static final long serialVersionUID = 3811252332685946682L;

	/**
	 * Boxed id; setFile sets it to the absolute path's String hashCode widened to long, so it
	 * always lies within int range and distinct paths may share an id.
	 */
	Long dirId;
	String name; // 名称
	List<VDir> subDirList = new ArrayList<VDir>(); // 子目录
	List<VFile> subFileList = new ArrayList<VFile>(); // 文件
	// 用户 ID
	String userId;
	// 父目录ID
	long parentDirId;
	// 根目录标识
	boolean root;
	// 全路径
	String path;

	// 文件
	File file;

	// 外观view
	FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	// 显示名
	String displayName;

	// 顺序
	int order;

	// 本地文件标志
	boolean local = true;

	// 加载中
	boolean loading = false;
	// 加载完成
	boolean loaded = false;

	// 更新时间
	long lastModified;

	// wenjian linkwenjian
	boolean link = false;

	// 权限码
	int permissions;
	// 权限码字符串
	String permissionsStr;

	// uid
	int uid;

	// gid
	int gid;

	/**
	 * Delegates to setFile, so a null argument throws NullPointerException.
	 */
	public VDir(File file2) {
		setFile(file2);
	}

	public VDir() {
	}

	public String getName() {
		return name;
	}

	// 查找下标
	public int indexOfSubDir(String path) {
		// Returns 0 both when the first child matches and when no child matches, so callers cannot
		// tell a miss from index 0.
		int insertIndex = 0;
		List<VDir> dirs = subDirList;
		for (int i = 0; i < dirs.size(); i++) {
			VDir d = dirs.get(i);
			if (d.getPath().equals(path)) {
				insertIndex = i;
				break;
			}
		}
		return insertIndex;
	}

	// 查找文件（取最后一个匹配项）
	public VFile findFile(String path) {
		// Scans every entry without stopping, so with duplicate paths the last match wins; returns
		// null when none match, and Objects.equals tolerates null paths.
		VFile file = null;
		for (int i = 0; i < subFileList.size(); i++) {
			VFile f = subFileList.get(i);
			if (Objects.equals(f.getPath(), path)) {
				file = f;
			}
		}
		return file;
	}

	// 删除直系子文件
	public void removeSubFileByPath(String filePath) {
		// Only the first entry with this path is removed; breaking right after remove stops the
		// for-each before the modified list's iterator can throw ConcurrentModificationException.
		// A child with a null path throws NullPointerException here.
		for (VFile file : subFileList) {
			if (file.getPath().equals(filePath)) {
				subFileList.remove(file);
				break;
			}
		}
	}

	// 删除直系子文件夹
	public void removeSubDirByPath(String filePath) {
		// Same first-match removal as for files; the break is likewise what keeps the iteration
		// valid after removal.
		for (VDir file : subDirList) {
			if (file.getPath().equals(filePath)) {
				subDirList.remove(file);
				break;
			}
		}
	}

	// 排序直系子文件夹
	public void sortSubDirs() {
		Tools.sortDirs(this.subDirList);
	}

	// 排序直系子文件
	public void sortSubFiles() {
		Tools.sortFiles(this.subFileList);
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getDirId() {
		return dirId;
	}

	public void setDirId(Long dirId) {
		this.dirId = dirId;
	}

	public void removeSubFile(VFile file) {
		subFileList.remove(file);
	}

	public void addSubFile(VFile file) {
		subFileList.add(file);
	}

	/**
	 * Returns the live list, so callers' additions or removals change this node's children
	 * directly.
	 */
	public List<VDir> getSubDirList() {
		return subDirList;
	}

	public void setSubDirList(List<VDir> subDirList) {
		this.subDirList = subDirList;
	}

	public List<VFile> getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(List<VFile> subFileList) {
		this.subFileList = subFileList;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public long getParentDirId() {
		return parentDirId;
	}

	public void setParentDirId(long parentDirId) {
		this.parentDirId = parentDirId;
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

	public boolean isLocal() {
		return local;
	}

	/**
	 * Marks the node local and derives id, path, display name, name and modification time from the
	 * file; for "/home/a" the path is "/home/a" and dirId is "/home/a".hashCode(). A null file
	 * throws NullPointerException.
	 */
	public void setFile(File file) {
		local = true;
		this.file = file;
		dirId = (long) this.file.getAbsolutePath().hashCode();
		path = this.file.getAbsolutePath();
		displayName = fileSystemView.getSystemDisplayName(file);
		name = file.getName();
		lastModified = file.lastModified();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isLink() {
		return link;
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
}
