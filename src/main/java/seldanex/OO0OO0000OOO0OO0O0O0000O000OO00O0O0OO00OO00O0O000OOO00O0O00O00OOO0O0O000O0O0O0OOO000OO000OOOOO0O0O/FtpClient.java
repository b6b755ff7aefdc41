package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jediterm.ssh.jsch.JSchTtyConnector;
import com.jediterm.terminal.ui.JediTermWidget;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import seldanex.App;
import seldanex.AppConfig;
import seldanex.ConnectConfig;
import seldanex.MLog;
import seldanex.SessionCallbacks.SessionEvent;
import seldanex.SessionCallbacks.SessionListener;
import seldanex.SSHConfig;
import seldanex.Tools;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.ftp.tree.ProgressMsgDialog;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * 与某台服务器的sftp连接，并维护一个用于传输的sftp通道池
 */
public class FtpClient implements SessionListener {
  String currentDir;
  ConnectConfig connectConfig;
  Session session;
  static int sharedCounter;
  static int sharedIndex;
  int poolSize=5;
  ChannelSftp sftpChannel;
  /**
   * The pool holds at most poolSize (5) channels. add() throws once it is full, which ends the
   * filler loop in connect, so no more than 5 pooled channels exist even if maxTransChannels is
   * larger.
   */
  LinkedBlockingQueue<ChannelSftp> channelPool=new LinkedBlockingQueue<>(poolSize);
  boolean closed=false;
  boolean forSpeedTest;
  FtpUI ftpUI;
  boolean enabledFlag=true;
  ArrayList<FtpEventListener> listeners=new ArrayList<>();
  /**
   * connectType chooses how ensureConnected reconnects. TYPE_MAIN reuses the terminal widget's
   * session, and TYPE_TRANS opens a session of its own.
   */
  public static int TYPE_MAIN=100;
  public static int TYPE_TRANS=101;
  int connectType;

  /**
   * type must be TYPE_MAIN or TYPE_TRANS; with any other value ensureConnected never reconnects.
   */
  public FtpClient(ConnectConfig connectConfig,Session session,int type){
    this.connectConfig=connectConfig;
    this.session=session;
    this.connectType=type;
  }

  public void disconnect(){
    if(!closed){
      // Setting closed first also stops the pool filler in connect and the wait loop in
      // connectWidgetSession.
      closed=true;

      if(sftpChannel!=null){
        sftpChannel.disconnect();
      }
      if(this.session!=null){
        this.session.disconnect();
      }

    }
  }

  private void openSession() throws Exception{
    // Channels from a previous session are dropped before the session field is replaced.
    channelPool.clear();
    closed=false;

    JSch jsch=new JSch();
    jsch.setHostKeyRepository(JSchTtyConnector.KNOWN_HOSTS.getHostKeyRepository());
    // 私钥口令由 FtpUserInfo 给出
    if(connectConfig.getAuthType()==ConnectConfig.AUTH_PUBLIC_KEY)
      jsch.addIdentity(connectConfig.getKeyPath());

    session=JSchTtyConnector.createSession(jsch,connectConfig.getUserName(),connectConfig.getHost()
      ,connectConfig.getPort(),connectConfig);

    FtpUserInfo ui=new FtpUserInfo();
    ui.setClient(this);
    session.setUserInfo(ui);

    JSchTtyConnector.connect(session);
  }

  /**
   * Needs a non-null session carrying a widget, because the widget is fetched from the current
   * session before it is replaced.
   */
  private void connectWidgetSession() throws Exception{
    closed=false;

    JediTermWidget widget=ftpUI.getTerminalWidget();
    widget.tryConnect();

    session=widget.getSession();
    boolean wait=true;
    // wait up to about 60 seconds for the terminal session to come up
    for(int i=0;i<600;i++){
      if(closed)
        break;
      if(session==null)
        wait=true;
      else
        wait=!session.isConnected();
      if(wait){
        try{
          Thread.sleep(100);
        }catch(InterruptedException e){
          e.printStackTrace();
          break;
        }
        session=widget.getSession();
      }else{
        break;
      }
    }
    if(session!=null)
      session.isConnected();
    if(session!=null && session.isConnected() && !closed){
      Channel channel=session.openChannel("sftp");
      channel.connect();
      sftpChannel=(ChannelSftp)channel;

      currentDir=queryWorkingDir();
      // If disconnect ran during setup, the new session is closed again, but the method still
      // returns normally.
      if(closed){
        session.disconnect();
      }

    }else{
      // Error code 0 marks a timeout, a closed client or a null session.
      throw new SftpException(0,"连接失败");
    }
  }

