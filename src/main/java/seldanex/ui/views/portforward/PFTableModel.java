/*
 * Holds the port-forward entries behind the table under five fixed, read-only column titles. Every
 * cell returns the row's whole PFConfig, so the renderer decides what each column shows. Replacing
 * the list fires a full data-change event, and the model also keeps a selected entry id for
 * callers.
 */
package seldanex.ui.views.portforward;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import seldanex.config.PFConfig;

public class PFTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 4307223113499455144L;
	/**
	 * setPFList stores the caller's list itself, so later changes to that list show up without any
	 * event.
	 */
	ArrayList<PFConfig> pfList = new ArrayList<PFConfig>();
	
	/**
	 * The instance column array copies these static titles when the model is built, so changing
	 * them later only affects models created afterwards.
	 */
	public static String nameColumn = "名称";
	public static String typeColumn = "类型";
	public static String listenPortColumn = "监听端口";
	public static String targetHostColumn = "目标地址";
	public static String targetPortColumn = "目标端口";
	
	String [] columnNames = new String[] {
			nameColumn,
			typeColumn,
			listenPortColumn,
			targetHostColumn,
			targetPortColumn,
	};
	
	/**
	 * This stays 0 until setSelectedPFId is called, and the model never reads it itself.
	 */
	int selectedPFId;
	
	public String getColumnTitle( int column ) {
		return columnNames[column];
	}
	
	/**
	 * This scans the list in order and returns the index of the first entry with a matching id, or
	 * -1 if none matches. With ids [3, 7, 9], id 7 gives 1.
	 */
	public int findRow( int id ) {
		int row = -1;
		
		int i = 0;
		for( PFConfig cfg : pfList ) {
			if( cfg.getId() == id ) {
				row = i;
				break;
			}
			i++;
		}
		
		return row;
	}
	
	public void setPFList( ArrayList<PFConfig> proxyList ) {
		pfList = proxyList;
		// This tells listening tables to drop all cached rows and redraw.
		fireTableDataChanged();
	}
	
	public PFConfig getPF( int row ) {
		return pfList.get( row );
	}

	@Override
	public int getRowCount() {
		return pfList.size();
	}

	@Override
	public String getColumnName( int c ) {
		return columnNames[c];
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// The column is ignored here, and the renderer picks the field.
		return pfList.get( rowIndex );
	}
	
	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		return false;
	}
	
	public int getSelectedPFId() {
		return selectedPFId;
	}
	
	public void setSelectedPFId( int selectPFId ) {
		selectedPFId = selectPFId;
	}

}
