/*
 * Reads the text of a free listing into total and used memory and swap, keeping the numbers in the
 * units free printed. Parsing runs from the constructor, and empty output leaves every value at
 * zero. Which of two layouts is read depends on whether the header row mentions an available
 * column.
 */
package seldanex.ui.MonitorWindows.parser;

import seldanex.Tools;

public class FreeParser {
    public String output;
    public String label;
    long totalMemory;
    long usedMemory;
    long totalSwap;
    long usedSwap;
    public FreeParser(String result) {
        output = result;
        parse();
    }

    public void parse() {
        output = output.trim();
        if(output.equals("")) {
            return;
        }
        String[] rows = Tools.splitLines(output);
        String line = rows[0];
        // In this layout used memory is total minus the available column, so the sample row gives
        // 4043888 - 83900 = 3959988 rather than the printed used value 178152.
        if (line.contains("available")) {
            //Mem:       4043888     178152    3865736          0      12760      83900
            //Swap:      2097148          0    2097148
            String line1 = rows[1];
            String[] sp1 = Tools.splitBySpace(line1);
            totalMemory = Long.parseLong(sp1[1]);
            long availble = Long.parseLong(sp1[6]);
            usedMemory = totalMemory - availble;

            String line2 = rows[2];
            String[] sp2 = Tools.splitBySpace(line2);
            totalSwap = Long.parseLong(sp2[1]);
            // Swap used is taken as printed, with no adjustment like the one for memory.
            usedSwap = Long.parseLong(sp2[2]);
        } else {
            // used memory is taken from the second row, swap from the third
            String line1 = rows[1];
            String[] sp1 = Tools.splitBySpace(line1);
            totalMemory = Long.parseLong(sp1[1]);
            String line2 = rows[2];
            String[] sp2 = Tools.splitBySpace(line2);
            usedMemory = Long.parseLong(sp2[2]);
            // This layout needs at least four rows; with fewer, rows[3] throws.
            String line3 = rows[3];
            String[] sp3 = Tools.splitBySpace(line3);
            totalSwap = Long.parseLong(sp3[1]);
            usedSwap = Long.parseLong(sp3[2]);
        }
    }

    public long getTotalMemory() {
        return totalMemory;
    }
    public void setTotalMemory(long v){
        totalMemory = v;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(long v){
        usedMemory = v;
    }
    public long getTotalSwap() {
        return totalSwap;
    }
    public void setTotalSwap(long v){
        totalSwap = v;
    }
    public long getUsedSwap() {
        return usedSwap;
    }
    public void setUsedSwap(long v){
        usedSwap = v;
    }
}
