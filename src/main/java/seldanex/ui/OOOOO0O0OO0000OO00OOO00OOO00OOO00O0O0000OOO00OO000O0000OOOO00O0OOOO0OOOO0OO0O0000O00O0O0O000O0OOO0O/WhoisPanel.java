/*
 * Shows the whois answer for one IP address in a read-only text area that fills the panel. The
 * constructor builds the view, then queues one query per configured whois server on App.executor.
 * Each queryServer call runs on a worker thread and drops replies that only point elsewhere. Under
 * the panel's lock it keeps the longest reply so far, then hands the text to the event thread for
 * display.
 */
package seldanex.ui.OOOOO0O0OO0000OO00OOO00OOO00OOO00O0O0000OOO00OO000O0000OOOO00O0OOOO0OOOO0OO0O0000O00O0O0O000O0OOO0O;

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

public class WhoisPanel extends JPanel

{
	private static final long serialVersionUID = 2153260449302498019L;

	String panelName;
	String ipAddress;
	int panelIndex;
	JTextArea resultArea;

	/**
	 * Holds the longest reply accepted so far and is read and written only inside
	 * synchronized(this). It starts empty, so the first accepted reply with any text is shown.
	 */
	String lastResult = "";

	WhoisPanel(String name, String ip, int index)

	{
		panelName = name;
		ipAddress = ip;
		panelIndex = index;

		setOpaque(false);

		setLayout(new MigLayout("insets 0 0 0 0 ", "[]0[]", "[]0[]"));

		// The very large preferred size, together with the "width :10000:" constraint, lets the
		// scroll pane take all the space the parent offers.
		setPreferredSize(new Dimension(10000, 10000));

		applyTheme();

		resultArea = new JTextArea()

		{
			@Override
			public void paint(Graphics g)

			{
				super.paint(g);
			}
		};

		MyPopupMenu.install(resultArea);
		
		resultArea.setForeground(new Color(30, 30, 30));
		resultArea.setOpaque(false);
		resultArea.setFont(UI.textFont);
		resultArea.setEditable(false);

		JScrollPane scrollPane = new JScrollPane(resultArea);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, "width :10000:,height :10000:");

		// Ask every whois server in the background; the fullest answer is shown.
		App.executor.execute(new Runnable() 

		{
			@Override
			public void run() 

			{
				queryServer(Tools.firstWhoisServer);
			}
		});

		App.executor.execute(new Runnable() 
				
		{
			@Override
			public void run() 

			{
				queryServer(Tools.secondWhoisServer);
			}
		});

		App.executor.execute(new Runnable() 
				
		{
			@Override
			public void run() 

			{
				queryServer(Tools.thirdWhoisServer);
			}
		});

		App.executor.execute(new Runnable() 
		
		{
			@Override
			public void run() 

			{
				queryServer(Tools.fourthWhoisServer);
			}
		});

		App.executor.execute(new Runnable() 

		{
			@Override
			public void run() 

			{
				queryServer(Tools.fifthWhoisServer);
			}
		});

	}

	void queryServer(String whoisserver)

	{
		// ipAddress is read when the task runs, not when it was queued.
		String result = Tools.whois(whoisserver, ipAddress);
		if (result != null) 

		{
			// Lower-casing makes the phrase checks case-insensitive; "not registere" matches "not
			// registered" and any longer word starting that way.
			String resultLow = result.toLowerCase();
			// Skip answers that only refer to another registry.
			if (!resultLow.contains("not allocated") && !resultLow.contains("not managed") && !resultLow.contains("not administered") && !resultLow.contains("not registere")
					&& !resultLow.contains("various registries"))

			{
				synchronized (this)

				{
					// Replies may arrive in any order. For example, if replies of 1200 and 800
					// characters come back in either order, the 1200-character one ends up shown.
					// A later reply that is shorter or the same length never replaces it.
					if (!result.equals(lastResult) && result.length() > lastResult.length()) 

					{
						lastResult = result;
						// The text is fixed in a final local before leaving the lock, because
						// setText must run later on the event thread via invokeLater.
						final String txt = "IP " + ipAddress + "\n" + result;
						SwingUtilities.invokeLater(new Runnable()

						{
							@Override
							public void run()

							{
								resultArea.setText(txt);
							}
						});
					}
				}
			}
		}
	}

	public void applyTheme() 

	{
		ShellTheme currentTheme = App.getInstance().getThemeManager().getTheme();
		BorderFactory.createMatteBorder(2, 0, 0 ,0, currentTheme.getBackground());		
		setBorder(null);
	}

	@Override
	public String getName()
	
	{
		return panelName;
	}

	@Override
	public void setName(String name)

	{
		this.panelName = name;
	}

	public String getIp()

	{
		return ipAddress;
	}

	public void setIp(String ip)

	{
		this.ipAddress = ip;
	}

	public int getIndex()

	{
		return panelIndex;
	}

	public void setIndex(int index)

	{
		this.panelIndex = index;
	}

}
