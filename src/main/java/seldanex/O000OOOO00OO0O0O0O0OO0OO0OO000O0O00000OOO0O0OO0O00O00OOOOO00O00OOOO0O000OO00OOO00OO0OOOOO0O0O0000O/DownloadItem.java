package seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

/**
 * 更新配置里的一个下载文件: 地址和 md5
 */
public class DownloadItem {
	String url;
	String md5;

	public DownloadItem(String url, String md5) {
		this.url = url;
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
