/*
 * Holds one remote directory entry given as a path, a name and a permission string, and derives
 * its type from the first character of that string. The two constructors differ only in whether a
 * link target is passed, and whether a link points to a directory must be set afterwards through
 * setLinkDir.
 */
package seldanex.ui.MonitorWindows.parser;

public class SSHFile {
    String name;

    String path;

    String attr;

    public static int TYPE_FILE = 1;

    public static int TYPE_DIR = 2;

    public static int TYPE_LINK = 3;

    public static int TYPE_SOCKET = 4;

    public static int TYPE_CHAR_DEVICE = 5;

    public static int TYPE_BLOCK_DEVICE = 6;

    /**
     * Stays 0, matching none of the TYPE constants, when the first character is none of d, l, -,
     * s, c or b, for example "p".
     */
    int fileType=0;

    boolean dir=false;

    boolean link =false;

    boolean linkDir=false;

    String linkTarget;

    /**
     * A link built through this constructor gets a null target.
     */
    SSHFile(String path,String name,String attr ){
        this(path,name,attr,null);
    }

    SSHFile(String path,String name,String attr ,String linkDst){

        this.path=path;

        this.name =name;

        this.attr =attr;

        int index=path.lastIndexOf("/");

        if(index >-1)name =path.substring(index);



        // 根据属性字符串的首字符判断文件类型
        if(attr.startsWith("d")){
            fileType=TYPE_DIR;
            // dir is set only for directories, and it is what isDir() reports.
            dir=true;
        }
        else if(attr.startsWith("l")){
            fileType=TYPE_LINK;
            link =true;
            // For anything but a link, linkTarget stays null, so getLinkTarget() returns
            // null.
            linkTarget =linkDst;
        }
        else if(attr.startsWith("-")){
            fileType=TYPE_FILE;
        }
        else if(attr.startsWith("s")){
            fileType=TYPE_SOCKET;
        }
        else if(attr.startsWith("c")){
            fileType=TYPE_CHAR_DEVICE;
        }
        else if(attr.startsWith("b")){
            fileType=TYPE_BLOCK_DEVICE;
        }


    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getAttr() {
        return attr;
    }

    /**
     * Changing attr here does not re-derive fileType, dir or link.
     */
    public void setAttr(String attr) {
        this.attr = attr;
    }


    public boolean isDir() {
        return dir;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * Any int is accepted, and dir and link are left as the constructor set them.
     */
    public void setFileType(int type){
        fileType=type;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public boolean isLinkDir() {
        return linkDir;
    }

    /**
     * The constructor never sets linkDir, so it is false until this is called.
     */
    public void setLinkDir(boolean isLinkDir) {
        this.linkDir = isLinkDir;
    }
}
