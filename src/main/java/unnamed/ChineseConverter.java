/*
 * Maps each character of a string through a lookup table that is built once, from the ts.tab
 * asset, when the shared instance is first requested. Characters absent from the table pass
 * through unchanged. The table is read as a flat character list, checked for even length, and
 * paired into conversionMap. The reverse conversion methods always throw.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简繁体转换工具
 */
public class ChineseConverter {
	
	private final static boolean DEBUG_ENABLED = false;
	
	private Map<Character, Character> conversionMap;
	private Map<Character, Character> reverseMap;

	private static ChineseConverter instance;

	public static ChineseConverter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The holder class is initialised, and the table loaded, only on the first getInstance call.
	 * JVM class initialisation runs that constructor once, even under concurrent calls.
	 */
	static class InstanceHolder {
		// 静态内部类实现单例
		private static final ChineseConverter INSTANCE = new ChineseConverter();

		private InstanceHolder() {
		}
	}

	/**
	 * <strong>繁体中文 -->简体中文</strong>
	 * 
	 * @param src
	 *            繁体源
	 * @return 简体，转换出错时返回源字符串
	 */
	public String convert(String src) {
		// dest starts as src, so any exception inside the try returns the input unchanged. A null
		// src fails on src.length(), is swallowed, and null is returned. Example: with only the
		// pair (A, B) in the table, "AC" becomes "BC".
		String dest = src;
		try {
			char[] charArray = new char[src.length()];
			for (int i = 0; i < src.length(); ++i) {
				char origin = src.charAt(i);
				char converted = convertChar(origin);
				charArray[i] = converted;
			}
			dest = new String(charArray);
		} catch (Exception e) {
		}

		return dest;
	}

	/**
	 * <strong>简体中文 -->繁体中文</strong>，不支持，总是抛出异常
	 */
	public String convertReverse(String src) {
		throw new WXRuntimeException("not support s2t convert");
	}

	private Character convertChar(char word) {
		if (conversionMap.get(word) == null) {
			return word;
		}else{
		    return conversionMap.get(word);
		}
	}

	private Character convertCharReverse(char word) {
		throw new WXRuntimeException("not support s2t convert");
	}

	private List<Character> loadConversionTable() {
		List<Character> conversionTable = readTableFile();
		// An odd count leaves the last character without a partner. When IMChannel.DEBUG is set,
		// construction fails; otherwise the whole table is dropped and convert returns its input
		// unchanged.
		if (conversionTable.size() % 2 != 0) {
			if (IMChannel.DEBUG) {
				throw new RuntimeException(
						"The conversion table may be damaged or not exists");
			} else {
				conversionTable = new ArrayList<Character>();
			}
		}
		return conversionTable;
	}

	/**
	 * <strong>单例实现</strong>
	 * 
	 * <pre>
	 * 从assets路径中，初始化转换表<br>
	 * 表中偶数位的字符转换为其后奇数位的字符：0 -> 1, 2 -> 3
	 * </pre>
	 */
	private ChineseConverter() {
		List<Character> conversionTable = loadConversionTable();
		conversionMap = new HashMap<Character, Character>();
		reverseMap = new HashMap<Character, Character>();
		// Steps by two, so [a, b, c, d] stores a→b and c→d. The even-length check keeps i + 1 in
		// range.
		for (int i = 0; i < conversionTable.size(); i += 2) {
			conversionMap.put(conversionTable.get(i), conversionTable.get(i + 1));
		}
	}

	/**
	 * 从assets中读取码表ts.tab的第一行，逐字符生成码表List
	 */
	private List<Character> readTableFile() {
		List<Character> array = new ArrayList<Character>();
		BufferedReader bufferedReader = null;
		try {
			// A missing asset, a read error or an empty file (readLine returns null) is swallowed
			// and yields an empty list, which passes the even-length check.
			InputStream is = IMChannel.getApplication().getAssets()
					.open("ts.tab");
			bufferedReader = new BufferedReader(
					new InputStreamReader(is));
			String line = bufferedReader.readLine();
			for (int i = 0; i < line.length(); ++i) {
				array.add(line.charAt(i));
			}
		} catch (Exception e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
				}
			}
		}
		return array;
	}
}
