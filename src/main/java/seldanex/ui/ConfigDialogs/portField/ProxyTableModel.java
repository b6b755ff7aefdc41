/*
 * Holds the ProxyConfig rows and the id of the current proxy. Column 0 is a Boolean computed by
 * comparing each row's id with selectedId, and the other columns return the whole config for the
 * renderer. Only column 0 is editable. Editing it makes that row current, updates every config's
 * selected flag and repaints column 0 of all rows. setProxies swaps in a new list and refreshes
 * the table, and rowForId maps an id back to its row.
 */
package seldanex.ui.ConfigDialogs.portField;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.model.ProxyConfig;

public class ProxyTableModel extends AbstractTableModel{
      /**
       * setProxies replaces this reference with the caller's list rather than copying it.
       */
      ArrayList<ProxyConfig> proxies = new ArrayList<ProxyConfig>();
      
      public static String NAME = "名称";
      public static String TYPE = "类型";
      public static String HOST = "主机";
      public static String PORT = "端口";
      public static String USERNAME = "用户名";
      public static String CURRENT = "当前";
      
     
     
      
      /**
       * The order here fixes the column indexes used by getColumnClass, getValueAt and the table's
       * widths.
       */
      String[] columnNames = {CURRENT,NAME,TYPE,HOST,PORT};
      
      public String columnName(int column){
          return columnNames[column];
      }
      /**
       * As an int field this starts at 0 until setSelectedId or an edit of column 0 sets it.
       */
      int selectedId;
      
      
      /**
       * The scan returns the first row whose id matches, or -1 when no config has that id.
       */
      public int rowForId(int id){
          int row = -1;
          int i=0;
          for(ProxyConfig cfg:proxies){
              if(cfg.getId()==id){
                  row = i;break;
              }
              i++;
          }
          return row;          
      }
      
      
      public void setProxies(ArrayList<ProxyConfig> proxyList){
          this.proxies = proxyList;
          fireTableDataChanged();
      }
      public ProxyConfig getProxy(int row){
          return proxies.get(row);
      }

      @Override
      public int getRowCount() {
          return proxies.size();
      }
      public String getColumnName(int c){
          return columnNames[c];
      }

      @Override
      public int getColumnCount() {
          return columnNames.length;
      }

      @Override
      public Class getColumnClass(int column) {
          // Declaring column 0 as Boolean makes JTable show and edit it as a check box.
          if(column==0)
          return Boolean.class;
          else
          return ProxyConfig.class;
              
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
          ProxyConfig proxyConfig = proxies.get(rowIndex);
         
          if(columnIndex==0){
             
              if(proxyConfig.getId()==selectedId)
              return true;
              else
                  return false;
          }else
          return proxies.get(rowIndex);
      }
      
      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	  super.setValueAt(aValue, rowIndex, columnIndex);
    	  ProxyConfig proxyConfig = proxies.get(rowIndex);
          
          // column 0 acts like a radio button: the edited row becomes the only selected proxy
          if(columnIndex==0){
        	  boolean b = ((Boolean)aValue).booleanValue();
        	  // Whatever value arrives, the row is treated as checked, so clicking the current
        	  // row's box keeps it current instead of leaving no proxy current.
        	  b = true;
        	  if(b==true){
        		  selectedId  = proxyConfig.getId();
        		  proxyConfig.setSelected(b);
        		  for(ProxyConfig cfg:proxies){
        			  if(!cfg.equals(proxyConfig)){
        				  cfg.setSelected(false);
        			  }
            	  }
        		  // All rows are repainted because the previously current row's box must clear as
        		  // well.
        		  for(int i=0;i<proxies.size();i++){
        			  this.fireTableCellUpdated(i, 0);
        		  }
        	  }
          }
      }
      
      /**
       * Only the current-proxy column accepts edits, which route through setValueAt.
       */
      public boolean isCellEditable(int rowIndex,int columnIndex){
    	  if(columnIndex==0){
    		  return true;
    	  }else{
    		  return false;
    	  }
      }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectProxyId) {
        this.selectedId = selectProxyId;
    }
      
}
