package seldanex.ui.MonitorWindows.parser;

import com.intellij.util.containers.HashSet;

import javax.swing.Icon;

import seldanex.Command;
import seldanex.Tools;
import seldanex.ui.MonitorWindows.MonitorData;

public class CommandListParser {
    public String result = null;

    public CommandListParser(String result) {
        this.result = result;
    }

    /**
     * Clears the list first, so a null result leaves it empty rather than holding old commands.
     */
    public void parse(MonitorData monitorData) {
        monitorData.getCommandList().clear();
        if (result == null)
            return;

        String rows[] = Tools.splitLines(result);
        boolean success = false;

        HashSet<String> tab = new HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            String rowstr = rows[i].trim();
            String name = rowstr.trim();
            // Skips names containing "*" and repeats, so each trimmed name is added at most once.
            if(!name.contains("*") && !tab.contains(name)){
                Command command=new Command("",name);
                monitorData.getCommandList().add(command);
                tab.add(name);
                SSHFile file=new SSHFile(name,name,"-",null);
                Icon icon = Tools.iconFor(file);
                command.setIcon(icon);
            }
        }
        return;
    }
}
