package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import com.alee.laf.button.WebButton;
import com.alee.laf.button.WebToggleButton;
import com.alee.laf.scroll.WebScrollPane;
import com.jediterm.terminal.ui.JediTermWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;

import net.miginfocom.swing.MigLayout;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.UIConfig;

public class FtpUI extends JPanel implements FtpEventListener {
    FtpClient ftpClient;
    FtpClient remoteClient;
    JPanel contentPanel;
    RemoteBar remoteBar;
    FtpFileTree fileTree;
    FileTable fileTable;
    FileTableModel fileTableModel;
    ArrayList<String> addressHistory = new ArrayList<>();
    String currentAddress;
    ConnectConfig connectConfig;
    LoadingPanel loadingPanel;
    String title = null;
    boolean enabled = true;
    FtpPathAF pathAdapter;
    CmdTextField addressField;
    AwsomeLabel infoLabel;
    AwsomeButton actionButton;

    void initLayout() {
        contentPanel = new JPanel();
        add(contentPanel, "growy,growx,wrap");
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new MigLayout("inset 0 0 0 0",
            "[]0[]0[]0[]0[]",
            "[]0[]0[]0[]0[]"));

        remoteBar = new RemoteBar();
        remoteBar.setLayout(new MigLayout("inset 0 0 0 5",
            "1[]1[]1[]0[]0[]0[]0[]",
            ""));
        remoteBar.setOpaque(false);
        contentPanel.add(remoteBar, "growx,wrap");

        JPanel cmdPanel = new JPanel();
        cmdPanel.setOpaque(false);
        cmdPanel.setLayout(new MigLayout("insets 0 0 0 0",
            "",
            "[]0[]0[]0"));
        addressField = Tools.createTextField("地址栏");
        infoLabel = Tools.iconFont("\uf1da");
        infoLabel.setOpaque(false);
        infoLabel.setForeground(UIConfig.foregroundColor);
        infoLabel.setFont(UI.defaultFont);
        infoLabel.setMargin(0, 0, 0, 3);
        cmdPanel.add(addressField, "width 50:600: ,growx,growy");
        MyPopupMenu.bind(addressField);
        pathAdapter = new FtpPathAF(this, addressField);
        remoteBar.add(cmdPanel,"");