  /**
   * A session that is still connecting counts as alive, so it is not restarted. synchronized
   * prevents two callers from reconnecting at once.
   */
  public synchronized void ensureConnected() throws Exception{
    if(this.connectType==TYPE_MAIN){
      if(closed || sftpChannel==null || session==null || (!session.isConnected() && !JSchTtyConnector.isConnecting(session))){
        connectWidgetSession();
      }
    }else if(this.connectType==TYPE_TRANS){
      if(closed || session==null || (!session.isConnected() && !JSchTtyConnector.isConnecting(session))){
        this.connect();
      }
    }
  }

  public void connect() throws Exception{
    MLog.log("connect_newSession");
    openSession();
    MLog.log("connect_independentSession ");
    if(sftpChannel==null || !sftpChannel.isConnected()){
      sftpChannel=openSftpChannel();
    }

    // Pool channels open in the background, so connect returns once the main channel is up. The
    // loop stops on close or at the first failure.
    App.executor.execute(new Runnable(){
      @Override
      public void run(){
        for(int i=0;i<AppConfig.MAX_TRANSFERS;i++){
          if(closed)
            break;
          try{
            MLog.log("addTransChannel "+i);
            addChannelToPool();
          }catch(Exception e){
            e.printStackTrace();
            break;
          }
        }
      }
    });
  }

  /**
   * The returned channel is not connected yet; the caller connects it and reads its output. No
   * stdin is attached.
   */
  public ChannelExec execCommand(String command) throws Exception{
    ChannelExec channel=(ChannelExec)session.openChannel("exec");
    channel.setInputStream(null);
    channel.setCommand(command);
    return channel;
  }

  /**
   * Every synchronized operation below shares this one main channel, so remote calls run one at a
   * time.
   */
  synchronized ChannelSftp getSftp() throws Exception{
    ensureConnected();
    return sftpChannel;
  }

  /**
   * Creates an empty remote file at path by uploading an empty temp file, so no local file of
   * that name is touched.
   */
  public VFile download(String path) throws Exception{
    File file=File.createTempFile("new_",null);
    String srcPath=file.getPath();
    getSftp().put(srcPath,path,null,ChannelSftp.OVERWRITE);
    file.delete();

    // Returns null when the remote path is not a regular file.
    VFile statFile=statFile(path);
    return statFile;
  }

  void addChannelToPool() throws Exception{
    ChannelSftp cnFtp=openSftpChannel();
    // Throwing here is what ends the filler loop after a disconnect.
    if(closed){
      throw new Exception("连接已断开");
    }else{
      channelPool.add(cnFtp);
    }
    MLog.log("addTransChannel_new "+channelPool.size());
  }

  public synchronized void rename2(String oldpath,String newpath) throws Exception{
    // Refuses to overwrite and fails with code -1 if newpath exists.
    if(!exists(newpath)){
      getSftp().rename(oldpath,newpath);
    }else{
      throw new SftpException(-1,"文件已存在");
    }
  }

  public synchronized VDir mkdir2(String path) throws Exception{
    if(!exists(path)){
      getSftp().mkdir(path);
      VDir vDir=statDir(path);
      return vDir;
    }else{
      throw new SftpException(-1,"文件已存在");
    }
  }

  public synchronized void chmod2(int permissions,String path) throws Exception{
    getSftp().chmod(permissions,path);
  }

  public synchronized void removeDir(String path) throws Exception{
    getSftp().rmdir(path);
  }

