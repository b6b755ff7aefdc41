package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;

import net.miginfocom.swing.MigLayout;
import seldanex.ui.common.widget.CmdTextField;
import seldanex.ui.ftp.widget.AllLayout;
import seldanex.ui.ftp.widget.FileTable;
import seldanex.ui.ftp.widget.FileTableModel;
import seldanex.ui.ftp.widget.FileTablePopupMenu;
import seldanex.ui.ftp.widget.LoadingPanel;
import seldanex.ui.ftp.view.FtpFileTree;
import seldanex.ui.ftp.view.ProgressMsgDialog;

/**
 * The FTP user interface panel: it holds the shared widgets and clients,
 * lays out the panel, and starts and stops the FTP connection.
 */
public class FtpUI extends JPanel
		implements FtpEventListener {
	private static final long serialVersionUID = 4296488730391443682L;

	FtpClient ftpClient;
	FtpClient remoteClient;
	JPanel contentPanel;
	RemoteBar remoteBar;
	FtpFileTree fileTree;
	FileTable fileTable;
	FileTableModel fileTableModel;

	ArrayList<String> addressHistory = new ArrayList<>();
	String currentAddress;
	ConnectConfig connectConfig;

	LoadingPanel loadingPanel;

	String title = null;

	JediTermWidget terminal;
	boolean enabled = true;
	boolean busy = false;

	FtpPathAF pathAdapter;
	ShellDetailPanel shellDetailPanel;

	CmdTextField addressField;
	AwsomeLabel infoLabel;

	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

	AwsomeButton actionButton;

	public FtpUI() {
		initLayout();
	}

	void initLayout() {
		// Zero insets and zero gaps, except a 2-pixel gap between the second and third rows.
		setLayout(new MigLayout("inset 0 0 0 0", "[]0[]0[]0[]0[]", "[]0[]2[]0[]0[]"));
		setOpaque(false);
		setBackground(Color.yellow);
		initFileTree();
	}

	/**
	 * Either client may be null, since ftpClient is created only in connect() and remoteClient is
	 * not set in this class.
	 */
	public void disconnectClients() {
		if (ftpClient != null)
			ftpClient.disconnect();
		if (remoteClient != null)
			remoteClient.disconnect();
	}

	/**
	 * 关闭FTP客户端：断开连接并关闭路径面板
	 */
	public void closeFtp() {
		// Set before disconnecting, so later connect() calls return at once and a connect task
		// that is still running sees the close.
		this.busy = true;
		disconnectClients();
		pathAdapter.close();
		MLog.log("关闭ftpaaa ");
	}

	/**
	 * Does nothing once closeFtp() has set busy.
	 */
	public void connect(Session session, ConnectConfig connectConfig) {
		if (this.busy)
			return;
		this.connectConfig = connectConfig;
		ftpClient = new FtpClient(connectConfig, session, FtpClient.TYPE_MAIN);
		ftpClient.setFtpUI(this);
		// Connecting blocks, so it runs on an App.pool thread rather than on the caller's thread.
		App.pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ftpClient.ensureConnected();
					// 检查发现中途被断开了,建立连接过程中被断开
					if (busy) {
						closeFtp();
					}
					fileTree.setTransferClient(ftpClient);
					String homePath = ftpClient.getCurrentDir();
					FtpUI.this.terminal.getTerminal();
					String currentPath = homePath;
					// 建立终端中途被关闭了
					if (isDisconnected()) {
						return;
					}
					navigateTo(currentPath, false, false);
					setGoHome(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Runs alongside the connect task, with no ordering between the two.
		App.pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					initClient();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

}
