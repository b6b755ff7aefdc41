/*
 * Replaces the monitor data's command list with commands read from the stored text result, which
 * Tools.splitLines breaks into lines. Each distinct trimmed line without an asterisk becomes one
 * Command, and its icon comes from a file object built from the same name.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.HashSet;

import javax.swing.Icon;

import seldanex.Command;
import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class CommandListParser {
    public String result = null;

    public CommandListParser(String result) {
        this.result = result;
    }

    public void parse(MonitorData monitorData) {
        // The list is cleared before the null check, so a null result leaves it empty.
        monitorData.getCommandList().clear();
        if (result == null)
            return;

        String rows[] = Tools.splitLines(result);
        boolean success = false;

        HashSet<String> tab = new HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            String rowstr = rows[i].trim();
            String name = rowstr.trim();
            // The set drops repeats, so "ls" appearing twice adds one command; a blank line passes
            // this test once.
            if(!name.contains("*") && !tab.contains(name)){
                Command command=new Command("",name);
                monitorData.getCommandList().add(command);
                tab.add(name);
                // The command name fills both name slots of the SSHFile passed to Tools.iconFor.
                SSHFile file=new SSHFile(name,name,"-",null);
                Icon icon = Tools.iconFor(file);
                command.setIcon(icon);
            }
        }
        return;
    }
}
