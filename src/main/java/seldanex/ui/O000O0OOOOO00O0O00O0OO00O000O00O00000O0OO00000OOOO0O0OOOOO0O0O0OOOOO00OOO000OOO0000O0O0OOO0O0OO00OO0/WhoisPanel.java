/*
 * Shows the whois record for one IP address in a read-only, scrollable text area. The constructor
 * builds the UI and submits five background tasks to App.executor, each passing a different server
 * from Tools to queryWhois. Each task drops null answers and answers containing phrases such as
 * "not allocated". Under a lock on the panel, a task keeps its answer only if it is longer than
 * the one held in lastResult, then hands the text to the Swing event thread, so the area shows the
 * longest accepted answer so far.
 */
package seldanex.ui.O000O0OOOOO00O0O00O0OO00O000O00O00000O0OO00000OOOO0O0OOOOO0O0O0OOOOO00OOO000OOO0000O0O0OOO0O0OO00OO0;

import net.miginfocom.swing.MigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import seldanex.App;
import seldanex.ShellTheme;
import seldanex.Tools;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;

public class WhoisPanel extends JPanel  {
	private static final long serialVersionUID = 2153260449302498019L;

	String panelName;
	String ipAddress; 
	int panelIndex;
	JTextArea resultArea;
	
	/**
	 * Starts empty so that the first accepted answer of any non-zero length wins the length
	 * comparison.
	 */
	String lastResult ="";
	
	
	WhoisPanel(String wname,String wip,int wsubid){
		panelName=wname;
		ipAddress=wip;
		panelIndex=wsubid;  
		
		this.setOpaque(false);
		this.setLayout(new MigLayout("insets 0 0 0 0 ",
		        "[]0[]",
				"[]0[]"));
		
		this.setPreferredSize(new Dimension(10000, 10000));
		applyTheme();
		//whois info display ...
		resultArea = new JTextArea(){
			public void paint(Graphics g) {	
				super.paint(g);
			};
		};
		 
		MyPopupMenu.install(resultArea);

		resultArea.setForeground(new Color(30,30,30));
		resultArea.setOpaque(false);
		resultArea.setFont(UI.textFont);
		resultArea.setEditable(false);
		JScrollPane jsp = new JScrollPane(resultArea);
		jsp.setOpaque(false);
		jsp.getViewport().setOpaque(false);
		this.add(jsp,"width :10000:,height :10000:");
		
		// query every whois server in the background; the longest answer wins
		App.executor.execute(new Runnable(){
			public void run() {
				queryWhois(Tools.firstWhoisServer);	
			}
		});
        App.executor.execute(new Runnable(){
			public void run() {
				queryWhois(Tools.secondWhoisServer);	
			}
		});
        App.executor.execute(new Runnable(){
			public void run() {
				queryWhois(Tools.thirdWhoisServer);	
			}
		});
        App.executor.execute(new Runnable(){
			public void run() {
				queryWhois(Tools.fourthWhoisServer);	
			}
		});
        App.executor.execute(new Runnable(){
			public void run() {
				queryWhois(Tools.fifthWhoisServer);	
			}
		});
	}
	
	void queryWhois(String whoisserver){
		String ret=Tools.whois(whoisserver, ipAddress);
		if(ret!=null){
			// The lowercased copy makes the phrase checks ignore case; "not registere" matches any
			// text containing that prefix, such as "not registered".
			String temp = ret.toLowerCase();
			if(temp.contains("not allocated")||
					temp.contains("not managed")||
					temp.contains("not administered")||
					temp.contains("not registere")||
					temp.contains("various registries")){
				return;
			}
			
			// An answer equal to the stored one is skipped before taking the lock.
			if(ret.equals(lastResult)){
				return;
			}
			// The lock makes comparing and replacing lastResult one step across the worker
			// threads, so a shorter answer cannot overwrite a longer one.
			synchronized(this){
				if(ret.length()>lastResult.length()){
					lastResult=ret;
					final String txt = "IP "+ipAddress+"\n"+ret;
					// setText is queued to the event thread because the caller runs on an executor
					// thread.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							resultArea.setText(txt);
						}
					});
				}
			}
		}
	}
	
    public void applyTheme() {
        
		ShellTheme theme = App.getInstance().getConfig()
		.getTheme();
        BorderFactory.createMatteBorder(2, 0, 0, 0,theme.getBackground());
        
        this.setBorder(null);
    }


	public String getName() {
		return panelName;
	}

	public void setName(String wname) {
		panelName=wname;
	}

	public String getIp() {
		return ipAddress;
	}

	public void setIp(String wip) {
		ipAddress=wip;
	}


	public int getIndex() {
		return panelIndex;
	}


	public void setIndex(int wsubid) {
		panelIndex=wsubid;
	}

}
