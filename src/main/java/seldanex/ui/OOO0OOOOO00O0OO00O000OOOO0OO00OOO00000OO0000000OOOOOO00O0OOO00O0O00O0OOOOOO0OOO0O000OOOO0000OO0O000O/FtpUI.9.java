package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ClientConfig;
import seldanex.Command;
import seldanex.MLog;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpEventListener;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.Tools;
import seldanex.ui.VFile;

public class FtpUI extends JPanel implements FtpEventListener {
    FtpClient ftpClient;
    FtpClient remoteClient;
    FileTable fileTable;
    LoadingPanel loadingPanel;

    boolean busy = false;
    FtpPathAF pathAdapter;

    public void openSelectedFile(boolean textEdit){
        textEdit = true;
        //filetable选中的文件
        int index = fileTable.getSelectedRow();
        if(index < 0) return;
        Object selectObject = fileTable.getRowObject(index);
        VFile file = null;
        if(selectObject!=null){
            // Only an exact VFile matches; subclasses are skipped.
            if(selectObject.getClass().equals(VFile.class)){
                file = (VFile)selectObject;
                openFile(file.getPath(),textEdit);
            }
        }
    }

    public void openFile(String path,boolean textEdit){
        queryPath(path,false);

        ClientConfig config = App.getInstance().getClientConfig();
        String ename = Tools.getExtName(path);
        ArrayList<String> notTextNames = config.getNotTextExtensions();
        // A listed extension forces textEdit off whatever the caller passed.
        if(notTextNames.contains(ename)) textEdit = false;

        if(textEdit){
            String editorPath = config.getEditorPath();
            boolean editorEnable = false;
            if(editorPath!=null && new File(editorPath).exists()) editorEnable = true;
            if(config.getEditorMode()==1 && editorEnable==false)
                Tools.chooseEditor((Component) this);
            editorPath = config.getEditorPath();
            if(editorPath!=null && new File(editorPath).exists()) editorEnable = true;
        }

        MLog.log("打开文件(自动上传) "+path);
        String SRC_BASE = Tools.getParentPath(path);
        String DST_BASE = AppConfig.tempDir;

        String S0 = SRC_BASE;
        String S = path;
        // Cutting the parent-path prefix leaves the file part, e.g. "/a/b/x.txt" minus "/a/b"
        // gives "/x.txt"; path must start with SRC_BASE.
        String rpath = S.substring(S0.length());
        if(File.separator.equals("\\")){
            rpath = rpath.replaceAll("/","\\\\");
        }
        String D = DST_BASE +File.separator + rpath;

        String dstFileName = Tools.getFileName(D);

        //处理重名
        int fileNum = App.getInstance().getTransferManager().nextFileNum(dstFileName,S,getConnectConfig());
        App.getInstance().getTransferManager().recordFile(dstFileName,S,getConnectConfig(),fileNum);

        String fileNumStr = "";
        if(fileNum>0) fileNumStr="("+fileNum+")";
        dstFileName = Tools.getFileName(D);
        String nameFull = dstFileName ;
        String nameNo = Tools.getBaseName(nameFull) ;
        String nameExt = Tools.getExtName(nameFull) ;
        String dstExtName = nameNo;
        if(nameExt.equals("")==false) dstExtName = dstExtName+"."+nameExt;

        // The local copy name is label_base(n).ext, e.g. label "srv", file "x.txt", fileNum 2
        // gives srv_x(2).txt, and fileNum 0 gives srv_x.txt.
        D = Tools.getParentPath(D)
                +File.separator+getConnectConfig().getLabel()+"_"+nameNo+fileNumStr+"."+nameExt;

        // Copies S to the local path D and opens it once the transfer finishes.
        TransTask T2uit = new TransTask(getTransferClient(),getConnectConfig(),SRC_BASE,DST_BASE,S,D,true);
        T2uit.setOpenWhenDone(true);
        App.getInstance().getTransferManager().addTask(T2uit);

        // This reverse task (D back to S) is not queued here; it is only registered under the
        // local path D.
        TransTask T2uiL = new TransTask(getTransferClient(),getConnectConfig(),DST_BASE,SRC_BASE,D,S,false);
        T2uiL.setListener(this);

        //将上传完成后的监听任务保存下来
        App.getInstance().getUploadWatchers().register(D, T2uiL);
    }

    public boolean goHome = false;
    public boolean getGoHome(){
        return this.goHome;
    }
    public void setGoHome(boolean haveGoHome){
        this.goHome = haveGoHome;
    }
    public synchronized void navigateTo(final String path,final boolean scrollTo,final boolean expand){
        // The work runs later on the executor, so synchronized only covers handing it over.
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                selectPath(path, scrollTo, expand);
                queryPath(path, true);
            }
        });
    }
    /** 提交路径查询命令并刷新 */
    public synchronized void queryPath(String path,boolean isDir) {
        Command cmd = new Command("", path);
        String type ="file";
        if(isDir) type = "dir";
        cmd.setType(type);
        // The command is enqueued before refresh so the refresh can see it.
        cmd.setPriority(0);

        App.getInstance().getClientConfig().getCommandQueue()
                .enqueue(cmd);
        App.getInstance().refresh();

        if (pathAdapter != null) {
            pathAdapter.updateSubDirs();
        }
    }

}
