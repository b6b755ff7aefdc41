package seldanex.ui.terminal.command;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;

import seldanex.Command;

/**
 * 挂在命令输入框上的弹出列表。焦点一直留在输入框，列表窗口不取焦点：
 * 列表显示时上下箭头选行，Enter/单击选中，Esc 关闭。
 * <pre>
 * listenKeys   在输入框上监听按键
 * syncPath     输入框的文本作为过滤文本，打字时刷新并弹出列表（setListVisible(false) 时不做）
 * showButton   在输入框尾部加一个开关本列表的按钮
 * recordInput  历史列表：在输入框按 Enter 时把输入的文本记入历史，Alt 开关列表，最近的排在最上
 * </pre>
 * 子类给出列表内容和选中后的动作。
 */
public abstract class AutoPopupList extends JWindow {
	private static final long serialVersionUID = -3416286719322813561L;

	/** 输入框 */
	protected CmdTextField keyPasswordPanel;
	/** 过滤文本 */
	protected JTextField keyPathPanel;
	protected JLabel infoLabel;
	protected CmdTable table;
	protected CmdTableModel model;
	protected JButton cmdButton;

	boolean recordInput;
	boolean syncPath;
	boolean listVisible = true;
	boolean autoAdjust = true;
	boolean autoHide = false;
	boolean selectOnTab = false;
	boolean showOnFocus = false;
	int popupWidth = 350;
	int popupHeight = 400;
	boolean altAlone = false;

	public AutoPopupList(CmdTextField field, boolean listenKeys) {
		this(field, listenKeys, true, false, false);
	}

	public AutoPopupList(CmdTextField field, boolean listenKeys, boolean syncPath) {
		this(field, listenKeys, syncPath, true, true);
	}

