/*
 * Shows a live trace-route table for one host inside a host detection view, and opens detail tabs
 * for the hops in it. The constructor builds the table, its context menu and mouse handlers, and
 * installs a model seeded with one blank node. It then calls startTrace, which runs a Tracert and
 * a host lookup as two tasks on App.executor. Results reach the table through updateNode (one
 * node) or refresh (the tracer's whole list). Clicking a hop selects or adds a tab in the
 * HostDetectPanel's DetectDetailPanel, keyed by that node's index.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldanex.App;
import seldanex.Tools;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.ui.O000000000O0000OOOO0O0O000O0000OOOO0OO0O0O00OOO00OO00O000O0OO0OOO0000000OO000O0OOO00OOOO00000OO0OOOO.TabWrap;

public class TracertPanel extends JPanel
{

	private static final long serialVersionUID = 353535652664893587L;
	TracertTable table;
    TracertTableModel tableModel;

    /**
     * Tracer for the current run; startTrace replaces it, and refresh reads its node list.
     */
    Tracert tracert;
    String host;

    /**
     * The click handler built in the constructor captures the constructor argument, which shadows
     * this field, so setHostDetectPanel changes only what lookupHost later uses.
     */
    HostDetectPanel hostDetectPanel;

    TracertPanel(String host, HostDetectPanel hostDetectPanel)
    {

        this.host = host;
        this.hostDetectPanel = hostDetectPanel;

        setOpaque(false);
        setBackground(App.getInstance().getThemeManager().getTheme().getBackground());

        // A very large preferred size, together with the 10000 preferred width and height given to
        // the scroll pane below, makes the table take as much space as the parent allows.
        setPreferredSize(new Dimension(10000, 10000));

        // Zero insets, and zero gaps between columns and rows, so the scroll pane fills the panel
        // edge to edge.
        MigLayout ml = new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]");
        setLayout(ml);

        {
            final JPopupMenu envMenu = new JPopupMenu();
            final JMenuItem menuItem_ip = new JMenuItem("复制IP");
            menuItem_ip.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String text = null;

                    // The copy actions read the current selection, which the right-press handler
                    // sets to the clicked row before the menu opens; with no selection or no IP,
                    // text stays null.
                    int row = table.getSelectedRow();
                    if (row > -1)
                    {
                        TracertNode node = tableModel.getNodes().get(row);
                        if (node.getIp() != null)
                        {
                            text = node.getIp();
                        }
                    }

                    Tools.copyToClipboard(text);
                }
            });
            envMenu.add(menuItem_ip);
            final JMenuItem menuItem_host = new JMenuItem("复制主机名");
            menuItem_host.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String text = null;
                    int row = table.getSelectedRow();
                    if (row > -1)
                    {
                        TracertNode node = tableModel.getNodes().get(row);
                        if (node.getHostName() != null)
                        {
                            text = node.getHostName();
                        }
                    }
                    Tools.copyToClipboard(text);
                }
            });
            envMenu.add(menuItem_host);
            final JMenuItem menuItem_detect = new JMenuItem("路由追踪");
            menuItem_detect.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int row = table.getSelectedRow();
                    if (row > -1)
                    {
                        TracertNode node = tableModel.getNodes().get(row);
                        String ip = node.getIp();

                        if (ip != null)
                        {
                            // Opens the hop's IP through the command bar's openAddress, passing
                            // null as its second argument.
                            NavPanel.getCommandBar().openAddress(ip, null);
                        }
                    }
                }
            });
            envMenu.add(menuItem_detect);

            table = new TracertTable();
            table.setOpaque(false);
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                }
            });
            table.addMouseListener(new MouseListener()
            {
                public void mouseReleased(MouseEvent e)
                {
                }

                public void mousePressed(MouseEvent e)
                {
                    TracertNode node = null;
                    String ip = null, host = null, location = null;
                    // rowAtPoint gives -1 below the last row; then ip and host stay null, so a
                    // left press does nothing and both copy items are disabled.
                    int row = table.rowAtPoint(e.getPoint());
                    int row_model = table.convertRowIndexToModel(row);
                    if (row > -1)
                    {
                        node = tableModel.getNodes().get(row);
                        ip = node.getIp();
                        host = node.getHostName();
                    }

                    if (e.getButton() == MouseEvent.BUTTON1)
                    {
                        if (ip != null)
                        {
                            DetectDetailPanel detectDetailPanel = hostDetectPanel.getDetectDetailPanel();
                            TabWrap tabWrap = detectDetailPanel.findTab(node.getIndex());
                            if (tabWrap != null)
                            {
                                detectDetailPanel.getTabBar().selectTab(tabWrap);
                            }
                            else
                                detectDetailPanel.addWhoisPanel((1 + node.getIndex()) + "# " + node.getIp(), node.getIp(), node.getIndex());
                        }
                    }
                    else if (e.getButton() == MouseEvent.BUTTON3)
                    {

                        // Selects the row under the cursor so the menu actions, which use
                        // getSelectedRow, act on it.
                        table.getSelectionModel().setSelectionInterval(row_model, row_model);

                        // Each copy item is enabled only when the hop has the value it copies; the
                        // trace item stays enabled and checks for an IP itself.
                        if (host != null)
                        {
                            menuItem_host.setEnabled(true);
                        }
                        else
                            menuItem_host.setEnabled(false);

                        if (ip != null)
                        {
                            menuItem_ip.setEnabled(true);
                        }
                        else
                            menuItem_ip.setEnabled(false);

                        envMenu.show(table, e.getX(), e.getY());
                    }

                }

                public void mouseExited(MouseEvent e)
                {
                }

                public void mouseEntered(MouseEvent e)
                {
                }

                public void mouseClicked(MouseEvent e)
                {

                }
            });
        }
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, "width :10000: ,height :10000:");
        // Because the scroll pane and viewport are then made non-opaque, these blue backgrounds
        // are not filled by default painting, and the panel's themed background shows through.
        scrollPane.setBackground(Color.blue);
        scrollPane.getViewport().setBackground(Color.blue);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.addMouseListener(new MouseListener()
        {
            
            @Override
            public void mouseReleased(MouseEvent e)
            {
                
            }
            
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Presses that land on the scroll pane rather than on the table rows clear the
                // table selection.
                table.clearSelection();
            }
            
            @Override
            public void mouseExited(MouseEvent e)
            {
                
            }
            
            @Override
            public void mouseEntered(MouseEvent e)
            {
                
            }
            
            @Override
            public void mouseClicked(MouseEvent e)
            {
                
            }
        });

        // Seeding the model with one empty node gives the table a row before any trace result
        // arrives.
        tableModel = new TracertTableModel();
        TracertNode node = new TracertNode();
        ArrayList<TracertNode> nodes = new ArrayList<TracertNode>();
        nodes.add(node);
        tableModel.setNodes(nodes);

        table.setModel(tableModel);

        // Runs last, after the table and model exist, so results from the tracer have a model to
        // land in.
        startTrace();
    }

    // Resolves the host, retrying up to five times one second apart.
    void lookupHost()
    {
        for (int i = 0; i < 5; ++i)
        {
            // On success the loop breaks before the sleep; after a failure, including the fifth,
            // it sleeps one second, so a host that never resolves returns after about five
            // seconds.
            InetAddress inetAddress;
            try
            {
                inetAddress = InetAddress.getByName(host);
                String hostIp = inetAddress.getHostAddress();
                DetectDetailPanel detectDetailPanel = hostDetectPanel.getDetectDetailPanel();
                // Index -1 keeps the host's own whois tab apart from the hop tabs, which are keyed
                // by node index.
                detectDetailPanel.addWhoisPanel("主机 " + host, hostIp, -1);
                break;
            }
            catch (UnknownHostException e1)
            {
            }
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e1)
            {
                // An interrupt only prints the trace; the loop goes on with the next attempt.
                e1.printStackTrace();
            }
        }
    }

    void startTrace()
    {
        // The tracer receives this panel as well as the host name.
        tracert = new Tracert(this, host);
        // The trace and the lookup are submitted as separate tasks, so the lookup's retries and
        // sleeps do not wait inside the trace's run.
        App.executor.execute(new Runnable()
        {
            public void run()
            {
                tracert.start();
            }
        });
        App.executor.execute(new Runnable()
        {
            public void run()
            {
                lookupHost();
            }
        });

    }

    void restartTrace()
    {
        // Only stops the current tracer; nothing here starts a new one.
        tracert.stop();
    }

    public void updateNode(TracertNode node)
    {
        // Passes a single node to the model, while refresh swaps in the tracer's whole list.
        tableModel.updateNode(node);
    }

    void refresh()
    {
        ArrayList<TracertNode> nodes = tracert.getNodeList();
        tableModel.setNodes(nodes);
    }

    public HostDetectPanel getHostDetectPanel()
    {
        return hostDetectPanel;
    }

    public void setHostDetectPanel(HostDetectPanel hostDetectPanel)
    {
        this.hostDetectPanel = hostDetectPanel;
    }

}
