/*
 * Turns one directory's long-format listing into SSHFile records and Command objects, and stores
 * both in the shared MonitorData. The constructor parses at once. A regex chosen by listType marks
 * where the name begins in each row. The text after it is the name, which is split at " -> " for
 * links. Each entry is stored under listedDir plus its name, and its Command is added to the list
 * registered for listedDir.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldanex.Command;
import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.CL;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class LLParser {
    public String output;
    MonitorData data;
    String listedDir;
    String listType;

    public LLParser(String result, MonitorData monitorData, String dirPath, String commandType) {
        data = monitorData;
        output = result;
        listedDir = dirPath;
        listType = commandType;
        parse();
    }


    // text that precedes the file name in a listing row, depending on the listing format
    String listFilesPattern = "\\s+[+-]\\d\\d\\d\\d\\s+";
    /**
     * The first pattern matches a sign and four digits between whitespace. The alternative matches
     * two digits, a colon, two digits, whitespace, four digits and whitespace.
     */
    String listFilesAltPattern = "\\d\\d:\\d\\d\\s+\\d\\d\\d\\d\\s+";
    String namePrefixPattern;

    public void parse() {
        if(listType.equals(CL.PORT_TYPE)){
            namePrefixPattern = listFilesPattern;
        }else if(listType.equals(CL.TERMINAL_TYPE)){
            namePrefixPattern = listFilesAltPattern;
        }
        ArrayList<Command> list = new ArrayList<>();
        // The list is registered before the empty check, so an empty listing or "total 0" still
        // leaves an empty list for listedDir.
        data.putFiles(listedDir, list);
        if(output.equals("") || output.equals("total 0")){
            return;
        }
        Pattern pattern = Pattern.compile(namePrefixPattern);
        String[] rows = Tools.splitLines(output);
        boolean success = false;
        for(int i=0;i<rows.length;i++){

            String rowstr = rows[i].trim();
            if(rowstr.startsWith("total ")){
            }
            else{
                String linkDSt = null;
                String name = null;
                Matcher matcher = pattern.matcher(rowstr);
                if(matcher.find()){
                    String ms = matcher.group();
                    // The name starts right after the match, so a row ending in "10:00:00.000
                    // +0000 a.txt" yields "a.txt".
                    int index = matcher.start()+ms.length();
                    name = rowstr.substring(index);
                }
                int i1 = rowstr.indexOf(" -> ");
                if(i1>-1){
                    String mark = " -> ";
                    int index1 = name.indexOf(mark);
                    // The target is taken relative to listedDir. With listedDir "/srv/" and name
                    // "lib -> usr/lib", linkDSt becomes "/srv/usr/lib" and name becomes "lib".
                    linkDSt  =listedDir + name.substring(index1+mark.length());
                    name = name.substring(0, index1);


                    // The name is then re-read from the row, ending right before " -> ".
                    int i2 = rowstr.substring(0, i1).lastIndexOf(" " + name);
                    if(i2>-1){
                        name = rowstr.substring(i2+1, i1);
                    }
                }

                int i2 = rowstr.indexOf(" ");
                // attr is the row's first token, the permission string. path is a plain
                // concatenation, so listedDir is expected to end with a separator.
                String attr = rowstr.substring(0, i2);
                String path = listedDir+name;

                SSHFile sshFile = new SSHFile(path, name, attr, linkDSt);

                if(sshFile.isDir()){
                    // Only the displayed Command name gets the trailing slash; path and the
                    // SSHFile keep the bare name.
                    name = name+"/";
                }

                data.putFile(path, sshFile);

                Command command = new Command("", name);

                command.setFile(sshFile);


                list.add(command);
            }

        }

    }
}
