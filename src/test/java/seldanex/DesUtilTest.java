package seldanex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DesUtilTest
{
	@Test
	void decryptGivesBackWhatWasEncrypted()
	{
		for (String s : new String[] { "p@ss word", "密码123", "" })
		{
			String e = DesUtil.encrypt(s);
			assertEquals(s, DesUtil.decrypt(e));
		}
		assertNotEquals("secret", DesUtil.encrypt("secret"));
		assertThrows(IllegalArgumentException.class, () -> DesUtil.decrypt("bm90IGEgY2lwaGVy"));
	}
}
