/*
 * A modal dialog for choosing local files or folders to upload. A left column lists recent folders
 * from the client config, and clicking one opens it in the LocalFilePanel on the right. OK, or a
 * double-click in the file table, calls confirmSelection. It copies the selected table rows into
 * selectedItems and the tree's current directory into selectedPath, sets RESULT_OK, hides the
 * dialog, and stores that directory as the last and recent path. Because the dialog is modal,
 * callers read getResult, getSelectedItems and getSelectedPath after setVisible(true) returns.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import net.miginfocom.swing.MigLayout;

import com.alee.laf.label.WebLabel;
import com.alee.laf.scroll.WebScrollPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import seldanex.App;
import seldanex.ClientConfig;
import seldanex.FileUtilsTypes.OSDetector;
import seldanex.RecentList;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.CustomButtons.files.FileTable;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/*
 * 上传时,选择本地文件的对话框
 */
public class UploadDialog extends JDialog {
    /**
     * Returns RESULT_OK only after confirmSelection found at least one selected row; closing the
     * window leaves the initial RESULT_CANCEL.
     */
    public int getResult() {
        return result;
    }

    private static final long serialVersionUID = -274838499429634506L;
    //默认值：被当成是取消
    public static int RESULT_OK = 200;
    public static int RESULT_CANCEL = 300;
    int result = RESULT_CANCEL;

    public static int MODE_MULTIPLE = 1000;
    public static int MODE_SINGLE =  1100;
    /**
     * Read only during construction, where it is passed to LocalFilePanel and decides whether the
     * table allows multiple-interval selection.
     */
    int mode = MODE_SINGLE;
    LocalFilePanel localPanel;
    JPanel recentPanel;
    String lastPath;

    /**
     * Replaced with a fresh list on every confirm attempt, so it holds only the rows picked in the
     * latest attempt, taken straight from the table model.
     */
    ArrayList<Object> selectedItems = new ArrayList<Object>();
    /**
     * The directory shown in the tree when confirming, not the path of any selected row.
     */
    String selectedPath;
    FileTable fileTable;
    FtpFileTree tree;

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<Object> getSelectedItems() {
        return selectedItems;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    /**
     * Demo entry point: setVisible blocks while the modal dialog is open, and each pass of the
     * loop then builds a new dialog on the same folder.
     */
    public static void main(String[] args) {
        while (true){
            UploadDialog dialog=new UploadDialog(null,"选择上传");
            dialog.openPath("D:\\downloads",true,true);
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        }
    }
    public UploadDialog(Window owner, String title) {
        super( owner, title);
        ClientConfig config= App.getInstance().getConfig();
        // Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
        setModal(true);
        setSize(830, 450);
        JPanel contentPanel=(JPanel)getContentPane();
        // Zero insets and gaps with two rows: p1 holds the recent list and file panel side by
        // side, p2 holds the buttons.
        contentPanel.setLayout(new MigLayout("insets 0 0 0 0","[]0[]","[]0[]"));
        contentPanel.setBackground(Color.white);

        JPanel p1=new JPanel();
        p1.setLayout(new MigLayout("insets 0 5 0 0"));
        p1.setOpaque(false);
        contentPanel.add(p1, "wrap");

        JPanel pleft=new JPanel();
        pleft.setOpaque(false);
        pleft.setLayout(new MigLayout("align center,insets 0 0 0 0"));
        p1.add(pleft, "growx,growy,width 200::,height ::");//最小宽度,最小高度

        WebLabel openLabel=new WebLabel("最近打开文件夹");
        openLabel.setMargin(6, 5, 0, 5);
        openLabel.setForeground(new Color(10, 30, 80));
        pleft.add(openLabel, "wrap");
        recentPanel=new JPanel();
        recentPanel.setOpaque(false);
                    /*
                    	最近打开文件夹的列表x个文本域
                    	*/
        MigLayout layout=new MigLayout("insets 0 5 0 0","","[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0[]0");
        // The row spec sets zero gaps, so the recent-path entries stack with no space between
        // them.
        recentPanel.setLayout(layout);

        // Final so the delayed task at the end of the constructor can reset this viewport.
        final WebScrollPane recentPanelWrap=new WebScrollPane(recentPanel);

        recentPanelWrap.setAutoscrolls(false);
        recentPanelWrap.setOpaque(false);
        recentPanelWrap.getViewport().setOpaque(false);

        pleft.add(recentPanelWrap, "growx,growy,width 200::,height ::");
        RecentList url=config.getRecentList();
        for (final String path:url.getPaths()){
            // A read-only, line-wrapping text area is used as a link, so long paths wrap within
            // the column instead of being cut off.
            final JTextArea label2=new JTextArea(path);
            label2.setFont(UI.defaultFont);
            label2.setLineWrap(true);
            label2.setEditable(false);
            label2.setOpaque(false);
            final Color color1=new Color(90,90,90);
            label2.setForeground(color1);
            Cursor cursor=new Cursor(Cursor.HAND_CURSOR);
            label2.setCursor(cursor);
            recentPanel.add(label2, "growx,width 175::,wrap");//宽度超过最小宽度可以变长

            label2.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // Button 1 is the left button; the folder opens on press, scrolled to but not
                    // expanded.
                    if(e.getButton()==1){
                        //打开文件夹
                        openPath(path,true,false);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    // Hover highlight, restored to color1 on exit.
                    label2.setForeground(new Color(30,80,200));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    label2.setForeground(color1);
                }
            });
        }

