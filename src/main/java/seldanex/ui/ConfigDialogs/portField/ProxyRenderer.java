/*
 * Renders ProxyConfig cells of the proxy table, with the model column picking which field is
 * shown, and gives every row padding, dark text and a faint alternating background.
 */
package seldanex.ui.ConfigDialogs.portField;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seldanex.model.ProxyConfig;

public class ProxyRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = -4831785058698167609L;
	Border border =BorderFactory.createEmptyBorder(4, 4, 4, 2);
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		Component cp= super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		JLabel label=(JLabel) cp;
		int align=SwingConstants.LEFT;
		// Model indexes keep the column mapping right if the user reorders columns.
		int columnIndex = table.convertColumnIndexToModel(col);
		// Values of other classes keep the default renderer's text; for a ProxyConfig, columns
		// outside 1 to 4 end up empty.
		if(value.getClass().equals(ProxyConfig.class)){
			ProxyConfig proxyConfig=(ProxyConfig) value;
			String text="";
			int type = proxyConfig.getType();
			if(columnIndex==1){
				if(type ==(ProxyConfig.NONE)){
					text="不使用代理";
				}else{
					text=proxyConfig.getName();
				}
				
				
			}else if(columnIndex==2){
				// Any type other than HTTP or SOCKS5, including NONE, leaves the cell empty.
				if(type ==(ProxyConfig.TYPE_HTTP)){
					text="HTTP";
				}else if(type==(ProxyConfig.TYPE_SOCKS5)){
					text="SOCKS5";
				}
			}else if(columnIndex==3){
				if(proxyConfig.getHost()!=null){
					text=proxyConfig.getHost();
				}
				
			}else if(columnIndex==4){
				// A port of 0 or less shows as an empty cell.
				if(proxyConfig.getPort()>0){
					text=proxyConfig.getPort()+"";
				}
			}
			label.setText(text);
		}
		label.setHorizontalAlignment(align);
		label.setBorder(border);
		label.setForeground(new Color(30, 30, 30));
		if(isSelected){
			// Selected rows keep the selection background set by the default renderer.
			label.setOpaque(true);
		}else{
			int n=row%2;
			if(n==0){
				label.setOpaque(true);
				// Alpha 2 and 6 out of 255 give an almost transparent tint; row 4, for example,
				// gives 4%2=0 and the lighter alpha 2.
				label.setBackground(new Color(50, 50, 50,2));
			}else {
				label.setOpaque(true);
				label.setBackground(new Color(50, 50, 50,6));
			}
		}
		
		return cp;
	}
}
