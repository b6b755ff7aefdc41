/*
 * Opens a small standalone frame demonstrating a text field with a gray hint label laid over it;
 * closing the frame exits the process.
 */
package seldanex.ui.overlay;

import com.alee.extended.panel.WebOverlay;
import com.alee.laf.label.WebLabel;
import com.alee.laf.text.WebTextField;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class OverlayTest
{
	public static void main ( final String[] args )
	{
		new OverlayTest ();
	}

	OverlayTest ()
	{
		final JFrame frame = new JFrame ( "示例" );
		frame.setDefaultCloseOperation ( WindowConstants.EXIT_ON_CLOSE );
		frame.setContentPane ( createOverlayPanel () );
		frame.setSize ( 500, 80 );
		frame.setLocationRelativeTo ( null );
		frame.setVisible ( true );
	}

	/**
	 * Wraps the text field in a WebOverlay and adds the gray label as an overlay with both offsets
	 * zero, so the label is drawn over the field.
	 */
	JComponent createOverlayPanel ()
	{
		final WebOverlay overlayPanel = new WebOverlay ();

		final WebTextField textField = new WebTextField ( 15 );
		overlayPanel.setComponent ( textField );

		final WebLabel overlay = new WebLabel ( "Enter text here..." )
		{
		};
		overlay.setForeground ( Color.GRAY );
		overlayPanel.addOverlay ( overlay, 0, 0 );

		return overlayPanel;
	}

}
