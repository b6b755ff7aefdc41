package seldanex;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;

import seldanex.config.PFConfig;

/**
 * 一个连接的配置, 存为 "名称.json"; 密码和密钥密码存的是 DesUtil 加密后的文字
 */
public class ConnectConfig
{
	public static final int TYPE_SSH = 1;
	public static final int TYPE_RDP = 2;

	public static final int AUTH_PASSWORD = 1;
	public static final int AUTH_PUBLIC_KEY = 2;
	public static final int AUTH_KEYBOARD_INTERACTIVE = 3;

	String id;
	int type = TYPE_SSH;
	String name;
	String host;
	int port;
	String userName;
	String password;
	int authType = AUTH_PASSWORD;
	String keyPath;
	String keyPassword;
	String description = "";
	String charset = "UTF-8";
	int deleteIndex;
	int backspaceIndex;
	boolean smartAccel;
	boolean execChannel;
	boolean autoScan = true;
	int proxyId;
	String remotePingServer;
	boolean useFwServer;
	// 远程桌面
	int width = 1024;
	int height = 768;
	boolean customResolution;
	boolean mapLocalDrive;
	ArrayList<PFConfig> pfConfigs = new ArrayList<>();

	transient String filePath;

	public static String newId()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 读 filePath 指向的文件
	 */
	public void load() throws Exception
	{
		String text = FileUtils.readFileToString(new File(filePath), StandardCharsets.UTF_8);
		ConnectConfig c = JSON.parseObject(text, ConnectConfig.class);
		for (Field f : ConnectConfig.class.getDeclaredFields())
		{
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) f.set(this, f.get(c));
		}
		if (id == null) id = newId();
	}

	/**
	 * 写到 "目录/名称.json"; 名称改了文件路径也跟着变, 旧文件由 ConfigManager 删除
	 */
	public void save() throws Exception
	{
		if (id == null) id = newId();
		String dir = filePath == null ? AppConfig.configDir : new File(filePath).getParent();
		File file = new File(dir, name + ".json");
		String text = JSON.toJSONString(this, SerializerFeature.PrettyFormat);
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		filePath = file.getAbsolutePath();
	}

	@JSONField(serialize = false)
	public String getFilePath()
	{
		return filePath;
	}

	@JSONField(deserialize = false)
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public int getAuthType() { return authType; }
	public void setAuthType(int authType) { this.authType = authType; }
	public String getKeyPath() { return keyPath; }
	public void setKeyPath(String keyPath) { this.keyPath = keyPath; }
	public String getKeyPassword() { return keyPassword; }
	public void setKeyPassword(String keyPassword) { this.keyPassword = keyPassword; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getCharset() { return charset; }
	public void setCharset(String charset) { this.charset = charset; }
	public int getDeleteIndex() { return deleteIndex; }
	public void setDeleteIndex(int deleteIndex) { this.deleteIndex = deleteIndex; }
	public int getBackspaceIndex() { return backspaceIndex; }
	public void setBackspaceIndex(int backspaceIndex) { this.backspaceIndex = backspaceIndex; }
	public boolean isSmartAccel() { return smartAccel; }
	public void setSmartAccel(boolean smartAccel) { this.smartAccel = smartAccel; }
	public boolean isExecChannel() { return execChannel; }
	public void setExecChannel(boolean execChannel) { this.execChannel = execChannel; }
	public boolean isAutoScan() { return autoScan; }
	public void setAutoScan(boolean autoScan) { this.autoScan = autoScan; }
	public int getProxyId() { return proxyId; }
	public void setProxyId(int proxyId) { this.proxyId = proxyId; }
	public String getRemotePingServer() { return remotePingServer; }
	public void setRemotePingServer(String remotePingServer) { this.remotePingServer = remotePingServer; }
	public boolean isUseFwServer() { return useFwServer; }
	public void setUseFwServer(boolean useFwServer) { this.useFwServer = useFwServer; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public boolean isCustomResolution() { return customResolution; }
	public void setCustomResolution(boolean customResolution) { this.customResolution = customResolution; }
	public boolean isMapLocalDrive() { return mapLocalDrive; }
	public void setMapLocalDrive(boolean mapLocalDrive) { this.mapLocalDrive = mapLocalDrive; }
	public ArrayList<PFConfig> getPfConfigs() { return pfConfigs; }
	public void setPfConfigs(ArrayList<PFConfig> pfConfigs) { this.pfConfigs = pfConfigs; }
}
