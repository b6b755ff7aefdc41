/*
 * Draws a bar chart of ICMP round-trip times on a transparent label. update stores the monitor
 * data, sample list and delay, then requests a repaint. paintComponent either routes through the
 * BufferedWrap helper or calls paintBuffer directly, depending on AppConfig.useBufferedWrap.
 * paintBuffer scans the newest samples that fit the width for the lowest and highest RTT, draws
 * one bar per sample from the right edge leftwards scaled between them, and labels dashed lines at
 * the top, middle and bottom with max, midpoint and min.
 */
package seldanex.ui.monitor.ping;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JLabel;

import seldanex.AppConfig;
import seldanex.BufferedPaint;
import seldanex.BufferedWrap;
import seldanex.UI;
import seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O.MonitorData;

import org.telveto.IcmpPingResponse;

public class PingCanvas extends JLabel implements BufferedPaint {

    private static final long serialVersionUID = -6379383194147665753L;

    /**
     * One pixel drawn then three skipped, used for the three labelled reference lines.
     */
    Stroke dashedStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0, new float[] { 1f, 3f }, 0f);

    Stroke defaultStroke = new BasicStroke();

    /**
     * Horizontal pixels per bar; with rightMargin it sets how many samples fit, e.g. width 230
     * gives (230 - 30) / 2 = 100 columns.
     */
    int cellSpacing = 2;

    MonitorData monitorData;

    GradientPaint backgroundPaint = new GradientPaint(0, 0, new Color(205,
            245, 245, 0), 0, getHeight(), new Color(225, 255, 250, 70));

    String configId;

    BufferedImage bufferedImage = null;

    BufferedWrap bufferedWrap = new BufferedWrap(this, this);

    ArrayList<IcmpPingResponse> pingList;

    int pingDelay;

    PingCanvas() {
        setOpaque(false);
        new Cursor(Cursor.HAND_CURSOR);
    }

    /**
     * Keeps the caller's list by reference; paintBuffer later reads from a clone of it.
     */
    public void update(MonitorData monitorData, String configId,
            ArrayList<IcmpPingResponse> pingList, int delay) {
        this.configId = configId;
        this.monitorData = monitorData;
        this.pingList = pingList;
        this.pingDelay = delay;
        repaint();
    }

    @Override
    public void paintComponent(Graphics aG) {
        if (AppConfig.useBufferedWrap) {
            bufferedWrap.paintTo(aG);
        } else {
            paintBuffer(aG);
        }
    }

    int gridStep = 17;

    /**
     * Reserves space on the left: bars stop once cellX falls below it and the reference lines end
     * at rightMargin - 5, leaving room for labels drawn at x 3.
     */
    int rightMargin = 30;

    /**
     * The bars' zero level sits this many pixels above the bottom edge.
     */
    int bottomPadding = 15;

    Color gridColor = new Color(150, 150, 150, 150);

    Color axisColor = new Color(240, 240, 240);

    /**
     * Two pixels wide to match cellSpacing, so neighbouring bars touch.
     */
    Stroke barStroke = new BasicStroke(2.001f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0, new float[] { 1f, 0f }, 0f);

    Color darkGreenColor = new Color(20, 100, 20, 90);

    Color barColor = new Color(60, 130, 210, 80);

    @Override
    public void paintBuffer(Graphics aG) {
        int i;

        Color failedColor = new Color(255, 0, 0, 0);

        Graphics2D g2d = (Graphics2D) aG;

        g2d.setColor(axisColor);
        g2d.setPaint(backgroundPaint);

        // Without monitor data nothing is drawn; update must run first, and it also supplies
        // pingList.
        if (monitorData == null) {
            return;
        }

        long maxSpeed = 0;
        // Starting at 500 means the scale floor stays 500 unless a successful sample is faster;
        // with pingDelay 0 both bounds start at 0.
        long minSpeed = 500;

        if (pingDelay == 0) {
            maxSpeed = 0;
            minSpeed = 0;
        }

        // find the min/max round-trip time among the samples that fit in the visible width
        ArrayList<IcmpPingResponse> dl = (ArrayList) pingList.clone();
        int count = 0;
        // Walks backwards from the newest sample; failed samples can raise the max but only
        // successful ones lower the min. With 100 columns it stops after 101 samples.
        for (i = 0; i < dl.size(); i++) {
            int columns = (int) (getWidth() - rightMargin) / cellSpacing;

            IcmpPingResponse ping = dl.get(dl.size() - i - 1);
            if (ping.getRtt() > maxSpeed) {
                maxSpeed = ping.getRtt();
            }
            if (ping.getSuccessFlag() && ping.getRtt() < minSpeed) {
                minSpeed = ping.getRtt();
            }

            count++;

            if (count > (int) (getWidth() - rightMargin) / cellSpacing) {
                break;
            }
        }

        long rangeMin = minSpeed;
        long rangeMax = maxSpeed;
        // When max equals min this is 0, and the float division below gives NaN for samples at the
        // minimum, which the int cast turns into a zero-height bar.
        long range = maxSpeed - rangeMin;

        int rowLineY = getHeight() - gridStep;
        do {
            g2d.setStroke(dashedStroke);
            g2d.setColor(gridColor);
            g2d.setFont(UI.defaultFont);
            g2d.setColor(Color.white);

            rowLineY -= gridStep;
        } while (rowLineY >= 0);

        int n = 0;
        int index = dl.size() - 1;
        int cellX = getWidth();

        g2d.setStroke(barStroke);

        // draw one bar per sample, newest on the right
        for (; index > -1 && index <= dl.size() - 1; index--) {
            IcmpPingResponse ping = dl.get(index);
            int bottomSpace = 0;

            // Example with width 230: n 0 gives x 228, n 1 gives x 226.
            cellX = getWidth() - n * cellSpacing - 2;
            // Clamped so samples below the scale floor, such as failed ones, get height 0.
            int rp = (int) (ping.getRtt() - minSpeed);
            if (rp < 0) {
                rp = 0;
            }
            // Example: height 115, min 20, range 80, RTT 60 gives rp 40, height 100 * 0.5 = 50 and
            // cellY 115 - 50 - 15 = 50.
            int cellHeight = (int) ((getHeight() - bottomPadding) * (float) ((float) rp / range));
            int cellY = getHeight() - cellHeight - bottomPadding;

            // Successful bars rise from the bottom edge to cellY; failed ones span the full height
            // in failedColor, whose alpha is 0.
            if (ping.getSuccessFlag()) {
                g2d.setColor(barColor);
                g2d.drawLine(cellX, getHeight() - bottomSpace, cellX, cellY);
            } else {
                g2d.setColor(failedColor);
                g2d.drawLine(cellX, getHeight() - bottomSpace, cellX, 0);
            }

            // Checked after drawing, so one bar lands left of the margin: with width 230, n 100
            // draws at x 28 and then stops.
            if (cellX < rightMargin) {
                break;
            }
            n++;
        }
        g2d.setStroke(defaultStroke);

        rowLineY = getHeight() - gridStep;
        Color textColor = new Color(0, 0, 0, 230);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        do {
            int cellHeight = getHeight() - rowLineY;
            int speed = (int) (cellHeight * (float) ((float) maxSpeed / getHeight()));
            g2d.setFont(UI.defaultFont);
            g2d.setColor(new Color(255, 255, 255, 200));
            new StringBuilder(String.valueOf(speed)).append("ms").toString();
            g2d.setColor(textColor);
            rowLineY -= gridStep;
        } while (rowLineY >= 0);

        // top line with the maximum value
        rowLineY = 1;
        g2d.setStroke(dashedStroke);
        g2d.setColor(gridColor);
        g2d.drawLine(getWidth(), rowLineY, 0 + rightMargin - 5, rowLineY);
        g2d.setColor(textColor);
        g2d.drawString((rangeMax) + "", 3, 10);

        // middle line with the average of min and max
        rowLineY = ((getHeight() - bottomPadding) / 2) + 1;
        g2d.setStroke(dashedStroke);
        g2d.setColor(gridColor);
        g2d.drawLine(getWidth(), rowLineY, 0 + rightMargin - 5, rowLineY);
        g2d.setColor(textColor);
        // Halving with 2.0f keeps a .5 for odd sums, and the replace drops a trailing ".0", e.g.
        // 20 and 80 give "50", while 20 and 81 give "50.5".
        String s = (rangeMin + rangeMax) / 2.0f + "";
        s = s.replace(".0", "");
        g2d.drawString(s + "", 3, rowLineY + 4);

        // bottom line with the minimum value
        rowLineY = getHeight() - bottomPadding - 1;
        g2d.setStroke(dashedStroke);
        g2d.setColor(gridColor);
        g2d.drawLine(getWidth(), rowLineY, 0 + rightMargin - 5, rowLineY);
        g2d.setColor(textColor);
        g2d.drawString((rangeMin) + "", 3, rowLineY + 4);

        // Antialiasing is turned off before the one-pixel border lines on the bottom and right
        // edges.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        g2d.setStroke(defaultStroke);
        Color borderColor = new Color(70, 130, 150, 100);
        g2d.setColor(borderColor);
        g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);

        g2d.setColor(new Color(210, 225, 230));
        g2d.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }
}