  public synchronized void removeFile(String path) throws Exception{
    getSftp().rm(path);
  }

  public synchronized String pwd2() throws Exception{
    return getSftp().pwd();
  }

  private String queryWorkingDir() throws Exception{
    return sftpChannel.pwd();
  }

  /**
   * rmdir only removes empty directories, so the list must put children before their parent, as
   * listFilesRecursive with addDir true does. Stops at the first failure.
   */
  public synchronized void deleteFiles(ArrayList<SimpleFile> listall,ProgressMsgDialog dialog) throws Exception{
    for(int i=0;i<listall.size();i++){
      SimpleFile file=listall.get(i);
      if(file.isDir()){
        MLog.log("删除文件夹\n"+file.getPath());
        removeDir(file.getPath());
      }else{
        dialog.setMessage("删除文件\n"+file.getPath());
        removeFile(file.getPath());
      }
    }
  }

  /**
   * 递归收集path下的文件；addDir为true时，子目录在其内容之后也加入列表
   */
  public synchronized void listFilesRecursive(String path,ArrayList<SimpleFile> listall,ProgressMsgDialog dialog,boolean addDir) throws Exception{
    Vector<ChannelSftp.LsEntry> list=getSftp().ls(path);
    String n;
    String newPath;
    dialog.setMessage("遍历文件夹\n"+path);
    for(ChannelSftp.LsEntry entry:list){
      // Entries whose listed attributes are not a directory, links included, are collected as
      // files and never descended into.
      if(entry.getAttrs().isDir()){
        if(entry.getFilename().equals(".") || entry.getFilename().equals(".."))
          continue;

        // Joins without doubling the slash: "/home" + "a" gives "/home/a", and "/" + "a" gives
        // "/a".
        n=path;
        if(!n.endsWith("/"))
          n+="/";
        newPath=n+entry.getFilename();
        MLog.log("遍历文件夹 "+newPath);
        dialog.setMessage("遍历文件夹\n"+newPath);
        listFilesRecursive(newPath,listall,dialog,addDir);
        // The directory is added after its contents, which gives the children-first order
        // deleteFiles relies on.
        if(addDir){
          listall.add(new SimpleFile(newPath,0,entry.getAttrs().getPermissions(),true));
        }
      }else{
        n=path;
        if(!n.endsWith("/"))
          n+="/";
        newPath=n+entry.getFilename();
        MLog.log("发现文件 "+newPath);
        dialog.setMessage("发现文件\n"+newPath);
        listall.add(new SimpleFile(newPath,entry.getAttrs().getSize(),entry.getAttrs().getPermissions(),false));
      }
    }
  }

  public synchronized boolean exists(String path) throws Exception{
    boolean exist=true;
    try{
      // Any SftpException, including permission denied, counts as "does not exist". Other
      // exceptions propagate.
      getSftp().stat(path);
    }catch(SftpException e){
      exist=false;
    }
    return exist;
  }

  public synchronized VDir statDir(String path) throws Exception{
    VDir vFile=null;
    SftpATTRS attrs=getSftp().stat(path);
    // Returns null when the path is not a directory.
    if(attrs.isDir()){
      vFile=new VDir();
      vFile.setLocal(false);
      vFile.setName(Tools.getFileName(path));
      vFile.setPath(path);
      // Converts seconds to milliseconds. 1000L makes it long math: 1700000000 gives 1700000000000
      // without int overflow.
      vFile.setLastModified(attrs.getMTime()*1000L);
      vFile.setPermissions(attrs.getPermissions());
      vFile.setPermissionsStr(attrs.getPermissionsString());
      vFile.setUid(attrs.getUId());
      vFile.setGid(attrs.getGId());
    }
    return vFile;
  }

  public synchronized VFile statFile(String path) throws Exception{
    VFile vFile=null;
    SftpATTRS attrs=getSftp().stat(path);
    // Returns null unless the path is a regular file. The gid is left unset.
    if(attrs.isReg()){
      vFile=new VFile();
      vFile.setLocal(false);
      vFile.setName(Tools.getFileName(path));
      vFile.setPath(path);
      vFile.setSize(attrs.getSize());
      vFile.setLastModified(attrs.getMTime()*1000L);
      vFile.setPermissions(attrs.getPermissions());
      vFile.setPermissionsStr(attrs.getPermissionsString());
      vFile.setUid(attrs.getUId());
    }
    return vFile;
  }

