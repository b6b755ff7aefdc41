package seldanex.ui.monitor.percent;

import net.miginfocom.swing.MigLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.UI;

public class PercentPanel extends JPanel{
	private static final long serialVersionUID = -4269196156493588640L;
	String name;
	PercentBar monitors;
	JLabel addressField;
	float value;
	public PercentPanel(String name){
		super();
		this.setOpaque(false);
		this.name=name;
		// Name label, a 5 px gap, then the bar with a preferred width of 500.
		setLayout(new MigLayout("insets 0 0 0 0","[]5[]",""));
		addressField=new JLabel(name);
		add(addressField);
		monitors=new PercentBar();
		add(monitors,"width :500: ,height :: ");
		addressField.setFont(UI.defaultFont);
        addressField.setForeground(UI.textColor);

	}
	/**
	 * Keeps the value and passes it with the message to the bar, which repaints.
	 */
	public void wrapped(float value,String message) {
		this.value=value;
		monitors.setValue(value,message);
	}
	public PercentBar getMonitors() {
		return monitors;
	}
	public void setMonitors(PercentBar monitors) {
		this.monitors = monitors;
	}

}
