package seldanex.loginstub;

/**
 * Stand-in for the maker's sign-in service, which is not rebuilt. It refuses every sign-in and
 * grants nothing, so the licence stays unpaid; App.login() asks it and LoginDialog shows the answer.
 */
public class SignInService {

	/**
	 * 返回服务的回答 (拒绝的原因)
	 */
	public static String login(String userName, String passwordMd5) {
		if (userName == null || userName.trim().isEmpty()) {
			return "登录失败: 用户名为空";
		}
		return "登录失败: " + userName.trim() + " 未通过验证";
	}
}
