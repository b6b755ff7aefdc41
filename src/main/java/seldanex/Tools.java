package seldanex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.alee.laf.scroll.WebScrollPane;

import net.log.LogListener;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.DownloadListener;
import seldanex.ui.MonitorWindows.parser.SSHFile;
import seldanex.ui.MonitorWindows.wrapped.wrapped.SocketTable;
import seldanex.ui.VDir;
import seldanex.ui.VFile;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.TracertNode;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.TracertPanel;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeButton;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.AwsomeLabel;

/**
 * 各处用到的静态工具
 */
public class Tools
{
	// 本机 ssh 密钥目录, 上传对话框的默认目录
	public static String DEFAULT_KEY_DIR = System.getProperty("user.home") + File.separator + ".ssh";
	public static String DEFAULT_PATH = System.getProperty("user.home");
	public static String EMPTY_PATH = "";

	// whois 服务器, 默认本机, 用系统属性 seldanex.whois1..5 指定
	public static String firstWhoisServer = System.getProperty("seldanex.whois1", "127.0.0.1");
	public static String secondWhoisServer = System.getProperty("seldanex.whois2", "127.0.0.1");
	public static String thirdWhoisServer = System.getProperty("seldanex.whois3", "127.0.0.1");
	public static String fourthWhoisServer = System.getProperty("seldanex.whois4", "127.0.0.1");
	public static String fifthWhoisServer = System.getProperty("seldanex.whois5", "127.0.0.1");

	public static HashMap<String, Long> longValues = new HashMap<>();

	public static Icon folderIcon = new ImageManager().getIcon("images/folder.png");

	public static Icon fileIcon = new ImageManager().getIcon("com/alee/laf/filechooser/icons/file_icon.png");

	// 查过的 IP 归属地
	static HashMap<String, IPInfo> ipInfos = new HashMap<>();

	static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	// ---------- 界面 ----------

	// Font Awesome 图标按钮
	public static AwsomeButton createIconButton(String icon)
	{
		AwsomeButton button = new AwsomeButton(icon);
		button.setFont(UI.iconFont);
		return button;
	}

	public static AwsomeLabel createIconLabel(String icon)
	{
		AwsomeLabel label = new AwsomeLabel(icon);
		label.setFont(UI.iconFont);
		return label;
	}

	public static JTextField createTextField()
	{
		JTextField field = new JTextField();
		field.setFont(UI.defaultFont);
		return field;
	}

	// hint 为空时的提示文字
	public static JTextField createTextField(String hint)
	{
		JTextField field = createTextField();
		field.setToolTipText(hint);
		return field;
	}

	public static JPasswordField createPasswordField()
	{
		JPasswordField field = new JPasswordField();
		field.setFont(UI.defaultFont);
		return field;
	}

	public static JTextArea createTextArea()
	{
		JTextArea area = new JTextArea();
		area.setFont(UI.defaultFont);
		area.setLineWrap(true);
		return area;
	}

	public static WebScrollPane createScrollPane(Component view)
	{
		WebScrollPane pane = new WebScrollPane(view);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}

	public static Border emptyBorder(int vertical, int horizontal)
	{
		return BorderFactory.createEmptyBorder(vertical, horizontal, vertical, horizontal);
	}

	public static Border getButtonBorder()
	{
		return emptyBorder(5, 8);
	}

	public static Font createFont(String name, int style, int size)
	{
		return new Font(name, style, size);
	}

	// 能显示中英文的字体
	public static boolean isUsableFont(Font font)
	{
		return font.canDisplayUpTo("中文ABCabc123") == -1;
	}

	public static int stringWidth(String text, Font font)
	{
		return Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(text);
	}

	// 深色变浅, 浅色变深, 用于悬停背景
	public static Color adjustColor(Color c)
	{
		int d = (c.getRed() + c.getGreen() + c.getBlue()) / 3 > 128 ? -20 : 20;
		return new Color(clamp(c.getRed() + d), clamp(c.getGreen() + d), clamp(c.getBlue() + d), c.getAlpha());
	}

	static int clamp(int v)
	{
		return Math.max(0, Math.min(255, v));
	}

