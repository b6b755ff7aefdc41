package seldanex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保存的密码加密: AES/CBC, 随机 IV 放在密文前, Base64 编码
 */
public class DesUtil
{
	static final byte[] KEY = Arrays.copyOf(sha256("seldanex.password.store"), 16);

	public static String encrypt(String text)
	{
		if (text == null || text.isEmpty()) return text;
		try
		{
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, iv.length + enc.length);
			System.arraycopy(enc, 0, all, iv.length, enc.length);
			return Base64.getEncoder().encodeToString(all);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text)
	{
		if (text == null || text.isEmpty()) return text;
		try
		{
			byte[] all = Base64.getDecoder().decode(text);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("cannot decrypt", e);
		}
	}

	static byte[] sha256(String s)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
