package seldanex.task;

import java.util.concurrent.Future;

/**
 * 延时任务的句柄（App.executor.schedule 返回）
 */
public class TaskControl {

	Runnable task;
	Future<?> future;

	public TaskControl(Runnable task, Future<?> future) {
		this.task = task;
		this.future = future;
	}

	// 不再等待：取消延时，立即执行一次（已执行过则不再执行）
	public void start() {
		if (future.cancel(false)) {
			task.run();
		}
	}
}
