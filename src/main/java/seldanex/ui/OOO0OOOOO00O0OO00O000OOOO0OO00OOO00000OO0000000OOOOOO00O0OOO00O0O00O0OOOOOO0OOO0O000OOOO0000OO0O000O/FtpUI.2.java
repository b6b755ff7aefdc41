package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.ShellTheme;
import seldanex.Tools;

public class FtpUI extends JPanel implements FtpEventListener {

	// 连接到服务器的客户端
	FtpClient ftpClient;

	// 远程客户端
	FtpClient remoteClient;

	// 远程栏
	RemoteBar remoteBar;

	// 远程地址历史记录列表
	ArrayList<String> addressHistory = new ArrayList<>();

	// 当前的远程地址
	String currentAddress;

	// 连接配置
	ConnectConfig connectConfig;

	// 地址文本字段
	CmdTextField addressField;

	// 时间戳格式器
	static SimpleDateFormat timestampFormat =
		new SimpleDateFormat("yyyyMMddhhmmssSSS");

	// 创建额外的客户端并监听其事件
	private void onConnect() throws Exception {
		remoteClient = new FtpClient(connectConfig, null,
			FtpClient.OUTPUT_TYPE_SEND);
		// Events from the extra client reach this panel through its FtpEventListener methods.
		remoteClient.addListener(this);
	}

	// 设置当前地址并记录到历史
	public void load(String url) {
		currentAddress = url;
		addressField.setText(url);
		// Moving the caret to the end keeps the tail of a long address visible.
		addressField.setCaretPosition(addressField.getDocument().getLength());

		// 添加到历史记录
		String lastItem = null;
		if (addressHistory.size() > 0) {
			lastItem = addressHistory.get(addressHistory.size() - 1);
		}
		// Only a repeat of the newest entry is skipped, so loading A, B, A keeps all three. On
		// empty history lastItem stays null and equals returns false, so the first address is
		// always recorded; a null url throws here.
		if (!url.equals(lastItem)) {
			addressHistory.add(url);
		}
	}

	// 读取主题颜色
	public void applyTheme() {
		ShellTheme theme = App.getInstance().getThemeManager().getPalette();
		Color bgColor = theme.getBackground();
		theme.getForeground();
		bgColor = Tools.adjustColor(bgColor);
		BorderFactory.createMatteBorder(2, 0, 0, 0,
				theme.getBackground());
	}
}
