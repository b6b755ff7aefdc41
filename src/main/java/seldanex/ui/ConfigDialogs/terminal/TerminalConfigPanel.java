/*
 * Builds the terminal settings form: a charset picker listing every charset the JVM offers, a
 * checkbox that calls setFullScreen2 and reapplies the theme, and two combos choosing what
 * Backspace and Delete send. loadConfig copies a ConnectConfig into the controls, and saveConfig
 * writes back the charset name and both combo indexes.
 */
package seldanex.ui.ConfigDialogs.terminal;

import net.miginfocom.swing.MigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seldanex.App;
import seldanex.ConnectConfig;
import seldanex.ui.ConfigDialogs.CheckResult;
import seldanex.ui.ConfigDialogs.ConfigPanel;

public class TerminalConfigPanel extends ConfigPanel {

	private static final long serialVersionUID = -1129278781892312464L;

	JComboBox<String> charsetCombo;

	String vt220Delete="VT220 - Delete";
	String asciiDelete="ASCII - Delete";
	String asciiBackspace="ASCII - Backspace";
	JComboBox<String> backspaceCombo;
	JComboBox<String> deleteCombo;
	
	
	public TerminalConfigPanel()
	{
		
		JLabel label;

		this.add(new JLabel(""),"height :10:,wrap");
		
		//字符编码
		label=new JLabel("字符编码:");
		this.add(label,"wrap");
		charsetCombo=new JComboBox<String>();
		this.add(charsetCombo,"width 100::,wrap");
		// availableCharsets is keyed by canonical name in sorted order, so the combo lists names
		// alphabetically and each added item equals its key.
		SortedMap charsets = Charset.availableCharsets();
		Set names = charsets.keySet();
		
		for (Iterator e = names.iterator(); e.hasNext(); ) {
			
		  String name = (String)e.next();
		  Charset charset = (Charset)charsets.get(name);
		  charsetCombo.addItem(charset.name());
		  
		}
		
		// UTF-8 stays the default choice until loadConfig selects the connection's charset.
		charsetCombo.setSelectedItem("UTF-8");
		
		// The box starts from the main window's isFullScreen state, not from the connection
		// config, and its changes take effect at once rather than through saveConfig.
		JCheckBox commandPromot=new JCheckBox("终端命令提示(实验性)",App.getInstance().getMainWindow().isFullScreen());
		this.add(commandPromot,"wrap");
		commandPromot.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean b=commandPromot.isSelected();

				App.getInstance().getMainWindow().setFullScreen2(b);
				App.getInstance().applyTheme();
			}
		});
		
		//按键序列
		JPanel pa=new JPanel(new MigLayout("insets 0 0 0 0"));
		pa.setBorder(BorderFactory.createTitledBorder("按键序列(解决退格/删除键失效,乱码问题):"));
		this.add(pa,"wrap");
		
		JPanel p1=new JPanel(new MigLayout("insets 0 0 0 0"));
		pa.add(p1,"wrap");
		p1.add(new JLabel("Backspace退格键"));
		backspaceCombo=new JComboBox<String>();
		// Item order defines the stored index: 0 is VT220 - Delete, 1 is ASCII - Delete, 2 is
		// ASCII - Backspace, and the delete combo repeats the same order.
		backspaceCombo.addItem(vt220Delete);
		backspaceCombo.addItem(asciiDelete);
		backspaceCombo.addItem(asciiBackspace);
		p1.add(backspaceCombo);
		
		JPanel p2=new JPanel(new MigLayout("insets 0 0 0 0"));
		pa.add(p2,"wrap");
		p2.add(new JLabel("Delete删除键"));
		deleteCombo=new JComboBox<String>();
		deleteCombo.addItem(vt220Delete);
		deleteCombo.addItem(asciiDelete);
		deleteCombo.addItem(asciiBackspace);
		p2.add(deleteCombo);
		
	}
	@Override
	public void loadConfig(ConnectConfig config) {
		// A null config leaves the defaults in place.
		if (config!=null) {
			this.charsetCombo.setSelectedItem(config.getCharset());
			// An index outside -1..2 makes setSelectedIndex throw.
			this.deleteCombo.setSelectedIndex(config.getDeleteIndex());
			this.backspaceCombo.setSelectedIndex(config.getBackspaceIndex());
		}
		
	}
	@Override
	public CheckResult check() {
		CheckResult result = new CheckResult();
		result.setPanel(this);
		// Always valid, since every value comes from a fixed list.
		result.setValid(true);
		
		return result;
	}
	@Override
	public void saveConfig(ConnectConfig config) {

		config.setCharset(this.charsetCombo.getSelectedItem().toString());
		config.setDeleteIndex(this.deleteCombo.getSelectedIndex());
		config.setBackspaceIndex(this.backspaceCombo.getSelectedIndex());
		
	}
	
	

}
