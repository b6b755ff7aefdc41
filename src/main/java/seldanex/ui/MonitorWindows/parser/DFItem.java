/*
 * Holds one row of filesystem usage: the filesystem, size, used and available amounts, used
 * percentage and mount point. The values are plain fields behind getters and setters, with no
 * checks or links between them.
 */
package seldanex.ui.MonitorWindows.parser;

public class DFItem {
    String fileSystem;

    long size;
    long used;
    long avail;
    /**
     * Stored exactly as set and never recomputed from used and size, so callers keep the two
     * consistent.
     */
    float usedPercent;
    String mountedOn;

    public String getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(String fileSystem) {
        this.fileSystem = fileSystem;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public long getAvail() {
        return avail;
    }

    public void setAvail(long avail) {
        this.avail = avail;
    }

    public float getUsedPercent() {
        return usedPercent;
    }

    public void setUsedPercent(float usedp) {
        this.usedPercent = usedp;
    }

    public String getMountedOn() {
        return mountedOn;
    }

    public void setMountedOn(String mountedOn) {
        this.mountedOn = mountedOn;
    }

}
