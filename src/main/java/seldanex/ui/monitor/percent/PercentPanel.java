/*
 * Lays out a name label and a PercentBar in one row with a 5-pixel gap, and passes each setValue
 * call on to the bar.
 */
package seldanex.ui.monitor.percent;

import net.miginfocom.swing.MigLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.UI;

public class PercentPanel extends JPanel{
	private static final long serialVersionUID = -4269196156493588640L;
	String name;
	PercentBar bar;
	JLabel nameLabel;
	float value;
	public PercentPanel(String name){
		super();
		this.setOpaque(false);
		this.name=name;
		setLayout(new MigLayout("insets 0 0 0 0","[]5[]",""));
		nameLabel=new JLabel(name);
		add(nameLabel);
		bar=new PercentBar();
		// The MigLayout width :500: gives the bar a preferred width of 500 pixels.
		add(bar,"width :500: ,height :: ");
		nameLabel.setFont(UI.defaultFont);
        nameLabel.setForeground(UI.textColor);

	}
	public void setValue(float value,String message) {
		this.value=value;
		bar.setValue(value,message);
	}
	public PercentBar getBar() {
		return bar;
	}
	public void setBar(PercentBar bar) {
		this.bar = bar;
	}

}
