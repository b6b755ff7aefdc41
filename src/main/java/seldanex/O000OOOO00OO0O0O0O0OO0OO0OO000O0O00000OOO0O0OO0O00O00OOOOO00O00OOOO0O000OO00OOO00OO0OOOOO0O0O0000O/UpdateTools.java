/*
 * Checks a remote update configuration, downloads the platform's installer into the update
 * directory with an MD5 check, and hands control to it. startUpdate calls fetchUpdateConfig and
 * then downloadAs; a verified download creates the update-mode marker file, which isUpdateMode
 * reads and installUpdate removes. The instance flags and progress counters are written during
 * these steps so another thread can poll them through the getters. downloadLinuxInstaller needs
 * updateConfig loaded first, and openDownloadedFile relies on linuxFullInstall having been set by
 * startUpdate or downloadLinuxInstaller.
 */
package seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import net.log.LogListener;

import com.jcraft.jsch.jce.Random;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.MLog;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;

import org.apache.commons.io.FileUtils;

public class UpdateTools implements DownloadListener {
	static String updateModeFileName = "update_mode";
	static String installAppName;
	static String installName;
	static String clientName = "finalshell.exe";
	static String updaterName = "installer_updater.exe";
	static String linuxZipName = "finalshell_linux.zip";
	/**
	 * Local build number compared with the server's codes; an update is needed only when it is
	 * strictly lower, so 142 against 143 updates and 142 against 142 does not.
	 */
	public static int versionCode = 142;
	public static String versionName = "FinalShell 3.0.10";
	boolean checkingVersion = false;
	boolean downloadingUpdate = false;
	static String configUrl;
	static String updateTag;
	UpdateConfig updateConfig;
	Random random = new Random();
	long currentDownloadContentLength;
	long currentDownloadedLength;
	boolean needUpdate = false;
	String currentDownloadName;
	String errorMessage;
	boolean updateDownloaded = false;
	boolean running = false;
	/**
	 * True when the local build is below the config's install version code, meaning the full
	 * installer rather than the app-only one is wanted; startUpdate sets it on every platform, and
	 * openDownloadedFile uses it to pick the file.
	 */
	boolean linuxFullInstall = false;
	// 更新服务地址, 由设置 seldanex.updateUrl 指定, 默认本机
	static String updateUrl = System.getProperty("seldanex.updateUrl", "http://127.0.0.1:18090/");
	static {
		// Chooses the config URL and installer names per OS; when no branch matches, configUrl,
		// installAppName and installName stay null.
		if (OSDetector.isWindows()) {
			configUrl = updateUrl + "update_config_win.json";
			installAppName = "finalshell_install_app.exe";
			installName = "finalshell_install.exe";
		} else if (OSDetector.isMac()) {
			configUrl = updateUrl + "update_config_mac.json";
			installAppName = "finalshell_install_app.pkg";
			installName = "finalshell_install.pkg";
		} else if (OSDetector.isLinux()) {
			configUrl = updateUrl + "update_config_linux.json";
			installAppName = "finalshell_install_app.pkg";
			installName = "finalshell_install.pkg";
		}
	}

	

