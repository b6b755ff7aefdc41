/*
 * Shows a window with a search field over a table of entries read line by line from filelist.txt,
 * and refilters the table on every edit of the field. loadCommands fills recentCmds once at
 * construction. Each document change calls updateData, which splits the query into tokens, scores
 * every entry with countMatches, orders the entries with sortCommands, moves those starting with
 * the query's first word to the front and refills tableModel. With a non-empty query, entries that
 * score zero are hidden.
 */
package seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO;

import net.miginfocom.swing.MigLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import seldanex.Command;
import seldanex.MLog;
import seldanex.UI;
import seldanex.ui.MyPopupMenu;
import seldanex.ui.terminal.command.CmdTable;
import seldanex.ui.terminal.command.CmdTableModel;
import seldanex.ui.terminal.command.RecentCmdList;

public class FileSearchDialog extends JFrame
{
	private static final long serialVersionUID = 3443228291771078171L;
	
	CmdTableModel tableModel;
	protected CmdTable table;
	JScrollPane scrollPane;

	protected JTextField extraField;
	protected JTextField searchField;
	/**
	 * When true, the two reversals in updateData cancel and the table shows the ranked order; when
	 * false it shows that order backwards.
	 */
	boolean reverseOrder = true;
	
	/**
	 * A token is a maximal run of characters from this class, so spaces and slashes split text:
	 * "/home/user/a.txt" gives home, user and a.txt. Queries and entries are both split with it.
	 */
	String tokenRegex = "[\\w,-,.,\\*,~]+";
	
	RecentCmdList recentCmds = null;
	public static void main(String[] args)
	{
		UI.init();
		FileSearchDialog searchDialog = new FileSearchDialog();
	}
	
