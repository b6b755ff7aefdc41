package speed;

/**
 * 加速设置: 本地线路的下载和上传带宽 (Mbps), 0 表示未设置
 */
public class TConfig {
	int downloadSpeed;
	int uploadSpeed;

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public int getUploadSpeed() {
		return uploadSpeed;
	}

	public void setUploadSpeed(int uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}
}
