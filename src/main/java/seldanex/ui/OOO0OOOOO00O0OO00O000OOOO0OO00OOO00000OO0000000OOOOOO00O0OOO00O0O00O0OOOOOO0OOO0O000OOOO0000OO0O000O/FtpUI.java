/*
 * Builds a Swing panel for browsing a remote file system through a JSch-session-based FtpClient,
 * with a bar holding an address field and buttons above a split pane that has a directory tree on
 * the left and a file table on the right. connect() brings up a main client on the executor, gives
 * it to the tree and navigates to its current directory, while a second, transfer-type client is
 * created in parallel and used by every TransTask built here. Navigation goes through navigateTo,
 * which selects the path in the tree and records it in the application's recent command list,
 * while load keeps the address field and back history in step. Downloads and uploads either queue
 * one TransTask per file in the application transfer manager or, when pack transfers are enabled
 * and the license is logged in, move a single tar.gz built remotely or locally. Deletes run either
 * as per-entry client calls or as one rm -rf shell command, and closeFtp's busy flag blocks any
 * later connect.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;
import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.scroll.WebScrollPane;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ClientConfig;
import seldanex.Command;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.SimpleFile;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.UIConfig;
import seldanex.ui.VDir;
import seldanex.ui.VFile;
import seldanex.ui.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.ShellDetailPanel;

import net.miginfocom.swing.MigLayout;
import seldanex.ui.terminal.command.CmdTextField;
import seldanex.ui.ftp.widget.AllLayout;
import seldanex.ui.CustomButtons.files.FileTable;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.CustomButtons.files.FileTablePopupMenu;
import seldanex.ui.ftp.widget.LoadingPanel;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.ftp.tree.ProgressMsgDialog;

/**
 * The FTP user interface panel: it holds the shared widgets and clients,
 * lays out the panel, and starts and stops the FTP connection.
 */
