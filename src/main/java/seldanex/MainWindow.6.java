package seldanex;
import com.jediterm.terminal.ui.JediTermWidget;
import com.jediterm.terminal.ui.TerminalActionProvider;
import javax.swing.JFrame;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.ui.TabEvents.TabListener;
import seldanex.ui.MonitorWindows.MonitorData;
import seldanex.ui.MonitorWindows.MonitorPanel;
import seldanex.ui.MonitorWindows.MonitorScanner;

public class MainWindow extends JFrame implements TerminalActionProvider, SessionListener, AppListener, TabListener{
    
    //当前的JediTermWidget
    JediTermWidget terminalWidget;
    String title;
    
    MonitorPanel monitorPanel; //监控窗口
    
    //上次刷新监控窗口时对应的JediTermWidget
    JediTermWidget activeTerminal = null;
    
    /**
     * Does nothing while no terminal is current or its monitor widget has no scanner.
     */
    void refreshMonitor(){
        if(terminalWidget != null){
            JediTermWidget monitorWidget = terminalWidget.getMonitorWidget();
            MonitorScanner scanner = monitorWidget.getMonitorScanner();
            if(scanner != null){
                MonitorData monitorData = scanner.getMonitorData();
                boolean update = false;
                //切换了终端，或数据尚未刷新且距上次更新已满1秒时刷新
                if(!monitorWidget.equals(activeTerminal))
                    update = true;
                else if(!monitorData.random && System.currentTimeMillis() - monitorData.lastUpdateTime >= 1000)
                    update = true;
                if(update){
                    monitorPanel.update(monitorData, terminalWidget.getConnectConfig_cache().getLastSelectedIndex());
                    // Marking the data as shown keeps later calls on the same terminal from
                    // redrawing it until the flag is cleared again.
                    monitorData.random = true;
                    // Store the monitor widget, not terminalWidget, since the switch check
                    // compares against getMonitorWidget().
                    activeTerminal = monitorWidget;
                }
            }
        }
    }
    
}
