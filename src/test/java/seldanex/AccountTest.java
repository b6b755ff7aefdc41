package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O.UpdateTools;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRule;
import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRuleManager;
import seldanex.ui.login.LoginDialog;

/**
 * 更新检查 (本机的更新配置服务), 登录 (验证服务的替身), 加速规则的保存
 */
class AccountTest {
	static HttpServer server;
	// 本机服务返回的更新配置
	static volatile String updateConfig = "";

	@BeforeAll
	static void start() throws Exception {
		File dir = Files.createTempDirectory("account").toFile();
		System.setProperty("user.home", dir.getPath());
		AppConfig.clientConfigPath = new File(dir, "client.json").getPath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] data = updateConfig.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		// 更新地址在类加载时由设置读入, 其他测试可能已加载过, 所以直接指向本机服务
		Field f = UpdateTools.class.getDeclaredField("configUrl");
		f.setAccessible(true);
		f.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/update_config_linux.json");
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static UpdateTools check(String config, boolean success) {
		updateConfig = config;
		UpdateTools tools = new UpdateTools();
		assertEquals(success, tools.fetchUpdateConfig());
		return tools;
	}

	@Test
	void newerVersionCodeIsAnUpdate() {
		UpdateTools tools = check("{\"version\":\"3.0.11\",\"versionCode\":" + (UpdateTools.versionCode + 1) + "}", true);
		assertTrue(tools.isNeedUpdate());
		assertEquals("3.0.11", tools.getUpdateConfig().getVersion());
		assertFalse(check("{\"version\":\"3.0.10\",\"versionCode\":" + UpdateTools.versionCode + "}", true).isNeedUpdate());
	}

	@Test
	void badUpdateConfigIsRefused() {
		for (String bad : new String[] { "<html>not found</html>", "{\"version\":\"3.0.11\"}" }) {
			UpdateTools tools = check(bad, false);
			assertNull(tools.getUpdateConfig());
			assertFalse(tools.isNeedUpdate());
			assertNotNull(tools.getErrorMessage());
		}
	}

	@Test
	void signInIsRefusedAndLicenceStaysUnpaid() {
		App app = App.getInstance();
		app.getConfig().setUserName("demo");
		app.getConfig().setPassword(Tools.md5("demo-pass"));
		app.login();
		assertFalse(app.getLicense().isPro());
		assertFalse(app.getLicense().isLoggedIn());
		assertTrue(LoginDialog.portField.startsWith("登录失败"));
	}

	@Test
	void mapRuleSavedAndReloadedKeepsFields(@TempDir Path dir) throws Exception {
		String home = AppConfig.homeDir;
		AppConfig.homeDir = dir.toString();
		try {
			MapRule rule = new MapRule();
			rule.setName("rdp");
			rule.setLocalPort(13389);
			rule.setDstAddress("127.0.0.1");
			rule.setDstPort(3389);
			rule.setMaxSpeed(512 * 1024);
			MapRuleManager manager = new MapRuleManager();
			manager.saveMapRule(null, rule);
			MapRule back = new MapRuleManager().getMapRuleList().get(0);
			assertEquals("rdp", back.getName());
			assertEquals(13389, back.getLocalPort());
			assertEquals("127.0.0.1", back.getDstAddress());
			assertEquals(3389, back.getDstPort());
			assertEquals(512 * 1024, back.getMaxSpeed());

			// 修改时按旧名称替换, 不添加第二条; 删除后重新读入为空
			back.setName("rdp2");
			manager.saveMapRule("rdp", back);
			assertEquals(1, new MapRuleManager().getMapRuleList().size());
			manager.removeMapRule("rdp2");
			assertTrue(new MapRuleManager().getMapRuleList().isEmpty());
		} finally {
			AppConfig.homeDir = home;
		}
	}

	@Test
	void unreadableMapRuleFileIsNotLostOnNextSave(@TempDir Path dir) throws Exception {
		String home = AppConfig.homeDir;
		AppConfig.homeDir = dir.toString();
		try {
			String broken = "[{\"name\":\"rdp\",\"localPort\":13389,\"dstAddress\":\"127.0.0.1\"";
			Files.write(dir.resolve("maprule.json"), broken.getBytes(StandardCharsets.UTF_8));
			int port;
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			MapRule rule = new MapRule();
			rule.setName("web");
			rule.setLocalPort(port);
			rule.setDstAddress("127.0.0.1");
			rule.setDstPort(80);
			MapRuleManager manager = new MapRuleManager();
			manager.saveMapRule(null, rule);
			manager.removeMapRule("web");
			boolean kept = false;
			for (File f : dir.toFile().listFiles())
				kept |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals(broken);
			assertTrue(kept);
		} finally {
			AppConfig.homeDir = home;
		}
	}

	@Test
	void mapRuleRelaysItsLocalPortToTheDestination() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MapRule rule = new MapRule();
		rule.setName("http");
		rule.setLocalPort(port);
		rule.setDstAddress("127.0.0.1");
		rule.setDstPort(server.getAddress().getPort());
		MapRuleManager manager = App.getInstance().getMapRuleManager();
		manager.saveMapRule(null, rule);
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			assertTrue(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().contains(" 200"));
		} finally {
			manager.removeMapRule("http");
		}
	}
}
