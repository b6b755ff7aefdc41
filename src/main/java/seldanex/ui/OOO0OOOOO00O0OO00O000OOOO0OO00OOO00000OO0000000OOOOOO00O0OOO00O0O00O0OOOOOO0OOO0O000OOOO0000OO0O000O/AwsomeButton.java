/*
 * A borderless WebLaF button with the shared default font and a fixed dark grey text colour, which
 * carries its own text anti-aliasing hints. Painting puts those hints into the global
 * StyleConstants field and then resets that field. The button also holds a main-window reference
 * that is set from outside.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import com.alee.global.StyleConstants;
import com.alee.laf.button.WebButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.RenderingHints;

import seldanex.MainWindow;
import seldanex.UI;

public class AwsomeButton extends WebButton {
    private static final long serialVersionUID = 4018777238805089347L;
    RenderingHints textHints;
    MainWindow mainWindow;

    public AwsomeButton(String text) {
        super(text);
        setFont(UI.defaultFont);
        // LCD subpixel anti-aliasing with horizontal RGB order is the starting value, which
        // setTextHints can replace.
        textHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        setUndecorated(true);
        int count = 100;
        // The same grey (90, 90, 90) is used for normal and selected text, so the text colour does
        // not change when the button is selected.
        Color color = new Color(90, 90, 90);
        setForeground(color);
        setSelectedForeground(color);
    }

    // Swaps in this button's text hints only while it paints
    @Override
    public void paint(Graphics g) {
        StyleConstants.textRenderingHints = textHints;
        super.paint(g);
        // This resets the field to the library default, not to whatever value was there before the
        // call.
        StyleConstants.textRenderingHints = StyleConstants.defaultTextRenderingHints;
    }

    public RenderingHints getTextHints() {
        return textHints;
    }

    public void setTextHints(RenderingHints textHints) {
        // This only stores the hints; they take effect the next time the button paints.
        this.textHints = textHints;
    }

    // 按钮所在的主窗口
    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }
}