        localPanel=new LocalFilePanel(mode);
        localPanel.setSelectType(mode);
        // The tree and table are cached in fields so confirmSelection can read them later.
        tree=localPanel.getFileTree();
        tree.setLoading(false);
        fileTable=localPanel.getFileTable();
        fileTable.setDragEnabled(false);
        p1.add(localPanel);
        // Together with disabled dragging, this keeps the table a pure picker.
        fileTable.setEditable(false);//不能在表格模式编辑文件夹
        if(mode==MODE_MULTIPLE){
            fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        JPanel p2=new JPanel();
        p2.setOpaque(false);
        contentPanel.add(p2, "growx");
        p2.setLayout(new MigLayout("alignx right,insets 5 0 5 20","[]10[]",""));
        JButton button_ok=new JButton("确定");
        p2.add(button_ok);
        button_ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // When no row is selected, the dialog simply stays open.
                confirmSelection();
            }
        });
        JButton button_cancel=new JButton("取消");
        p2.add(button_cancel);
        button_cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Set explicitly because a dialog reused after a successful confirm would
                // otherwise still report RESULT_OK.
                result=RESULT_CANCEL;
                setVisible(false);
            }
        });

        FileTable table=localPanel.getFileTable();
        table.addMouseListener(new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Checked on release; a double left-click confirms whatever rows are selected at
                // that moment.
                if(e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1){
                    confirmSelection();
                }
            }

            @Override
            public void mousePressed(MouseEvent arg0) {
            }

            @Override
            public void mouseExited(MouseEvent arg0) {
            }

            @Override
            public void mouseEntered(MouseEvent arg0) {
            }

            @Override
            public void mouseClicked(MouseEvent arg0) {
            }
        });
        // Reopens the last confirmed directory if Tools.isValidPath accepts it. Otherwise, on
        // non-Windows systems it opens Tools.DEFAULT_PATH expanded; on Windows nothing is opened.
        String up=config.getLastPath();
        if(Tools.isValidPath(up)){
            openPath(up,true,false);
        }else{
            if(!OSDetector.isWindows()){
                FileSystemView view = FileSystemView.getFileSystemView();
                openPath(Tools.DEFAULT_PATH,true,true);
            }
        }
        // After a 200 ms delay, the recent list is scrolled back to its top-left. The change is
        // posted to the event thread, where Swing components must be changed.
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the scroll reset still runs.
                    e.printStackTrace();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        recentPanelWrap.getViewport().setViewPosition(new Point(0,0));
                    }
                });
            }
        });
    }

    void confirmSelection(){
        boolean selected=false;
        selectedItems=new ArrayList<Object>();
        FtpFileTree tree=localPanel.getFileTree();
        tree.setDragEnabled(false);
        VDir root= tree.getCurrentDir();
        // Taken before the rows are read, so selectedPath is updated even when nothing is
        // selected.
        selectedPath = root.getPath();

        int selectRows[] = fileTable.getSelectedRows();
        FileTableModel tableModel = (FileTableModel)fileTable.getModel();
        for(int r:selectRows){
            // Maps the view index to a model index so sorting does not pick the wrong item. For
            // example, if view row 0 shows model row 3, item 3 is taken.
            int nr = fileTable.convertRowIndexToModel(r);
            Object o= tableModel.getItem(nr);
            selectedItems.add(o);
            if(o.getClass().equals(VDir.class)){
                VDir dir= (VDir)o;
            }else if(o.getClass().equals(VFile.class)){
                VFile file=(VFile)o;
            }
        }
        // With zero selected rows, result stays as it was, the dialog stays visible and the config
        // is left untouched.
        if(selectedItems.size()>0){
            selected=true;
        }
        if(selected){
            result=RESULT_OK;
            setVisible(false);
            ClientConfig config=App.getInstance().getConfig();
            // Saving this makes the next dialog open here via getLastPath, and adds it to the
            // recent-folder list shown at construction.
            config.setLastPath(selectedPath);
            config.getRecentList().addPath(selectedPath);
            App.getInstance().saveConfig();
        }
    }

    /**
     * Delegates to the panel, passing scrollTo and expand through unchanged; it is used for the
     * initial directory and for recent-path clicks.
     */
    public void openPath(String path,boolean scrollTo,boolean expand){
        localPanel.selectPath(path, scrollTo,expand);
    }
}