  public synchronized VDir listDir(String path) throws Exception{
    String qpath=path;
    if(path.equals("/"))
      qpath=path;

    Vector<ChannelSftp.LsEntry> list=getSftp().ls(qpath);
    List<VDir> dl=new Vector<>();
    List<VFile> fl=new Vector<>();
    VDir dir=new VDir();
    dir.setLocal(false);
    dir.setPath(path);
    // collect symbolic links first so their targets can be stat'ed in one batch
    ArrayList<String> batchList=new ArrayList<>();
    for(ChannelSftp.LsEntry entry:list){
      // The path is built exactly as at 413–416, because the statBatch result is looked up by that
      // string.
      if(!entry.getFilename().equals(".") && !entry.getFilename().equals("..") && entry.getAttrs().isLink()){
        String n=path;
        if(!n.endsWith("/"))
          n+="/";
        String newPath=n+entry.getFilename();
        batchList.add(newPath);
      }
    }

    HashMap<String,SftpATTRS> attrList=new HashMap<>();
    for(String linkPath:batchList){
      try{
        attrList.put(linkPath,getSftp().stat(linkPath));
      }catch(SftpException e){
        // 链接目标不存在
      }
    }
    for(ChannelSftp.LsEntry entry:list){
      SftpATTRS attrs=entry.getAttrs();
      if(entry.getAttrs().isDir()){
        if(!entry.getFilename().equals(".") && !entry.getFilename().equals("..")){
          VDir vdir=new VDir();
          vdir.setLocal(false);
          vdir.setName(entry.getFilename());
          String n=path;
          if(!n.endsWith("/"))
            n+="/";
          String newPath=n+entry.getFilename();
          vdir.setPath(newPath);
          vdir.setLastModified(entry.getAttrs().getMTime()*1000L);
          vdir.setPermissions(entry.getAttrs().getPermissions());
          vdir.setPermissionsStr(entry.getAttrs().getPermissionsString());
          vdir.setUid(entry.getAttrs().getUId());
          vdir.setGid(entry.getAttrs().getGId());
          dl.add(vdir);
        }
      }else if(entry.getAttrs().isReg()){
        VFile vFile=new VFile();
        vFile.setLocal(false);
        vFile.setName(entry.getFilename());
        String n=path;
        if(!n.endsWith("/"))
          n+="/";
        String newPath=n+entry.getFilename();
        vFile.setPath(newPath);
        vFile.setSize(entry.getAttrs().getSize());
        vFile.setLastModified(entry.getAttrs().getMTime()*1000L);
        vFile.setPermissions(entry.getAttrs().getPermissions());
        vFile.setPermissionsStr(entry.getAttrs().getPermissionsString());
        vFile.setUid(entry.getAttrs().getUId());
        vFile.setGid(attrs.getGId());
        fl.add(vFile);
      }else{
        // Links whose target has no stat result, or is neither a directory nor a regular file, are
        // left out. Owner ids come from the link itself, while size, time and permissions come
        // from the target.
        if(entry.getAttrs().isLink()){
          String n=path;
          if(!n.endsWith("/"))
            n+="/";
          String newPath=n+entry.getFilename();

          SftpATTRS attrReal=attrList.get(newPath);
          if(attrReal!=null){
            if(attrReal.isDir()){
              VDir vdir=new VDir();
              vdir.setLink(true);
              vdir.setLocal(false);
              vdir.setName(entry.getFilename());
              vdir.setPath(newPath);
              vdir.setLastModified(attrReal.getMTime()*1000L);
              vdir.setPermissions(attrReal.getPermissions());
              vdir.setPermissionsStr(attrReal.getPermissionsString());
              vdir.setUid(entry.getAttrs().getUId());
              vdir.setGid(attrs.getGId());
              dl.add(vdir);
            }else if(attrReal.isReg()){
              VFile vFile=new VFile();
              vFile.setLink(true);
              vFile.setLocal(false);
              vFile.setName(entry.getFilename());
              vFile.setPath(newPath);
              vFile.setSize(attrReal.getSize());
              vFile.setLastModified(attrReal.getMTime()*1000L);
              vFile.setPermissions(attrReal.getPermissions());
              vFile.setPermissionsStr(attrReal.getPermissionsString());
              vFile.setUid(entry.getAttrs().getUId());
              vFile.setGid(attrs.getGId());
              fl.add(vFile);
            }
          }
        }else{
          // Entries that are not directories, regular files or links are listed as directories
          // with only name, path and time set.
          VDir vdir=new VDir();
          vdir.setLocal(false);
          vdir.setName(entry.getFilename());
          String n=path;
          if(!n.endsWith("/"))
            n+="/";
          String newPath=n+entry.getFilename();
          vdir.setPath(newPath);
          vdir.setLastModified(entry.getAttrs().getMTime()*1000L);
          dl.add(vdir);
        }
      }
    }
    // Directories and files are sorted separately by Chinese-locale collation.
    Collator cmp=Collator.getInstance(Locale.CHINA);
    java.util.Collections.sort(dl,new Comparator(){
      @Override
      public int compare(Object o1,Object o2){
        VDir f1=(VDir)o1;
        VDir f2=(VDir)o2;
        return cmp.compare(f1.getName(),f2.getName());
      }
    });

    java.util.Collections.sort(fl,new Comparator(){
      @Override
      public int compare(Object o1,Object o2){
        VFile f1=(VFile)o1;
        VFile f2=(VFile)o2;
        return cmp.compare(f1.getName(),f2.getName());
      }
    });
    dir.setSubFileList(fl);
    dir.setSubDirList(dl);
    for(FtpEventListener l:listeners)
      l.onFtpEvent(new FtpEvent(FtpEvent.TYPE_UPDATED,dir));

    return dir;
  }

