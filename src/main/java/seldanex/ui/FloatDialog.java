/*
 * Shows a floating, initially unfocusable dialog that holds an OpenPanel, places it just below a
 * given button, and sizes it from the panel's preferred size within fixed limits. The dialog can
 * take focus only while it is shown. The component listener switches focusability on when shown
 * and off when hidden. On focus loss the window focus listener records a timestamp and clears
 * keepVisibleFocus unless keepVisibleConfig is set. openConfigDialog looks up the connection
 * config for a file. It then either shows the SSH or RDP config dialog already registered for it,
 * or constructs a new one with this dialog and the main window.
 */
package seldanex.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.RdpConfigDialog;
import seldanex.ui.OO0O00OO00OOOOOO0000O0O000O0O0000OOOO00OO000OO0000OO000000O00O0O000OO00O0O000O00O0O00OOOOOO0OOO0.SshConfigDialog;

/**
 * 悬浮对话框
 */
public class FloatDialog extends JDialog
{
	private static final long serialVersionUID = -7586119251528731437L;

	/**
	 * Changed only through setLostFocusTime; the focus listener writes lastLostFocusTime instead.
	 */
	private long lostFocusTime;
	private boolean keepVisibleConfig = false;	/// 保持可见是由于配置面板已经打开
	/**
	 * Cleared by windowLostFocus whenever keepVisibleConfig is false.
	 */
	private boolean keepVisibleFocus = false;	/// 保持可见是由于获得焦点等原因
	
	MainWindow mainWindow;
	/**
	 * Set together with mainWindow by setMainWindow, or alone by setWindow; the constructor's
	 * parent is not stored here.
	 */
	Window window;
	
	long lastLostFocusTime;						/// 任何组件或者对话框失去焦点的时间
	
	OpenPanel openPanel;						/// 打开面板
	
	/// 本对话框的大小和位置
	Dimension savedSize;
	/**
	 * Null until showBelowButton first runs, so isMoved returns true before then because
	 * Point.equals(null) is false.
	 */
	Point savedLocation;
	/**
	 * Widest width computed so far, starting at 0; adjustSize never sets a width below it, so the
	 * dialog only grows wider.
	 */
	int maxWidth;
	
	/**
	 * 构造方法
	 */
	public FloatDialog(Window window)
	{
		super(window);

		// 初始时必须设置为无法获得焦点
		setFocusableWindowState(false);

		// Relative path, resolved against the process working directory.
		setIconImage(Toolkit.getDefaultToolkit().getImage("./img/logo.png"));

		setTitle("连接管理器");
		
		if(true)
		{
			OpenPanel panel1 = new OpenPanel();
			// Kept in a field so showBelowButton can reinstall the same panel as the content pane.
			openPanel = panel1;
			setContentPane(panel1);
		}
		
		
		/// 显示事件
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				// 显示时可以获得焦点
				setFocusableWindowState(true);
				// Requested only after the window was made focusable above, since an unfocusable
				// window cannot take focus.
				getContentPane().requestFocus();
			}
			
