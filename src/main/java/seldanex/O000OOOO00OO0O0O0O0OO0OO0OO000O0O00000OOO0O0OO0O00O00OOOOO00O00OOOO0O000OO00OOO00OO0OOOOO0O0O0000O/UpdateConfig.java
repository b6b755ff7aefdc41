package seldanex.O000OOOO00OO0O0O0O0OO0OO0OO000O0O00000OOO0O0OO0O00O00OOOOO00O00OOOO0O000OO00OOO00OO0OOOOO0O0O0000O;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 更新配置 update_config_*.json, 例如
 * {"version":"3.0.11","versionCode":143,"installVersionCode":140,
 *  "downloads":{"文件名":{"url":"http://...","md5":"..."}}}
 */
public class UpdateConfig {
	JSONObject json;

	// 内容不是 JSON 对象或没有版本号时抛出异常
	public UpdateConfig(String content) {
		json = JSON.parseObject(content);
		if (json == null || json.getInteger("versionCode") == null) {
			throw new IllegalArgumentException("不是更新配置");
		}
	}

	public int getVersionCode() {
		return json.getIntValue("versionCode");
	}

	public int getInstallVersionCode() {
		return json.getIntValue("installVersionCode");
	}

	public String getVersion() {
		return json.getString("version");
	}

	public DownloadItem getDownloadItem(String name) {
		JSONObject item = json.getJSONObject("downloads").getJSONObject(name);
		return new DownloadItem(item.getString("url"), item.getString("md5"));
	}
}