public class FtpUI extends JPanel
		implements FtpEventListener, TransEventListener {
	private static final long serialVersionUID = 4296488730391443682L;

	/**
	 * Main client, built in connect with the JSch session and TYPE_MAIN, and handed out by
	 * getFtpClient for shell commands, directory creation and the temp path. It stays null until
	 * connect runs, and disconnectClients checks for that.
	 */
	FtpClient ftpClient;
	/**
	 * Transfer client of TYPE_TRANS with no session, created by onConnect on the executor; each
	 * TransTask made in this class runs on it. It can still be null just after connect returns,
	 * because it is built by a separate task.
	 */
	FtpClient remoteClient;
	JPanel contentPanel;
	RemoteBar remoteBar;
	FtpFileTree fileTree;
	FileTable fileTable;
	FileTableModel fileTableModel;

	/**
	 * Back history for the address bar. load appends an address unless it equals the last entry,
	 * and the back button reads the second-to-last entry; nothing in this class removes entries.
	 */
	ArrayList<String> addressHistory = new ArrayList<>();
	/**
	 * Path last passed to load. refresh lists it, and the up button derives its parent from it and
	 * does nothing while it is null.
	 */
	String currentAddress;
	ConnectConfig connectConfig;

	LoadingPanel loadingPanel;

	String title = null;

	JediTermWidget terminal;
	/**
	 * Backs isSyncPath and setSyncPath, and seeds the initial selected state of the sync toggle
	 * built in initFileTree.
	 */
	boolean enabled = true;
	/**
	 * Set by closeFtp and never cleared in this class, so once the panel is closed every later
	 * connect returns at once. The connect worker also reads it to tell a deliberate close from a
	 * real failure.
	 */
	boolean busy = false;

	FtpPathAF pathAdapter;
	ShellDetailPanel shellDetailPanel;

	CmdTextField addressField;
	AwsomeLabel infoLabel;

	/**
	 * Shared pattern for pack archive names: year, month, day, 12-hour hour, minutes, seconds and
	 * milliseconds run together into 17 digits with no separators.
	 */
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

	AwsomeButton actionButton;

	/**
	 * Builds every widget at once. The clients only appear later, through connect.
	 */
	public FtpUI() {
		initLayout();
	}

	void initLayout() {
		// Outer layout with zero insets; initFileTree adds contentPanel as its only child, growing
		// in both directions.
		setLayout(new MigLayout("inset 0 0 0 0", "[]0[]0[]0[]0[]", "[]0[]2[]0[]0[]"));
		setOpaque(false);
		setBackground(Color.yellow);
		initFileTree();
	}

	/**
	 * Disconnects whichever clients exist. Either may still be null before connect, or before
	 * onConnect has run.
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
		// busy is raised before disconnecting, so a connect worker still in progress sees the
		// close and does not pop up a failure dialog.
		this.busy = true;
		disconnectClients();
		pathAdapter.close();
		MLog.log("关闭ftpaaa ");
	}

	public void connect(Session session, ConnectConfig connectConfig) {
		// Once closeFtp has set busy, this panel never connects again.
		if (this.busy)
			return;
		this.connectConfig = connectConfig;
		ftpClient = new FtpClient(connectConfig, session, FtpClient.TYPE_MAIN);
		ftpClient.setFtpUI(this);
		// Connects the main client off the event thread, hands it to the tree and navigates to its
		// current directory. Every failure is caught here and reported unless the panel is being
		// closed.
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ftpClient.ensureConnected();
					// 检查发现中途被断开了,建立连接过程中被断开
					if (busy) {
						closeFtp();
					}
					fileTree.setFtpClient(ftpClient);
					String homePath = ftpClient.getCurrentDir();
					// Needs a terminal widget set through setTerminalWidget before connect. A null
					// terminal throws inside this try and is reported as a connection failure.
					FtpUI.this.terminal.getTerminal();
					String currentPath = homePath;
					// 建立终端中途被关闭了
					if (ftpClient.isDisconnected()) {
						return;
					}
					// navigateTo only queues the work, so goHome becomes true as soon as
					// navigation has been scheduled, not when it finishes.
					navigateTo(currentPath, false, false);
					setGoHome(true);

				} catch (Exception e) {
					e.printStackTrace();
					// A failure caused by a deliberate close stays silent; any other failure shows
					// the exception text.
					if (!busy)
						JOptionPane.showMessageDialog(FtpUI.this, "连接失败!\n" + e);
				}
			}
		});

		// Runs in parallel with the task above, with no ordering between them, so the transfer
		// client may exist before or after the main client is connected.
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					onConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}


	// 创建额外的客户端并监听其事件
	private void onConnect() throws Exception {
		// Built with no session. Registering this panel as listener sends the client's FtpEvents
		// to onFtpEvent, which only redraws the table for the directory on show.
		remoteClient = new FtpClient(connectConfig, null,
			FtpClient.TYPE_TRANS);
		remoteClient.addListener(this);
	}

	// 设置当前地址并记录到历史
	public void load(String url) {
		currentAddress = url;
		addressField.setText(url);
		addressField.setCaretPosition(addressField.getDocument().getLength());

		// 添加到历史记录
		String lastItem = null;
		// Duplicates are dropped only against the last entry: with history [/a, /b], loading /b
		// adds nothing, while loading /a gives [/a, /b, /a].
		if (addressHistory.size() > 0) {
			lastItem = addressHistory.get(addressHistory.size() - 1);
		}
		if (!url.equals(lastItem)) {
			addressHistory.add(url);
		}
	}

	// 读取主题颜色
	public void applyTheme() {
		ShellTheme theme = App.getInstance().getThemeManager().getTheme();
		Color bgColor = theme.getBackground();
		theme.getForeground();
		bgColor = Tools.adjustColor(bgColor);
		BorderFactory.createMatteBorder(2, 0, 0, 0,
				theme.getBackground());
	}

    /**
     * The tree and the table share one FileTableModel, passed to both constructors. The remote bar
     * receives the address panel and the refresh, up, download and upload buttons, in that order.
     */
    void initFileTree() {
        contentPanel = new JPanel();
        add(contentPanel, "growy,growx,wrap");
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new MigLayout("inset 0 0 0 0",
            "[]0[]0[]0[]0[]",
            "[]0[]0[]0[]0[]"));

        remoteBar = new RemoteBar();
        remoteBar.setLayout(new MigLayout("inset 0 0 0 5",
            "1[]1[]1[]0[]0[]0[]0[]",
            ""));
        remoteBar.setOpaque(false);
        contentPanel.add(remoteBar, "growx,wrap");

        JPanel cmdPanel = new JPanel();
        cmdPanel.setOpaque(false);
        cmdPanel.setLayout(new MigLayout("insets 0 0 0 0",
            "",
            "[]0[]0[]0"));
        addressField = new CmdTextField();
        addressField.setToolTipText("地址栏");
        infoLabel = Tools.createIconLabel("\uf1da");
        infoLabel.setOpaque(false);
        infoLabel.setForeground(UIConfig.textColor);
        infoLabel.setFont(UI.defaultFont);
        infoLabel.setMargin(0, 0, 0, 3);
        // Minimum width 50 and preferred width 600, growing to fill the bar.
        cmdPanel.add(addressField, "width 50:600: ,growx,growy");
        MyPopupMenu.install(addressField);
        // The path adapter wraps the address field. queryPath asks it to update its
        // sub-directories, and closeFtp closes it.
        pathAdapter = new FtpPathAF(this, addressField);
        remoteBar.add(cmdPanel,"");

        addressField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter: strip trailing slashes and open the typed path
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String path = addressField.getText().trim();
                    boolean b = false;
                    // Every trailing slash is stripped, so "/var/log//" becomes "/var/log" and a
                    // lone "/" becomes an empty string. The field is rewritten only if something
                    // was removed.
                    while(path.endsWith("/")){
                        path = path.substring(0, path.length() - 1);
                        b = true;
                    }
                    if(b){
                        addressField.setText(path);
                    }
                    String finalPath = path;
                    addressField.setCaretPosition(addressField.getDocument().getLength());
                    // The path is copied into finalPath because the anonymous Runnable can capture
                    // only an effectively final local, and path is reassigned in the loop above.
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FtpUI.this.navigateTo(finalPath , true ,true);
                        }
                    });
                }
            }
        });

        WebButton remoteBackward = JediTermWidget.createContrlButton("\uf060");
        remoteBackward.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needs at least two entries. With history [/, /etc, /etc/ssh], the target is
                // /etc.
                if (addressHistory.size() > 1) {
                    String path = addressHistory.get(addressHistory.size() - 2);
                    title = path;
                    addressField.setCaretPosition(addressField.getDocument().getLength());
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Goes straight to the tree instead of through navigateTo, so this
                            // jump is not recorded in the recent command list and the history is
                            // left unchanged.
                            fileTree.selectPath(path, true, true);
                        }
                    });
                }
            }
        });

        JediTermWidget.createContrlButton("\uf061");

        // Antialiasing is applied to the icon text of the refresh button.
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        actionButton = JediTermWidget.createContrlButton("\uf021");
        actionButton.setTextHints(renderingHints);
        actionButton.setToolTipText(Tools.translate("刷新"));
        remoteBar.add(actionButton);

        actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });

        WebButton remoteUplevel = JediTermWidget.createContrlButton("\uf148");
        remoteUplevel.setToolTipText(Tools.translate("上级"));
        remoteBar.add(remoteUplevel);
        remoteUplevel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing happens until load has set an address, or when getParentPath yields
                // null. Otherwise the parent is shown in the field and navigated to, with
                // scrolling and expansion.
                if (currentAddress != null) {
                    String path = Tools.getParentPath(currentAddress);
                    if (path != null) {
                        addressField.setText(path);
                        addressField.setCaretPosition(addressField.getDocument().getLength());
                        navigateTo(path, true, true);
                    }
                }
            }
        });

        JPanel syncPanel = new JPanel();
        syncPanel.setLayout(new MigLayout("inset 0 0 0 0", "0[]0[]0", "0[]0[]0"));
        WebToggleButton cb_autoSync = new WebToggleButton("\uf0ec");
        // The toggle starts in the state held by the enabled field.
        cb_autoSync.setSelected(enabled);
        cb_autoSync.setFont(UI.iconFont);
        cb_autoSync.setForeground(new Color(120, 120, 120));
        cb_autoSync.setSelectedForeground(new Color(90, 90, 90));
        syncPanel.add(cb_autoSync);
        WebButton btn_synNow = new WebButton("立即");
        btn_synNow.setUndecorated(true);
        WebButton button_dl = JediTermWidget.createContrlButton("\uf019");
        button_dl.setToolTipText(Tools.translate("下载"));
        // The button does not take keyboard focus when clicked, so focus stays on the table or
        // address field.
        button_dl.setFocusable(false);
        button_dl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                downloadSelected();
            }
        });
        remoteBar.add(button_dl);
        WebButton button_ul = JediTermWidget.createContrlButton("\uf093");
        button_ul.setToolTipText(Tools.translate("上传"));
        button_ul.setFocusable(false);
        button_ul.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                uploadFiles(button_ul);
            }
        });
        remoteBar.add(button_ul);

        JSplitPane remoteJsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        remoteJsp.setOpaque(false);
        contentPanel.add(remoteJsp, "width :10240:,height :10240:,growx,wrap");
        fileTableModel = new FileTableModel(false);
        fileTree = new FtpFileTree(false, fileTableModel);
        fileTree.setOpaque(false);
        fileTree.setSyncPath(false);
        // The table gets this panel and the tree, so its actions can call back into both.
        fileTable = new FileTable(this,fileTree, false);
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileTable.setTableModel(fileTableModel);
        fileTable.setOpaque(false);
        fileTree.setFtpUI(this);
        // The tree reports its FtpEvents to this panel, which is the same listener the transfer
        // client uses.
        fileTree.addListener(this);
        WebScrollPane scroll1 = new WebScrollPane(fileTree);
        scroll1.setOpaque(false);
        scroll1.getViewport().setOpaque(false);
        scroll1.getVerticalScrollBar().setOpaque(false);
        scroll1.getHorizontalScrollBar().setOpaque(false);
        scroll1.setShadeWidth(0);
        scroll1.setBorder(null);

        remoteJsp.setLeftComponent(scroll1);

        fileTree.setFileTable(fileTable);
        WebScrollPane scroll2 = new WebScrollPane(fileTable) {
            @Override
            public void paint(Graphics g) {
                // Each paint marks every JViewport child non-opaque again before painting, so the
                // table area stays see-through whatever state the viewport is in.
                for (Component c : getComponents()) {
                    if (c instanceof JViewport) {
                        JViewport viewport = (JViewport) c;
                        viewport.setOpaque(false);
                    }
                }
                super.paint(g);
            }
        };

        scroll2.setOpaque(false);
        scroll2.setShadeWidth(0);
        scroll2.getViewport().setOpaque(false);
        scroll2.setViewportView(fileTable);
        // Drops on the empty area around the table go to the same transfer handler as drops on the
        // table itself.
        scroll2.setTransferHandler(fileTable.getFileTransferHandler());
        scroll2.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press on the empty area takes focus, clears the row selection and commits any
                // cell edit in progress.
                fileTable.requestFocus();
                fileTable.clearSelection();
                if (fileTable.getCellEditor() != null) {
                    fileTable.getCellEditor().stopCellEditing();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The right-button release opens a new FileTablePopupMenu each time, at the click
                // point.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    FileTablePopupMenu filePopupMenu =
                        new FileTablePopupMenu(fileTable, fileTableModel, fileTree);
                    filePopupMenu.show((Component) e.getSource(), e.getX(), e.getY());
                }
            }
        });

        fileTable.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Checked on release with a click count of 2, so a double left click opens the
                // selected row through openSelectedFile.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    openSelectedFile(false);
                }
            }

        });
        JPanel remoteTableBase = new JPanel();
        remoteTableBase.setOpaque(false);
        remoteTableBase.setLayout(new AllLayout());
        loadingPanel = new LoadingPanel();
        // The loading panel is added before the scroll pane on the shared base panel, and
        // setLoadingVisible toggles it.
        remoteTableBase.add(loadingPanel);
        remoteTableBase.add(scroll2);
        remoteJsp.setRightComponent(remoteTableBase);
        // The tree starts 180 pixels wide, and a resize weight of 0.1 gives it a tenth of any
        // later extra width.
        remoteJsp.setDividerLocation(180);
        remoteJsp.setResizeWeight(0.1f);
        // The loading panel starts hidden; onFtpEvent hides it again once the table's directory
        // has loaded.
        setLoadingVisible(false);
        applyTheme();
        fileTree.setRootVisible(false);
    }

	/**
	 * Re-lists currentAddress through the tree's client on the executor. The refresh button is
	 * disabled while that runs, and any error appears in a dialog.
	 */
	public void refresh(){
		App.executor.execute(new Runnable() {
			String errorMessage = null;
			@Override
			public void run() {
				actionButton.setEnabled(false);
				FtpClient client = fileTree.getFtpClient();
				String path = currentAddress; 
				
				try{
	    			final VDir lsDir = client.listDir(path);
	    			// invokeAndWait holds this worker until the tree has shown the listing, so the
	    			// error dialog and the re-enabled button come after the update.
	    			SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							fileTree.showDir(lsDir);
							
						}
					});
		    	}catch(Exception e1){
		    		e1.printStackTrace();
		    		errorMessage = "刷新失败!\n"+e1;
		    	}
	    		if(errorMessage != null){
	    			JOptionPane.showMessageDialog(FtpUI.this, errorMessage);
	    		}
				actionButton.setEnabled(true);
			}
		});
	}
	
	
	/**
	 * Wraps the value in single quotes for a POSIX shell, turning each inner quote into '\''. For
	 * example, it's becomes 'it'\''s', and a null becomes 'null' by way of String.valueOf.
	 */
	private static String shellQuote(String s){
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Downloads a single directory through the list form.
	 */
	public void download(VDir dir){
		ArrayList<Object> fileList = new ArrayList<Object>();
		fileList.add(dir);
		download(fileList);
	}
	
	/**
	 * Downloads a mixed list of VDir and VFile entries. With pack transfers enabled and the
	 * license logged in, it tars them remotely and hands off to PackDialogRemote; otherwise it
	 * queues one TransTask per file. Only exact VDir and VFile classes are handled, and any other
	 * object, including a subclass, is skipped.
	 */
	public void download(ArrayList<Object> fileList){
		//via pack function
		if(App.getInstance().getConfig().isUsePackTransfers() && 
				App.getInstance().getLicense().isLoggedIn()){
			String srcBaseDir = null;
			String pathString = "";
			for(Object o : fileList){
				String path;
				if(o.getClass().equals(VDir.class)){
					VDir dir = (VDir)o;
					FtpClient client = fileTree.getFtpClient();
					path = dir.getName();
					// The base directory is the parent of the first usable entry. Every name is
					// taken relative to it, so the entries are expected to share that parent.
					if(srcBaseDir == null){
						srcBaseDir = Tools.getParentPath(dir.getPath());
					}
					// Only bare names go into the tar argument list, because the command first
					// changes into srcBaseDir.
					pathString += " " + shellQuote(path);
				}else if(o.getClass().equals(VFile.class)){
					VFile file = (VFile)o;
					path = file.getName();
					if(srcBaseDir == null){
						srcBaseDir = Tools.getParentPath(file.getPath());
					}
					pathString += " " + shellQuote(path);
				}else{
					continue;
				}
			}
			//delete "," at the end
			if(pathString.endsWith(",")){
				pathString = pathString.substring(0, pathString.length()-1);
			}
			// The archive lands in the remote temp folder from getTempDir, named download_pack_
			// plus the 17-digit timestamp plus .tar.gz.
			String packFilePath = getTempDir() + "download_pack_" 
							+ timestampFormat.format(new Date()) + ".tar.gz";
			// For entries /home/u/a and /home/u/b.txt this gives cd '/home/u';mkdir -p
			// '<temp>';tar -czvf '<archive>' 'a' 'b.txt', where each part is single-quoted by
			// shellQuote.
			String packCommand = "cd " + shellQuote(srcBaseDir) + ";"
							   + "mkdir -p "+shellQuote(getTempDir()) + ";"
					           + "tar -czvf "+ shellQuote(packFilePath) + " " + pathString;
			packRemote(packCommand, packFilePath);
			return;
		}
		
		//via copying
		ArrayList<SimpleFile> fileListAll = new ArrayList<SimpleFile>();
		String srcBaseDir = null;
		for(Object o : fileList){
			String path;
			// Each directory is expanded into every file and sub-directory below it while a
			// progress dialog is shown. A listing failure is reported, but whatever was collected
			// is still kept and the loop goes on.
			if(o.getClass().equals(VDir.class)){
				VDir dir = (VDir)o;
				FtpClient client = fileTree.getFtpClient();
				path = dir.getPath();
				ArrayList<SimpleFile> sfileList = new ArrayList<SimpleFile>();
				ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(this));
				String message = null;
				try {
					client.listFilesRecursive(path, sfileList, dialog, true);
				} catch (Exception e1) {
					e1.printStackTrace();
					message = "打开文件夹失败!\n"+e1;
				}
				dialog.setVisible(false);
				if(message != null){
					JOptionPane.showMessageDialog(this, message);
				}
				fileListAll.addAll(sfileList);
				if(srcBaseDir == null){
					srcBaseDir = Tools.getParentPath(dir.getPath());
				}
			}else if(o.getClass().equals(VFile.class)){
				VFile file = (VFile)o;
				path = file.getPath();
				fileListAll.add(new SimpleFile(path, file.getSize(), file.getLastModified(), false));
				if(srcBaseDir == null){
					srcBaseDir = Tools.getParentPath(file.getPath());
				}
			}else{
				continue;
			}
		}
		
		// queue files for transfer, create local directories directly
		for(SimpleFile file : fileListAll){
			// The destination root is the configured download directory, read again for each file.
			String dstBaseDir = App.getInstance().getConfig().getDownloadDir();
			String srcPath = file.getPath();
			// The local path is the remote path minus srcBaseDir. With base /home/u,
			// /home/u/a/b.txt gives /a/b.txt, which on Windows becomes \a\b.txt and is then
			// appended after the download directory and a separator.
			String rpath = srcPath.substring(srcBaseDir.length());
			if(File.separator.equals("\\")){
				rpath = rpath.replaceAll("/", "\\\\");
			}
			String dstPath = dstBaseDir + File.separator + rpath;
			// Plain files become queued download tasks sized from the listing, while directory
			// entries are created locally at once with mkdirs.
			if(!file.isDir()){
				TransTask task = new TransTask(remoteClient, getConnectConfig(),
						srcBaseDir, dstBaseDir, srcPath, dstPath, true);
				task.setSize(file.getSize());
				App.getInstance().getTransferManager().addTask(task);
			}else{
				File localFile = new File(dstPath);
				localFile.mkdirs();
			}
		}
	
	}
	
	/**
	 * A hidden temp folder under the main client's current directory, always ending in a slash so
	 * a file name can be appended directly.
	 */
	String getTempDir() {
		String homePath = getFtpClient().getCurrentDir();
		String temDir = homePath+"/"+ ".finalshell/temp/";
		return temDir;
	}

	public void downloadSelected() {
		// Collects the object behind each selected row, in selection order, and passes the list to
		// download.
		int[] rows= fileTable.getSelectedRows();
		ArrayList<Object> fileList = new ArrayList<Object>();
		
		for(int r: rows) {
			Object o = (Object)fileTable.getFileAt(r);
			fileList.add(o);
		}
		download(fileList);
	}
	
	void packRemote(String packCommand, String remoteCompressPath) {
		// The dialog is handed the shell command and the remote archive path; the panel does not
		// wait for it.
		new PackDialogRemote(SwingUtilities.getWindowAncestor(this), this, packCommand, remoteCompressPath);
	}
	/**
	 * Opens the upload chooser for the directory shown in the table and uploads what was picked
	 * into the tree's current directory. It does nothing when the table has no current directory.
	 */
	public void uploadFiles(Component relate) {		
		final JFrame topFrame = ((JFrame)SwingUtilities.getWindowAncestor(this));
		
		fileTree.clearSelection();
		
		String message = null;
		
		VDir remoteDir = fileTableModel.getCurrentDir();
		
		if(remoteDir == null) return;
		
		remoteDir.getPath();
		
		final UploadDialog dialog = new UploadDialog(topFrame, "选择上传文件");
		dialog.setLocationRelativeTo(topFrame);
		dialog.setVisible(true);
		
		// The result is read as soon as setVisible returns and is compared with
		// LocalFileChooseDialog's OK constant; any other result ends the method.
		int result = dialog.getResult();
		if(result==LocalFileChooseDialog.RESULT_OK) {
			
			final String srcBaseDir = dialog.getSelectedPath();
			final String dstBaseDir = fileTree.getCurrentDir().getPath();
			
			ArrayList<Object> selectedList = dialog.getSelectedItems();
			
			// The branch is chosen by the pack-transfer setting and the license login, as in
			// download, not by the connection state.
			if(App.getInstance().getConfig().isUsePackTransfers() && App.getInstance().getLicense().isLoggedIn()) {//如果ssh处于连接状态，则采用将压缩包传送到服务端进行解压的方法
				
				if(selectedList.size()>0) {
					
					final ArrayList<File> tfileList = new ArrayList<File>();
					
					for(Object o: selectedList) {
						String sb = srcBaseDir;
						File file = Tools.toFile(o);
						String srcPath = file.getAbsolutePath();
						if(!srcPath.startsWith(srcBaseDir)) {
							sb = file.getParent();
						}
						
						if(o.getClass().equals(VDir.class)) {
							VDir dir = (VDir) o;
							tfileList.add(new File(dir.getPath()));
						} else if(o.getClass().equals(VFile.class)) {
							VFile fileo = (VFile) o;
							tfileList.add(new File(fileo.getPath()));
						}
					}
					
					// The local archive path does not depend on the selection: it is the JVM temp
					// dir plus upload_pack_, the timestamp and .tar.gz.
					final String savePath = buildSavePath(srcBaseDir);
					//发送打包指令
					try {
						final PackDialogLocal packDialogLocal = new PackDialogLocal(SwingUtilities.getWindowAncestor(this), this);
						App.executor.execute(new Runnable() {
							@Override
							public void run() {
								// Packing and sending run on the executor, so the dialog thread
								// returns at once.
								packDialogLocal.packAndSend(tfileList, srcBaseDir, dstBaseDir, savePath);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			} else {//否则逐个上传选中的文件和文件夹
				if(selectedList.size()>0) {
					for(Object o: selectedList) {
						String sb = srcBaseDir;
						File file = Tools.toFile(o);
						String srcPath = file.getAbsolutePath();
						// An item outside the chosen base directory uses its own parent as its
						// base. With base C:\docs and item D:\x\f.txt, the base becomes D:\x and
						// the relative part is \f.txt.
						if(!srcPath.startsWith(srcBaseDir)) {
							sb = file.getParent();
						}
						uploadEntry(sb, dstBaseDir, o);
					}
				}
			}
		}
	}

	/**
	 * Builds the local archive path as the system temp directory, then upload_pack_, the 17-digit
	 * timestamp and .tar.gz.
	 */
	public static String buildSavePath(String srcBaseDir) {
		String temp = System.getProperty("java.io.tmpdir");
		String savePath = new File(temp)+File.separator+"upload_pack_"+timestampFormat.format(new Date())+".tar.gz";
		return savePath;
	}

	/**
	 * Uploads one VDir or VFile. For a directory, the directory itself comes first in dirList,
	 * followed by the entries returned by Tools.listFiles, which are split into directories and
	 * files.
	 */
	void uploadEntry(final String srcBaseDir, final String dstBaseDir, Object o) {
		final ArrayList<File> dirList = new ArrayList<File>();
		final ArrayList<File> fileList = new ArrayList<File>();

		if(o.getClass().equals(VDir.class)) {
			VDir dir = (VDir) o;
			
			dirList.add(new File(dir.getPath()));
			
			ArrayList<File> subList = Tools.listFiles(dir.getPath());
			for(File subFile: subList) {
				if(subFile.isDirectory()) {
					dirList.add(subFile);
				} else {
					fileList.add(subFile);
				}
			}
		} else if(o.getClass().equals(VFile.class)) {
			VFile file = (VFile) o;
			fileList.add(new File(file.getPath()));
		}
		
		App.executor.execute(new Runnable() {
			@Override
			public void run() {
				if(dirList.size()>0) {
					ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(FtpUI.this));
					try {
						for(File dir : dirList) {
							String srcPath = dir.getPath();
							// Directories are mapped to remote paths relative to srcBaseDir: with
							// base C:\docs, C:\docs\img\png gives \img\png, then /img/png, then
							// dstBaseDir plus "/" plus that, normalized.
							String rpath = srcPath.substring(srcBaseDir.length());
							if(rpath.contains("\\")) {
								rpath = rpath.replaceAll("\\\\", "/");
							}
							String dstPath = dstBaseDir + "/" + rpath;
							dstPath = Tools.normalizePath(dstPath);
							dialog.setMessage("创建文件夹 "+dstPath);
							
							// Each remote directory is created under its parent through openPath,
							// without opening it and without an error dialog, while the progress
							// dialog shows its path.
							openPath(FtpUI.this, Tools.getParentPath(dstPath), dir.getName(), false, false);
						}
						dialog.setVisible(false);
						
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				// Files are queued only after the directory loop, in the same task, so the remote
				// folders have been requested first.
				for(File file:fileList) {
					createTransTask(file, srcBaseDir, dstBaseDir);
				}
			}
		});
	}
	
    /**
     * Queues an upload of one local file into the remote path made of dstBaseDir and the file's
     * path relative to srcBaseDir. When addListener is set, it also passes the finished task and
     * its remote path to the tree.
     */
    public TransTask createTransTask(File file, String srcBaseDir,
            String dstBaseDir, boolean addListener) {
        File localFile = new File(file.getPath());
        String srcPath = file.getPath();
        String rpath = srcPath.substring(srcBaseDir.length());
        if (rpath.contains("\\"))
            rpath = rpath.replaceAll("\\\\", "/");
        String dstPath = dstBaseDir + "/" + rpath;
        dstPath = Tools.normalizePath(dstPath);
        final TransTask task = new TransTask(getTransferClient(),
                getConnectConfig(), srcBaseDir, dstBaseDir, srcPath,
                dstPath, false);
        task.setSize(localFile.length());
        App.getInstance().getTransferManager().addTask(task);
        final String pp = dstPath;
        if (addListener) {
            task.addListener(new TransEventListener() {
                @Override
                public void onTransEvent(TransEvent event) {
                    // Only the FINISHED event is acted on; other transfer events are ignored.
                    if (event.getType() == TransEvent.FINISHED)
                        dispatchTask(task, pp);
                }
            });
        }
        return task;
    }

    public TransTask createTransTask(File file, String srcBaseDir,
            String dstBaseDir) {
        // The short form always attaches the finish listener.
        return createTransTask(file, srcBaseDir, dstBaseDir, true);
    }

    public void dispatchTask(TransTask task, String path) {
        fileTree.dispatch(task, path);
    }

    /**
     * Adds a new file called name under baseDirPath. The directory must already be loaded in the
     * tree, because the name check and the insert work on the tree's cached VDir. A clash with any
     * cached file or sub-directory name shows a dialog and stops.
     */
    public void createFile(String baseDirPath, String name) throws Exception {
        MLog.log("createNewFile 111 #" + baseDirPath + "#" + name);
        String dstPath = baseDirPath + "/" + name;
        DefaultMutableTreeNode node = fileTree.getNode(baseDirPath);
        VDir parentDir = (VDir) node.getUserObject();

        boolean exist = false;
        for (VFile f : parentDir.getSubFileList()) {
            if (name.equals(f.getName())) {
                exist = true;
                break;
            }
        }
        for (VDir d : parentDir.getSubDirList()) {
            if (name.equals(d.getName())) {
                exist = true;
                break;
            }
        }
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if (exist) {
            JOptionPane.showMessageDialog(topFrame, "存在同名文件或目录!");
            return;
        }

        // The client uploads an empty temp file of its own.
        dstPath = Tools.normalizePath(dstPath);
        VFile sstat = getFtpClient().download(dstPath);

        final VFile vfile = sstat;
        // The returned VFile is added to the cached listing, which is then re-sorted, so the tree
        // and table see it without listing the directory again.
        parentDir.getSubFileList().add(vfile);
        parentDir.sortSubFiles();
        final String dstPath2 = dstPath;
        
        // Refresh the table only when it is showing the directory that received the new file
        if(parentDir.getPath().equals(fileTable.getTableModel().getCurrentDir().getPath())) {
            // The table reload and the selection of the new file run on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    
                    fileTable.getTableModel().loadDirectory(parentDir);
                    fileTable.selectPath(dstPath2);
                    int row = fileTable.getSelectedRow();
                    if (row > -1)
                        fileTable.scrollToRow(row);
                }
            });
        }

    }

    public void refreshView() {

    }



    /**
     * Creates the directory baseDirPath/name through the main client. A created directory becomes
     * a tree node under the cached parent; when mkdir2 returns null, the existing row for that
     * path is selected and scrolled into view.
     */
    public void openPath(Component component, String baseDirPath,
           
             String name,
            boolean open, boolean errorDialog) throws Exception {
        hashCode();
        FtpClient ftpClient = fileTree.getFtpClient();
        String message = null;

        String seperator = Tools.getSeparator(baseDirPath);
        String path = baseDirPath + seperator + name;
        // Joining root with a slash separator gives a doubled start: "/" plus "/" plus "tmp" is
        // "//tmp", which is cut to "/tmp".
        if (path.startsWith("//"))
            path = path.substring(1);
        VDir newDir = null;
        newDir = ftpClient.mkdir2(path);
        if (newDir != null) {
            DefaultMutableTreeNode node = fileTree
                    .getNode(baseDirPath);
            // A new node is added only when the parent is already in the tree and holds a user
            // object; otherwise the remote directory exists but the tree is left as it is.
            if (node != null) {
                Object object = node.getUserObject();
                if (object != null) {
                    VDir dir = (VDir) object;
                    fileTree.addNode(newDir, dir.getPath(), name, open);
                }
            }
        } else {
            fileTable.selectPath(path);
            int row = fileTable.getSelectedRow();
            if (row > -1)
                fileTable.scrollToRow(row);
        }


        if (errorDialog) {
            if (message != null)
                JOptionPane.showMessageDialog(component, message);
        }
    }

    /**
     * Asks for confirmation, then deletes the selected rows entry by entry through deleteEntries,
     * not through the shell command.
     */
    public void deleteSelected(Component parentComponent){
    	int[] selectRows = fileTable.getSelectedRows();
		int sel = -1 ;
		// Option type 0 is YES_NO_OPTION. Yes returns 0, which equals OK_OPTION, so only Yes goes
		// on.
		sel = JOptionPane.showConfirmDialog( parentComponent, "确定要删除这些文件吗?", "警告", 0) ;
		if(sel != JOptionPane.OK_OPTION ) {
			return ;
		}
		boolean only_file = false;
		ArrayList<Object> selectsA = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selectsA.add(o);
		}
    	deleteEntries(selectsA,parentComponent,false);
    }

	/**
	 * Opens the permission dialog for one directory, wrapped in a one-item list.
	 */
	public void showDirPermissions(VDir vdir) {
		ArrayList<Object> selectsA = new ArrayList<Object>();
		selectsA.add(vdir);
    	new PermissionDialog(this,selectsA,SwingUtilities.getWindowAncestor(this));
	}

	/**
	 * Opens the permission dialog for every selected row, in selection order.
	 */
	public void showSelectedPermissions() {
		int[] selectRows = fileTable.getSelectedRows();
		boolean only_file = false;
		ArrayList<Object> selectsA = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selectsA.add(o);
		}
    	new PermissionDialog(this,selectsA,SwingUtilities.getWindowAncestor(this));
	}

	/**
	 * Same confirmation as deleteSelected, but the selection goes to deleteFileList and is removed
	 * with one rm -rf command.
	 */
	public void deleteFiles( Component parentComponent,boolean refreshFileTree) {
		int[] selectRows = fileTable.getSelectedRows();
		int sel = -1 ;
		sel = JOptionPane.showConfirmDialog( parentComponent, "确定要删除这些文件吗?", "警告", 0) ;
		if(sel != JOptionPane.OK_OPTION ) {
			return ;
		}
		ArrayList<Object> selects = new ArrayList<Object>();
		for(int i : selectRows){
			Object o = fileTable.getFileAt(i);
			selects.add(o);
		}
		deleteFileList(selects,parentComponent,refreshFileTree);
	}

    /**
     * Deletes one entry through deleteEntries without asking for confirmation; refreshFileTree
     * becomes its fromTree flag.
     */
    public void deleteFile(Object o, Component parentComponent, boolean refreshFileTree){
    	ArrayList<Object> selects = new ArrayList<Object>();
		selects.add(o);
    	deleteEntries(selects,parentComponent,refreshFileTree);
    }
    
    /**
     * Deletes one directory through the shell path, without confirmation.
     */
    public void deleteDir(VDir vdir,Component parentComponent, boolean refreshFileTree){
    	ArrayList<Object> selects = new ArrayList<Object>();
		selects.add(vdir);
    	deleteFileList(selects,parentComponent,refreshFileTree);
    }

	/**
	 * Runs in the calling thread: it builds one rm -rf over quoted names, executes it, drains both
	 * output streams, waits for the channel to close, then refreshes. Names are relative to the
	 * parent of the first VDir or VFile, so every entry is expected to share that parent.
	 */
	public void deleteFileList(ArrayList<Object> deletes,Component parentComponent,boolean refreshFileTree) {
		String father  = null;
		String file_names = "";
		for(Object o : deletes){
			if(o.getClass().equals(VDir.class)){
				VDir vdir = (VDir)o;
				fileTree.clearSelection();
				String file_name = vdir.getName();
				if(father==null){
					father = Tools.getParentPath(vdir.getPath());
				}
				// single-quoted for the remote shell, embedded quotes escaped
				file_names += " '"+String.valueOf(file_name).replace("'", "'\\''")+"'";
			}else if(o.getClass().equals(VFile.class)){
				VFile vfile = (VFile)o;
				String file_name = vfile.getName();
				if(father==null){
					father = Tools.getParentPath(vfile.getPath());
				}
				file_names += " '"+String.valueOf(file_name).replace("'", "'\\''")+"'";
			}
		}
		if(file_names.endsWith(",")){
			file_names = file_names.substring(0,file_names.length()-1);
		}
		// the names are relative to the parent directory of the first entry
		String cmd = "cd '"+String.valueOf(father).replace("'", "'\\''")+"' && rm -rf "+file_names;
		
		// For entries /srv/a and /srv/b.txt the command is cd '/srv' && rm -rf 'a' 'b.txt'.
		FtpClient lclient = getFtpClient();
		ChannelExec channel = null;
		try {
			lclient.ensureConnected();
			channel=lclient.execCommand(cmd);
			// The output stream is taken before connect, so nothing the command prints right after
			// it starts is lost.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(channel.getInputStream(),"UTF-8"));
			channel.connect();
			final ChannelExec channelExec = channel;
			// Standard error is drained on another executor thread while standard output is read
			// below, so both streams are consumed at the same time.
			App.executor.execute(new Runnable(){
				public void run() {
					BufferedReader error_in =null;
					try {
						error_in = new BufferedReader(new InputStreamReader(channelExec.getErrStream()));
						String t2 = null;
						while ((t2 = error_in.readLine()) != null) {
							MLog.log("删除 "+t2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						if(error_in!=null){
							try {
								error_in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			String t = null;
			int count = 0;
			while((t=in.readLine()) !=null){
				MLog.log("删除"+t);
				count ++;
			}
			in.close();
			// Polls every 100 ms until the channel closes, so the exit status read next is final.
			while(!channel.isClosed()){
				Thread.sleep(100);
			}
			int exit_code= 0;
			exit_code= channel.getExitStatus();
			// A positive exit code shows a dialog with that number and skips every refresh step.
			if(exit_code > 0) {
				JOptionPane.showMessageDialog(parentComponent, "删除失败!\n" + exit_code);
				return;
			}
			// Without refreshFileTree, the current address is listed again. With it, the deleted
			// paths are removed from the tree and the parent of the last deleted directory is
			// shown.
			if(!refreshFileTree) {
				refresh() ;
			} else {
				String last_dir = null ;
				for(Object o:deletes){
					if(o.getClass().equals(VDir.class)){
						VDir vdir = (VDir)o;
						String abs_path = vdir.getPath();
						ArrayList<SimpleFile> fileArrayList = new ArrayList<SimpleFile>();
						fileArrayList.add(new SimpleFile(abs_path,0L,vdir.getLastModified(),true));
						for(SimpleFile sf:fileArrayList){
							fileTree.removeFileNode(sf.getPath());
						}
						last_dir = vdir.getPath();
					}else if(o.getClass().equals(VFile.class)){
						VFile vfile = (VFile)o;
						fileTree.removeFileNode(vfile.getPath());
					}
				}
				navigateTo(Tools.getParentPath(last_dir),false, false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		finally {
			// The exec channel is disconnected on every path, including the early return and any
			// exception.
			if (channel != null) {
				channel.disconnect();
			}
		}
	}

    /**
     * 删除文件
     */
    public void deleteEntries(final ArrayList<Object> fl, final Component component, final boolean fromTree) {
        for(Object item : fl) {
            if(item.getClass().equals(VDir.class)) {
                final VDir dir = (VDir) item;
                final FtpClient ftpClient = fileTree.getFtpClient();
                final String path = dir.getPath();
                final ArrayList<SimpleFile> fileList = new ArrayList<SimpleFile>();
                final ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(this));

                App.executor.execute(new Runnable() {
                    String errorMessage = null;
                    public void run() {
                        try {
                            ftpClient.listFilesRecursive(path, fileList, dialog, true);
                            // The directory itself is added after everything listed below it, so
                            // it comes after its contents in the list passed to deleteFiles.
                            fileList.add(new SimpleFile(path, 0L, dir.getPermissions(), true));
                            ftpClient.deleteFiles(fileList, dialog);
                            for(SimpleFile file : fileList) {
                                // Every deleted path is checked against the tree again, and when
                                // the delete started from the tree, the parent of each path is
                                // selected.
                                fileTree.validatePath(file.getPath());
                                if(fromTree)
                                    selectPath(Tools.getParentPath(file.getPath()), false, false);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            errorMessage = "删除文件夹失败!\n" + e1;
                        }
                        // The progress dialog is hidden before any error is shown, whether or not
                        // the delete succeeded.
                        dialog.setVisible(false);
                        if(errorMessage != null) {
                            JOptionPane.showMessageDialog(component, errorMessage);
                        }
                    }
                });
            } else if(item.getClass().equals(VFile.class)) {
                final VFile file = (VFile) item;
                App.executor.execute(new Runnable() {
                    public void run() {
                        FtpClient ftpClient = fileTree.getFtpClient();
                        String message = null;
                        try {
                            // A single file is removed by path, and the tree then checks that path
                            // again.
                            ftpClient.removeFile(file.getPath());
                            fileTree.validatePath(file.getPath());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            message = "删除文件失败!\n" + e1;
                        }
                        if(message != null) {
                            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(FtpUI.this), message);
                        }
                    }
                });
            }
        }
    }

    public void deleteFileItems(ArrayList<Object> fl, Component component) {
    }

    /**
     * Opens the file on the selected row through openFile, asking for text editing. Rows holding a
     * directory, and an empty selection, are ignored.
     */
    public void openSelectedFile(boolean textEdit){
        textEdit = true;
        //filetable选中的文件
        int index = fileTable.getSelectedRow();
        if(index < 0) return;
        Object selectObject = fileTable.getFileAt(index);
        VFile file = null;
        if(selectObject!=null){
            if(selectObject.getClass().equals(VFile.class)){
                file = (VFile)selectObject;
                openFile(file.getPath(),textEdit);
            }
        }
    }

    /**
     * Downloads the remote file into the app temp directory under a name unique per connection,
     * and registers a reverse upload task under that local path so that edits can be sent back.
     */
    public void openFile(String path,boolean textEdit){
        queryPath(path,false);

        ClientConfig config = App.getInstance().getConfig();
        String ename = Tools.getExtension(path);
        ArrayList<String> notTextNames = config.getNotTextNames();
        // Extensions listed in the configured non-text names turn text editing off.
        if(notTextNames.contains(ename)) textEdit = false;

        if(textEdit){
            String editorPath = config.getEditorPath();
            boolean editorEnable = false;
            if(editorPath!=null && new File(editorPath).exists()) editorEnable = true;
            // In editor mode 1 with no existing editor path, the user is asked to choose an editor
            // before the download is queued.
            if(config.getEditorMode()==1 && editorEnable==false)
                Tools.chooseEditor((Component) this);
            editorPath = config.getEditorPath();
            if(editorPath!=null && new File(editorPath).exists()) editorEnable = true;
        }

        MLog.log("打开文件(自动上传) "+path);
        String SRC_BASE = Tools.getParentPath(path);
        String DST_BASE = AppConfig.tempDir;

        String S0 = SRC_BASE;
        String S = path;
        // The relative part is the file name with its leading separator: for /etc/app.conf with
        // parent /etc it is /app.conf, or \app.conf on Windows.
        String rpath = S.substring(S0.length());
        if(File.separator.equals("\\")){
            rpath = rpath.replaceAll("/","\\\\");
        }
        String D = DST_BASE +File.separator + rpath;

        String dstFileName = Tools.getFileName(D);

        //处理重名
        int fileNum = App.getInstance().getTransferManager().nextFileNum(dstFileName,S,getConnectConfig());
        // The number reserved for this name, source path and connection is recorded at once, so
        // the next open of the same name gets a different number.
        App.getInstance().getTransferManager().recordFile(dstFileName,S,getConnectConfig(),fileNum);

        String fileNumStr = "";
        // Number 0 adds no suffix; any higher number is added in parentheses.
        if(fileNum>0) fileNumStr="("+fileNum+")";
        dstFileName = Tools.getFileName(D);
        String nameFull = dstFileName ;
        String nameNo = Tools.getBaseName(nameFull) ;
        String nameExt = Tools.getExtension(nameFull) ;
        String dstExtName = nameNo;
        if(nameExt.equals("")==false) dstExtName = dstExtName+"."+nameExt;

        // With connection name web, base name app, extension conf and number 2, the local file is
        // named web_app(2).conf; with number 0 it is web_app.conf, and a name without an extension
        // gets no dot.
        D = Tools.getParentPath(D)
                +File.separator+getConnectConfig().getName()+"_"+nameNo+fileNumStr+(nameExt.equals("")?"":"."+nameExt);

        // Download task from the remote path to the local copy, marked editable and queued at
        // once.
        TransTask T2uit = new TransTask(getTransferClient(),getConnectConfig(),SRC_BASE,DST_BASE,S,D,true);
        T2uit.setEditable(true);
        App.getInstance().getTransferManager().addTask(T2uit);

        // Reverse task from the local copy back to the remote path. It is registered under the
        // local path rather than queued, and its FINISHED event makes this panel refresh.
        TransTask T2uiL = new TransTask(getTransferClient(),getConnectConfig(),DST_BASE,SRC_BASE,D,S,false);
        T2uiL.addListener(this);

        //将上传完成后的监听任务保存下来
        App.getInstance().getTransferManager().register(D, T2uiL);
    }

    /**
     * Raised by the connect worker once navigation to the start directory has been queued.
     */
    public boolean goHome = false;
    public boolean getGoHome(){
        return this.goHome;
    }
    public void setGoHome(boolean haveGoHome){
        this.goHome = haveGoHome;
    }
    /**
     * Returns at once; the tree selection and the recording of the path in the recent list run on
     * the executor, in that order.
     */
    public synchronized void navigateTo(final String path,final boolean scrollTo,final boolean expand){
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                selectPath(path, scrollTo, expand);
                queryPath(path, true);
            }
        });
    }
    /** 提交路径查询命令并刷新 */
    public synchronized void queryPath(String path,boolean isDir) {
        // Records the path as a recent command of type dir or file with priority 0, and then saves
        // the whole application config.
        Command cmd = new Command("", path);
        String type ="file";
        if(isDir) type = "dir";
        cmd.setType(type);
        cmd.setPriority(0);

        App.getInstance().getConfig().getRecentCmdList()
                .addCommand(cmd);
        App.getInstance().saveConfig();

        // The adapter is built in initFileTree, so the null check only matters if a call arrives
        // during construction.
        if (pathAdapter != null) {
            pathAdapter.updateSubDirs();
        }
    }

    public VFile getFile(String path) {
        return fileTree.getFile(path);
    }

    public VDir getDir(String path) {
        return fileTree.getDir(path);
    }


    void validatePath(String path) {
        String realPath = "";
        if (path.startsWith("/")) {
            // 标准路径 如 : /root

        } else {

        }
    }

    /**
     * @Params path 匹配路径
     * @Params scrollTo 滚动
     * @Params expand 展开
     */
    void selectPath(String path, boolean scrollTo, boolean expand){
        // Hands the path to the tree with the same scroll and expand flags.
        fileTree.selectPath(path,scrollTo,expand);
    }


    public FtpFileTree getFileTree() {
        return fileTree;
    }

    public void setFileTree(FtpFileTree remoteTree) {
        this.fileTree = remoteTree;
    }


    //当FTPEvent触发时,更新UI
    @Override
    public synchronized void onFtpEvent(FtpEvent event) {
        // Reloads the table only when the event's directory path matches the one on show, so
        // events for other directories leave the table as it is. A matching load also hides the
        // loading panel.
        int type = event.getType();
        if (type == FtpEvent.TYPE_LOADED) {
            VDir dir = event.getDir();
            if (fileTableModel.getCurrentDir() != null
                    && dir.getPath().equals(fileTableModel.getCurrentDir().getPath())) {
                fileTableModel.loadDirectory(dir);
                setLoadingVisible(false);
            }
        } else if (type == FtpEvent.TYPE_UPDATED) {
            // Update events are consumed, whether or not they match the directory on show.
            event.consume();
            VDir dir = event.getDir();
            if (fileTableModel.getCurrentDir() != null
                    && dir.getPath().equals(fileTableModel.getCurrentDir().getPath())) {
                fileTableModel.loadDirectory(dir);
            }
        }
    }

    //编辑后的文件上传完成时刷新列表
    @Override
    public void onTransEvent(TransEvent event) {
        // Fires for the reverse upload registered in openFile, and for any other task this panel
        // listens to; each finished transfer lists the current address again.
        if (event.getType() == TransEvent.FINISHED)
            refresh();
    }

    public ShellDetailPanel getShellDetailPanel() {
        return shellDetailPanel;
    }

    public void setShellDetailPanel(ShellDetailPanel shellDetailPanel) {
        this.shellDetailPanel = shellDetailPanel;
    }

    /**
     * Repaints the whole panel so the change in the loading panel shows at once.
     */
    public void setLoadingVisible(boolean visible) {
        loadingPanel.setVisible(visible);
        repaint();
    }

    public FtpClient getFtpClient() {
        return ftpClient;
    }

    public FtpClient getTransferClient() {
        return remoteClient;
    }

    public void setTransferClient(FtpClient transferClient) {
        this.remoteClient = transferClient;
    }

    public ConnectConfig getConnectConfig() {
        return connectConfig;
    }

    public void setConnectConfig(ConnectConfig connectConfig) {
        this.connectConfig = connectConfig;
    }

    public JediTermWidget getTerminalWidget() {
        return terminal;
    }

    public void setTerminalWidget(JediTermWidget widget) {
        terminal = widget;
    }

    /**
     * Sync state is held in the enabled field.
     */
    public boolean isSyncPath() {
        return enabled;
    }

    public void setSyncPath(boolean syncPath) {
        this.enabled = syncPath;
    }

    public RemoteBar getRemoteBar() {
        return remoteBar;
    }

    public void setRemoteBar(RemoteBar remoteBar) {
        this.remoteBar = remoteBar;
    }
}
