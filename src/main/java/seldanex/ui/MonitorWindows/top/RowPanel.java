/*
 * Builds one row of a compact process list: either a header row with clickable CPU and memory
 * titles, or a data row showing one TopRow's CPU as a percent bar, its memory as a formatted size
 * and its command. setData stores the row's MonitorData, TopRow and config id and repaints the
 * labels. refresh reruns setData with the stored values, so hover and sort changes reuse the last
 * data. Clicking a header title calls sortBy, which works on a background executor: it finds the
 * active terminal's monitor widget, sends it one sort keystroke, records the sort type, reparses
 * the monitor output a few times and can also toggle the matching column of the task manager
 * table.
 */
package seldanex.ui.MonitorWindows.top;

import net.miginfocom.swing.MigLayout;

import com.jediterm.terminal.TerminalStarter;
import com.jediterm.terminal.TtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import seldanex.App;
import seldanex.MainWindow;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskManagerPanel;
import seldanex.ui.O0O000OOOOO0000O0000O000O00O000O0O0OO0O00OO0000OO00OO0OOO0O0O0OO00OO00O0OOO0OOOOOO0OOO0O00000OO0OO.TaskTable;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;
import seldanex.ui.monitor.percent.TopPercentBar;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.TopRow;

public class RowPanel extends JPanel {
	private static final long serialVersionUID = 5988393667496498616L;
	JLabel                    pidLabel;
    JLabel                    resLabel;
    JLabel                    memLabel;
    JLabel                    cmdLabel;
    TopPercentBar             percentBar;
    JLabel                    cpuLabel;
    /**
     * Fixed by the constructor: header rows create cpuLabel and never percentBar, data rows the
     * reverse, so each is null in the other kind of row.
     */
    boolean                   isHead;
    int                       gap;
    Color                     selectedColor;

    Color                     rowColor;

    boolean                   hovered = false;
    TopRow                    topRow;
    /**
     * Sort codes compared by sortBy and setData; sortType starts at CPU, so a new header marks CPU
     * as the active column.
     */
    public static int         SORT_MEMORY = 100;
    public static int         SORT_CPU    = 101;
    int                       sortType    = SORT_CPU;
    /**
     * blueColor is the header background and the colour of the inactive sort title; redColor marks
     * the active sort title.
     */
    Color                     blueColor = new Color(90,150, 210);
    Color                     redColor  = new Color(200,100, 80);
    String  configId;
    MonitorData monitorData;

