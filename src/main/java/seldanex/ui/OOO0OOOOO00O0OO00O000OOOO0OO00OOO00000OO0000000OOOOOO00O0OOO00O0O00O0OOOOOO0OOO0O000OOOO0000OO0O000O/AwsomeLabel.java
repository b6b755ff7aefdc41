/*
 * A centred, opaque WebLaF label using the shared default font and text colour. Like the button,
 * it puts its own anti-aliasing hints into the global StyleConstants field for the length of its
 * paint call.
 */
package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

import com.alee.global.StyleConstants;
import com.alee.laf.label.WebLabel;

import java.awt.Graphics;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

import seldanex.UI;

public class AwsomeLabel extends WebLabel {
    private static final long serialVersionUID = 4018777238805089347L;
    RenderingHints textHints;

    public AwsomeLabel(String text) {
        super(text);
        setFont(UI.defaultFont);
        textHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        // Opaque means Swing fills the label's background before drawing the text.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setForeground(UI.textColor);
    }

    // Swaps in this label's text hints only while it paints
    @Override
    public void paint(Graphics g) {
        StyleConstants.textRenderingHints = textHints;
        super.paint(g);
        // This resets the field to the library default rather than to any value set earlier.
        StyleConstants.textRenderingHints = StyleConstants.defaultTextRenderingHints;
    }

    public RenderingHints getTextHints() {
        return textHints;
    }

    public void setTextHints(RenderingHints textHints) {
        this.textHints = textHints;
    }
}