    /**
     * Closes the main window, then starts the client through cmd; a bare file name has no parent,
     * so the process runs in the current working directory.
     */
    public static void launchClient() {
		App.getInstance().closeMainWindow();
		File file = new File(clientName);
		try {
			Process p2 = Runtime.getRuntime().exec(new String[] { "cmd", "/c",
					file.getName() }, null, file.getParentFile());
			Tools.waitForProcess(p2, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the updater into the update directory, runs it silently with the install directory,
	 * waits for it, then clears the update-mode marker and exits; any failure returns early, so
	 * the marker survives for a later attempt.
	 */
	public static void installUpdate() {
		// 查找安装目录
		String currentDir = System.getProperty("user.dir");
		// A marker file in the working directory redirects the install target to a fixed
		// directory.
		if (new File("installl_test_mark.txt").exists()) {
			currentDir = "D:\\fsinstall test";
		}
		// 复制 updater 到更新目录
		File updateInstallFile = new File(AppConfig.updateDir + File.separator
				+ updaterName);
		updateInstallFile.delete();
		try {
			FileUtils.copyFile(new File(updaterName), updateInstallFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
    	try {
			// The whole command is wrapped in one pair of quotes so cmd /c receives it as a single
			// argument.
			ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "\"" + updateInstallFile.getName()
					+ " /S " + " /D=" + currentDir + "\"");
			pb.directory(updateInstallFile.getParentFile());
			Process p2 = pb.start();
			Tools.waitForProcess(p2, false);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		setUpdateMode(false);
		App.getInstance().exit();
	}

	/**
	 * Same launch as launchClient but keeps the main window open and catches every Exception.
	 */
	static void runClient() {
		File clientFile = new File(clientName);
		try {
			Process p2 = Runtime.getRuntime().exec(new String[] { "cmd", "/c",
					clientFile.getName() }, null, clientFile.getParentFile());
			Tools.waitForProcess(p2, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes at most two attempts 500 ms apart; the cache-busting query varies each time, and the
	 * error message records the attempt number, ending at 2 when both fail.
	 */
	public boolean fetchUpdateConfig() {
		errorMessage = null;
		needUpdate = false;
		checkingVersion = true;
		boolean checkSuccess = false;
		for (int i = 0; i < 2; i++) {
			try {
				// 随机参数避免缓存
				String url = configUrl + "?r=" + Tools.randomString(5);
				byte[] data = Tools.downloadBytes(url);
				String content = new String(data, "utf-8");
				updateConfig = new UpdateConfig(content);
				checkSuccess = true;
				// With versionCode 142, a remote code of 143 gives true and 142 gives false.
				needUpdate = versionCode < updateConfig.getVersionCode();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = "检查更新失败 "+(i + 1);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		checkingVersion = false;
		return checkSuccess;
	}

	/**
	 * Deletes only the direct children; listFiles returns null when the directory is missing, and
	 * File.delete does not remove non-empty subdirectories.
	 */
	public static void clearUpdateDir() {
        File[] fs = new File(AppConfig.updateDir).listFiles();
		if (fs != null) {
			for (File file : fs) {
				file.delete();
			}
		}
	}

	/**
	 * Opens the installer with the desktop's default handler; on failure running is reset and the
	 * app stays open, on success the app exits.
	 */
	public void openDownloadedFile() {
		running = true;
		String path = AppConfig.updateDir + File.separator + installAppName;
		if (linuxFullInstall) {
			path = AppConfig.updateDir + File.separator + installName;
		}
		try {
			Desktop.getDesktop().open(new File(path));
		} catch (IOException e1) {
			e1.printStackTrace();
			running = false;
			return;
		}
		App.getInstance().exit();
	}

	/**
	 * Uses the same version test as startUpdate to choose between the full and app-only script,
	 * sets linuxFullInstall accordingly, and saves the script in the app directory.
	 */
	public void downloadLinuxInstaller(final LogListener dialog, Component component) {
		// 弹出窗口输入root密码
		running = true;
		String shName = "";
		if (versionCode < updateConfig.getInstallVersionCode()) {
			shName = "finalshell_install_linux.sh";
			MLog.log("下载完整 "+versionCode +" "+ updateConfig.getInstallVersionCode());
			linuxFullInstall = true;
		}else {
			shName = "finalshell_install_linux_app.sh";
			MLog.log("下载app "+versionCode +" "+ updateConfig.getInstallVersionCode());
			linuxFullInstall = false;
		}
			File shFile = new File(AppConfig.appDir + File.separator + shName);
		try {
			Tools.downloadFile(updateUrl + shName,
					shFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			e1.printStackTrace();
			// A partial file is removed so the exists check below reflects only a completed
			// download.
			shFile.delete();
		}
		if (shFile.exists()) {
			JPanel panel = new JPanel();
			JLabel label = new JLabel("输入系统密码");
			final JPasswordField pass = new JPasswordField(10);
			panel.add(label);
			panel.add(pass);
			String[] options = new String[] { "确定", "取消" };
			// The option dialog below blocks this thread, so a background task waits 200 ms and
			// then asks for focus on the event thread after the dialog has appeared.
			App.executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							pass.requestFocus();
						}
					});
				}
			});
			// Cancel is the default button; only the first option returns 0, while closing the
			// dialog returns -1 and skips the script.
			int option = JOptionPane.showOptionDialog(component, panel, "更新", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[1]);

			if (option == 0) {
				char[] password = pass.getPassword();
				String passwd = new String(password);
				Tools.runSudoScript(shFile.getAbsolutePath(), passwd, dialog);
			}
		} else {
			dialog.onLog("下载安装脚本"+shName+"失败\n");
		}
		// Reached on every path, including a failed download or a cancelled dialog.
		running = false;
	}

	/**
	 * Fetches the script into the working directory, marks it executable, closes the main window
	 * and runs it with bash; the app exits even when the download failed.
	 */
	public void runLinuxInstaller() {
		running = true;
		File shFile = new File("finalshell_install.sh");
		try {
			Tools.downloadFile(updateUrl + "finalshell_install.sh",
					shFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			e1.printStackTrace();
			shFile.delete();
		}
		if (shFile.exists()) {
			try {
				Process p2 = Runtime.getRuntime().exec(new String[] { "chmod", "+x", "finalshell_install.sh" }, null, null);
				Tools.waitForProcess(p2, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			App.getInstance().closeMainWindow();
			try {
				Process p2 = Runtime.getRuntime().exec(new String[] { "/bin/bash", "./finalshell_install.sh" }, null, null);
				Tools.waitForProcess(p2, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		App.getInstance().exit();
	}

	/**
	 * Resets the progress fields, loads the config, and downloads the full or app installer
	 * depending on installVersionCode; a verified download sets the update-mode marker.
	 */
	public void startUpdate() {
		running = true;
		currentDownloadContentLength = 0;
		currentDownloadedLength = 0;
		currentDownloadName = "";
		errorMessage = null;
		boolean checkSuccess = fetchUpdateConfig();
		if (checkSuccess) {
			needUpdate = versionCode < updateConfig.getVersionCode();
			boolean haveTryDownload = false;
			boolean tryDownloadSuccess = true;
			if (needUpdate) {
				haveTryDownload = true;
				downloadingUpdate = true;
				if (versionCode < updateConfig.getInstallVersionCode()) { // 下载完整安装版
					updateDownloaded = download(installName);
					MLog.log("下载完整");
					linuxFullInstall = true;
				} else { // 只下载app安装版
					updateDownloaded = download(installAppName);
					MLog.log("下载app");
					linuxFullInstall = false;
				}
			}

			// updateDownloaded is only reassigned when a download was tried, so haveTryDownload
			// keeps a true value left by an earlier run from setting the marker again.
			if (haveTryDownload && updateDownloaded) {
				needUpdate = false;
				setUpdateMode(true);
			}
			downloadingUpdate = false;
		} else {
			errorMessage = "检查更新失败";
		}
		running = false;
	}

	private boolean download(String name) {
		return downloadAs(name, name);
	}

	/**
	 * name is the key looked up in the config and the name shown in progress; saveName is the
	 * local file name in the update directory.
	 */
	private boolean downloadAs(String name, String saveName) {
		boolean success = false;
		try {
			// Two attempts; the 500 ms pause follows only an exception, not an MD5 mismatch or
			// empty file, and a missing download item fails through the same catch.
			for (int i = 0; i < 2; i++) {
				try {
					File file = new File(AppConfig.updateDir + File.separator + saveName);
		             DownloadItem downloadItem = updateConfig.getDownloadItem(name);
		             String url = downloadItem.getUrl() + "?r=" + Tools.randomString(5);
		             // Stored before downloading so that, with currentDownloadedLength fed through
		             // onDownloadProgress, a caller can compute a fraction.
		             long contentLength = Tools.getContentLength(url);
					currentDownloadContentLength = contentLength;
					currentDownloadName = name;
					Tools.downloadFile(url, file.getAbsolutePath(), this);
					// A missing or zero-length file counts as a save failure even if no exception
					// was thrown.
					if (file.exists() && file.length() > 0) {
						String fileMd5 = Tools.getFileMd5(file);
						if (downloadItem.getMd5().equals(fileMd5)) {
							success = true;
							MLog.log("下载成功 "+file.getAbsolutePath());
							return success;
						}else {
							errorMessage = "md5错误 "+name +" "+ (i + 1);
							MLog.log("md5错误 "+file.getAbsolutePath()+" "+ fileMd5 +" : "+ downloadItem.getMd5());
						}
					} else {
						errorMessage = "保存失败 "+name +" "+ (i + 1);
						MLog.log("保存失败 "+file.getAbsolutePath()+" "+file.exists()+"　"+file.length());
					}
				} catch (Exception e) {
					errorMessage = "下载失败 "+name +" "+(i + 1);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			return success;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Update mode is just the presence of the marker file in the working directory.
	 */
	public static boolean isUpdateMode() {
		boolean b = false;
		b = new File(updateModeFileName).exists();
		return b;
	}

	/**
	 * Returns the argument, not whether the file operation worked; a createNewFile failure is only
	 * printed.
	 */
	public static boolean setUpdateMode(boolean b) {
		File file = new File(updateModeFileName);
		if (b) {
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			file.delete();
		}
		return b;
	}

	public static void doNothing() {
	}

	public boolean isDownloadingUpdate() {
		return downloadingUpdate;
	}

	public void setDownloadingUpdate(boolean dowloadingUpdate) {
		this.downloadingUpdate = dowloadingUpdate;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isCheckingVersion() {
		return checkingVersion;
	}

	public void setCheckingVersion(boolean checkingVersion) {
		this.checkingVersion = checkingVersion;
	}

	public UpdateConfig getUpdateConfig() {
		return updateConfig;
	}

	public void setUpdateConfig(UpdateConfig updateConfig) {
		this.updateConfig = updateConfig;
	}

	@Override
	public void onDownloadProgress(long downloaded) {
		currentDownloadedLength = downloaded;
	}

	public String getCurrentDownloadName() {
		return currentDownloadName;
	}

	public void setCurrentDownloadName(String currentDownloadName) {
		this.currentDownloadName = currentDownloadName;
	}

	public long getCurrentDownloadContentLength() {
		return currentDownloadContentLength;
	}

	public void setCurrentDownloadContentLength(long currentDownloadContentLength) {
		this.currentDownloadContentLength = currentDownloadContentLength;
	}

	public long getCurrentDownloadedLength() {
		return currentDownloadedLength;
	}

	public void setCurrentDownloadedLength(long currentDownloadedLength) {
		this.currentDownloadedLength = currentDownloadedLength;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Set for the duration of startUpdate, downloadLinuxInstaller, runLinuxInstaller and
	 * openDownloadedFile.
	 */
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isUpdateDownloaded() {
		return updateDownloaded;
	}

	public void setUpdateDownloaded(boolean updateDownloaded) {
		this.updateDownloaded = updateDownloaded;
	}

}
