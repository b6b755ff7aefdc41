package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldanex.Command;
import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.CL;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class LLParser {
    public String wrapped;
    MonitorData monitors;
    String addressField;
    String hostField;

    public LLParser(String result, MonitorData monitorData, String dirPath, String commandType) {
        monitors = monitorData;
        wrapped = result;
        addressField = dirPath;
        hostField = commandType;
        parse();
    }


    // text that precedes the file name in a listing row, depending on the listing format
    String portField = "\\s+[+-]\\d\\d\\d\\d\\s+";
    String terminalWidget = "\\d\\d:\\d\\d\\s+\\d\\d\\d\\d\\s+";
    String passwordField;

    public void parse() {
        // The command type picks the text that ends right before the file name. For example,
        // "12:00 2020 " in the terminal format.
        if(hostField.equals(CL.PORT_TYPE)){
            passwordField = portField;
        }else if(hostField.equals(CL.TERMINAL_TYPE)){
            passwordField = terminalWidget;
        }
        ArrayList<Command> list = new ArrayList<>();
        // The list is registered before any rows are added, so an empty listing still leaves an
        // empty list for dirPath.
        monitors.putFiles(addressField, list);
        if(wrapped.equals("") || wrapped.equals("total 0")){
            return;
        }
        Pattern pattern = Pattern.compile(passwordField);
        String[] rows = Tools.splitLines(wrapped);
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
                    // The name is everything after the match, so names containing spaces are kept
                    // whole.
                    int index = matcher.start()+ms.length();
                    name = rowstr.substring(index);
                }
                int i1 = rowstr.indexOf(" -> ");
                if(i1>-1){
                    String mark = " -> ";
                    int index1 = name.indexOf(mark);
                    // The target is prefixed with dirPath. For example, dirPath "/a/" and "x -> y"
                    // give "/a/y".
                    linkDSt  =addressField + name.substring(index1+mark.length());
                    name = name.substring(0, index1);


                    // The name is then re-read from the row, ending right before " -> ".
                    int i2 = rowstr.substring(0, i1).lastIndexOf(" " + name);
                    if(i2>-1){
                        name = rowstr.substring(i2+1, i1);
                    }
                }

                int i2 = rowstr.indexOf(" ");
                // attr is the first token of the row, the permission string.
                String attr = rowstr.substring(0, i2);
                String path = addressField+name;

                SSHFile sshFile = new SSHFile(path, name, attr, linkDSt);

                if(sshFile.isDir()){
                    // The "/" goes only on the display name; the stored path has none.
                    name = name+"/";
                }

                monitors.putFile(path, sshFile);

                Command command = new Command("", name);

                command.setFile(sshFile);


                list.add(command);
            }

        }

    }
}
