/*
 * Keeps an in-memory registry of connection configs read from files, indexed both by id and by
 * absolute file path, and keeps the two maps and the files on disk in step as configs are loaded,
 * saved, added, reloaded, renamed or deleted. Loading walks a directory tree through collectFiles
 * and hands each file to loadConfig. Each change updates both maps, then fires a ConfigFileEvent
 * through App, and most also ask the main window to refresh that config. Each terminal widget
 * holds its own copy read straight from disk, apart from the shared registry entries.
 */
package seldanex;

import com.jediterm.terminal.ui.JediTermWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import seldanex.SessionCallbacks.ConfigFileEvent;

import org.apache.commons.io.FileUtils;

public class ConfigManager {
	/**
	 * When two files carry the same id, loadConfig lets the later one replace the earlier here,
	 * while both stay in the path map.
	 */
	HashMap<String, ConnectConfig> configsById = new HashMap<>();
	HashMap<String, ConnectConfig> configsByPath = new HashMap<>();

	String lastFilePath;

	public ConfigManager() {
	}

	public void loadAllConfigs() {
		ArrayList<File> fileList = new ArrayList<>();
		collectFiles(new File(AppConfig.configDir), fileList);
		// loadConfig catches and prints its own failures, so one unreadable file does not stop the
		// rest from loading.
		for (File file : fileList) {
			loadConfig(file.getAbsolutePath());
		}
	}

