/*
 * Reduces a string to initial letters. ASCII characters are lowercased. Every other character goes
 * through getFirstLetter, which checks OTHERS first, then encodes the character in GBK and looks
 * up its region-position code in POSITIONS.
 */
package com.brinelio.findfairs.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312一级汉字按拼音排列，用它的区位码范围查出声母所在的字母
 */
public class CharacterParser {

	/**
	 * 一级汉字每个字母的第一个区位码，最后一个是一级汉字的结束（不含）
	 */
	private static final int[] POSITIONS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * LETTERS has one entry fewer than POSITIONS: LETTERS[i] covers codes from POSITIONS[i] up to
	 * but not including POSITIONS[i + 1], and there are no ranges for i, u and v.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	/**
	 * 国家和地区名里一级汉字表给不对的字，每个字后面跟它的拼音首字母：梵蒂冈、斐济、瑙鲁是二级汉字，秘鲁读bì
	 */
	private static final String OTHERS = "梵f斐f瑙n秘b";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串转成拼音首字母串：英文字母转小写，一级汉字和OTHERS里的字转成它的拼音首字母，其他字符（数字、其余二级汉字等）原样保留
	 */
	public String getSpelling(String text) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128) {
				buffer.append(Character.toLowerCase(c));
			} else {
				buffer.append(getFirstLetter(c));
			}
		}
		return buffer.toString();
	}

	private char getFirstLetter(char c) {
		int other = OTHERS.indexOf(c);
		if (other >= 0) {
			// Returns the letter stored right after the matched character.
			return OTHERS.charAt(other + 1);
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		// Java encodes a character that GBK cannot map as a single replacement byte, so such
		// characters are returned unchanged here.
		if (bytes.length != 2) {
			return c;
		}
		// 区位码 = 区号 * 100 + 位号，GB2312的两个字节各减0xA0
		int position = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		for (int i = 0; i < LETTERS.length; i++) {
			if (position >= POSITIONS[i] && position < POSITIONS[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
