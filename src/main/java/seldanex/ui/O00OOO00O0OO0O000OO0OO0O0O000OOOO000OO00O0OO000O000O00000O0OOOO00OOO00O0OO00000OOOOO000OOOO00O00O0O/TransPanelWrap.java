package seldanex.ui.O00OOO00O0OO0O000OO0OO0O0O000OOOO000OO00O0OO000O000O00000O0OOOO00OOO00O0OO00000OOOOO000OOOO00O00O0O;

import speed.SpeedSetFrame;
import speed.TConfig;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.panel.WebPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import seldanex.App;
import seldanex.MainWindow;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.acce.AcceManagerPanel;
import seldanex.ui.UIConfig;

public class TransPanelWrap extends JPanel {
	private static final long serialVersionUID = 3887218575116750848L;
    TransePanel transferPanel;
    TransePanel toolsPanel;
    WebPanel accelPanel;
    
    JComponent contentPanel;
    
    WebToggleButton transferToggle;
    WebToggleButton toolboxToggle;
    WebButton accelButton;
    WebButton sideButton;
    WebButton tcpAccelButton;
    
    
    AcceManagerPanel acceManagerPanel;
    int grayLevel = 210;

    /**
     * This is computed once at construction, so changing grayLevel later does not change it. 210
     * gives RGB(210, 210, 210).
     */
    Color borderColor = new Color(grayLevel, grayLevel, grayLevel);
    
    /**
     * These are values for currentMode and are read through getCurrentMode.
     */
    public static int modeTransfer = 100;
    public static int modeToolbox = 200;
    