	public void loadConfig(String configFilePath) {
		ConnectConfig config = new ConnectConfig();
		config.setFilePath(configFilePath);
		try {
			config.load();
			// Both puts run only after load succeeds, so a failed file leaves no entry in either
			// map.
			configsById.put(config.getId(), config);
			configsByPath.put(configFilePath, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadDirectory(String dirPath) {
		ArrayList<File> fileList = new ArrayList<>();
		collectFiles(new File(dirPath), fileList);
		for (File file : fileList) {
			loadConfig(file.getAbsolutePath());
		}
	}

	public void saveConfig(ConnectConfig config) {
		try {
			// Index -1 is passed on in the event; the overload prints and rethrows the failure,
			// which is dropped here.
			saveConfig(config, -1);
		} catch (Exception e) {
			// 已打印
		}
	}

	public void saveConfig(ConnectConfig config, int index) throws Exception {
		try {
			boolean rename = false;
			// Captured before save because the path can change during save; the before/after pair
			// decides the event type below.
			String previousConfigFilePath = config.getFilePath();
			config.save();

			String nowConfigFilePath = config.getFilePath();
			if (previousConfigFilePath != null && !nowConfigFilePath.equals(previousConfigFilePath)) {
				configsByPath.remove(previousConfigFilePath);
				configsByPath.put(nowConfigFilePath, config);

				// The old file is deleted only after the new one was written, so a failing save
				// leaves the old file in place.
				new File(previousConfigFilePath).delete();

				rename = true;
			}

			// 可能id变了
			configsById.put(config.getId(), config);
			configsByPath.put(config.getFilePath(), config);
			
			// 触发事件
			String filePath = config.getFilePath();
			// Trace: previous path null gives CREATED; previous path differing from the new one
			// gives RENAMED; identical paths give MODIFIED.
			int type = ConfigFileEvent.CREATED;
			if(rename) {
				type = ConfigFileEvent.RENAMED;
			}
			if(previousConfigFilePath != null && nowConfigFilePath.equals(previousConfigFilePath)) {
				type = ConfigFileEvent.MODIFIED;
			}
			ConfigFileEvent event = new ConfigFileEvent(filePath, type, index);
			event.setFilePath(filePath);
			if (rename) {
				event.setOldFilePath(previousConfigFilePath);
			}
			App.getInstance().fireAppEvent(event);
			
			//刷新
			App.getInstance().getMainWindow().updateConnectConfig(config.getId());
			
		} catch (Exception e) {
			e.printStackTrace();
			// 保存失败由调用者告知用户
			throw e;
		}
	}

	public void addConfig(File file) throws Exception {
		ConnectConfig config = new ConnectConfig();
		config.setFilePath(file.getAbsolutePath());
		config.load();
		
		//checkId
		if(configsById.containsKey(config.getId())) {
			config.setId(ConnectConfig.newId());
			config.save();
		}
		configsByPath.put(config.getFilePath(), config);
		
		configsById.put(config.getId(), config);
		configsByPath.put(config.getFilePath(), config);

		// 触发事件
		String filePath = config.getFilePath();
		int type = ConfigFileEvent.CREATED;
		ConfigFileEvent event = new ConfigFileEvent(filePath, type, 0);
		event.setFilePath(filePath);
		App.getInstance().fireAppEvent(event);
		
		//刷新
		App.getInstance().getMainWindow().updateConnectConfig(config.getId());
	}

	public void updateConfig(File file) throws Exception {
		ConnectConfig config = new ConnectConfig();
		config.setFilePath(file.getAbsolutePath());
		config.load();
		
		// The file must already be registered under this path, otherwise oldConfig is null;
		// reusing its id keeps id lookups pointing at this entry.
		ConnectConfig oldConfig = configsByPath.get(file.getAbsolutePath());
		config.setId(oldConfig.getId());
		config.save();
		
		configsByPath.put(config.getFilePath(), config);
		
		configsById.put(config.getId(), config);
		configsByPath.put(config.getFilePath(), config);

		// 触发事件
		String filePath = config.getFilePath();
		int type = ConfigFileEvent.MODIFIED;
		ConfigFileEvent event = new ConfigFileEvent(filePath, type, 0);
		event.setFilePath(filePath);
		App.getInstance().fireAppEvent(event);
		
		//刷新
		App.getInstance().getMainWindow().updateConnectConfig(config.getId());
	}

	public void deleteConfigFile(String filePath) {
		new File(filePath).delete();

		// The map entries are removed whether or not the file deletion succeeded.
		ConnectConfig config = configsByPath.remove(filePath);
		if (config != null) {
			configsById.remove(config.getId());
		}

		// 触发事件
		int type = ConfigFileEvent.DELETED;
		ConfigFileEvent event = new ConfigFileEvent(filePath, type, -1);
		event.setFilePath(filePath);
		App.getInstance().fireAppEvent(event);
	}

	public void deleteConfigDirectory(String filePath) {
		try {
			FileUtils.deleteDirectory(new File(filePath));
		} catch (IOException e) {
			e.printStackTrace();
			// On a failed deletion the maps are left alone and no event is fired.
			return;
		}
		// Iterates a copy because entries are removed from the map during the loop; the trailing
		// separator keeps a directory named "a" from matching a file under "ab".
		for (ConnectConfig config : new ArrayList<>(configsByPath.values())) {
			if (config.getFilePath().startsWith(filePath + File.separator)) {
				configsByPath.remove(config.getFilePath());
				configsById.remove(config.getId());
			}
		}

		// 触发事件
		int type = ConfigFileEvent.DELETED_DIRECTORY;
		ConfigFileEvent event = new ConfigFileEvent(filePath, type, -1);
		event.setFilePath(filePath);
		App.getInstance().fireAppEvent(event);
	}

	public ConnectConfig getConfigByPath(String filePath) {
		return configsByPath.get(filePath);
	}

	/**
	 * Returns the config even when loading fails, and never registers it in either map.
	 */
	public ConnectConfig readConfig(String configFilePath) {
		ConnectConfig config = new ConnectConfig();
		config.setFilePath(configFilePath);
		try {
			config.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public ConnectConfig reloadWidgetConfig(JediTermWidget widget) {
		ConnectConfig config_cache = widget.getConnectConfig_cache();

		// Clearing the cache forces getWidgetConfig to read the file again; the path comes from
		// the registry by id, so a renamed file is still found.
		widget.setConnectConfig_cache(null);

		ConnectConfig config_system = getConfigById(config_cache.getId());

		ConnectConfig config_cache_new = getWidgetConfig(widget, config_system.getFilePath());

		return config_cache_new;
	}

	/*
	 * 每个widget都有一个自己的配置,用于临时修改配置.
	 */
	public ConnectConfig getWidgetConfig(JediTermWidget widget, String configFilePath) {
		ConnectConfig config_cache = widget.getConnectConfig_cache();
		if (config_cache == null) {
			config_cache = readConfig(configFilePath);
			widget.setConnectConfig_cache(config_cache);
		} else {
			// The cached copy is reused only while it belongs to the same file path.
			if (!config_cache.getFilePath().equals(configFilePath)) {
				config_cache = readConfig(configFilePath);
				widget.setConnectConfig_cache(config_cache);
			}
		}
		return config_cache;
	}

	public ConnectConfig getConfigById(String id) {
		return configsById.get(id);

	}

	public void renameConfig(String filePath_old, String filePath_new, boolean disptchEvent) {
		ConnectConfig config = configsByPath.get(filePath_old);
		// Only the registry entry moves; no file on disk is renamed here.
		config.setFilePath(filePath_new);

		configsById.put(config.getId(), config);
		configsByPath.put(config.getFilePath(), config);
		configsByPath.remove(filePath_old);

		if (disptchEvent) {
			ConfigFileEvent event = new ConfigFileEvent(filePath_new, ConfigFileEvent.RENAMED, -1);
			event.setFilePath(filePath_new);
			event.setOldFilePath(filePath_old);
			App.getInstance().fireAppEvent(event);
		}
	}

	void collectFiles(File dir, ArrayList<File> fileList) {
		// listFiles returns null for a directory it cannot read, which is then skipped.
		File[] fs = dir.listFiles();
		if (fs != null) {
			for (File f : fs) {
				if (f.isFile())
					fileList.add(f);
				if (f.isDirectory()) {
					collectFiles(f, fileList);
				}
			}
		}
	}

}
