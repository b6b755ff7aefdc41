/*
 * Reads a listing of /proc symbolic links and records process ids in the shared MonitorData. The
 * constructor parses at once. For each link row, the pid is the path segment after /proc/. The
 * link target, when present, is stored for that pid before the pid is added.
 */
package seldanex.ui.MonitorWindows.parser;

import seldanex.Tools;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

public class LLProcParser {
    public String output;
    MonitorData data;

    public LLProcParser(String result, MonitorData monitorData) {
        data = monitorData;
        output = result;
        parse();
    }


    public void parse() {
        String[] rows = Tools.splitLines(output);
        boolean success = false;
        for(int i=0;i<rows.length;i++) {
            String rowstr = rows[i].trim();
            // symbolic link rows under /proc/<pid>/
            if(rowstr.contains("/proc/")){
                // Rows reporting a failure and rows that are not symlinks (permission string not
                // starting with "lrw") are skipped.
                if(rowstr.contains("cannot"))continue;
                if(!rowstr.startsWith("lrw"))
                {
                    continue;
                }
                // pids is the text between "/proc/" and the next slash. For example,
                // "/proc/123/exe -> /usr/bin/bash" gives pid 123 and path "/usr/bin/bash"; taking
                // from i3+3 skips "-> ".
                int i1 = rowstr.indexOf("/proc/")+"/proc/".length();
                int i2 = rowstr.indexOf("/", i1+1);
                int len = rowstr.length();
                String pids = rowstr.substring(i1, i2);
                if(pids.equals("self"))continue;

                String path= null;
                int i3 = rowstr.indexOf("->");
                if(i3>0){
                    path = rowstr.substring(i3+3);
                }
                try{
                    // A segment that is not a number makes parseInt throw, and the row is then
                    // ignored without storing a path or pid.
                    int pid = Integer.parseInt(pids);

                    if(path!=null){
                        if(path.contains("htop")){

                        }
                        data.getPidExePaths().put(pid, path);
                    }
                    data.addPid(pid);;
                }
                catch(Exception e){

                }


            }
        }
    }
}
