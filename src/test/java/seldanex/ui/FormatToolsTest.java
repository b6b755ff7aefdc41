package seldanex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FormatToolsTest
{
	@Test
	void parsePortTakesAGoodPortAndRefusesTheRest() throws Exception
	{
		assertEquals(22, FormatTools.parsePort("22"));
		for (String bad : new String[] { "0", "65536", "abc" })
			assertThrows(Exception.class, () -> FormatTools.parsePort(bad), bad);
	}
}