  ChannelSftp openSftpChannel() throws JSchException{
    Channel cn=session.openChannel("sftp");
    cn.connect();
    ChannelSftp cnftp=(ChannelSftp)cn;
    return cnftp;
  }

  @Override
  public void onSessionEvent(SessionEvent event){

  }

  public void addListener(FtpEventListener listener){
    listeners.add(listener);
  }

  public String getCurrentDir(){
    return currentDir;
  }

  public ChannelSftp takeChannel() throws Exception{
    this.hashCode();
    ensureConnected();
    // Blocks until a channel is free. If the pool was never filled, this waits indefinitely, so
    // every take needs a matching returnChannel.
    ChannelSftp channelSftp=channelPool.take();
    MLog.log("takeChannelForTrans "+channelPool.size());
    return channelSftp;
  }

  public void returnChannel(ChannelSftp channelSftp) throws Exception{
    ensureConnected();
    // Blocks if the pool is already full.
    channelPool.put(channelSftp);
    MLog.log("putChannelForTrans_complete "+channelPool.size());
  }

  public boolean isDisconnected(){
    // With no session yet, the client is not reported as disconnected.
    if(session==null)
      return false;
    else if(session.isConnected() || JSchTtyConnector.isConnecting(session))
      return false;
    else
      return true;
  }

  public Session getSession(){
    return session;
  }

  public void setSession(Session session){
    this.session=session;
  }

  public boolean isForSpeedTest(){
    return forSpeedTest;
  }

  public void setForSpeedTest(boolean forSpeedTest){
    this.forSpeedTest=forSpeedTest;
  }

  public FtpUI getFtpUI(){
    return ftpUI;
  }

  public void setFtpUI(FtpUI ftpUI){
    this.ftpUI=ftpUI;
  }

  public ConnectConfig getConnectConfig(){
    return connectConfig;
  }

  public void setConnectConfig(ConnectConfig connectConfig){
    this.connectConfig=connectConfig;
  }
}
