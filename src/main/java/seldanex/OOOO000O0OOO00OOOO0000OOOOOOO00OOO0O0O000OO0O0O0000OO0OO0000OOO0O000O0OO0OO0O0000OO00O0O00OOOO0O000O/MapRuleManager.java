package seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import seldanex.AppConfig;

/**
 * 加速规则列表, 保存在设置目录的 maprule.json 里; 每条规则在本机端口上监听
 */
public class MapRuleManager {
    File file = new File(AppConfig.homeDir, "maprule.json");
    ArrayList<MapRule> mapRuleList = new ArrayList<>();
    HashMap<String, FwListener> listeners = new HashMap<>();
    boolean keepFile = false;

    public MapRuleManager() {
        try {
            if (file.exists()) {
                mapRuleList = new ArrayList<>(JSON.parseArray(FileUtils.readFileToString(file, StandardCharsets.UTF_8), MapRule.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!file.renameTo(new File(file.getPath() + "." + System.currentTimeMillis() + ".bak"))) keepFile = true;
        }
        for (MapRule rule : mapRuleList) {
            try {
                startRule(rule);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<MapRule> getMapRuleList() {
        return mapRuleList;
    }

    public int indexOf(String name) {
        for (int i = 0; i < mapRuleList.size(); i++) {
            if (mapRuleList.get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * 添加规则, 或替换名为 oldName 的规则 (修改时); 本地端口监听不了时不保存, 原规则照旧监听
     */
    public void saveMapRule(String oldName, MapRule rule) throws IOException {
        int index = oldName == null ? -1 : indexOf(oldName);
        boolean running = stopRule(oldName);
        try {
            startRule(rule);
        } catch (IOException | IllegalArgumentException e) {
            if (running) startRule(mapRuleList.get(index));
            throw e;
        }
        if (index < 0) {
            mapRuleList.add(rule);
        } else {
            mapRuleList.set(index, rule);
        }
        save();
    }

    public void removeMapRule(String name) {
        int index = indexOf(name);
        if (index > -1) {
            stopRule(name);
            mapRuleList.remove(index);
            save();
        }
    }

    void startRule(MapRule rule) throws IOException {
        listeners.put(rule.getName(), new FwListener(rule.getLocalPort(), rule.getDstAddress(), rule.getDstPort(), null, rule.getMaxSpeed()));
    }

    boolean stopRule(String name) {
        FwListener listener = listeners.remove(name);
        if (listener != null) listener.close();
        return listener != null;
    }

    void save() {
        if (keepFile) return;
        try {
            FileUtils.writeStringToFile(file, JSON.toJSONString(mapRuleList, SerializerFeature.PrettyFormat), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
