package seldanex;

/**
 * 交给主窗口批量执行的操作
 */
public interface BatchExecable {
	void execute(MainWindow mainWindow);
}
