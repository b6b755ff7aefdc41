package seldanex.model;

/**
 * 代理服务器配置 (kept in the client settings' proxy list; a connection refers to it by id, 0 = none)
 */
public class ProxyConfig {
	public static final int NONE = 0;
	public static final int TYPE_SOCKS5 = 1;
	public static final int TYPE_HTTP = 2;

	int id;
	String name;
	int type;
	String host;
	int port;
	String username;
	String password;
	boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
