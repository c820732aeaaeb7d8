/*
 * Checks and cleans user input with precompiled regular expressions. Every check except
 * stringFilter returns false or null for null input.
 */
package mobile.framework.utils.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
	// 手机号码：区号另选，这里只校验号码本身（6 到 15 位数字）
	private static final Pattern MOBILE = Pattern.compile("^[0-9]{6,15}$");
	// 密码中不允许的字符（只允许字母和数字）
	private static final Pattern PWD_FILTER = Pattern.compile("[^a-zA-Z0-9]");

	/**
	 * null、空串或只含空白字符时返回 true
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmailValid(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 非空且全部为数字
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String removeAllSpace(String str) {
		return str == null ? null : str.replaceAll("\\s", "");
	}

	/**
	 * 去掉密码中不允许的字符
	 */
	public static String stringFilter(String str) {
		// Removes every character that is not an ASCII letter or digit. For example, "ab c#1"
		// becomes "abc1".
		return PWD_FILTER.matcher(str).replaceAll("");
	}
}
