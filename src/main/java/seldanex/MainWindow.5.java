package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import javax.swing.JFrame;

import seldanex.tasks.TaskControl;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.BasePanel;
import seldanex.ui.TabEvents.TabBar;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.MonitorWindows.MonitorData;
import seldanex.ui.MonitorWindows.MonitorPanel;
import seldanex.ui.MonitorWindows.MonitorScanner;
import seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O.HostDetectPanel;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener {

    TabBar tabBar;
    BasePanel basePanel;
    HostDetectPanel hostDetectPanel;
    TaskManagerPanel taskManagerPanel;
    NetManagerPanel netManagerPanel;

    MonitorData monitorData=new MonitorData();
    MonitorPanel monitorPanel;
    JediTermWidget terminalWidget;
    String currentHost;

    SystemTray systemTray;
    TrayIcon trayIcon;
    TaskControl taskControl;
    long maximizeStartTime;

    // Hides this window; drops the tray icon once no tabs are left
    private void closeMainWindow(){
        MainWindowManager manager=App.getInstance().getManagers().getMainWindowManager();
        manager.setMainWindow(this);
        taskControl.start();
        tabBar.closeAll();
        this.setVisible(false);
        // The tray icon stays while any tab remains, and removal is skipped when systemTray is
        // null.
        if(tabBar.getTabList().size()==0&&systemTray!=null){
            systemTray.remove(trayIcon);
        }
        if(manager.getWindowCount()==0)App.getInstance().applyLayout();
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    // Shows the monitor data that belongs to the panel currently in front
    public void updateMonitorPanel(){
        // Bound before branching so every fallback show below carries this window.
        monitorData.setMainWindow(this);
        if(basePanel==null){
            monitorPanel.show(monitorData,null);
        }else if(basePanel.getClass().equals(JediTermWidget.class)){
            if(terminalWidget!=null){
                MonitorScanner scanner=terminalWidget.getMonitorScanner();
                if(scanner!=null){
                    // This local shadows the field; the field stays the empty fallback that is
                    // shown with a null host.
                    MonitorData monitorData=scanner.getMonitorData();
                    monitorData.setMainWindow(this);
                    monitorData.setTerminalWidget(terminalWidget);
                    monitorPanel.show(monitorData,terminalWidget.getConnectConfig_cache().getHost());
                }else{
                    monitorPanel.show(monitorData,null);
                }
            }else {
                monitorPanel.show(monitorData,null);
            }
        }else if(basePanel.getClass().equals(HostDetectPanel.class)){
            MonitorData monitorData=hostDetectPanel.getMonitorData();
            String id=null;
            if(hostDetectPanel.getConnectConfig()!=null)id=hostDetectPanel.getConnectConfig().getHost();
            monitorPanel.show(monitorData,id);
            // Only the host-detect branch forces a refresh after showing.
            monitorPanel.refresh();
        }else if(basePanel.getClass().equals(TaskManagerPanel.class)){
            JediTermWidget wgt=taskManagerPanel.getTerminalWidget();
            // Needs taskManagerPanel and its terminal widget to be non-null whenever it is in
            // front, since neither is checked.
            MonitorScanner scanner=wgt.getMonitorScanner();
            // Shows data only when the widget's cached host equals the panel's host; otherwise the
            // monitor keeps whatever it showed before.
            if(scanner!=null&&wgt.getConnectConfig_cache().getHost().equals(taskManagerPanel.getHost())){
                MonitorData monitorData=scanner.getMonitorData();
                monitorPanel.show(monitorData,taskManagerPanel.getHost());
            }
        }else if(basePanel.getClass().equals(NetManagerPanel.class)){
            JediTermWidget wgt=netManagerPanel.getTerminalWidget();
            MonitorScanner scanner=wgt.getMonitorScanner();
            if(scanner!=null&&wgt.getConnectConfig_cache().getHost().equals(netManagerPanel.getHost())){
                MonitorData monitorData=scanner.getMonitorData();
                monitorPanel.show(monitorData,netManagerPanel.getHost());
            }
        }
    }

}
