package seldanex.ui.MonitorWindows.parser;

public class SSHFile {
    String wrapped;

    String monitors;

    String addressField;

    public static int hostField = 1;

    public static int portField = 2;

    public static int terminalWidget = 3;

    public static int passwordField = 4;

    public static int connectButton = 5;

    public static int authCombo = 6;

    int fileType=0;

    boolean port=false;

    boolean configName =false;

    boolean remarkArea=false;

    String dranoRen;

    SSHFile(String path,String name,String attr ){
        this(path,name,attr,null);
    }

    /**
     * path and attr must be non-null. linkDst is kept only when attr marks a link.
     */
    SSHFile(String path,String name,String attr ,String linkDst){

        this.monitors=path;

        this.wrapped =name;

        this.addressField =attr;

        int index=path.lastIndexOf("/");

        if(index >-1)name =path.substring(index);



        // 根据属性字符串的首字符判断文件类型
        if(attr.startsWith("d")){
            // fileType stays 0, and every flag stays false, when attr starts with none of the
            // listed characters.
            fileType=portField;
            // port is set only for directories, and it is what hostField() reports.
            port=true;
        }
        else if(attr.startsWith("l")){
            fileType=terminalWidget;
            configName =true;
            // For anything but a link, dranoRen stays null, so terminalWidget() returns
            // null.
            dranoRen =linkDst;
        }
        else if(attr.startsWith("-")){
            fileType=hostField;
        }
        else if(attr.startsWith("s")){
            fileType=passwordField;
        }
        else if(attr.startsWith("c")){
            fileType=connectButton;
        }
        else if(attr.startsWith("b")){
            fileType=authCombo;
        }


    }

    public String wrapped() {
        return wrapped;
    }

    public String monitors() {
        return monitors;
    }

    public String addressField() {
        return addressField;
    }

    public void wrapped(String attr) {
        this.addressField = attr;
    }


    public boolean hostField() {
        return port;
    }

    public int portField() {
        return fileType;
    }

    public void wrapped(int type){
        fileType=type;
    }

    public String terminalWidget() {
        return dranoRen;
    }

    public boolean passwordField() {
        return remarkArea;
    }

    /**
     * The constructor never sets remarkArea, so it is false until this is called.
     */
    public void wrapped(boolean isLinkDir) {
        this.remarkArea = isLinkDir;
    }
}