	FileSearchDialog()
	{
		// Must run before the first updateData call, which reads recentCmds.
		loadCommands();
		
		// Closing this window ends the whole process.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel contentPane = (JPanel)getContentPane();	
		contentPane.setLayout(new MigLayout());
		searchField = new JTextField("");
		MyPopupMenu.install(searchField);
		contentPane.add(searchField, "width :2000:,height 50::,growx,wrap");

		searchField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateData();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateData();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateData();
			}
		});

		tableModel = new CmdTableModel();

		table = new CmdTable(tableModel);
		scrollPane = new JScrollPane(table);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		contentPane.add(scrollPane, "width :2000:,height :10000:,growx,growy,wrap");

		setSize(600, 400);
		setLocationRelativeTo(null);

		setVisible(true);
		
		// The first fill uses the empty query, so every entry is shown, in ranked order.
		updateData();
	}
	
	void loadCommands()
	{
		recentCmds = new RecentCmdList();
		try
		{
			// The path is resolved against the working directory; a missing or unreadable file is
			// only printed, leaving an empty list.
			try (BufferedReader bufReader = new BufferedReader(new FileReader(new File("filelist.txt"))))
			{

			String line = "";
			int i = 0;
			while((line = bufReader.readLine())!=null)
			{
				if (line.startsWith("/"))
				{
					if (line.endsWith(":"))
					{
					}
				}
				
				i++;
				// Each line becomes one Command with an empty first argument and the whole line as
				// its text, so blank and repeated lines become entries too.
				Command command = new Command("", line.substring(0));
				recentCmds.getCommands().add(command);
			}
			System.out.println("数量: " + i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void updateData()
	{
		MLog.log("updateData " + System.currentTimeMillis());
		tableModel.clear();
		ArrayList<Command> list = recentCmds.getCommands();
		String pp = searchField.getText().trim();
		ArrayList<String> ps = new ArrayList<String>();

		Pattern pattern = Pattern.compile(tokenRegex);
		Matcher matcher = pattern.matcher(pp);
		while (matcher.find())
		{
			String str = matcher.group();
			ps.add(str);
		}
		
		// first word of the input
		String startStr = pp;
		// With no space the whole trimmed query is the first word; an empty query gives an empty
		// startStr, which every entry starts with.
		int index = pp.indexOf(" ");
		if (index > -1)
		{
			startStr = pp.substring(0, index);
		}
		
		HashSet<String> set = new HashSet<String>();
		for (Command cm : list)
		{
			cm.setMatchCount(countMatches(cm.getCommand(), ps));
		}
		
		// Scores are written into the shared Command objects before copying, so the sorted copy
		// sees them, while recentCmds keeps its file order.
		ArrayList<Command> list2 = (ArrayList<Command>)list.clone();
		sortCommands(list2);
		
		ArrayList<Command> lista = new ArrayList<Command>();
		for (Command c : list)
		{
			String cs = c.getCommand();
			if (!set.contains(cs))
			{
				if (cs.startsWith(pp))
				{
					lista.add(c);
					set.add(cs);
				}
			}
		}
		
		// move commands starting with the first word to the front
		ArrayList<Command> listc = new ArrayList<Command>();
		for (Command cm : list2)
		{
			String cm2 = cm.getCommand();
			if (cm2.startsWith(startStr))
			{
				// Inserting at 0 reverses the ranked order, and prepending each one below reverses
				// it back: ranked A, B, C with A and C matching gives listc C, A, then list2 C, A,
				// B and finally A, C, B.
				listc.add(0, cm);
			}
		}
		
		for (Command cm : listc)
		{
			list2.remove(cm);
			list2.add(0, cm);
		}
		
		list = list2;
		
		boolean haveEnter = !pp.equals("");
		
		if (reverseOrder )
		{
			ArrayList<Command> list3 = new ArrayList<Command>();
			for (int i = 0; i < list.size(); i++) {
				list3.add(list.get(list.size() - 1 - i));
			}
			list = list3;
		}
		
		for (int i = 0; i < list.size(); i++) {
			// Reads from the end, which undoes the reversal above when reverseOrder is true.
			Command command = list.get(list.size() - i - 1);
			
			boolean add = true;
			
			// with input, hide commands that match no token
			if (haveEnter )
			{
				if (command.getMatchCount() == 0)
				{
					add = false;
				}
			} 
			
			if (add)
			{
				tableModel.addCommand(command);	
			}
		}
		
		tableModel.fireTableDataChanged();
	}
	
	// counts distinct tokens of pp that contain one of the search tokens
	int countMatches(String pp, ArrayList<String> ps)
	{
		ArrayList<String> cmdss = new ArrayList<String>();

		Pattern pattern = Pattern.compile(tokenRegex);
		Matcher matcher = pattern.matcher(pp);
		while (matcher.find())
		{
			String str = matcher.group();
			cmdss.add(str);
		}
		
		int n = 0;
		HashSet<String> set = new HashSet<String>();
		HashSet<String> set2 = new HashSet<String>();
		// Each distinct search token claims the first entry token that contains it and is not yet
		// claimed. For "/home/user", query "e u" gives 2 (e claims home, u claims user), while "o
		// o" gives 1 because the repeat is skipped.
		for (String str : ps)
		{
			boolean b = false;
			if (!set.contains(str))
			{
				for (String cmdsp : cmdss)
				{
					if (cmdsp.contains(str))
					{
						b = true;
						if (!set2.contains(cmdsp))
						{
							n++;
							set2.add(cmdsp);
							break;
						}
					}
				}
				set.add(str);
			}
		}
		
		return n;
	}

	void sortCommands(ArrayList<Command> list)
	{
		// Higher match counts come first and equal counts fall back to ascending getIndex;
		// Collections.sort is stable, so entries equal on both keys keep their relative order.
		Collections.sort(list, new Comparator()
		{
			public int compareCommands(Command o1, Command o2)
			{
				double n1 = o1.getMatchCount();
				double n2 = o2.getMatchCount();

				double i1 = o1.getIndex();
				double i2 = o2.getIndex();

				int n = 0;
				if (n1 > n2)
				{
					n = -1;
				}
				else if (n2 > n1)
				{
					n = 1;
				}
				else if (i1 > i2)
				{
					n = 1;
				}
				else if (i2 > i1)
				{
					n = -1;
				}
				return n;
			}

			public int compare(Object o1, Object o2)
			{
				return compareCommands((Command)o1, (Command)o2);
			}
		});		
	}
}