    int currentMode = modeTransfer;
    WebPanel toolboxPanel;
    public TransPanelWrap(){
    	
        // Insets are top 3, others 0. A 1px gap separates the toggle row from the content row.
        setLayout(new MigLayout("inset 3 0 0 0", "", "[]1[]"));
        
        
        
        MainWindow mainWindow = App.getInstance().
        		getUI().
        		getWindowManager().
        		getMainWindow();
        
        acceManagerPanel = new AcceManagerPanel();
        accelPanel = new WebPanel();
        accelPanel.setOpaque(false);
        accelPanel.setLayout(new MigLayout("inset 0 2 0 0", "[]0[]0[]0[]0[]0", "[]0[]0[]"));
        // One border instance is shared by accelPanel and toolboxPanel: a 2px bottom line in
        // borderColor.
        Border border = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 2, 0, borderColor),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)
        );
        accelPanel.setBorder(border);
        
        
        
        // The preferred width is 1000; the minimum and maximum widths are left free.
        add(accelPanel, "width :1000:,wrap");
        
        
        
        /**
         * 工具箱面板
         */
        toolboxPanel = new WebPanel();
        toolboxPanel.setOpaque(false);
        toolboxPanel.setLayout(new MigLayout("inset 3 3 3 3", "[]0[]0[]0[]0[]0", "[]0[]0[]"));
        toolboxPanel.setBorder(border);
        toolboxPanel.setPreferredSize(new Dimension(1000, 1000));
        
        Image icon = UIConfig.appIcon;
        //自定义加速按钮
        accelButton = createButton("自定义加速");
        toolboxPanel.add(accelButton, "wrap");
        //自定义加速窗口
        JFrame acceDialog = new JFrame();
        acceDialog.setIconImage(icon);
        acceDialog.setTitle("自定义加速");
        acceDialog.setContentPane(acceManagerPanel);
        // The window is built once and reused. It is packed and centred on the main window only
        // while hidden, so an open window keeps its size and position and is just raised.
        accelButton.addActionListener( new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if (!acceDialog.isVisible()) {
							acceDialog.pack();
							acceDialog.setLocationRelativeTo(mainWindow);
						}
						acceDialog.setVisible(true);
						acceDialog.toFront();
					}
				}
			);
        
        
        
        JPanel bar2 = new JPanel();
        bar2.setOpaque(false);
        bar2.setBorder(null);
        bar2.setLayout(new MigLayout("inset 0 0 0 0", "0[]0[]0[]0[]0[]0", "[]0[]"));
        toolboxPanel.add(bar2, "wrap");
        
        
        
        JFrame sbDialog = new JFrame();
        sbDialog.setIconImage(icon);
        sbDialog.setTitle("双边TCP加速");
        sbDialog.setContentPane(App.getInstance().
        		getTcpAccel().
        		getPanel());
        
        tcpAccelButton = createButton("双边TCP加速");
        tcpAccelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				
				if (!sbDialog.isVisible()) {
					sbDialog.pack();
					sbDialog.setLocationRelativeTo(mainWindow);
				}
				sbDialog.setVisible(true);
				sbDialog.toFront();
				TConfig cfg = App.getInstance().
		        		getTcpAccel().
		        		getConfig();
				//检测设置
				if (cfg.getDownloadSpeed() == 0 ||
						cfg.getUploadSpeed() == 0) {
					new SpeedSetFrame(
							App.getInstance().
					        		getTcpAccel().getConfig(),
							sbDialog, TransPanelWrap.this
							);
				}
				
			}
        	
        });
        
        
        sideButton = createButton("侧边");
        bar2.add(tcpAccelButton);
        bar2.add(sideButton);

        //传输-切换按钮
        transferToggle = createToggleButton("传输");
        toolboxToggle = createToggleButton("工具箱");
        
        // The group makes the two toggles exclusive: selecting one clears the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(transferToggle);
        buttonGroup.add(toolboxToggle);
        
        
        accelPanel.add(transferToggle);
        accelPanel.add(toolboxToggle);
        
        transferToggle.setSelected(true);
        
        // 切换按钮与加速按钮共用的处理
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            	if(transferToggle.isSelected()) {
            		currentMode = modeTransfer;
            		transferToggle.setSelected(true);
            		setContent(transferPanel);
            	}   else if(toolboxToggle.isSelected()) {
                		toolboxToggle.setSelected(true);
                		currentMode = modeToolbox;
                        setContent(toolboxPanel);
                        
                }else if(tcpAccelButton.isSelected()) {
                	
                	tcpAccelButton.setSelected(true);
                    currentMode = modeToolbox;
                    setContent(App.getInstance().
            		getTcpAccel().
            		getPanel());
                	TConfig cfg = App.getInstance().
			        		getTcpAccel().
			        		getConfig();
					//检测设置
					if (cfg.getDownloadSpeed() == 0 ||
							cfg.getUploadSpeed() == 0) {
						new SpeedSetFrame(
								App.getInstance().
						        		getTcpAccel().getConfig(),
								SwingUtilities.getWindowAncestor(TransPanelWrap.this) , TransPanelWrap.this
							 );
					}
                }
            }
        };
		
        
        transferToggle.addActionListener(actionListener);
        toolboxToggle.addActionListener(actionListener);
        sideButton.addActionListener(actionListener);
        // tcpAccelButton now has two listeners: the dialog opener added above and this shared one.
        tcpAccelButton.addActionListener(actionListener);
        contentPanel = new WebPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout( new MigLayout("inset 0 0 0 0", "", ""));
        Border border1 = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(210, 210, 210)),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)
        );
        contentPanel.setBorder(border1);
        add(contentPanel, "width :1000:");
        
        // The panel always opens on the toolbox page. Selecting toolboxToggle here makes the
        // ButtonGroup clear the transferToggle selection set earlier, and currentMode becomes
        // modeToolbox.
        showToolboxPage();
    }

    public void showTransferPage() {
    	transferToggle.setSelected(true);
        setContent(transferPanel);
    }

    public void showToolboxPage() {
    	toolboxToggle.setSelected(true);
    	currentMode = modeToolbox;
        setContent(toolboxPanel);
    }

    
    public void onTabSelected(int selectTab) {
    }

    WebButton createButton(String text) {
        WebButton button = new WebButton(text);
        button.setFont(UI.defaultFont);
        button.setForeground(new Color(100,100,100));
        button.setSelectedForeground(new Color(70, 70, 70));
        button.setRound(2);
        button.setBorder( Tools.emptyBorder(3, 5));
        button.setShadeColor(new Color(250, 250, 250));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            }
        });
        return button;
    }

    WebToggleButton createToggleButton(String text) {
        WebToggleButton button = new WebToggleButton(text);
        button.setSelectedForeground(UI.selectionForeground);
        
        button.setForeground(new Color(100,100,100));
        button.setTopSelectedBgColor(new Color(250, 250, 250));
        button.setRound(0);
        button.setMargin(0);
        button.setFont(UI.defaultFont);
        
        button.setDrawBottom(false);
        // Uses the same gray as the 2px line under the toggle row.
        button.setBottomSelectedBgColor(borderColor);
        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        return button;
    }

    /**
     * Holds exactly one child: the old page is removed before the new one is added. Revalidate and
     * repaint are needed because Swing does not lay out or redraw a visible container again on its
     * own after removeAll/add.
     */
    void setContent(JComponent component) {
        contentPanel.removeAll();
        contentPanel.add(component);
        contentPanel.revalidate();
        contentPanel.repaint();
    }
    
    public int getCurrentMode() {
        return currentMode;
    }
}
