/*
 * Holds the colours a terminal view uses: foreground and background for normal text, a separate
 * pair for selected text, the cursor colour, and a ColorPalette. It is a plain mutable holder
 * whose fields start as null and are filled through the setters.
 */
package seldanex;

import dranoRen.wrapped.wrapped.ColorPalette;

import java.awt.Color;

public class ShellTheme {
	 
	
	Color foreground;
	Color background;
	Color selectedBackground;
	Color selectedForeground;
	Color cursor;
	/**
	 * The setter stores the caller's palette object itself, so later changes to that object show
	 * through this theme.
	 */
	ColorPalette palette;
 
	public Color getBackground() {
		return background;
	}
	public void setBackground(Color background) {
		this.background = background;
	}
	public ColorPalette getPalette() {
		return palette;
	}
	public void setPalette(ColorPalette palette) {
		this.palette = palette;
	} 
	public Color getForeground() {
		return foreground;
	}
	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}
	public Color getSelectedBackground() {
		return selectedBackground;
	}
	public void setSelectedBackground(Color selectedBackground) {
		this.selectedBackground = selectedBackground;
	}
	public Color getSelectedForeground() {
		return selectedForeground;
	}
	public void setSelectedForeground(Color selectedForeground) {
		this.selectedForeground = selectedForeground;
	}
	public Color getCursor() {
		return cursor;
	}
	public void setCursor(Color cursor) {
		this.cursor = cursor;
	}  
	
	
 
}