	public AutoPopupList(CmdTextField field, boolean listenKeys, boolean syncPath, boolean showButton,
			boolean recordInput) {
		this.keyPasswordPanel = field;
		this.recordInput = recordInput;
		this.syncPath = syncPath;
		setFocusableWindowState(false);
		setAlwaysOnTop(true);

		JPanel contents = new JPanel(new MigLayout("insets 2 2 2 2", "[grow]", "[]1[grow]1[]"));
		contents.setBackground(new Color(250, 250, 250));
		contents.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
		setContentPane(contents);
		keyPathPanel = new JTextField();
		keyPathPanel.setEditable(false);
		keyPathPanel.setFocusable(false);
		contents.add(keyPathPanel, "growx,wrap");
		model = new CmdTableModel();
		table = new CmdTable(model);
		JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		contents.add(scrollPane, "grow,wrap");
		infoLabel = new JLabel("");
		contents.add(infoLabel, "growx");
		setSize(popupWidth, popupHeight);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (e.getButton() == MouseEvent.BUTTON1 && row > -1) {
					table.getSelectionModel().setSelectionInterval(row, row);
					pick(row);
				}
			}
		});

		cmdButton = new JButton("\u22ee");
		cmdButton.setFocusable(false);
		cmdButton.setMargin(new Insets(0, 3, 0, 3));
		if (showButton) {
			JButton listButton = new JButton("\u25be");
			listButton.setFocusable(false);
			listButton.setMargin(new Insets(0, 3, 0, 3));
			listButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (isVisible()) {
						hidePopup();
					} else {
						refreshList();
						showPopup();
					}
				}
			});
			JComponent trailing = field.getTrailingComponent();
			if (trailing == null) {
				trailing = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
				trailing.setOpaque(false);
				field.setTrailingComponent(trailing);
			}
			trailing.add(listButton);
		}

		if (listenKeys) {
			field.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					fieldKeyPressed(e);
				}

				@Override
				public void keyTyped(KeyEvent e) {
					// 过滤文本在列表里：列表显示时打的字进过滤框
					char c = e.getKeyChar();
					if (showOnFocus && isVisible() && c >= 32 && c != 127 && !e.isControlDown()) {
						keyPathPanel.setText(keyPathPanel.getText() + c);
						refreshList();
						e.consume();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
					fieldKeyReleased(e);
				}
			});
		}
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (autoHide) {
					hidePopup();
				}
			}
		});
	}

	boolean otherListShowing() {
		AutoPopupList current = keyPasswordPanel.getCurrentAutoPopupList();
		return current != null && current != this && current.isVisible();
	}

	void fieldKeyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		altAlone = key == KeyEvent.VK_ALT;
		// 同一输入框上先注册的列表已处理（消费）了这个键，或别的列表正显示
		if (e.isConsumed() || otherListShowing()) {
			return;
		}
		if (isVisible()) {
			onKeyTyped(e);
			if (e.isConsumed()) {
				return;
			}
		}
		int row = table.getSelectedRow();
		if (key == KeyEvent.VK_DOWN) {
			if (isVisible()) {
				selectRow(row + 1);
			} else {
				refreshList();
				showPopup();
			}
			e.consume();
		} else if (key == KeyEvent.VK_UP && isVisible()) {
			selectRow(row - 1);
			e.consume();
		} else if (key == KeyEvent.VK_ESCAPE && isVisible()) {
			hidePopup();
			e.consume();
		} else if (key == KeyEvent.VK_RIGHT && isVisible() && row > -1 && !showOnFocus) {
			// 右箭头把选中的命令放回输入框再编辑
			fillCommandField(commandAt(row));
			hidePopup();
			e.consume();
		} else if (key == KeyEvent.VK_BACK_SPACE && isVisible() && showOnFocus) {
			String filter = keyPathPanel.getText();
			if (filter.length() > 0) {
				keyPathPanel.setText(filter.substring(0, filter.length() - 1));
				refreshList();
			}
			e.consume();
		} else if (key == KeyEvent.VK_ENTER) {
			if (isVisible() && row > -1) {
				pick(row);
				e.consume();
			} else {
				// 不消费：同一输入框上的其它列表（补全列表）还要发送这段文本
				String text = keyPasswordPanel.getText();
				hidePopup();
				if (recordInput && text.trim().length() > 0) {
					runCommand(new Command("", text), -1);
				}
				onInput(text);
			}
		}
	}

	void fieldKeyReleased(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ALT) {
			if (altAlone && recordInput) {
				if (isVisible()) {
					hidePopup();
				} else if (!otherListShowing()) {
					refreshList();
					showPopup();
				}
			}
			return;
		}
		if (key == KeyEvent.VK_TAB && selectOnTab && isVisible() && table.getSelectedRow() > -1) {
			pick(table.getSelectedRow());
			return;
		}
		if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_ENTER
				|| key == KeyEvent.VK_ESCAPE || key == KeyEvent.VK_TAB || key == KeyEvent.VK_RIGHT
				|| key == KeyEvent.VK_LEFT || e.isActionKey() || e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			return;
		}
		if (syncPath && listVisible && !otherListShowing()) {
			String text = keyPasswordPanel.getText();
			keyPathPanel.setText(text);
			refreshList();
			if (text.trim().length() > 0 && model.getRowCount() > 0) {
				adjustPopup();
			} else {
				hidePopup();
			}
		}
	}

	Command commandAt(int row) {
		return (Command) model.getValueAt(table.convertRowIndexToModel(row), 0);
	}

	void selectRow(int row) {
		int n = table.getRowCount();
		if (n == 0) {
			return;
		}
		if (row < 0) {
			row = n - 1;
		} else if (row >= n) {
			row = 0;
		}
		table.getSelectionModel().setSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * 选中一行：补全列表（列表里过滤）把它填进输入框并记录，其它列表执行它
	 */
	void pick(int viewRow) {
		int row = table.convertRowIndexToModel(viewRow);
		Command command = (Command) model.getValueAt(row, 0);
		if (showOnFocus) {
			runCommand(command, row);
			fillCommandField(command);
		} else {
			hidePopup();
			chooseCommand(command, row);
		}
	}

	/**
	 * 按过滤文本重新填充列表
	 */
	public void refreshList() {
		RecentCmdList recentCmdList = getRecentCmdList();
		String filter = getInputText().toLowerCase();
		model.clear();
		if (recentCmdList != null) {
			ArrayList<Command> list = recentCmdList.getCommands();
			for (int i = 0; i < list.size(); i++) {
				Command command = list.get(recordInput ? list.size() - 1 - i : i);
				if (command.getCommand().toLowerCase().contains(filter) && acceptCommand(command)) {
					model.addCommand(command);
				}
			}
		}
		model.fireTableDataChanged();
		if (showOnFocus && model.getRowCount() > 0) {
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
		infoLabel.setText(model.getRowCount() + "");
		if (isVisible()) {
			adjustPopup();
		}
	}

	public Rectangle getPopupBounds() {
		Point p = keyPasswordPanel.getLocationOnScreen();
		int height = popupHeight;
		if (autoAdjust) {
			int fit = table.getRowHeight() * Math.max(model.getRowCount(), 1)
					+ keyPathPanel.getPreferredSize().height + infoLabel.getPreferredSize().height + 10;
			height = Math.min(height, fit);
		}
		// 下方放不下就放在输入框上方
		Rectangle screen = keyPasswordPanel.getGraphicsConfiguration().getBounds();
		int y = p.y + keyPasswordPanel.getHeight();
		if (y + height > screen.y + screen.height) {
			y = p.y - height;
		}
		return new Rectangle(p.x, y, popupWidth, height);
	}

	public void adjustPopup() {
		if (isVisible()) {
			setBounds(getPopupBounds());
			validate();
		} else {
			showPopup();
		}
	}

	public void showPopup() {
		if (!keyPasswordPanel.isShowing()) {
			return;
		}
		AutoPopupList current = keyPasswordPanel.getCurrentAutoPopupList();
		if (current != null && current != this) {
			current.hidePopup();
		}
		keyPasswordPanel.setCurrentAutoPopupList(this);
		setBounds(getPopupBounds());
		validate();
		setVisible(true);
	}

	public void hidePopup() {
		if (isVisible()) {
			setVisible(false);
		}
	}

	public void close() {
		hidePopup();
		dispose();
	}

	/**
	 * 列表内容变了（例如子目录读完）时刷新正显示的列表
	 */
	public void updateSubDirs() {
		if (isVisible()) {
			refreshList();
		}
	}

	public JButton getCmdButton() {
		return cmdButton;
	}

	public void setPopupSize(int width, int height) {
		popupWidth = width;
		popupHeight = height;
		setSize(width, height);
	}

	public void setAutoAdjust(boolean autoAdjust) {
		this.autoAdjust = autoAdjust;
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void setSelectOnTab(boolean selectOnTab) {
		this.selectOnTab = selectOnTab;
	}

	/**
	 * 为 true 时列表显示期间打的字进列表的过滤框，Enter 把选中项填进输入框
	 */
	public void setShowOnFocus(boolean showOnFocus) {
		this.showOnFocus = showOnFocus;
	}

	/**
	 * 打字时是否按输入框文本过滤并弹出列表
	 */
	public void setListVisible(boolean listVisible) {
		this.listVisible = listVisible;
	}

	public void setSyncPath(boolean syncPath) {
		this.syncPath = syncPath;
	}

	/** 选中一行并记录 */
	protected abstract void runCommand(Command command, int row);

	/** 输入框按 Enter（没有选中行）时的文本 */
	protected abstract void onInput(String text);

	/** 把选中的命令填进输入框 */
	protected abstract void fillCommandField(Command command);

	/** 列表的全部候选 */
	protected abstract RecentCmdList getRecentCmdList();

	public abstract boolean acceptCommand(Command command);

	/** 执行选中的命令 */
	public abstract void chooseCommand(Command command, int row);

	/** 过滤文本 */
	protected abstract String getInputText();

	/** 列表显示时输入框的按键，先于列表自己的处理 */
	protected abstract void onKeyTyped(KeyEvent e);
}
