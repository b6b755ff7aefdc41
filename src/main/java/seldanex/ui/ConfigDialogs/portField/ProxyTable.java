/*
 * Sets up a single-selection table over ProxyTableModel, with ProxyRenderer drawing the
 * ProxyConfig columns. Mouse releases are handled in two ways. A right click selects the row under
 * the pointer. A left double-click on any row but the first passes that row's ProxyConfig to the
 * owning ProxyPanel for editing.
 */
package seldanex.ui.ConfigDialogs.portField;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import seldanex.model.ProxyConfig;
import seldanex.UI;

public class ProxyTable extends JTable{
    private static final long serialVersionUID = -7928862296549082339L;
    ProxyPanel proxyPanel;
    ProxyTableModel model;
    
    ProxyTable(final ProxyPanel proxyPanel,final ProxyTableModel proxyTableModel){
        this.proxyPanel = proxyPanel;
        this.model = proxyTableModel;
        this.setModel(proxyTableModel);
        this.setSelectionBackground(UI.selectionBackground);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        final ProxyRenderer renderer = new ProxyRenderer();
        
        
        // Every column except 0 reports ProxyConfig as its class, so this renderer draws each of
        // them from the whole config object; column 0 is Boolean and keeps the default check-box
        // renderer.
        this.setDefaultRenderer(ProxyConfig.class,renderer);
        
        this.setShowGrid(false);
        
        // A light gray with 200 on each channel, used only if the grid is shown again.
        final int r = 200;
        this.setGridColor(new Color(r,r,r));
        
        this.addMouseListener(new MouseListener(){

            @Override
            public void mouseReleased(MouseEvent e) {
                
                // The view row is used directly as the model row index below.
                int row = rowAtPoint(e.getPoint());
                
                
                
                // The right button makes the clicked row the single selection, leaving an already
                // selected row untouched.
                if(e.getButton()==MouseEvent.BUTTON3){
                    if(!isRowSelected(row))
                      getSelectionModel().setSelectionInterval(row, row);
                    
                }
                if(e.getButton()==MouseEvent.BUTTON1){
                    if(e.getClickCount()==2){
                      // the first row cannot be edited
                      if(row==0)return;
                     // The panel receives the config object itself, not a copy made here.
                     ProxyConfig cfg = proxyTableModel.getProxy(row);
                      proxyPanel.editProxy(cfg);
                    }
                    
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
               
                
            }

            @Override
            public void mouseExited(MouseEvent e) {
                
                
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                
                
            }
            @Override
            public void mouseClicked(MouseEvent e) {
                
                
            }

           
            
        });
        
        TableColumnModel cm = this.getColumnModel();
        
        // Widths follow the model's column order: current, name, type, host, port.
        if(cm.getColumnCount()>2){
          cm.getColumn(0).setPreferredWidth(40);
          cm.getColumn(1).setPreferredWidth(120);
          cm.getColumn(2).setPreferredWidth(60);
          cm.getColumn(3).setPreferredWidth(160);
          cm.getColumn(4).setPreferredWidth(50);
        }
    }
  
}
