package seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

/**
 * 下载进度: 已下载的字节数
 */
public interface DownloadListener {
	void onDownloadProgress(long downloaded);
}