        addressField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter: strip trailing slashes and open the typed path
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String path = addressField.getText().trim();
                    boolean b = false;
                    // Every trailing slash is stripped, so "/home/user//" becomes "/home/user" and
                    // a bare "/" becomes an empty string; the field is rewritten only when
                    // something was removed.
                    while(path.endsWith("/")){
                        path = path.substring(0, path.length() - 1);
                        b = true;
                    }
                    if(b){
                        addressField.setText(path);
                    }
                    // A separate variable is needed because path is reassigned above, and the
                    // anonymous Runnable can only capture an effectively final local.
                    String finalPath = path;
                    // The caret is moved to the end so the tail of a long path stays visible.
                    addressField.setCaretPosition(addressField.getDocument().getLength());
                    // Navigation runs on the shared executor, so the key handler returns at once
                    // instead of blocking the event thread.
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FtpUI.this.navigateTo(finalPath , true ,true);
                        }
                    });
                }
            }
        });

        WebButton remoteBackward = JediTermWidget.createContrlButton("\uf060");
        remoteBackward.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Takes the second-to-last history entry, so at least two entries must exist; with
                // fewer the click does nothing.
                if (addressHistory.size() > 1) {
                    String path = addressHistory.get(addressHistory.size() - 2);
                    title = path;
                    addressField.setCaretPosition(addressField.getDocument().getLength());
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            fileTree.navigateTo(path, true, true);
                        }
                    });
                }
            }
        });

        JediTermWidget.createContrlButton("\uf061");

        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        actionButton = JediTermWidget.createContrlButton("\uf021");
        actionButton.setTextHints(renderingHints);
        actionButton.setToolTip(Tools.translate("刷新"));
        remoteBar.add(actionButton);

        actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });

        WebButton remoteUplevel = JediTermWidget.createContrlButton("\uf148");
        remoteUplevel.setToolTip(Tools.translate("上级"));
        remoteBar.add(remoteUplevel);
        remoteUplevel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Going up is ignored when no address is loaded yet or the current path has no
                // parent.
                if (currentAddress != null) {
                    String path = Tools.getParentDir(currentAddress);
                    if (path != null) {
                        addressField.setText(path);
                        addressField.setCaretPosition(addressField.getDocument().getLength());
                        navigateTo(path, true, true);
                    }
                }
            }
        });

        JPanel syncPanel = new JPanel();
        syncPanel.setLayout(new MigLayout("inset 0 0 0 0", "0[]0[]0", "0[]0[]0"));
        WebToggleButton cb_autoSync = new WebToggleButton("\uf0ec");
        cb_autoSync.setSelected(enabled);
        cb_autoSync.setFont(UI.iconFont);
        cb_autoSync.setForeground(new Color(120, 120, 120));
        cb_autoSync.setSelectedForeground(new Color(90, 90, 90));
        syncPanel.add(cb_autoSync);
        WebButton btn_synNow = new WebButton("立即");
        btn_synNow.setUndecorated(true);
        WebButton button_dl = JediTermWidget.createContrlButton("\uf019");
        button_dl.setToolTip(Tools.translate("下载"));
        // Not focusable, so clicking it leaves keyboard focus where it was.
        button_dl.setFocusable(false);
        button_dl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                downloadSelected();
            }
        });
        remoteBar.add(button_dl);
        WebButton button_ul = JediTermWidget.createContrlButton("\uf093");
        button_ul.setToolTip(Tools.translate("上传"));
        button_ul.setFocusable(false);
        button_ul.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                upload(button_ul);
            }
        });
        remoteBar.add(button_ul);

        JSplitPane remoteJsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        remoteJsp.setOpaque(false);
        // The 10240 maximum size lets the split pane take all remaining space in the panel.
        contentPanel.add(remoteJsp, "width :10240:,height :10240:,growx,wrap");
        fileTableModel = new FileTableModel(false);
        fileTree = new FtpFileTree(false, fileTableModel);
        fileTree.setOpaque(false);
        fileTree.setSyncPath(false);
        fileTable = new FileTable(this,fileTree, false);
        // Columns keep their own widths, and wide tables scroll horizontally instead of being
        // squeezed.
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileTable.setFileTableModel(fileTableModel);
        fileTable.setOpaque(false);
        fileTree.setFtpUI(this);
        fileTree.setEventListener(this);
        WebScrollPane scroll1 = new WebScrollPane(fileTree);
        scroll1.setOpaque(false);
        scroll1.getViewport().setOpaque(false);
        scroll1.getVerticalScrollBar().setOpaque(false);
        scroll1.getHorizontalScrollBar().setOpaque(false);
        scroll1.setShadeWidth(0);
        scroll1.setBorder(null);

        remoteJsp.setLeftComponent(scroll1);

        fileTree.setFileTable(fileTable);
        WebScrollPane scroll2 = new WebScrollPane(fileTable) {
            @Override
            public void paint(Graphics g) {
                // Every viewport child is made non-opaque again before each paint, so the table
                // stays see-through even if a viewport is replaced after construction.
                for (Component c : getComponents()) {
                    if (c instanceof JViewport) {
                        JViewport viewport = (JViewport) c;
                        viewport.setOpaque(false);
                    }
                }
                super.paint(g);
            }
        };

        scroll2.setOpaque(false);
        scroll2.setShadeWidth(0);
        scroll2.getViewport().setOpaque(false);
        scroll2.setViewportView(fileTable);
        // Drops on the scroll pane, including the empty area below the last row, use the same
        // transfer handler as the table.
        scroll2.setTransferHandler(fileTable.createTransferHandler());
        scroll2.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            // A press on the scroll pane clears the selection and commits any cell edit in
            // progress.
            @Override
            public void mousePressed(MouseEvent e) {
                fileTable.requestFocus();
                fileTable.clearSelection();
                if (fileTable.getCellEditor() != null) {
                    fileTable.getCellEditor().stopCellEditing();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    // A new popup menu is built on every right-button release.
                    FileTablePopupMenu filePopupMenu =
                        new FileTablePopupMenu(fileTable, fileTableModel, fileTree);
                    filePopupMenu.show((Component) e.getSource(), e.getX(), e.getY());
                }
            }
        });

        fileTable.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Only a left-button double-click opens the entry; single clicks leave selection
                // handling to the table.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    navigateTo(false);
                }
            }

        });
        JPanel remoteTableBase = new JPanel();
        remoteTableBase.setOpaque(false);
        // Swing paints the component at index 0 on top, so adding the loading panel before the
        // table lets it overlay the table when shown.
        remoteTableBase.setLayout(new AllLayout());
        loadingPanel = new LoadingPanel();
        remoteTableBase.add(loadingPanel);
        remoteTableBase.add(scroll2);
        remoteJsp.setRightComponent(remoteTableBase);
        // The divider starts 180 pixels from the left, and the tree pane receives 10% of any later
        // extra width.
        remoteJsp.setDividerLocation(180);
        remoteJsp.setResizeWeight(0.1f);
        // The loading overlay starts hidden until a load shows it.
        setLoadingVisible(false);
        applyTheme();
        fileTree.setRootVisible(false);
    }

}
