package seldanex.OO0O000000O0OO000000O0O0000O0OO0O00OOO000OOOOOOO00OO0O00O0OO000O00OO00OOO000O00OOOOO0O0OOO0O0O0O0;

import javax.swing.KeyStroke;

import com.alibaba.fastjson.annotation.JSONField;

import seldanex.ClientConfig;

/**
 * 一个快捷键: 动作编号 (AppAction), 显示名, 按键. 按键以文字存进设置文件, 如 "ctrl alt pressed N".
 */
public class HotkeyConfig {
	int id;
	String name;
	KeyStroke keyStroke;

	public HotkeyConfig() {
	}

	public HotkeyConfig(int id, String name, KeyStroke keyStroke) {
		this.id = id;
		this.name = name;
		this.keyStroke = keyStroke;
	}

	// 名字按编号从默认表重取
	public void refresh() {
		HotkeyConfig def = ClientConfig.defaultHotkeys().get(id);
		if (def != null)
			name = def.name;
	}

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

	@JSONField(serialize = false, deserialize = false)
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setKeyStroke(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}

	// 存文件用
	public String getKey() {
		return keyStroke == null ? null : keyStroke.toString();
	}

	public void setKey(String key) {
		keyStroke = key == null ? null : KeyStroke.getKeyStroke(key);
	}
}
