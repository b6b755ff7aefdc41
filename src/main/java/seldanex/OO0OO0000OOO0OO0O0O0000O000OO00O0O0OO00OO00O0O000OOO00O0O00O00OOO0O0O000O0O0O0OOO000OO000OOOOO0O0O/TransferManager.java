package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import seldanex.App;
import seldanex.ConnectConfig;

/**
 * 传输任务的登记处: 新任务交给传输面板 (面板只开始下载, 上传在这里开始);
 * 编辑用的本地副本的序号; 编辑中的本地文件改动后重新上传
 */
public class TransferManager {
	TransEventListener panel;
	// 本地文件名 -> (连接id:远程路径 -> 序号)
	HashMap<String, HashMap<String, Integer>> fileNums = new HashMap<String, HashMap<String, Integer>>();
	// 本地路径 -> 下载任务 / 改动后的上传任务 / 上次看到的修改时间
	HashMap<String, TransTask> downloads = new HashMap<String, TransTask>();
	HashMap<String, TransTask> uploads = new HashMap<String, TransTask>();
	HashMap<String, Long> times = new HashMap<String, Long>();

	public TransferManager() {
		App.executor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				checkUploads();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	// 传输面板 (TransePanel) 登记
	public void addPanel(TransEventListener panel) {
		this.panel = panel;
	}

	public synchronized void addTask(TransTask task) {
		if (!task.isUpload())
			downloads.put(task.getLocalPath(), task);
		if (panel != null && !task.listeners.contains(panel)) {
			task.addListener(panel);
		}
		if (panel != null)
			panel.onTransEvent(new TransEvent(task, TransEvent.EVENT_ADD));
		// 没有面板时没有谁开始下载
		if (task.isUpload() || panel == null)
			task.start();
	}

	// 同一远程文件用同一序号, 同名的其他文件依次加一
	public synchronized int nextFileNum(String fileName, String remotePath, ConnectConfig config) {
		HashMap<String, Integer> nums = fileNums.get(fileName);
		if (nums == null)
			return 0;
		Integer n = nums.get(config.getId() + ":" + remotePath);
		return n != null ? n : nums.size();
	}

	public synchronized void recordFile(String fileName, String remotePath, ConnectConfig config, int fileNum) {
		HashMap<String, Integer> nums = fileNums.get(fileName);
		if (nums == null)
			fileNums.put(fileName, nums = new HashMap<String, Integer>());
		nums.put(config.getId() + ":" + remotePath, fileNum);
	}

	// 本地文件 path 改动后执行上传任务 task
	public synchronized void register(String path, TransTask task) {
		uploads.put(path, task);
		times.remove(path);
	}

	// 下载完成后记下修改时间, 之后时间变了就上传
	synchronized void checkUploads() {
		for (String path : uploads.keySet()) {
			TransTask download = downloads.get(path);
			if (download != null && download.getState() != TransTask.STATE_DONE)
				continue;
			long time = new File(path).lastModified();
			Long last = times.put(path, time);
			TransTask task = uploads.get(path);
			if (last != null && last != time && task.getState() != TransTask.STATE_RUNNING) {
				task.resetState();
				addTask(task);
			}
		}
	}
}