	public static void applyTheme(Window window)
	{
		// The look and feel is installed once at start and a theme only changes colours, which each
		// part sets itself; new UI delegates would drop the tables' own cell renderers.
		window.repaint();
	}

	public static void bringToFront(Frame frame)
	{
		if ((frame.getExtendedState() & Frame.ICONIFIED) != 0)
		{
			frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
		}
		frame.setVisible(true);
		frame.toFront();
		frame.requestFocus();
	}

	public static void beep()
	{
		Toolkit.getDefaultToolkit().beep();
	}

	public static void copyToClipboard(String text)
	{
		StringSelection s = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
	}

	// 程序只有中文界面, 原文返回
	public static String translate(String text)
	{
		return text;
	}

	// ---------- 打开 ----------

	public static void openUrl(String url)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openFile(File file)
	{
		try
		{
			Desktop.getDesktop().open(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openDirectory(String path)
	{
		openFile(new File(path));
	}

	// 打开文件所在目录
	public static void revealFile(String path)
	{
		openDirectory(new File(path).getParent());
	}

	// 选外部编辑器, 存进客户端设置
	public static String chooseEditor(Component parent)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("选择编辑器");
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
		String path = chooser.getSelectedFile().getAbsolutePath();
		App.getInstance().getConfig().setEditorPath(path);
		App.getInstance().saveConfig();
		return path;
	}

	public static void runEditor(File file, String editorPath)
	{
		try
		{
			new ProcessBuilder(editorPath, file.getAbsolutePath()).start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 等进程结束; printOutput 时打印它的输出
	public static int waitForProcess(Process p, boolean printOutput)
	{
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				if (printOutput) MLog.log(line);
			}
			return p.waitFor();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	// 用 sudo 运行脚本, 密码从标准输入给, 输出逐行交给 log
	public static int runSudoScript(String scriptPath, String password, LogListener log)
	{
		try
		{
			Process p = new ProcessBuilder("sudo", "-S", "-p", "", "sh", scriptPath).redirectErrorStream(true).start();
			try (OutputStream in = p.getOutputStream())
			{
				in.write((password + "\n").getBytes(StandardCharsets.UTF_8));
			}
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = r.readLine()) != null)
				{
					log.onLog(line + "\n");
				}
			}
			return p.waitFor();
		}
		catch (Exception e)
		{
			log.onLog(e.getMessage() + "\n");
			return -1;
		}
	}

	// 开机启动 (Linux: ~/.config/autostart)
	public static void refreshAutoStart()
	{
		File f = new File(System.getProperty("user.home"), ".config/autostart/seldanex.desktop");
		try
		{
			if (App.getInstance().getConfig().isAutoStart() && OSDetector.isLinux())
			{
				String cmd = ProcessHandle.current().info().commandLine().orElse("java seldanex.App");
				FileUtils.writeStringToFile(f, "[Desktop Entry]\nType=Application\nName=seldanex\nExec=" + cmd + " -hidden\n", StandardCharsets.UTF_8);
			}
			else
			{
				f.delete();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------- 文字 ----------

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	public static String md5(String s)
	{
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] data)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMd5(File file) throws IOException
	{
		return md5(Files.readAllBytes(file.toPath()));
	}

	public static String randomString(int length)
	{
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom r = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			sb.append(chars.charAt(r.nextInt(chars.length())));
		}
		return sb.toString();
	}

	// 1536 -> "1.5 KB"
	public static String formatSize(long size)
	{
		if (size < 1024) return size + " B";
		double v = size;
		int i = 0;
		while (v >= 1024 && i < SIZE_UNITS.length - 1)
		{
			v /= 1024;
			i++;
		}
		return String.format("%.1f %s", v, SIZE_UNITS[i]);
	}

	// 每秒字节数 -> "1.5M"
	public static String formatSpeed(long bytes)
	{
		String s = formatSize(bytes);
		return s.endsWith(" B") ? s.replace(" ", "") : s.substring(0, s.length() - 1).replace(" ", "");
	}

	public static String formatFloat(float value)
	{
		return String.format("%.1f", value);
	}

	public static String[] splitLines(String text)
	{
		return text.split("\r?\n");
	}

	public static String[] splitBySpace(String text)
	{
		return text.trim().split("\\s+");
	}

	// "a key:123 b" 中 key: 后面的值
	public static String getValueAfter(String text, String key)
	{
		int i = text.indexOf(key);
		if (i < 0) return null;
		return splitBySpace(text.substring(i + key.length()))[0];
	}

	public static ArrayList<String> findAll(Pattern pattern, String text)
	{
		ArrayList<String> list = new ArrayList<>();
		Matcher m = pattern.matcher(text);
		while (m.find())
		{
			list.add(m.group());
		}
		return list;
	}

	static final String SHELL_SPECIAL = " \\'\"$`!&;|()<>*?[]{}#~";

	// shell 里的特殊字符前加反斜杠
	public static String escape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
		{
			if (SHELL_SPECIAL.indexOf(c) >= 0) sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	public static String unescape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) c = s.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	// 单引号括起, 用于远程命令
	public static String quotePath(String path)
	{
		return "'" + path.replace("'", "'\\''") + "'";
	}

	// ---------- 路径和文件 ----------

	// 远程路径: 反斜杠变斜杠, 去掉重复的斜杠
	public static String normalizePath(String path)
	{
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	// 远程路径整理; endWithSlash 时以 / 结尾
	public static String formatPath(String path, boolean endWithSlash)
	{
		path = normalizePath(path);
		if (endWithSlash && !path.endsWith("/")) path += "/";
		return path;
	}

	// 相对路径按当前目录补全, ~ 换成 home 目录
	public static String resolvePath(String currentPath, String path, boolean endWithSlash, String homePath)
	{
		if (path.equals("~") || path.startsWith("~/")) path = homePath + path.substring(1);
		else if (!path.startsWith("/")) path = currentPath + "/" + path;
		return formatPath(path, endWithSlash);
	}

	public static String getSeparator(String path)
	{
		return path.contains("\\") ? "\\" : "/";
	}

	public static String joinPath(String dir, String name)
	{
		String sep = getSeparator(dir);
		return dir.endsWith(sep) ? dir + name : dir + sep + name;
	}

	public static String getParentPath(String path)
	{
		String sep = getSeparator(path);
		String p = path.length() > 1 && path.endsWith(sep) ? path.substring(0, path.length() - 1) : path;
		int i = p.lastIndexOf(sep);
		if (i < 0) return "";
		return i == 0 ? sep : p.substring(0, i);
	}

	public static String getFileName(String path)
	{
		String sep = getSeparator(path);
		String p = path.length() > 1 && path.endsWith(sep) ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf(sep) + 1);
	}

	// 扩展名, 小写, 没有时为 ""
	public static String getExtension(String name)
	{
		name = getFileName(name);
		int i = name.lastIndexOf('.');
		return i <= 0 ? "" : name.substring(i + 1).toLowerCase();
	}

	// 去掉扩展名的文件名
	public static String getBaseName(String name)
	{
		name = getFileName(name);
		int i = name.lastIndexOf('.');
		return i <= 0 ? name : name.substring(0, i);
	}

	// 文件列表里 "类型" 一栏
	public static String getFileType(String name)
	{
		String ext = getExtension(name);
		return ext.isEmpty() ? "文件" : ext.toUpperCase() + " 文件";
	}

	static final Pattern BAD_NAME = Pattern.compile("[\\\\/:*?\"<>|]");

	public static boolean isValidFileName(String name)
	{
		return !isEmpty(name) && !BAD_NAME.matcher(name).find() && !name.equals(".") && !name.equals("..");
	}

	public static boolean isValidPath(String path)
	{
		return !isEmpty(path) && new File(path).isDirectory();
	}

	public static boolean isExecutable(File file)
	{
		return file.isFile() && file.canExecute();
	}

	// macOS 的 .app 是目录, 但当作文件
	public static boolean isDirectory(File file)
	{
		return file.isDirectory() && !(OSDetector.isMac() && file.getName().endsWith(".app"));
	}

	// 目录下所有文件, 含子目录里的
	public static ArrayList<File> listFiles(String dirPath)
	{
		ArrayList<File> list = new ArrayList<>();
		File[] fs = new File(dirPath).listFiles();
		if (fs != null)
		{
			for (File f : fs)
			{
				if (f.isDirectory()) list.addAll(listFiles(f.getPath()));
				else list.add(f);
			}
		}
		return list;
	}

	// 按名称排序, 中文按拼音
	public static void sortDirs(List<VDir> dirs)
	{
		final Collator c = Collator.getInstance(java.util.Locale.CHINA);
		dirs.sort(new Comparator<VDir>()
		{
			public int compare(VDir a, VDir b)
			{
				return c.compare(a.getName(), b.getName());
			}
		});
	}

	public static void sortFiles(List<VFile> files)
	{
		final Collator c = Collator.getInstance(java.util.Locale.CHINA);
		files.sort(new Comparator<VFile>()
		{
			public int compare(VFile a, VFile b)
			{
				return c.compare(a.getName(), b.getName());
			}
		});
	}

	// 选中的本地项 (File, VFile 或 VDir) 对应的文件
	public static File toFile(Object o)
	{
		if (o instanceof VFile) return ((VFile) o).getFile();
		if (o instanceof VDir) return ((VDir) o).getFile();
		return (File) o;
	}

	// 远程文件的图标: 目录用文件夹图标
	public static Icon iconFor(SSHFile file)
	{
		return file.isDir() ? folderIcon : UIManager.getIcon("FileView.fileIcon");
	}

	public static Icon getIcon(VDir dir)
	{
		return folderIcon;
	}

	public static Icon getIcon(VFile file)
	{
		return fileIcon;
	}

	// 连接配置文件 -> 树上的文件节点: 名称, 路径, 大小, 时间和连接类型
	public static void initFile(VFile vf)
	{
		File f = vf.getFile();
		vf.setName(getBaseName(f.getName()));
		vf.setPath(f.getAbsolutePath());
		vf.setLocal(true);
		vf.setSize(f.length());
		vf.setLastModified(f.lastModified());
		int type = ConnectConfig.TYPE_SSH;
		try
		{
			Integer t = com.alibaba.fastjson.JSON.parseObject(readFile(f.getAbsolutePath())).getInteger("type");
			if (t != null) type = t;
		}
		catch (Exception e)
		{
			MLog.info("bad config " + f + ": " + e);
		}
		vf.setType(type);
	}

	public static String readFile(String path) throws IOException
	{
		return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
	}

	// 把 files 按 baseDir 下的相对路径打成 tar.gz
	public static void compress(List<File> files, String baseDir, String savePath, LogListener log) throws IOException
	{
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(savePath)))
		{
			for (File f : files)
			{
				for (File file : f.isDirectory() ? listFiles(f.getPath()) : Arrays.asList(f))
				{
					String name = file.getAbsolutePath().substring(new File(baseDir).getAbsolutePath().length() + 1).replace('\\', '/');
					log.onLog("压缩 " + name);
					byte[] header = new byte[512];
					put(header, 0, name, 100);
					put(header, 100, "0000644", 8);
					put(header, 108, "0000000", 8);
					put(header, 116, "0000000", 8);
					put(header, 124, String.format("%011o", file.length()), 12);
					put(header, 136, String.format("%011o", file.lastModified() / 1000), 12);
					Arrays.fill(header, 148, 156, (byte) ' ');
					header[156] = '0';
					put(header, 257, "ustar", 6);
					long sum = 0;
					for (byte b : header) sum += b & 0xff;
					put(header, 148, String.format("%06o", sum), 7);
					out.write(header);
					try (InputStream in = new FileInputStream(file))
					{
						long n = IOUtils.copyLarge(in, out);
						out.write(new byte[(int) ((512 - n % 512) % 512)]);
					}
				}
			}
			out.write(new byte[1024]);
		}
	}