    /**
     * Builds the labels and layout for a header or data row, and index only picks a data row's
     * stripe colour; the closing refresh paints with null data until setData is called.
     */
    RowPanel(boolean head, int index) {
        isHead = head;
        gap = 0;
        setLayout(new MigLayout(    "insets 0 3 0 0",
                "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]"));
        pidLabel = createLabel();
        resLabel = createLabel();
        memLabel = createLabel();
        cmdLabel = createLabel();

        int w = Tools.stringWidth("88888M", memLabel.getFont());
        JLabel label = createLabel();
        label.setText("8888M");

        // The memory column width comes from the preferred width of a label holding sample text,
        // with min and max pinned to it so values of varying width don't shift the columns.
        w = label.getPreferredSize().width;
        add(memLabel, String.format("width %d::%d", w, w));
        Cursor cursor = new Cursor(Cursor.HAND_CURSOR);

        if (head) {
            cpuLabel = createLabel();
            pidLabel.setText("PID");
            resLabel.setText("RES");
            
            cpuLabel.setText("CPU");
            cpuLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            cpuLabel.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // Runs off the event thread; passing true also moves the task manager table's
                    // sort column.
                    App.executor.execute(new Runnable() {

                        public void run() {
                            sortBy(SORT_CPU,true);
                        }
                    });
                }
            });
            memLabel.setText("内存");
            memLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            memLabel.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    App.executor.execute(new Runnable() {

                        public void run() {
                            sortBy(SORT_MEMORY,true);
                        }
                    });
                }
            });

            cmdLabel.setText("命令");
            cpuLabel.setOpaque(false);

            // The CPU title is sized to a sample percent string, matching the width given to the
            // data rows' percent bar.
            w = Tools.stringWidth("999%", memLabel.getFont());
            add(cpuLabel, String.format("width %d::%d", w, w));
        } else {

            percentBar = new TopPercentBar();
            percentBar.setOpaque(false);

            w = (Tools.stringWidth("999%", percentBar.getFont()));
            add(percentBar, String.format("width %d::%d", w, w));
            memLabel.setCursor(cursor);
            percentBar.setCursor(cursor);
            cmdLabel.setCursor(cursor);
        }

        add(cmdLabel, "width 50:200:");

        selectedColor = new Color(255, 228, 195);

        if (head) {
            rowColor = blueColor;
        } else {
            // Even indices get the darker stripe: index 4 gives n 0 and (230,245,250), while index
            // 5 gives the lighter (245,253,255).
            int n = index % 2;
            if (n == 0)
                rowColor = new Color(230, 245, 250);
            else
                rowColor = new Color(245, 253, 255);

        }
        setBackground(rowColor);
        addMouseListener(new MouseListener() {

            public void mouseReleased(MouseEvent e) {
                // Only a left-button release on a data row acts, passing the stored configId to
                // NavPanel.createButton on the executor; header rows ignore it.
                if (e.getButton() == MouseEvent.BUTTON1 && !head) {
                    App.executor.execute(new Runnable() {

                        public void run() {
                            NavPanel.createButton(configId);
                        }
                    });
                }
            }

            public void mousePressed(MouseEvent e) {

            }

            // Hover only changes the background; refresh reapplies the stored data and picks
            // selectedColor or rowColor.
            public void mouseExited(MouseEvent e) {
                hovered = false;
                refresh();

            }

            public void mouseEntered(MouseEvent e) {
                hovered = true;
                refresh();
            }

            public void mouseClicked(MouseEvent e) {

            }
        });

        memLabel.setOpaque(false);
        refresh();
    }
    /**
     * Per-row lock that serializes sortBy runs, so the keystrokes, sortType and table toggles from
     * rapid clicks don't interleave.
     */
    Object lock =new Object();
    /**
     * Public entry that changes the terminal's sort without touching the task manager table.
     */
    public void sortBy(int type) {
    	sortBy(type, false);
    }
    void sortBy(int type,boolean syncToTableHead) {
        App.executor.execute(new Runnable() {

            public void run() {
            	synchronized(lock) {
		            // The widget comes from the main window's terminal or, when none is shown and
		            // the base panel is exactly a TaskManagerPanel, from that panel. With no
		            // widget, no monitor widget or a disconnected tty, nothing changes, not even
		            // sortType.
		            MainWindow mainWindow = App.getInstance().getMainWindow();
		            JediTermWidget widget = mainWindow.getTerminalWidget();
		            if (widget==null) {
		               JComponent component= mainWindow.getBasePanel();
		               if (component!=null && component.getClass().equals(TaskManagerPanel.class)) {
		                   TaskManagerPanel  hostDetectPanel = (TaskManagerPanel)component;
		                   widget = hostDetectPanel.getWidget();
		               }
		            }
		            final JediTermWidget widget2 = widget;
		            if (widget == null) {
		                return;
		            } 
		         
		            JediTermWidget monWidget = widget.getMonitorWidget();
		            if (monWidget==null)
		                return;
		            
	                TtyConnector tty = monWidget.getTtyConnector();
	                if (!tty.isConnected())
	                    return;
	                RowPanel.this.sortType = type;
	                // One byte is sent for each known sort type; any other type sends nothing but
	                // still sets sortType and refreshes.
	                TerminalStarter starter = monWidget.getTerminalStarter();
	                if (type==SORT_MEMORY) {
	                    starter.sendBytes(new byte[]{77});
	                }else  if (type==SORT_CPU) {
	                    starter.sendBytes(new byte[]{80});
	                }
	                RowPanel.this.refresh();
	                // The type goes to the monitor scanner of the outer widget, not of monWidget.
	                widget.getMonitorScanner().setSortType(type);
	                // 等待几次
	                App.executor.execute(new Runnable() {
	                    public void run() {
	                        // Parsing and the monitor panel update are repeated three times at 200
	                        // ms intervals, about 600 ms in all. This runs as a separate task, so
	                        // the lock is not held while it sleeps.
	                        for(int i=0;i<3;i++) {
	                            try {
	                                Thread.sleep(200L);
	                            } catch (InterruptedException e) {
	                                // An interrupt is only printed and the loop keeps going.
	                                e.printStackTrace();
	                            }
	                            if (monWidget.getMonitorScannerShell()!=null) {
	                                monWidget.getMonitorScannerShell().parseTopOutput();
	                                widget2.getMainWindow().updateMonitorPanel();
	                            }
	                        }
	                    }
	                });
	                if (syncToTableHead) {
		                // 同时改变表头排序字段
		                TabWrap tabWrap = mainWindow.getTabBar().findTaskManagerTab(widget.getConnectConfig_cache().getFilePath());
		                // The task manager tab is found by the connection config's file path; when
		                // none is open, only the terminal's sort changes.
		                if (tabWrap!=null) {
		                    TaskManagerPanel taskManagerPanel = (TaskManagerPanel)tabWrap.getWrapComponent();
		                    TaskTable taskTable = taskManagerPanel.getTaskTable();
		                    taskTable.getRowSorter().getSortKeys();
		                    // toggleSortOrder runs only when the table isn't already sorted on the
		                    // target column (2 for memory, 3 for CPU), so a repeated click doesn't
		                    // flip the direction.
		                    int cl = taskTable.getSortColumn();
		                    if (type == SORT_MEMORY) {
		                    	if (cl!=2) {
		                            taskTable.getRowSorter().toggleSortOrder(2);
		                    	}
		                    } else if (type == SORT_CPU) {
		                    	if (cl!=3) {
		                            taskTable.getRowSorter().toggleSortOrder(3);
		                    	}
		                    }
		                    
		                }
	                }
	            }
            }
        });
    }
    /**
     * Header labels get white text for the blue row and data labels get dark grey. Both use the
     * app's default font and stay transparent so the row colour shows through.
     */
    JLabel createLabel() {
        JLabel label = new JLabel();
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 0));
        label.setOpaque(false);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        if (isHead)
            label.setForeground(Color.white);
        else
            label.setForeground(new Color(70, 70, 70, 255));
        label.setFont(UI.defaultFont);
        return label;
    }

    void refresh() {
        // 重新渲染
        setData(monitorData,topRow, configId);
    }
    public void setData(MonitorData monitorData,TopRow topRow, String configId) {
        this.topRow = topRow;
        this.monitorData = monitorData;
        this.configId = configId;
        // Header rows show no data: the CPU and memory titles are made opaque and coloured, red
        // for the active sortType. The method then returns before touching percentBar, which
        // header rows never create.
        if (isHead) {
            cpuLabel.setOpaque(true);
            memLabel.setOpaque(true);
            if (sortType == SORT_MEMORY) {
                cpuLabel.setBackground(blueColor);
                memLabel.setBackground(redColor);
            }else  if (sortType == SORT_CPU) {
                cpuLabel.setBackground( redColor );
                memLabel.setBackground(blueColor);
            }
            return;
        }
        if (topRow!=null) {
            pidLabel.setText(topRow.getPid() + "");
            resLabel.setText(Tools.formatSize(topRow.getMemoryBytes())+" ");

            // CPU percent is scaled to a fraction for the bar, e.g. 45.0 becomes 0.45.
            percentBar.setValue(topRow.getCpu() / 100f);
            memLabel.setText(topRow.getResource() + " ");
            memLabel.setText(Tools.formatSize(topRow.getMemoryBytes()) + " ");
            cmdLabel.setText(topRow.getCommand());
        } else {
            // With no TopRow, the labels get a single space rather than empty text and the bar is
            // set to 0.
            pidLabel.setText(" ");
            resLabel.setText(" ");
            percentBar.setValue(0);
            percentBar.setText(" ");
            memLabel.setText(" ");
            cmdLabel.setText(" ");
        }

        if (!hovered) {
            setBackground(rowColor);

        } else {
            setBackground(selectedColor);
        }
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Changes only the stored value; the header colours follow at the next refresh or setData.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
