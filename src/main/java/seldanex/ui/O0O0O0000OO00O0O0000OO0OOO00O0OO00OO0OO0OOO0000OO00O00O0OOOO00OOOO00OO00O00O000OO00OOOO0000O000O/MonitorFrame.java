package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import net.miginfocom.swing.MigLayout;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

/**
 * Window that stacks monitor components in a scrollable panel.
 */
public class MonitorFrame extends JWindow {
	private static final long serialVersionUID = -1094552448735006769L;

	/** The scroll pane used as content pane. */
	JScrollPane scrollPane;
	
	/** Maps each added component to the component placed in the panel. */
	HashMap<JComponent, JComponent> wrappers = new HashMap<JComponent, JComponent>();
	
	/** The panel holding the components. */
	JPanel panel;

	/**
	 * Instantiates a new monitor frame.
	 */
	public MonitorFrame() {

		setSize(800, 600);
		scrollPane = new JScrollPane();
		setContentPane(scrollPane);

		panel = new JPanel();
		panel.setLayout(new MigLayout());
		scrollPane.setViewportView(panel);
		this.setLocation(100, 100);
		// Replaces the 800x600 set above.
		this.setSize(1, 1);

		// shown once at 1x1 and hidden again right away
		setVisible(true);
		setVisible(false);

	}

	/**
	 * Adds the component.
	 *
	 * @param title the title
	 * @param component the component
	 * @return the scroll pane
	 */
	public JComponent addComponent(String title, JComponent component) {

		panel.add(component,
				"width :600:600,height :300:300,wrap");
		// Unwrapped components map to themselves, so removal takes out the component itself.
		wrappers.put(component, component);
		// The frame's shared scroll pane, not a per-component wrapper.
		return scrollPane;
	}

	/**
	 * Adds the component inside its own scroll pane.
	 *
	 * @param title the title
	 * @param component the component
	 * @return the scroll pane
	 */
	public JComponent addWrappedComponent(String title, JComponent component) {

		JPanel inpanel = new JPanel();
		JScrollPane wrap = new JScrollPane(inpanel);
		inpanel.setLayout(new MigLayout());
		// Minimum size of 1024x8000 makes the inner content larger than its 600x200 cell, so the
		// wrapper scrolls.
		inpanel.add(component, "width 1024::,height 8000::,wrap");
		panel.add(wrap, "width :600:600,height :200:200,wrap");
		
		// Keyed by the caller's component but holding the wrapper, so removeComponent takes the
		// whole scroll pane out of the panel.
		wrappers.put(component, wrap);
		scrollPane.doLayout();
		scrollPane.validate();
		
		return scrollPane;

	}

	/**
	 * Checks for component.
	 *
	 * @param component the component
	 * @return true, if the component was added
	 */
	public boolean hasComponent(JComponent component) {

		return wrappers.containsKey(component);

	}

	/**
	 * Removes the component.
	 *
	 * @param component the component
	 */
	public void removeComponent(JComponent component) {
		
		
		// Null for a component never added or already removed; the panel is then left as is but
		// still relaid out.
		JComponent rm = wrappers.remove(component);
		if (panel != null && rm != null) {
			panel.remove(rm);
		}
		scrollPane.doLayout();
		scrollPane.validate();
	}

	/**
	 * Does nothing.
	 *
	 * @param component the component
	 */
	public void handleComponent(Component component) {

	}


}
