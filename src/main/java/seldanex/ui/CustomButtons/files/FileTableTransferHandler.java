/*
 * Handles drag and drop for a table of FTP entries. Dragging rows out wraps the selected model
 * items in a FileTransferable that offers one JVM-local object flavor, and the only source action
 * is a move. Drops take two shapes. Local files from outside, given as a file list or a URI list,
 * are queued as uploads into the file tree's current remote directory, either as one packed
 * transfer or as folder creation plus one task per file. Object drops onto the table rename the
 * dragged entries into the directory row they land on. importData re-checks canImport first, and
 * all network work runs on App.executor so the event thread returns at once.
 */
package seldanex.ui.CustomButtons.files;

import com.alee.laf.scroll.WebScrollPane;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import seldanex.App;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.Tools;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.ftp.tree.ProgressMsgDialog;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.PackDialogLocal;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

public class FileTableTransferHandler extends TransferHandler {
    private static final long serialVersionUID = -8712203802451962362L;

    /**
     * Local-object flavor for java.lang.Object, built from the same MIME string as
     * FileTransferable's flavor so that drags started from a file table compare equal to it; it
     * stays null if construction fails.
     */
    DataFlavor objectFlavor;
    /**
     * A drag source may offer dropped files as a text/uri-list Reader instead of a java file list;
     * readDroppedFiles parses this flavor when no file list is available.
     */
    DataFlavor uriListFlavor;

    /**
     * Builds both flavors once per handler; a ClassNotFoundException is only printed and leaves
     * that field null.
     */
    public FileTableTransferHandler() {
        String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + Object.class.getName() + "\"";
        try {
            objectFlavor = new DataFlavor(mimeType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            uriListFlavor = new DataFlavor("text/uri-list;class=java.io.Reader;charset=Unicode");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the exact runtime class of the drop component, not instanceof, so any other
     * component, including the table itself, skips both branches and reaches the final return
     * true.
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        FileTable table = null;
        JScrollPane scrollPane = null;

        Component component = support.getComponent();
        // A plain JScrollPane accepts file-list drops; every other flavor falls through to the
        // final true as well.
        if (component.getClass().equals(JScrollPane.class)) {
            scrollPane = (JScrollPane) support.getComponent();
            table = (FileTable) (scrollPane.getViewport().getView());
            FileTableModel tableModel = (FileTableModel) (table.getModel());
            DropLocation dl = support.getDropLocation();
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return true;
            }
        } else if (component.getClass().equals(WebScrollPane.class)) {
            MLog.log("canImport 222 " + support.getComponent().getClass());
            scrollPane = (WebScrollPane) component;
            table = (FileTable) (scrollPane.getViewport().getView());
            FileTableModel tableModel = (FileTableModel) (table.getModel());
            // A drop location that is not a JTable.DropLocation is accepted with no further
            // checks.
            if (!(support.getDropLocation() instanceof JTable.DropLocation)) {
                return true;
            }
            JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
            int row = dl.getRow();
            Object dstOB = table.getFileAt(row);
            // An object dragged from a file table may only land on a directory row; the same drop
            // over a file row is refused.
            if (support.isDataFlavorSupported(objectFlavor) && !(dstOB.getClass().equals(VDir.class))) {
                return false;
            }

            // Files coming from outside are accepted whatever row they are over.
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return true;
            }

            int col = dl.getColumn();
            Transferable t = support.getTransferable();
            // Only the first offered flavor is inspected; if it is not the object flavor, the drop
            // is accepted below.
            DataFlavor flavor = t.getTransferDataFlavors()[0];
            if (flavor.equals(objectFlavor)) {
                Object[] data = null;
                try {
                    data = (Object[]) t.getTransferData(objectFlavor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VDir dstFile = (VDir) dstOB;
                String dstPath = dstFile.getPath();
                // Refuses the drop when a dragged directory is the target row itself, for example
                // /a/b dropped on the /a/b row; files and other directories are let through.
                for (Object ob : data) {
                    if (ob.getClass().equals(VDir.class)) {
                        VDir srcFile = (VDir) ob;
                        if (srcFile.getPath().equals(dstPath)) {
                            return false;
                        }
                    } else if (ob.getClass().equals(VFile.class)) {
                        VFile file = (VFile) ob;
                    }
                }

                return true;
            }
        }

        return true;
    }

    /**
     * Wraps every selected row, not just the lead one, and converts each view index to a model
     * index so a sorted or filtered view still picks the right item. For example, view row 0 may
     * hold model row 5 after sorting.
     */
    @Override
    protected Transferable createTransferable(JComponent comp) {
        JTable table = (JTable) comp;
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();

        table.getModel().setValueAt(null, row, col);

        int[] rows = table.getSelectedRows();

        Object[] fileList = new Object[rows.length];
        FileTableModel model = (FileTableModel) table.getModel();

        int[] rows2 = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            fileList[i] = model.getItem(table.convertRowIndexToModel(rows2[i]));
        }

        FileTransferable t = new FileTransferable(fileList);
        return t;
    }


    /**
     * Only MOVE is offered, which matches the rename done when the object is dropped back onto a
     * table.
     */
    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }

