/*
 * Shows the current download directory with a drop-down of recent directories above a scrollable
 * table of transfer tasks, and keeps that table in step with transfer events. The constructor
 * builds the header row and wires both the arrow button and the path text area to one shared popup
 * from createRecentMenu. It then registers the panel with the application's transfer manager and
 * starts a thread that calls updateDownloadState every 300 ms. onTransEvent adds, updates or
 * removes tasks in the table model, and after an add, update, progress or finish event it may
 * start the next queued download. Recent-path items live both in the popup and in transferToggle,
 * so every reorder or removal touches both.
 */
package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.text.WebTextArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.alee.managers.tooltip.TooltipManager;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.BatchExecable;
import seldanex.ClientConfig;
import seldanex.MainWindow;
import seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO.EditorWindow;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavDialog;
import seldanex.RecentList;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.LocalFileChooseDialog;
import seldanex.ui.PopupButtonJoin;
import seldanex.ui.PopupItem;

/**
 * Receives transfer events through onTransEvent once the constructor has added it to the transfer
 * manager.
 */
public class TransePanel extends JPanel implements TransEventListener {
	private static final long serialVersionUID = -3208088774235394783L;

	/**
	 * Table model that owns the task list; every add, remove and update goes through it, while
	 * toolsPanel only displays it.
	 */
	TransTaskTableModel transferPanel;

	/**
	 * Table view of the tasks; its selected indices are view indices and are converted with
	 * convertRowIndexToModel before each getTask call.
	 */
	TransTable toolsPanel;

	/**
	 * Starts true and is read only in the constructor, where it decides whether the panel
	 * registers with the transfer manager.
	 */
	boolean accelPanel = true;

	/**
	 * Read-only text area showing "下载: " plus the absolute download path, with the raw configured
	 * path as tooltip; it also anchors the recent-path popup.
	 */
	WebTextArea contentPanel;

	/**
	 * Holds every PopupItem made by createRecentItem; a chosen or newly browsed path is moved to
	 * index 0, and createButton searches it by path.
	 */
	ArrayList<PopupItem> transferToggle = new ArrayList<PopupItem>();

	ClientConfig clientConfig;

	JPopupMenu accelButton;

	TransPanelWrap sideButton;

	/**
	 * Shown again after the folder chooser closes, and checked on each add event to decide whether
	 * the main window must place it.
	 */
	NavDialog navDialog;

	public TransePanel(NavDialog navDialog) {
		this.navDialog = navDialog;

		clientConfig = App.getInstance().getConfig();

		// Two rows with no gap between them: the header row with path and buttons, then the task
		// table.
		setLayout(new MigLayout("inset 2 0 0 0", "", "[]0[]"));

		this.setOpaque(false);
		JPanel p1 = new JPanel();
		p1.setOpaque(false);
		p1.setLayout(new MigLayout("inset 0 5 0 5", "[]0[]", "[]0[]"));
		add(p1, "wrap");// 新开一行

		contentPanel = new WebTextArea(
				"下载: " + new File(clientConfig.getDownloadDir()).getAbsolutePath());

		contentPanel.setToolTipText(clientConfig.getDownloadDir());

		contentPanel.setFont(UI.textFont);
		contentPanel.setForeground(new Color(0, 0, 0));

		contentPanel.setMargin(1);
		p1.add(contentPanel, "width 0:1000:,growx");// 撑开后面按钮
		contentPanel.setLineWrap(true);// 超过则自动换行
		contentPanel.setEditable(false);
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new MigLayout("inset 0 0 0 0,alignx right,aligny center"));// 按文本区LTRB镶嵌，居中靠右

		WebButton btn_drop = Tools.createIconButton("\uf0d7");// 加上按钮
		btn_drop.setFont(UI.defaultFont);
		btn_drop.setMinimumWidth(25);
		p1.add(btn_drop, "growy");// 高度填满整个

