/*
 * A dialog runs a pack command on the server over a JSch exec channel and streams the command's
 * standard output and error into a log area capped at maxLogLines lines. Once the output ends, it
 * stats the resulting archive and queues a download of it into the configured download directory.
 * It then hides itself after a short delay. When that transfer reports FINISHED, it deletes the
 * remote archive and calls Tools.extractTarGz on the local copy. Work runs on App.executor
 * threads, and every log update is passed to the Swing event thread through appendLog.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.miginfocom.swing.MigLayout;

import com.jcraft.jsch.ChannelExec;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.VFile;

public class PackDialogRemote extends JDialog {
	private static final long serialVersionUID = 4068263250005547951L;
	Window parentWindow;
	FtpUI ftpUi;
	String packCommand;
	JTextArea logArea;
	JScrollPane logScroll;
	String remoteCompressPath;
	/**
	 * Upper bound that trimLines enforces after each appended log line.
	 */
	final int maxLogLines=1000;
	PackDialogRemote(Window parent, FtpUI ftpUI, String packCommand,String remoteCompressPath) {
		super(parent);
		this.parentWindow = parent;
		this.ftpUi=ftpUI;
		this.packCommand=packCommand;
		this.remoteCompressPath=remoteCompressPath;
		String title = "打包(下载)";
		this.setTitle(title);
		JPanel contentPanel = (JPanel) this.getContentPane();
		contentPanel.setOpaque(false);

		contentPanel.setLayout(new MigLayout("insets 0 0 0 0", "[]0[]0[]", "[]0[]0[]"));
		

		logArea = new JTextArea();
		logArea.setOpaque(false);
		logArea.setEditable(false);
		logArea.setFont(UI.defaultFont);
		MyPopupMenu.install(logArea);
		logScroll = new JScrollPane(logArea);
		logScroll.setAutoscrolls(true);
		// The min:pref:max form here sets only a preferred size of 1024 in each direction; the
		// window size itself comes from setSize below.
		contentPanel.add(logScroll, "width :1024:,height :1024:");

		this.setSize(400, 220);
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
		// runPack blocks on remote output, so it runs on the executor; the constructor returns as
		// soon as the dialog is shown.
		App.executor.execute(new Runnable() {
			public void run() {
				runPack();
			}
		});
	}
 /**
  * Kept as a field so the finally block in runPack can disconnect it on both success and failure.
  */
 ChannelExec channel=null;
 long elapsedMillis;
 long startMillis;
	void runPack() {
		FtpClient ftpClient=ftpUi.getTransferClient();
		try {
			ftpClient.ensureConnected();
			channel = ftpClient.execCommand(packCommand);
			// 接收远程服务器执行命令的结果
			final BufferedReader input = new BufferedReader(new InputStreamReader(channel.getInputStream(), "UTF-8"));
			final InputStream errStream = channel.getErrStream();
			channel.connect();
			 startMillis = System.currentTimeMillis();
			// Standard error is drained on its own thread while standard output is read below, so
			// neither stream waits on the other.
			App.executor.execute(new Runnable() {
				public void run() {
					BufferedReader errorinput = null;
					try {
						errorinput = new BufferedReader(new InputStreamReader(errStream));
						String line;
						while ((line = errorinput.readLine()) != null) {
							appendLog(line + "");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (errorinput != null) {
							try {
								errorinput.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			String line;
			int n=0;
			// Reads until end of stream and numbers each line, e.g. the third line is logged as
			// "压缩 3 | " plus the text.
			while ((line = input.readLine()) != null) {
				n++;
				appendLog("压缩 "+n+" | "+line);
			}
			elapsedMillis=System.currentTimeMillis() - startMillis;
			// The archive size from this stat is used both in the log line and as the transfer
			// task's size.
			VFile vfile=ftpClient.statFile(remoteCompressPath);
			// Elapsed milliseconds are shown as seconds, e.g. 2500 ms becomes 2.5.
			appendLog("压缩完成 大小 "+Tools.formatSize(vfile.getSize())+" 耗时 "+(elapsedMillis / 1000.0f)+" 秒");
			input.close();
			int returnCode=0;
			// Polls every 100 ms until the channel closes, so that the exit status can be read.
			while(!channel.isClosed()){
				Thread.sleep(100);
			}
			if(channel.isClosed()){
				 returnCode = channel.getExitStatus();
				String srcBaseDir=Tools.getParentPath(remoteCompressPath);
				String dstBaseDir=App.getInstance().getConfig().getDownloadDir();
		
				String srcPath = remoteCompressPath;
				// Keeps the part after the parent path, e.g. "/data/out.tar.gz" with parent
				// "/data" gives "/out.tar.gz", which on Windows becomes "\out.tar.gz" and is
				// appended to the download directory.
				String rpath = srcPath.substring(srcBaseDir.length());
				if (File.separator.equals("\\")) {
					rpath = rpath.replaceAll("/", "\\\\");
				}
		 String dstPath = dstBaseDir + rpath; 
				
			 final TransTask task = new TransTask(ftpClient, ftpUi.getConnectConfig(), srcBaseDir, dstBaseDir, remoteCompressPath, dstPath, true);
			 task.setSize(vfile.getSize());
			// Hides the dialog, without disposing it, 1.3 s later so the final log line stays
			// readable briefly.
			App.executor.execute(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						PackDialogRemote.this.setVisible(false);
					}
				});
			 App.getInstance().getTransferManager().addTask(task);
				task.addListener(new TransEventListener() {
					@Override
					public void onTransEvent(TransEvent event) {
						// Removal and extraction each catch their own exceptions, so extraction
						// still runs if deleting the remote file fails.
						if(event.getType()==TransEvent.FINISHED){
							try {
								ftpClient.removeFile(remoteCompressPath);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							startMillis=System.currentTimeMillis();
							try {
								Tools.extractTarGz(dstPath, dstBaseDir,false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// A null message is logged as the text "null", because string concatenation turns null
			// into "null".
			appendLog(e.getMessage());
			appendLog("压缩失败!");
			e.printStackTrace();
		}finally{
			if(channel!=null)
			channel.disconnect();
		}
	}

	void appendLog(final String text) {
	
		// Called from worker threads, so the text area is touched only on the event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logArea.append(text + "\n");
				trimLines(logArea);
				// Moving the caret to the end scrolls the view to the newest line.
				logArea.setCaretPosition(logArea.getDocument().getLength());
			}
		});
	}

	// Keeps the log area at no more than maxLogLines lines
	public void trimLines(JTextArea txtWin) {
		// With 1005 lines, 5 are excess; getLineEndOffset(4) is the offset just past the fifth
		// line, so lines one to five are removed and 1000 remain.
		int numLinesToTrunk = txtWin.getLineCount() - this.maxLogLines;
		if(numLinesToTrunk > 0) {
			try {
				int posOfLastLineToTrunk = txtWin.getLineEndOffset(numLinesToTrunk -1);

	            //用这个老API进行简单粗暴地去掉头部的几行
				txtWin.replaceRange("", 0, posOfLastLineToTrunk);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
		}
	}
}
