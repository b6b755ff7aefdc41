/*
 * Turns the text of a df listing into a list of DFItem entries, one per filesystem row, with sizes
 * converted to bytes. Parsing runs from the constructor. totalMemory and usedMemory are set only
 * through their setters, never by parse.
 */
package seldanex.ui.MonitorWindows.parser;

import java.util.ArrayList;

import seldanex.Tools;

public class DfParser {
    public String output;
    public String label;
    long totalMemory;
    long usedMemory;
    ArrayList<DFItem> items = new ArrayList<>();

    public DfParser(String result) {
        output = result;
        parse();
    }

    public void parse() {
        output = output.trim();
        // join rows that df wrapped onto a continuation line
        output = output.replaceAll("\n ", " ");
        String[] rows = Tools.splitLines(output);
        String fline = rows[0];
        // Rows are read only when the header names 1K blocks; any other header leaves items empty.
        if(fline.contains("1K-")){
            // Each call appends to items without clearing it first.
            for(int i = 1; i < rows.length; ++i)
            {
                String rowstr = rows[i].trim();
                String[] sp = Tools.splitBySpace(rowstr);
                DFItem dfItem = new DFItem();
                dfItem.setFileSystem(sp[0]);
                // Block counts are multiplied by 1024 to give bytes, so a row "/dev/sda1 1000 250
                // 750 25% /" gives size 1024000 and used 256000.
                dfItem.setSize(1024 * Long.parseLong(sp[1]));
                dfItem.setUsed(1024 * Long.parseLong(sp[2]));
                dfItem.setAvail(1024 * Long.parseLong(sp[3]));
                // Stored as a fraction, not a percent: that row gives 0.25. Column 4, df's own
                // percent, is skipped.
                dfItem.setUsedPercent(((float)dfItem.getUsed())/dfItem.getSize());
                dfItem.setMountedOn(sp[5]);
                items.add(dfItem);

            }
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

    public ArrayList<DFItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DFItem> dfItemList) {
        this.items = dfItemList;
    }



}