    /**
     * Accepts only real drops, so paste is rejected, and repeats the canImport check. A
     * WebScrollPane component means files dropped from outside; otherwise the component is treated
     * as the FileTable and its drop location as a table location.
     */
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        FileTable table = null;
        WebScrollPane scrollPane = null;

        if (!support.isDrop()) {
            return false;
        }

        if (!canImport(support)) {
            return false;
        }

        try {
            if (support.getComponent() instanceof WebScrollPane) {
                scrollPane = (WebScrollPane) support.getComponent();
                table = (FileTable) (scrollPane.getViewport().getView());
                FtpUI ftpUI = table.getFtpUI();
                FileTableModel tableModel = (FileTableModel) (table.getModel());
                DropLocation dl = support.getDropLocation();
                Transferable t = support.getTransferable();
                // The first offered flavor decides which path handles the drop.
                DataFlavor flavor = t.getTransferDataFlavors()[0];
                if (flavor.equals(DataFlavor.javaFileListFlavor)
                        || flavor.equals(uriListFlavor)) {
                    // A URI list drop may also offer the file list flavor; prefer that one
                    DataFlavor[] flavors = t.getTransferDataFlavors();
                    // When the URI list comes first but a java file list is also offered, the file
                    // list is read instead; otherwise the file-list flavor is passed along and
                    // readDroppedFiles falls back to parsing the URI list.
                    DataFlavor keyFlavor = DataFlavor.javaFileListFlavor;
                    if (flavor.equals(uriListFlavor)) {
                        for (DataFlavor fl : flavors) {
                            if (fl.equals(DataFlavor.javaFileListFlavor)) {
                                keyFlavor = fl;
                                break;
                            }
                        }
                    }

                    List<File> dropppedFiles = readDroppedFiles(t, keyFlavor);
                    for (File file : dropppedFiles) {
                        // Logs the absolute path of each dropped item.
                        MLog.log("拖入文件 " + file.getAbsolutePath());
                    }

                    // Flattens the drop. dirList gets each dropped directory followed by every
                    // directory that Tools.listFiles returns beneath it, and fileList gets every
                    // plain file, nested ones included.
                    ArrayList<File> dirList = new ArrayList<File>();
                    ArrayList<File> fileList = new ArrayList<File>();
                    String srcBaseDir = null;
                    // The upload target is the file tree's current directory, not the row under
                    // the pointer.
                    String dstBaseDir = table.getFtpUI().getFileTree().getCurrentDir().getPath();
                    for (File file : dropppedFiles) {
                        // Overwritten on each pass, so it ends as the parent of the last dropped
                        // item. Relative paths are cut from it, so the dropped items are expected
                        // to share one parent folder.
                        srcBaseDir = file.getParent();
                        if (file.isDirectory()) {
                            dirList.add(new File(file.getPath()));
                            ArrayList<File> subList = Tools.listFiles(file.getPath());
                            for (File subFile : subList) {
                                if (subFile.isDirectory()) {
                                    dirList.add(subFile);
                                } else {
                                    fileList.add(subFile);
                                }
                            }
                        } else if (file.isFile()) {
                            fileList.add(new File(file.getPath()));
                        }
                    }

                    // Effectively-final copy so the anonymous Runnables can capture it.
                    String srcBaseDir2 = srcBaseDir;
                    // With pack transfers enabled and a logged-in license, the whole dropped list
                    // goes to PackDialogLocal and the folder-plus-file path below is skipped.
                    if (App.getInstance().getConfig().isUsePackTransfers() && App.getInstance().getLicense().isLoggedIn()) {
                        PackDialogLocal packDialogLocal = new PackDialogLocal(SwingUtilities.getWindowAncestor(ftpUI), ftpUI);
                        App.executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                String savePath = FtpUI.buildSavePath(srcBaseDir2);
                                packDialogLocal.packAndSend(dropppedFiles, srcBaseDir2, dstBaseDir, savePath);
                            }
                        });

                        return true;
                    }


