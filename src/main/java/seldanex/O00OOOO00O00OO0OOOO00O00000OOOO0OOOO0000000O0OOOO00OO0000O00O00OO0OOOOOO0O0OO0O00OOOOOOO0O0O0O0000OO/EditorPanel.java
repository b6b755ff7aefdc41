package seldanex.O00OOOO00O00OO0OOOO00O00000OOOO0OOOO0000000O0OOOO00OO0000O00O00OO0OOOOOO0O0OO0O00OOOOOOO0O0O0O0000OO;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.fife.ui.rsyntaxtextarea.FileTypeUtil;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * 编辑器的一个标签页: 文本区和状态栏, 读写一个本地文件
 */
public class EditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private RSyntaxTextArea textArea = new RSyntaxTextArea(25, 80);
	private StatusBar statusBar = new StatusBar();
	private String filePath;
	// 读入或保存时文件的修改时间, 用来发现外部修改
	private long lastModified;

	public EditorPanel()
	{
		super(new BorderLayout());
		textArea.setCodeFoldingEnabled(true);
		add(new RTextScrollPane(textArea), BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	public void loadFile(String path)
	{
		filePath = path;
		File file = new File(path);
		textArea.setSyntaxEditingStyle(FileTypeUtil.get().guessContentType(file));
		reload();
	}

	public void reload()
	{
		if (filePath == null) return;
		File file = new File(filePath);
		try
		{
			textArea.setText(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
			textArea.setCaretPosition(0);
			textArea.discardAllEdits();
			lastModified = file.lastModified();
			statusBar.setLabel(file.getAbsolutePath());
		}
		catch (IOException e)
		{
			statusBar.setLabel("读取失败: " + e.getMessage());
		}
	}

	public void save()
	{
		if (filePath == null) return;
		File file = new File(filePath);
		try
		{
			FileUtils.writeStringToFile(file, textArea.getText(), StandardCharsets.UTF_8);
			lastModified = file.lastModified();
			statusBar.setLabel("已保存 " + file.getAbsolutePath());
		}
		catch (IOException e)
		{
			statusBar.setLabel("保存失败: " + e.getMessage());
		}
	}

	/**
	 * 文件被外部修改过时, 询问是否重新载入
	 */
	public void checkModified()
	{
		if (filePath == null) return;
		File file = new File(filePath);
		if (!file.exists() || file.lastModified() == lastModified) return;
		lastModified = file.lastModified();
		int r = JOptionPane.showConfirmDialog(this, filePath + "\n文件已被修改, 是否重新载入?", "重新载入",
				JOptionPane.YES_NO_OPTION);
		if (r == JOptionPane.YES_OPTION) reload();
	}

	public void onShow()
	{
		textArea.requestFocusInWindow();
	}

	public String getFilePath()
	{
		return filePath;
	}

	public RSyntaxTextArea getTextArea()
	{
		return textArea;
	}

	public StatusBar getStatusBar()
	{
		return statusBar;
	}
}
