package seldanex.ui.acce;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import seldanex.OOOO000O0OOO00OOOO0000OOOOOOO00OOO0O0O000OO0O0O0000OO0OO0000OOO0O000O0OO0OO0O0000OO00O0O00OOOO0O000O.MapRule;

/**
 * 加速规则表格, 单选
 */
public class MapRuleListTable extends JTable {
    private static final long serialVersionUID = 1L;
    MapRuleListModel model;

    public MapRuleListTable(AcceManagerPanel panel, MapRuleListModel model) {
        super(model);
        this.model = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setMapRuleList(List<MapRule> list) {
        model.setMapRuleList(list);
    }
}