                    // Runs off the event thread. It handles all directories before any file task
                    // is queued.
                    App.executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            if (dirList.size() > 0) {
                                ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(ftpUI));

                                for (File dir : dirList) {
                                    String srcPath = dir.getPath();
                                    // Example: with base C:\data and dir C:\data\photos\raw, rpath
                                    // becomes \photos\raw, then /photos/raw; with dstBaseDir
                                    // /upload the joined path is /upload//photos/raw, which
                                    // normalizePath then tidies.
                                    String rpath = srcPath.substring(srcBaseDir2.length());
                                    if (rpath.contains("\\")) {
                                        // The regex "\\\\" matches a single backslash, so Windows
                                        // separators become FTP forward slashes.
                                        rpath = rpath.replaceAll("\\\\", "/");
                                    }

                                    String dstPath = dstBaseDir + "/" + rpath;
                                    dstPath = Tools.normalizePath(dstPath);
                                    dialog.setMessage("创建文件夹 " + dstPath);
                                    try {
                                        // A failure for one directory is printed and the loop goes
                                        // on with the next.
                                        ftpUI.openPath(ftpUI, Tools.normalizePath(dstPath), dir.getName(), false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Hides the progress dialog after the last directory.
                                dialog.setVisible(false);
                            }

                            // Each file gets the same source and destination bases, so its task
                            // can place it relative to the dropped folder.
                            for (File file : fileList) {
                                ftpUI.createTransTask(file, srcBaseDir2, dstBaseDir);
                            }
                        }
                    });

                    return true;
                }

                return true;
            } else {
                // Drop made straight onto the table, for example rows dragged within it; row and
                // column are read now, on the event thread, before the background work starts.
                table = (FileTable) support.getComponent();
                FtpUI ftpUI = table.getFtpUI();
                FileTableModel tableModel = (FileTableModel) (table.getModel());
                JTable.DropLocation dl = (JTable.DropLocation) support
                        .getDropLocation();
                int row = dl.getRow();
                int col = dl.getColumn();
                Transferable t = support.getTransferable();
                DataFlavor flavor = t.getTransferDataFlavors()[0];

                final FileTable table2 = table;
                // Moves entries on the server by renaming them into the target directory, in the
                // background.
                if (flavor.equals(objectFlavor)) {
                    App.executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Object[] data = (Object[]) t.getTransferData(objectFlavor);

                                // The directory under the drop point, looked up with the row
                                // captured at drop time.
                                Object dstOB = table2.getFileAt(row);
                                VDir dstFile = (VDir) dstOB;
                                for (Object ob : data) {
                                    if (ob.getClass().equals(VDir.class)) {
                                        VDir srcFile = (VDir) ob;
                                        FtpClient ftpClient = table2.getFtpUI().getFtpClient();
                                        String seperator = Tools.getSeparator(srcFile.getPath());

                                        try {
                                            // Example: /a/x.txt dropped on directory /b is renamed
                                            // to /b/x.txt, and then the file tree mirrors the
                                            // move; the false argument to moveOrCopy is passed the
                                            // same way for files and directories.
                                            ftpClient.rename2(srcFile.getPath(), dstFile.getPath() + seperator + srcFile.getName());
                                            table2.getFileTree().moveOrCopy(srcFile.getPath(), dstFile.getPath(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    } else if (ob.getClass().equals(VFile.class)) {
                                        VFile srcFile = (VFile) ob;
                                        // Files use the file tree's FtpClient, while directories
                                        // above use the FtpUI's.
                                        FtpClient ftpClient = table2.getFileTree().getFtpClient();
                                        String seperator = Tools.getSeparator(srcFile.getPath());

                                        try {
                                            ftpClient.rename2(srcFile.getPath(), dstFile.getPath() + seperator + srcFile.getName());
                                            table2.getFileTree().moveOrCopy(srcFile.getPath(), dstFile.getPath(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return true;
                } else if (flavor.equals(DataFlavor.javaFileListFlavor)
                        || flavor.equals(uriListFlavor)) {
                    // Same outside-file handling as in the WebScrollPane branch; a change to one
                    // copy needs the same change in the other.
                    DataFlavor[] flavors = t.getTransferDataFlavors();
                    DataFlavor keyFlavor = DataFlavor.javaFileListFlavor;
                    if (flavor.equals(uriListFlavor)) {
                        for (DataFlavor fl : flavors) {
                            if (fl.equals(DataFlavor.javaFileListFlavor)) {
                                keyFlavor = fl;
                                break;
                            }
                        }
                    }

                    List<File> dropppedFiles = readDroppedFiles(t, keyFlavor);
                    for (File file : dropppedFiles) {
                        MLog.log("拖入文件 " + file.getAbsolutePath());
                    }

                    ArrayList<File> dirList = new ArrayList<File>();
                    ArrayList<File> fileList = new ArrayList<File>();
                    String srcBaseDir = null;
                    String dstBaseDir = table.getFtpUI().getFileTree().getCurrentDir().getPath();
                    for (File file : dropppedFiles) {
                        srcBaseDir = file.getParent();
                        if (file.isDirectory()) {
                            dirList.add(new File(file.getPath()));
                            ArrayList<File> subList = Tools.listFiles(file.getPath());
                            for (File subFile : subList) {
                                if (subFile.isDirectory()) {
                                    dirList.add(subFile);
                                } else {
                                    fileList.add(subFile);
                                }
                            }
                        } else if (file.isFile()) {
                            fileList.add(new File(file.getPath()));
                        }
                    }

                    String srcBaseDir2 = srcBaseDir;
                    if (App.getInstance().getConfig().isUsePackTransfers() && App.getInstance().getLicense().isLoggedIn()) {
                        PackDialogLocal packDialogLocal = new PackDialogLocal(SwingUtilities.getWindowAncestor(ftpUI), ftpUI);
                        App.executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                String savePath = FtpUI.buildSavePath(srcBaseDir2);
                                packDialogLocal.packAndSend(dropppedFiles, srcBaseDir2, dstBaseDir, savePath);
                            }
                        });

                        return true;
                    }


                    App.executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            if (dirList.size() > 0) {
                                ProgressMsgDialog dialog = new ProgressMsgDialog(SwingUtilities.getWindowAncestor(ftpUI));

                                for (File dir : dirList) {
                                    String srcPath = dir.getPath();
                                    String rpath = srcPath.substring(srcBaseDir2.length());
                                    if (rpath.contains("\\")) {
                                        rpath = rpath.replaceAll("\\\\", "/");
                                    }

                                    String dstPath = dstBaseDir + "/" + rpath;
                                    dstPath = Tools.normalizePath(dstPath);
                                    dialog.setMessage("创建文件夹 " + dstPath);
                                    try {
                                        ftpUI.openPath(ftpUI, Tools.normalizePath(dstPath), dir.getName(), false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                dialog.setVisible(false);
                            }

                            for (File file : fileList) {
                                ftpUI.createTransTask(file, srcBaseDir2, dstBaseDir);
                            }
                        }
                    });

                    return true;
                }

                // Any other flavor is reported as imported without doing anything.
                return true;
            }
        } catch (Exception e) {
            // Any exception while reading or queuing makes the drop fail.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the file list directly when keyFlavor is offered. Otherwise it parses the URI list
     * line by line: it skips blank lines and lines starting with #, and turns each remaining line
     * into a File. A URI that File cannot accept throws, which importData turns into a failed
     * drop.
     */
    @SuppressWarnings("unchecked")
    private List<File> readDroppedFiles(Transferable t, DataFlavor keyFlavor) throws Exception {
        if (t.isDataFlavorSupported(keyFlavor)) {
            return (List<File>) t.getTransferData(keyFlavor);
        }
        List<File> files = new ArrayList<File>();
        BufferedReader reader = new BufferedReader((Reader) t.getTransferData(uriListFlavor));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                files.add(new File(new URI(line)));
            }
        } finally {
            // Closes the reader even when a line fails to parse.
            reader.close();
        }
        return files;
    }

    /**
     * Carries the dragged model items, of type VDir or VFile, as one Object[] under a single
     * local-object flavor; canImport and importData detect it by flavor equality.
     */
    public class FileTransferable implements Transferable {
        Object[] nodes;
        DataFlavor objectFlavor;

        /**
         * Holds only the object flavor, so the receiving side's first flavor is always that one.
         */
        DataFlavor[] flavors = new DataFlavor[1];

        public FileTransferable(Object[] nodes) {
            this.nodes = nodes;
            String mimeType = DataFlavor.javaJVMLocalObjectMimeType+";class=\""+Object.class.getName()+"\"";
            try {
                objectFlavor = new DataFlavor(mimeType);
                flavors[0] = objectFlavor;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException {
            // Any other flavor, the java file list included, is refused; the stored array itself
            // is returned.
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }

            return nodes;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return objectFlavor.equals(flavor);
        }
    }// end of class FileTransferable

}
