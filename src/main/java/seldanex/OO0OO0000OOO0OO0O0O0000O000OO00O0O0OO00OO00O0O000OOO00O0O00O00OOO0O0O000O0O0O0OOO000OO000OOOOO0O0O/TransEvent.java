package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

/**
 * 传输任务事件
 */
public class TransEvent {
	public static final int EVENT_ADD = 0;
	public static final int EVENT_PROGRESS = 1;
	public static final int EVENT_UPDATE = 2;
	public static final int FINISHED = 3;

	TransTask task;
	int type;
	boolean download;

	public TransEvent(TransTask task, int type) {
		this.task = task;
		this.type = type;
		if (task != null)
			download = !task.isUpload();
	}

	public int getType() {
		return type;
	}

	public TransTask getTask() {
		return task;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
