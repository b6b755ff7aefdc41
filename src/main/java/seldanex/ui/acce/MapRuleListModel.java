package seldanex.ui.acce;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRule;

/**
 * 加速规则表格的数据: 名称, 本地端口, 目标地址, 目标端口, 限速
 */
public class MapRuleListModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    String[] columnNames = {"名称", "本地端口", "目标地址", "目标端口", "限速(KB/s)"};
    List<MapRule> mapRuleList = new ArrayList<>();

    public void setMapRuleList(List<MapRule> list) {
        mapRuleList = list;
        fireTableDataChanged();
    }

    public MapRule getMapRule(int row) {
        return mapRuleList.get(row);
    }

    public int indexOf(String name) {
        for (int i = 0; i < mapRuleList.size(); i++) {
            if (mapRuleList.get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    public int getRowCount() {
        return mapRuleList.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int c) {
        return columnNames[c];
    }

    public Object getValueAt(int row, int col) {
        MapRule rule = mapRuleList.get(row);
        switch (col) {
        case 0:
            return rule.getName();
        case 1:
            return rule.getLocalPort();
        case 2:
            return rule.getDstAddress();
        case 3:
            return rule.getDstPort();
        default:
            return rule.getMaxSpeed() > 0 ? String.valueOf(rule.getMaxSpeed() / 1024) : "不限";
        }
    }
}