	static void put(byte[] header, int offset, String value, int max)
	{
		byte[] b = value.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, header, offset, Math.min(b.length, max));
	}

	// 解开 tar.gz 到 dstDir; deleteSrc 时删掉压缩包
	public static void extractTarGz(String srcPath, String dstDir, boolean deleteSrc) throws IOException
	{
		try (InputStream in = new BufferedInputStream(new GZIPInputStream(new FileInputStream(srcPath))))
		{
			byte[] header = new byte[512];
			while (IOUtils.read(in, header) == 512 && header[0] != 0)
			{
				String name = new String(header, 0, 100, StandardCharsets.UTF_8).trim().replace("\0", "");
				String prefix = new String(header, 345, 155, StandardCharsets.UTF_8).replace("\0", "");
				if (!prefix.isEmpty()) name = prefix + "/" + name;
				long size = Long.parseLong(new String(header, 124, 12, StandardCharsets.US_ASCII).replace("\0", "").trim(), 8);
				File out = new File(dstDir, name);
				if (!out.getCanonicalFile().toPath().startsWith(new File(dstDir).getCanonicalFile().toPath())) throw new IOException("bad entry " + name);
				if (header[156] == '5')
				{
					out.mkdirs();
				}
				else if (header[156] == '0' || header[156] == 0)
				{
					out.getParentFile().mkdirs();
					try (OutputStream o = new FileOutputStream(out))
					{
						IOUtils.copyLarge(in, o, 0, size);
					}
				}
				else
				{
					IOUtils.skipFully(in, size);
				}
				IOUtils.skipFully(in, (512 - size % 512) % 512);
			}
		}
		if (deleteSrc) new File(srcPath).delete();
	}

	// ---------- 网络 ----------

	public static byte[] downloadBytes(String url) throws IOException
	{
		try (InputStream in = new URL(url).openStream())
		{
			return IOUtils.toByteArray(in);
		}
	}

	public static long getContentLength(String url) throws IOException
	{
		URLConnection c = new URL(url).openConnection();
		try
		{
			return c.getContentLengthLong();
		}
		finally
		{
			if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
		}
	}

	// 下载到文件; listener 不为空时报告已下载的字节数
	public static void downloadFile(String url, String path, DownloadListener listener) throws IOException
	{
		try (InputStream in = new URL(url).openStream(); OutputStream out = FileUtils.openOutputStream(new File(path)))
		{
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				done += n;
				if (listener != null) listener.onDownloadProgress(done);
			}
		}
	}

	// whois 查询, 端口 43; 失败时返回出错信息
	public static String whois(String server, String query)
	{
		try (Socket socket = new Socket(server, 43))
		{
			socket.setSoTimeout(15000);
			PrintWriter w = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			w.print(query + "\r\n");
			w.flush();
			return IOUtils.toString(socket.getInputStream(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return "查询失败: " + server + " " + e.getMessage();
		}
	}

	// 10.0.0.0/8, 100.64.0.0/10 (运营商级 NAT) 或 172.16.0.0/12: 表格里显示为保留地址
	public static boolean isReservedAddress(String ip)
	{
		return ip.startsWith("10.") || ip.matches("100\\.(6[4-9]|[7-9]\\d|1[01]\\d|12[0-7])\\..*") || ip.matches("172\\.(1[6-9]|2\\d|3[01])\\..*");
	}

	// IP 归属地: 查过的直接返回, 否则后台去查, 查到后重画表格, 这次返回 null
	public static IPInfo getIPInfo(final SocketTable table, final String ip)
	{
		synchronized (ipInfos)
		{
			if (ipInfos.containsKey(ip)) return ipInfos.get(ip);
			ipInfos.put(ip, null);
		}
		App.executor.execute(new Runnable()
		{
			public void run()
			{
				IPInfo info = new IPInfo(ip);
				synchronized (ipInfos)
				{
					ipInfos.put(ip, info);
				}
				table.repaint();
			}
		});
		return null;
	}

	// 后台查路由节点的归属地, 查到后刷新
	public static void lookupNode(final TracertNode node, final TracertPanel panel)
	{
		App.executor.execute(new Runnable()
		{
			public void run()
			{
				node.setIpInfo(new IPInfo(node.getIp()));
				node.setHaveTryGetLocation(true);
				refreshNode(node, panel);
			}
		});
	}

	public static void refreshNode(final TracertNode node, final TracertPanel panel)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				panel.updateNode(node);
			}
		});
	}
}
