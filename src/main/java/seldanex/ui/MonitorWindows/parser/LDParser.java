/*
 * Works out which symbolic links point at directories from the text of a long-format listing of
 * the link destinations. The constructor stores the inputs and parses at once. parse first
 * collects the names of directory rows, then sets the link-directory flag on each matching SSHFile
 * already held by MonitorData.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.HashSet;

import java.util.ArrayList;

import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class LDParser {
    public String output;
    MonitorData data;
    ArrayList<String> linkFiles;
    ArrayList<String> linkDstFiles;


    public LDParser(ArrayList<String> linkFiles, ArrayList<String> linkDstFiles, String result, MonitorData monitorData) {
        this.linkFiles = linkFiles;
        this.linkDstFiles = linkDstFiles;
        data = monitorData;
        output = result;
        parse();
    }


    public void parse() {
        String[] rows = Tools.splitLines(output);
        boolean success = false;
        // names of the entries listed as directories
        HashSet<String> dirTable = new HashSet<>();
        for(int i=0;i<rows.length;i++){
            String rowstr = rows[i].trim();
            boolean isDir = false;
            if(rowstr.startsWith("total ")){
            }
            else{
                // The name is the last space-separated token, so "drwxr-xr-x 2 u g 4096 Jan 1
                // 10:00 /opt/data" gives "/opt/data".
                int index = rowstr.lastIndexOf(" ");
                if(index>-1){
                    String name = rowstr.substring(index+1);
                    // For a link row the name is the token just before " -> ", not the target
                    // after it.
                    int i1 = rowstr.indexOf(" -> ");
                    if(i1>-1){
                        int i2 = rowstr.substring(0, i1).lastIndexOf(" ");
                        if(i2>-1){
                            name = rowstr.substring(i2+1, i1);

                        }
                    }

                    if(rowstr.startsWith("d")){
                        isDir = true;
                        dirTable.add(name);
                    }
                }
            }

        }

        // mark each link whose target is a directory
        for(int i =0;i<linkFiles.size();i++){
            // Both lists are read in step by index, so linkDstFiles must hold at least as many
            // entries as linkFiles. Paths with no SSHFile in data are skipped.
            String path = linkFiles.get(i);
            String path2 = linkDstFiles.get(i);
            SSHFile sshFile = data.getFile(path);
            if(sshFile!=null){
                boolean isLinkDir = dirTable.contains(path2);
                sshFile.setLinkDir(isLinkDir);
            }
        }
    }
}
