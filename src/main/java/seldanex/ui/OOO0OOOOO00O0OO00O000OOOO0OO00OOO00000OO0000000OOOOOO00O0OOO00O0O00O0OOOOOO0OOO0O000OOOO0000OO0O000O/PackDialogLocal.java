/*
 * Shows a log dialog while local files are packed into one archive, uploaded, and unpacked on the
 * remote side. packAndSend compresses through Tools.compress with the dialog as its log listener,
 * then builds a transfer task through the FtpUI. On the task's FINISHED event it deletes the local
 * archive and runs a cd plus tar extract over an exec channel. A background task waits for that
 * channel to close, removes the uploaded archive and refreshes the UI. Log text reaches the text
 * area on the Swing event thread, and a line starting with the compression-finished marker hides
 * the dialog after a short delay.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.log.LogListener;
import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.ChannelExec;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import seldanex.App;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.ui.MyPopupMenu;

public class PackDialogLocal extends JDialog implements LogListener{
	/**
	 * 打包后上传
	 */
	private static final long serialVersionUID = 4068263250005547951L;
	Window parentWindow;
	FtpUI ftpUi;
	
	String label;
	JTextArea logArea;
	JScrollPane logScroll;
	String basePath;
	/**
	 * Upper bound on lines kept in the log area, enforced by trimLines after each append.
	 */
	final int maxLines = 1000;
	ChannelExec channel = null;
	long startTime, lastUpdate; 
	
	public PackDialogLocal(Window parent,FtpUI ftpUI) {
		super(parent);
		this.parentWindow = parent;
		this.ftpUi = ftpUI;
		this.label = label;
		this.basePath = basePath;
		
		String title = "打包(上传)";
		setTitle(title);
		
		JPanel contentPanel = (JPanel)getContentPane();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new MigLayout("insets 0 0 0 0","[]0[]0[]",  "[]0[]0[]"));
		
		logArea = new JTextArea();
		logArea.setOpaque(false);
		logArea.setEditable(false);
		MyPopupMenu.install(logArea);
		logScroll = new JScrollPane(logArea);
		logScroll.setAutoscrolls(true);
		
			
		// Asks for a preferred size of 1024 in both directions; the setSize call below still fixes
		// the dialog at 400 by 220, so the scroll pane handles overflow.
		contentPanel.add(logScroll,
				"width :1024:"+ ",height :1024:"
		);
		
		setSize(400, 220);
		setLocationRelativeTo(parent);
		
		// The dialog is shown at once, before any packing starts, so log lines appear as they
		// arrive.
		setVisible(true);
	}
	/**
	 * 打包后传递进行
	 */
	public void packAndSend(List<File> tfileList,String baseDir,final String dstBaseDir,final String savePath) {		
		try {
			// Writes the archive to savePath and reports progress to this dialog; an IOException
			// skips the upload and logs the failure instead.
			Tools.compress(tfileList, baseDir, savePath,this);
			
			final File uFile = new File(savePath);
			TransTask task = ftpUi.createTransTask(uFile,uFile.getParent(),dstBaseDir,false);
			final FtpClient ftpClient = ftpUi.getFtpClient();
			task.addListener(new TransEventListener() {
				
				@Override
				public void onTransEvent(TransEvent event) {
					// Only a FINISHED event starts extraction; every other event type is ignored.
					if(event.getType() == TransEvent.FINISHED) {
						new File(savePath).delete();
						// For dstBaseDir /srv/app and archive a.tar.gz this gives cd
						// '/srv/app';tar -xzvf 'a.tar.gz'.
						String command = "cd "+shellQuote(dstBaseDir)+";"+"tar -xzvf "+shellQuote(uFile.getName());
						try {
							// If reconnecting fails, nothing is extracted and the uploaded archive
							// stays on the server.
							ftpClient.ensureConnected();
						} catch (Exception e2) {
							e2.printStackTrace();
							return;
						}
						try {
							final ChannelExec channelExec =  ftpClient.execCommand(command);
							channelExec.connect();
							App.executor.submit(new Runnable() {
								
								@Override
								public void run() {
									BufferedReader br = null;
									try {
										
										// Polls every 100 ms until the remote command ends, with
										// no time limit.
										do {
											Thread.sleep(100);
										} while (!channelExec.isClosed());

									} catch (Exception e) {
										e.printStackTrace();
									}finally {
										channelExec.disconnect();
										if(br!=null) {
											try {
												br.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									
									try {
										// The uploaded archive is removed only after extraction
										// has finished, and then the listing is refreshed.
										ftpClient.removeFile(task.getRemotePath());
									} catch (Exception e) {
										e.printStackTrace();
									}
									ftpUi.refresh();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (IOException e) {			
			e.printStackTrace();
			appendLog("压缩失败: " + e.getMessage());
		}
		
	}

	// 为远程 shell 命令加单引号转义
	private static String shellQuote(String value) {
		// Each quote becomes close-quote, escaped quote, reopen, so it's becomes 'it'\''s'; null
		// becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public void onLog(String text) {
		appendLog(text);
	}
	void appendLog(final String text){
		// Swing components are touched only on the event thread, so appendLog can be called from
		// the compression or transfer threads.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logArea.append(text+"\n");
				trimLines(logArea);
				logArea.setCaretPosition(logArea.getDocument().getLength());
				if(text.startsWith("压缩完成")) {
					App.executor.submit(new Runnable() {
						
						@Override
						public void run() {
							try {
								// The wait runs on the executor so the event thread is not blocked
								// while the final message stays visible.
								Thread.sleep(1300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							setVisible(false);
						}
					});
				}
			}
		});
	}
	public void trimLines(final JTextArea txtWin)
	{
		// 删除多余行
		int numLinesToTrunk = txtWin.getLineCount() - maxLines;
		if (numLinesToTrunk > 0)
		{
			try
			{
		 		int posOfLastLineToTrunk = txtWin.getLineEndOffset(numLinesToTrunk - 1);
				txtWin.replaceRange("", 0, posOfLastLineToTrunk);
			}
			catch (BadLocationException ex)
			{
				ex.printStackTrace();
			}
		} 
		
	}
}
