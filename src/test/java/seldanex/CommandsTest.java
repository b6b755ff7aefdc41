package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seldanex.ui.O00OOO00O0000O00O0000OOOOO000OOOO00000OO00OOO0OOOO000OO00000O00OOO00O0O0OOOOOOO00000O0O000O00O0OO000.ZYList;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.ParamListPanel;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.ParamMatch;
import seldanex.ui.O0O0OO0OOOO0OO0000O0O0O0000O00OOO0OOOOO00000OO0O0O0OOO00OOO0O00O000OOOO0OO00000O0OO0OOO00O0000OOOOOO.QuickCmd;
import seldanex.ui.terminal.command.RecentCmdList;

/**
 * Quick-command parameters, the command history and the escapes that path completion relies on.
 */
class CommandsTest
{
	@TempDir
	Path dir;

	@Test
	void quickCommandParametersFoundAndFilled()
	{
		QuickCmd cmd = new QuickCmd();
		cmd.setCommand("ping -c [p#2 count] [p#1 host] # [p#12 x]");
		ArrayList<ParamMatch> matches = cmd.parseParams();
		// "[p#12 x]" has two digits after '#', so it is no parameter
		assertEquals(2, matches.size());
		assertEquals("#2", matches.get(0).getId());
		assertEquals("count", matches.get(0).getName());
		assertEquals(8, matches.get(0).getStart());
		assertEquals(19, matches.get(0).getEnd());
		assertEquals("#1", matches.get(1).getId());
		assertEquals("host", matches.get(1).getName());

		ArrayList<ParamListPanel.ParamEntry> values = new ArrayList<ParamListPanel.ParamEntry>();
		values.add(new ParamListPanel.ParamEntry("#1", "127.0.0.1"));
		values.add(new ParamListPanel.ParamEntry("#2", "3"));
		assertEquals("ping -c 3 127.0.0.1 # [p#12 x]", cmd.fillParams(values));
		// each parameter keeps its own list of recent values
		assertNotNull(cmd.findRecentCmdList("#1"));
		assertNull(cmd.findRecentCmdList("#6"));
	}

	@Test
	void recentCommandsRankedAndSaved() throws Exception
	{
		ClientConfig c = new ClientConfig();
		RecentCmdList recent = c.getRecentCmdList();
		recent.addCommand(new Command("", "ls -l"));
		recent.addCommand(new Command("", "pwd"));
		recent.addCommand(new Command("", "ls -l"));
		// a command used again moves to the end (the newest) and counts its uses
		assertEquals(2, recent.getCommands().size());
		assertEquals("pwd", recent.getCommands().get(0).getCommand());
		assertEquals("ls -l", recent.getCommands().get(1).getCommand());
		assertEquals(2, recent.getCommands().get(1).getTimes());

		String path = new File(dir.toFile(), "client.json").getAbsolutePath();
		c.save(path);
		ArrayList<Command> loaded = ClientConfig.load(path).getRecentCmdList().getCommands();
		assertEquals(2, loaded.size());
		assertEquals("pwd", loaded.get(0).getCommand());
		assertEquals("ls -l", loaded.get(1).getCommand());
		assertEquals(2, loaded.get(1).getTimes());
	}

	@Test
	void escapedSpaceInFolderNameStaysInThePathToken()
	{
		String input = "cd /home/my\\ docs/re";
		ZYList zy = new ZYList(input);
		// the space after the backslash belongs to the folder name; the one after "cd" splits
		assertTrue(zy.hasEscapePosition(input.indexOf("\\ ") + 1));
		assertFalse(zy.hasEscapePosition(2));
		// an escaped backslash does not escape the space after it
		String twice = "a\\\\ b";
		assertFalse(new ZYList(twice).hasEscapePosition(3));
		assertTrue(new ZYList(twice).hasStartIndex(1));
	}
}