			@Override
			public void componentHidden(ComponentEvent e)
			{
				// Restores the constructor's unfocusable state, so focus is enabled again only on
				// the next showing.
				setFocusableWindowState(false);
			}
		});
		
		/// 窗口焦点监听器
		addWindowFocusListener(new WindowFocusListener()
		{
			@Override
			public void windowGainedFocus(WindowEvent e)
			{
			}
			
			@Override
			public void windowLostFocus(WindowEvent e)
			{
				// Milliseconds since the epoch, recorded for every focus loss, whatever the
				// keep-visible flags are.
				lastLostFocusTime = System.currentTimeMillis();
				if(!keepVisibleConfig)
				{
					setKeepVisibleFocus(false);
				}
			}
		});
		
		// Runs after the panel is installed, so the preferred size reflects its contents.
		adjustSize();
	}
	
	/**
	 * 打开对话框
	 */
	public void openConfigDialog(VFile vfile, DefaultMutableTreeNode treeNode)
	{
		ConnectConfig configFile = App.getInstance().getConfigManager().getConfigByPath(vfile.getFile().getAbsolutePath());
		// The config's file path is the key for looking up an already open config dialog.
		JDialog cdialog = App.getInstance().getMainWindow().getFileSystemView().getWindow(configFile.getFilePath());
		// SSH类型的连接配置文件
		if(vfile.getType() == ConnectConfig.TYPE_SSH)
		{
			// 如果已经创建了, 直接显示
			if(cdialog!=null)
			{
				// Assumes the window registered for an SSH config is an SshConfigDialog; another
				// type would throw ClassCastException.
				SshConfigDialog sdialog = (SshConfigDialog)cdialog;
				sdialog.setVisible(true);
			}
			else
			{
			
				// 父目录
				String parent = vfile.getFile().getParent();
					
				getMainWindow();
				// 创建新对话框
				SshConfigDialog sdialog = new SshConfigDialog(parent, this, getMainWindow(), configFile, treeNode);
			}
		}
		// 或者是如果RDP类型的连接配置文件
		else if(vfile.getType() == ConnectConfig.TYPE_RDP)
		{
			// 如果已经创建了, 直接显示
			if(cdialog!=null)
			{
				// Same assumption for RDP configs: the registered window must be an
				// RdpConfigDialog.
				RdpConfigDialog sdialog = (RdpConfigDialog)cdialog;
				sdialog.setVisible(true);
			}
			else
			{
			
				// 父目录
				String parent = vfile.getFile().getParent();
					
				getMainWindow();
				// 创建新对话框
				RdpConfigDialog sdialog = new RdpConfigDialog(parent, this, getMainWindow(), configFile, treeNode);
			}
		}
	}
	
	/**
	 * 是否在按钮下面
	 */
	public boolean isAtButtonPosition(JComponent button)
	{
		// 钉钉的坐标
		Point p1 = button.getLocationOnScreen();
		// 本窗口的坐标
		Point p2 = new Point(p1);
		// Uses the same offsets as showBelowButton: a button at (100, 50) with height 30 gives
		// (89, 83).
		p2.x = p1.x - 11;	///预留11像素
		p2.y = p1.y + button.getHeight() + 3;	///下移一个按钮的高度
		
		// 判断位置是否相同
		boolean b = this.getLocationOnScreen().equals(p2);
		return b;
	}
	
	/**
	 * 窗体是否被移动过了
	 */
	public boolean isMoved()
	{
		// Compares with the location saved when last shown below a button.
		boolean b = !this.getLocationOnScreen().equals(savedLocation);
		return b;
	}
	
	/**
	 * 在制定的组件下面显示悬浮窗
	 */
	public void showBelowButton(JComponent button)
	{
		// 钉钉的坐标
		Point p1 = button.getLocationOnScreen();
		// 本窗口的坐标
		Point p2 = new Point(p1);
		// Example: button at (100, 50), height 30, gives dialog at (89, 83).
		p2.x = p1.x - 11;	///预留11像素
		p2.y = p1.y + button.getHeight() + 3;	///下移一个按钮的高度
		
		// 设置位置
		setLocation(p2);
		
		// 重新设置最新面板
		openPanel.setFloatDialog(this);
		// Reinstalls the panel, in case the content pane was replaced since construction.
		setContentPane(openPanel);
		
		// 显示窗体
		setVisible(true);
		
		// 保存窗体贴边位置
		savedLocation = getLocationOnScreen();
		
		
		/// 交给工具类注册本窗体
		Tools.applyTheme(this);
	}
	
	/**
	 * 调整大小
	 */
	void adjustSize()
	{
		/// 调整高度
		// 最小高度: 200像素
		int minHeight = 200;

		//  最大高度: 600像素
		int maxHeight = 600;

		// 首选高度
		int height = getPreferredSize().height;

		// Clamps height into 200..600: a preferred 750 becomes 600 and 120 becomes 200.
		if (height > maxHeight)
			height = maxHeight;
		if (height < minHeight)
			height = minHeight;
		
		/// 调整宽度
		//  最小宽度: 400像素
		int minWidth = 400;
	
		// 首选宽度
		int width = getPreferredSize().width + 40;
		
		if(width < minWidth) width = minWidth;
		
		// Example: preferred 330 gives 370, raised to 400, and maxWidth becomes 400; a later
		// preferred 500 gives 540 and maxWidth 540.
		if(width > maxWidth) maxWidth = width;

		// Stops the dialog shrinking: after maxWidth 540, a preferred 300 still yields width 540.
		if(width < maxWidth) width = maxWidth;
		
		// 调整大小
		setSize(new Dimension(width, height));
		
		// Records the size actually applied, after clamping.
		savedSize = getSize();
	}
	
	/**
	 * 获得失去焦点的时间
	 */
	public long getLostFocusTime()
	{
		return lostFocusTime;
	}

	/**
	 * 设置失去焦点的时间
	 */
	public void setLostFocusTime(long lostFocusTime)
	{
		this.lostFocusTime = lostFocusTime;
	}

	/**
	 * 获得keepVisibleConfig
	 */
	public boolean getKeepVisibleConfig()
	{
		return keepVisibleConfig;
	}

	/**
	 * 设置keepVisibleConfig
	 */
	public void setKeepVisibleConfig(boolean keepVisibleConfig)
	{
		this.keepVisibleConfig = keepVisibleConfig;
	}

	/**
	 * 获得keepVisibleFocus
	 */
	public boolean getKeepVisibleFocus()
	{
		return keepVisibleFocus;
	}

	/**
	 * 设置keepVisibleFocus
	 */
	public void setKeepVisibleFocus(boolean keepVisibleFocus)
	{
		this.keepVisibleFocus = keepVisibleFocus;
	}

	/**
	 * 获得主窗口
	 */
	public MainWindow getMainWindow()
	{
		return mainWindow;
	}

	/**
	 * 设置主窗口
	 */
	public void setMainWindow(MainWindow mainWindow)
	{
		this.mainWindow = mainWindow;
		// The main window also becomes the generic window reference, replacing any value from
		// setWindow.
		window = mainWindow;
	}

	/**
	 * 获得窗体
	 */
	public Window getWindow()
	{
		return window;
	}

	/**
	 * 设置窗体
	 */
	public void setWindow(Window window)
	{
		this.window = window;
	}

	/**
	 * 获得最后一次失去焦点的时间
	 */
	public long getLastLostFocusTime()
	{
		return lastLostFocusTime;
	}

	/**
	 * 设置最后一次失去焦点的时间
	 */
	public void setLastLostFocusTime(long lastLostFocusTime)
	{
		this.lastLostFocusTime = lastLostFocusTime;
	}

	/**
	 * 获得openPanel
	 */
	public OpenPanel getOpenPanel()
	{
		return openPanel;
	}

	/**
	 * 设置openPanel
	 */
	public void setOpenPanel(OpenPanel openPanel)
	{
		this.openPanel = openPanel;
	}
}
