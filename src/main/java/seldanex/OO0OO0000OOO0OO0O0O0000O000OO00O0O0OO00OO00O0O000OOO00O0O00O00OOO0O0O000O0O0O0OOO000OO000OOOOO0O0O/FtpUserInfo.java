package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import seldanex.ConnectConfig;
import seldanex.DesUtil;

/**
 * 传输会话的登录信息: 密码与私钥口令取自连接配置(解密), 不弹出对话框
 */
public class FtpUserInfo implements UserInfo, UIKeyboardInteractive {
	FtpClient client;

	public void setClient(FtpClient client) {
		this.client = client;
	}

	ConnectConfig config() {
		return client.getConnectConfig();
	}

	public String getPassphrase() {
		return DesUtil.decrypt(config().getKeyPassword());
	}

	public String getPassword() {
		return DesUtil.decrypt(config().getPassword());
	}

	public boolean promptPassword(String message) {
		return getPassword() != null;
	}

	public boolean promptPassphrase(String message) {
		return getPassphrase() != null;
	}

	// 主机密钥须已在终端连接时被接受, 未知或已变的密钥被拒绝
	public boolean promptYesNo(String message) {
		return false;
	}

	public void showMessage(String message) {
	}

	public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo) {
		String[] answers = new String[prompt.length];
		for (int i = 0; i < prompt.length; i++)
			answers[i] = getPassword();
		return answers;
	}
}