		WebButton btn_browse = Tools.createIconButton("\uf115");
		btn_browse.setFont(UI.iconFont);
		btn_browse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		WebButton btn_open = Tools.createIconButton("\uf114");
		JLabel label = new JLabel("打开");
		label.setForeground(new Color(255, 255, 255));
		TooltipManager.setTooltip(btn_open, label);
		p1.add(btn_open, "growy");
		btn_open.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 跳去下载路径
				Tools.openDirectory(clientConfig.getDownloadDir());
			}
		});

		// One popup is built here from the recent list and shared by the arrow button and the text
		// area; later edits change this same instance in place.
		JPopupMenu popup = createRecentMenu(contentPanel);

		JLabel field = new JLabel();
		field.setText("My text");
		PopupButtonJoin pj = new PopupButtonJoin(btn_drop, popup);
		btn_drop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The join's isPopupShowing decides whether this click opens the popup or closes
				// the one already shown.
				if (!pj.isPopupShowing()) {
					popup.getPreferredSize();
					// Shows the popup 5 px left of the text area and 4 px below its bottom edge;
					// every reopen in this class uses the same placement.
					popup.show(contentPanel, -5, contentPanel.getHeight() + 4);
				} else {
					popup.setVisible(false);
				}
			}
		});
		// Clicking the path text toggles the same popup: a left-button release opens it, and any
		// release while it is showing closes it.
		PopupButtonJoin pj2 = new PopupButtonJoin(contentPanel, popup);
		contentPanel.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!pj2.isPopupShowing()) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						popup.getPreferredSize();
						popup.show(contentPanel, -5, contentPanel.getHeight() + 4);
					}
				} else {
					popup.setVisible(false);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		transferPanel = new TransTaskTableModel();
		// The model is created first because TransTable needs both this panel and the model.
		toolsPanel = new TransTable(this, transferPanel);
		toolsPanel.setOpaque(false);

		JScrollPane scrollPane = new JScrollPane(toolsPanel,
				 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, "width :1000: ,height :1000:");

		// Clicks that reach the scroll pane itself clear the selection on press; a right-button
		// release builds a new TransPopupMenu each time and shows it at the click point, relative
		// to the table.
		scrollPane.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					TransPopupMenu popupMenu = new TransPopupMenu(TransePanel.this, toolsPanel, transferPanel);
					popupMenu.show(toolsPanel, e.getX(), e.getY());
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				toolsPanel.clearSelection();
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		if (accelPanel) {
			App.getInstance().getTransferManager().addPanel(this);// 加入换页管理容器
		}

		// 定时更新下载中状态
		Thread monThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					updateDownloadState();
				}
			}
		};

		monThread.start();
	}

	/**
	 * 打开文件
	 */
	public void showTransferPage() {
		// getSelectedRow gives -1 when nothing is selected; the file opens only for a STATE_DONE
		// task whose local file still exists.
		int row = toolsPanel.getSelectedRow();
		if (row > -1) {
			TransTask task = toolsPanel.getTask(toolsPanel.convertRowIndexToModel(row));
			if (task.getState() == TransTask.STATE_DONE) {
				// 检查文件是否存在
				File file = new File(task.getLocalPath());
				if (file.exists()) {
					Tools.openFile(file);
				}
			}
		}
	}

	/**
	 * 在文件夹中打开
	 */
	public void showToolboxPage() {
		int row = toolsPanel.getSelectedRow();
		if (row > -1) {
			TransTask task = toolsPanel.getTask(toolsPanel.convertRowIndexToModel(row));
			if (task.getState() == TransTask.STATE_DONE) {
				String path = task.getLocalPath();
				// A finished task without a local file falls back to its remote path. On Windows
				// the absolute path goes to Tools.revealFile, elsewhere to Tools.openDirectory.
				if (!task.hasLocalFile()) {
					path = task.getRemotePath();
				}
				File file = new File(path);
				if (file.exists()) {
					if (OSDetector.isWindows()) {
						Tools.revealFile(file.getAbsolutePath());
					} else {
						Tools.openDirectory(file.getPath());
					}
				}
			}
		}
	}

	/**
	 * 取消任务
	 */
	public void getCurrentMode() {
		// Tasks are collected first and removed in a second loop, because removing while reading
		// selected row indices would shift rows and point later indices at other tasks.
		int[] rows = toolsPanel.getSelectedRows();
		ArrayList<TransTask> list = new ArrayList<TransTask>();
		for (int row : rows) {
			TransTask task = toolsPanel.getTask(toolsPanel.convertRowIndexToModel(row));
			list.add(task);
		}
		for (TransTask task : list) {
			// A null task skips cancel but is still passed to removeTask.
			if (task != null) {
				task.cancel();
			}
			transferPanel.removeTask(task);// 从列表中移除
		}
	}

	/**
	 * 清除已结束
	 */
	public void getRootPanel() {
		// Same two-pass pattern over all rows: with tasks [running, done, error], the done and
		// error tasks are removed and the running one stays.
		ArrayList<TransTask> list = new ArrayList<TransTask>();
		int all = toolsPanel.getModel().getRowCount();
		for (int row = 0; row < all; row++) {
			TransTask task = toolsPanel.getTask(toolsPanel.convertRowIndexToModel(row));
			int state = task.getState();
			if (state == TransTask.STATE_CANCELLED || state == TransTask.STATE_ERROR || state == TransTask.STATE_DONE) {
				list.add(task);
			}
		}
		for (TransTask task : list) {
			transferPanel.removeTask(task);
		}
	}

	/**
	 * 重试失败
	 */
	public void retrySelected() {
		ArrayList<TransTask> list = new ArrayList<TransTask>();
		int[] rows = toolsPanel.getSelectedRows();
		for (int row : rows) {
			TransTask task = toolsPanel.getTask(toolsPanel.convertRowIndexToModel(row));
			// Only tasks in STATE_ERROR are retried; they are reset, started, and pushed back into
			// the model so their row redraws.
			if (task.getState() == TransTask.STATE_ERROR) {
				task.resetState();
				task.start();
				transferPanel.updateTask(task);
			}
		}
	}

	public JPopupMenu createRecentMenu(Component srcComponent) {
		RecentList recentList = clientConfig.getRecentList();
		JPopupMenu popup = new JPopupMenu();
		// Paths are read from last to first, and each one is inserted at index 0. With paths [A,
		// B, C], C goes in first, then B, then A, so the popup shows A, B, C, the same order as
		// the list.
		for (int i = 0; i < recentList.getPaths().size(); i++) {
			String path = (String) recentList.getPaths().get(recentList.getPaths().size() - 1 - i);
			PopupItem p3 = createRecentItem(recentList, popup, srcComponent, path);
			popup.add(p3, 0);
		}
		return popup;
	}

	PopupItem createButton(String path) {
		PopupItem item = null;
		// Linear search by path equality; returns the first match, or null when no item has that
		// path.
		for (PopupItem it : transferToggle) {
			if (it.getPath().equals(path)) {
				item = it;
				break;
			}
		}
		return item;
	}

	void refreshTransfers() {
		// Saves the whole configuration; it is called after every change to the recent list or the
		// download directory.
		App.getInstance().saveConfig();
	}

	/**
	 * 创建最近路径菜单项
	 */
	PopupItem createRecentItem(RecentList recentList, JPopupMenu popup, Component srcComponent, String path) {
		Color selectColor = UI.selectionBackground;
		Color unselectColor = new Color(253, 253, 253);
		Color asColor = new Color(130, 130, 130);
		Color labelColor = new Color(20, 20, 20);

		PopupItem p3 = new PopupItem(path);
		// Each new item is registered at once, so createButton can find it later by path.
		transferToggle.add(p3);
		p3.setLayout(new MigLayout("inset 0 3 0 3", "[]0[]0[]", ""));// 排列
		p3.setBackground(unselectColor);

		JLabel label = new JLabel(path);
		label.setFont(UI.textFont);
		label.setForeground(labelColor);
		label.setFocusable(false);
		label.setOpaque(true);
		label.setBackground(unselectColor);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		p3.add(label, "width :250:250");

		// A left-button release makes this path the download directory. It updates the text, the
		// recent list and the config, saves, clears the hover colour, hides the popup, and moves
		// the item to the front of transferToggle and to popup index recentList.getCount() - 1
		// (index 2 with three entries).
		label.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					contentPanel.setText("下载: " + new File(path).getAbsolutePath());
					contentPanel.setToolTipText(path);
					recentList.addPath(path);// 加入最近列表

					clientConfig.setDownloadDir(path);
					refreshTransfers();

					label.setBackground(unselectColor);
					p3.setBackground(unselectColor);

					popup.setVisible(false);// 关闭弹出菜单

					PopupItem si = createButton(path);
					transferToggle.remove(si);
					transferToggle.add(0, si);
					popup.remove(si);
					popup.insert(si, recentList.getCount() - 1);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		// Holds the browse, open and remove icon buttons in one row with no gaps.
		JPanel pb = new JPanel();
		pb.setLayout(new MigLayout("inset 0 0 0 0", "[]0[]", ""));// 下排
		pb.setOpaque(false);
		p3.add(pb);

		Font font = UI.iconFont;

		WebButton bt_browse = Tools.createIconButton("\uf115");// 点击后浏览选择文件夹
		bt_browse.setFont(font);
		pb.add(bt_browse);
		bt_browse.setForeground(asColor);
		bt_browse.setSelectedForeground(asColor);
		// Opens a 700x500 folder chooser over the main window, preselecting this item's path
		// unless it equals Tools.EMPTY_PATH, and reads the result after setVisible returns.
		bt_browse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainWindow mainWindow = App.getInstance().getMainWindow().getRootPanel().getMainWindow();
				LocalFileChooseDialog dialog = new LocalFileChooseDialog(LocalFileChooseDialog.MODE_FILE, mainWindow,
						"选择下载文件夹", false);
				if (!path.equals(Tools.EMPTY_PATH)) {
					dialog.selectPath(path, true, true);
				}
				dialog.setSize(700, 500);
				dialog.setLocationRelativeTo(mainWindow);

				dialog.setVisible(true);

				int result = dialog.getResult();
				if (result == LocalFileChooseDialog.RESULT_OK) {
					String dirPath = dialog.getSelectedPath();
					// Whether the path was already listed is captured before addPath, so it can
					// decide whether a new popup item is needed.
					boolean contains = recentList.contains(dirPath);
					recentList.addPath(dirPath);
					refreshTransfers();

					PopupItem si = createButton(dirPath);
					// A new path gets a fresh item at popup index recentList.getCount() - 1 and
					// the front of transferToggle; a known path has its existing item moved to
					// those positions.
					if (!contains) {
						PopupItem pn = createRecentItem(recentList, popup, srcComponent, dirPath);
						popup.insert(pn, recentList.getCount() - 1);
						transferToggle.remove(si);
						transferToggle.add(0, pn);
					} else {
						if (si != null) {
							popup.remove(si);
							popup.insert(si, recentList.getCount() - 1);
							transferToggle.remove(si);
							transferToggle.add(0, si);
						}
					}

					contentPanel.setText("下载: " + new File(dirPath).getAbsolutePath());
					contentPanel.setToolTipText(dirPath);
					clientConfig.setDownloadDir(dirPath);

					refreshTransfers();
				}

				// Whatever the chooser returned, the row's colours are reset and navDialog is
				// shown again.
				label.setBackground(unselectColor);
				p3.setBackground(unselectColor);

				navDialog.setVisible(true);
			}
		});

		WebButton bt_open = Tools.createIconButton("\uf114");
		bt_open.setFont(font);
		pb.add(bt_open);// 打开目标

		bt_open.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				label.setBackground(unselectColor);
				p3.setBackground(unselectColor);
				Tools.openDirectory(path);// 打开文件夹
			}
		});

		WebButton bt_remove = Tools.createIconButton("\uf00d");
		bt_remove.setForeground(asColor);
		bt_remove.setFont(font);
		pb.add(bt_remove);

		bt_remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes the path from the recent list and saves. It then repacks and reshows the
				// popup at the usual anchor so the shortened list stays open, and drops the item
				// from transferToggle.
				recentList.removePath(path);
				refreshTransfers();
				popup.remove(p3);
				popup.validate();
				popup.pack();

				popup.getPreferredSize();
				popup.show(contentPanel, -5, contentPanel.getHeight() + 4);

				PopupItem si = createButton(path);
				transferToggle.remove(si);
			}
		});

		bt_open.setForeground(asColor);
		bt_open.setSelectedForeground(asColor);

		// This listener is shared by the item, its label and all three buttons, so the whole row
		// takes selectColor while the pointer is over any part and reverts on exit.
		MouseListener mouseListener = new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				label.setBackground(unselectColor);
				p3.setBackground(unselectColor);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				label.setBackground(selectColor);
				p3.setBackground(selectColor);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				e.getButton();
			}
		};
		bt_remove.addMouseListener(mouseListener);
		bt_browse.addMouseListener(mouseListener);
		bt_open.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);
		p3.addMouseListener(mouseListener);

		return p3;
	}

	/**
	 * 更新下载中状态
	 */
	void updateDownloadState() {
		boolean downloading = false;
		// Stops at the first running or waiting task. The flag is handed to the window manager's
		// runBatch, which calls setDownloadingColor on the main window.
		ArrayList<TransTask> transTaskList = (ArrayList) transferPanel.getTasks();
		for (TransTask task : transTaskList) {
			int state = task.getState();
			if (state == TransTask.STATE_RUNNING || state == TransTask.STATE_WAITING) {
				downloading = true;
				break;
			}
		}

		final boolean b = downloading;
		App.getInstance().getUI().getWindowManager().runBatch(new BatchExecable() {
			@Override
			public void execute(MainWindow mainWindow) {
				mainWindow.setDownloadingColor(b);
			}
		});
	}

	/**
	 * 处理传输任务事件
	 */
	@Override
	public synchronized void onTransEvent(TransEvent event) {
		int type = event.getType();// 获取任务类型

		final TransTask transTask = event.getTask();// 获取任务
		boolean tryStartNew = false;
		if (type == TransEvent.EVENT_ADD) {
			transferPanel.addTask(transTask);// 添加任务
			// An empty rectangle at 0,0 scrolls the table back to its top-left corner after an
			// add.
			toolsPanel.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
			tryStartNew = true;

			if (!navDialog.isVisible()) {
				App.getInstance().getMainWindow().getRootPanel().getMainWindow().placeNavDialog();
			}
		} else if (type == TransEvent.EVENT_UPDATE) {
			tryStartNew = true;
			transferPanel.updateTask(transTask);
		} else if (type == TransEvent.EVENT_PROGRESS) {
			tryStartNew = true;
		} else if (type == TransEvent.FINISHED) {
			tryStartNew = true;

			// An editable finished task leaves the table. After a 300 ms pause on App.executor, it
			// opens as a plain file when its extension is in notTextNames, otherwise in an editor.
			if (transTask.isEditable()) {// 可编辑，开始编辑事务
				transferPanel.removeTask(transTask);

				App.executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						boolean textEdit = true;
						ClientConfig config = App.getInstance().getConfig();
						String ename = Tools.getExtension(new File(transTask.getLocalPath()).getName());
						ArrayList<String> notTextNames = config.getNotTextNames();
						if (notTextNames.contains(ename)) {
							textEdit = false;
						}

						if (textEdit) { // 打开目标
							boolean use_neibu = false;
							// Mode 0 uses the internal editor. Mode 1 falls back to it when the
							// editor path is null or missing. Any other mode runs the configured
							// external editor.
							if (config.getEditorMode() == 0) { // 内部
								use_neibu = true;
							} else if (config.getEditorMode() == 1) {// 外部
								if (config.getEditorPath() == null) {
									use_neibu = true;
								} else {
									File file = new File(config.getEditorPath());
									if (!file.exists()) {
										use_neibu = true;
									}
								}
							}
							if (use_neibu) {
								// The internal editor is opened through invokeLater because this
								// code runs on an executor thread.
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										EditorWindow editorWindow = App.getInstance().getEditorWindow();
										editorWindow.setVisible(true);
										editorWindow.openFile(transTask.getLocalPath());
									}
								});
							} else {
								Tools.runEditor(new File(transTask.getLocalPath()), config.getEditorPath());
							}
						} else {
							Tools.openFile(new File(transTask.getLocalPath()));// 打开文件
						}
					}
				});
			}
		}

		// Runs for every event type, including a finished editable task just removed above.
		transferPanel.updateTask(transTask);// 更新

		// A new task starts only when getCount is below AppConfig.MAX_TRANSFERS, and only if
		// getNextTask returns a download that is not cancelled. With a limit of 3 and a count of
		// 2, one more may start.
		if (tryStartNew && transferPanel.getCount() < AppConfig.MAX_TRANSFERS) {
			TransTask task = transferPanel.getNextTask();// 获得对象
			if (task != null && task.getType() == TransTask.TYPE_DOWNLOAD
					&& task.getState() != TransTask.STATE_CANCELLED) {
				task.start();
			}
		}
	}

	public TransTable getTransTable() {
		return toolsPanel;
	}

	/**
	 * Replaces the table that the actions read; the scroll pane keeps showing the table made in
	 * the constructor.
	 */
	public void setTransTable(TransTable transTable) {
		this.toolsPanel = transTable;
	}

}
