/*
 * Turns a password into the lowercase hex SHA-1 digest from SHA1.
 */
package mobile.framework.utils.utils;

/**
 * 密码加密：与登录时的 SHA1 摘要相同，注册或修改的密码才能用于登录
 */
public class Encrypt {

	public static String Encryption(String password) {
		return new SHA1().getDigestOfString(password);
	}
}
