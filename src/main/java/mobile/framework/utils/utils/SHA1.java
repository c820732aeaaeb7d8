/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes.
 */
package mobile.framework.utils.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要
 */
public class SHA1 {

	/**
	 * 返回字符串(UTF-8)的 SHA-1 摘要，40 位小写十六进制
	 */
	public String getDigestOfString(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so negative values print as two hex
				// digits. For example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both SHA-1 and UTF-8 are required on every Java platform, so these checked
			// exceptions are rethrown as unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
