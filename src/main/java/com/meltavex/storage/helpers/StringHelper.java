/*
 * Static string utilities used across the app: emptiness and null-text checks, tolerant integer
 * and JSON-array parsing, quote trimming, filename character filtering, price formatting, choosing
 * a thumbnail format from format descriptors, and adding, replacing or removing query parameters
 * by plain text search over a URL.
 */
package com.meltavex.storage.helpers;

import android.net.Uri;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class StringHelper {
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		} else if ("".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes the same nine characters that containInvaildChars reports. Each symbol is cut in its
	 * own pass through replaceAll.
	 */
	public static String escapeFileName(String filename) {

		String[] symbols = new String[] { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };
		for (String symbol : symbols) {
			filename = replaceAll(filename, symbol, "");
		}
		return filename;
	}

	public static int strToInt(String str) {
		int result = 0;

		// Null, empty and any casing of "null" give 0. Other non-numeric text throws
		// NumberFormatException.
		if (str != null && str.length() > 0 && !str.toLowerCase().equals("null")) {
			result = Integer.parseInt(str);
		}

		return result;
	}

	/**
	 * Walks left to right, copying the text before each match plus the replacement and then
	 * continuing after the match. Replaced text is never searched again, so "aa" to "a" on "aaaa"
	 * gives "aa". An empty or null search string returns the input unchanged.
	 */
	public static String replaceAll(String line, String oldString, String newString) {
		if (oldString == null || oldString.equals("")) {
			return line;
		}

		StringBuffer result = new StringBuffer("");
		int offset = oldString.length();
		while (true) {
			int index = line.indexOf(oldString);
			if (index == -1) {
				return result.append(line).toString();
			} else {
				result.append(line.substring(0, index));
				result.append(newString);
				line = line.substring(index + offset);
			}
		}
	}

	public static String trim(String str) {
		return trim(str, "\"", "\"");
	}

	/**
	 * After whitespace trimming, exactly one character is dropped from each end that matches. For
	 * example ' "x" ' becomes x. Null or empty input returns "".
	 */
	public static String trim(String str, String leadStr, String endStr) {
		String result = "";
		if (str != null && str.length() > 0) {
			result = str.trim();
			if (result.startsWith(leadStr)) {
				result = result.substring(1);
			}
			if (result.endsWith(endStr)) {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;
	}

	public static String unwrap(String str) {
		if (str.startsWith("\"")) {
			str = str.substring(1);
		}

		if (str.endsWith("\"")) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	public static String reduceSpaceChar(String str) {
		return str.replaceAll("\\s+", " ");
	}

	/**
	 * unvalid characters \ < > ? | / : * "
	 */
	public static boolean containInvaildChars(String str) {
		String patt = "[\\\\<>?|*/\":]";
		Pattern p = Pattern.compile(patt);
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * unvalid characters for create folder by API
	 */
	public static boolean containInvaildFolderChars(String entityName) {
		String patt = "[/]";
		Pattern p = Pattern.compile(patt);
		Matcher m = p.matcher(entityName);
		if (m.find()) {
			return true;
		} else {
			return false;
		}
	}

	public static ArrayList<Integer> getArrayListFromStr(final String str) {
		ArrayList<Integer> intLst = new ArrayList<Integer>();
		try {
			// A parse failure is only logged. The result holds any integers read before the
			// failure, or nothing if the text is not a JSON array.
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				intLst.add(jsonArray.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intLst;
	}

	public static String normalizeString(String str) {
		if (str != null && str.equals("null")) {
			str = "";
		}
		return str;
	}

	public static String formatPrice(int price) {
		// The input is in hundredths: 1999 becomes "$19.99", and 5 becomes "$0.05".
		Float money = Float.valueOf(price / 100.0F);

		DecimalFormat twoDecimalFormatter = new DecimalFormat("#0.00");
		String dollars = "$" + twoDecimalFormatter.format(money);
		return dollars;
	}
	
	public static String cutLastCharacters(String filename, String subPath){
		if(filename == null || filename.length() == 0
		   || subPath == null || subPath.length() == 0)
			return filename;
		
		// For a dotted subPath, the text after the dot is searched, and the cut is one character
		// earlier so the dot goes too. "notes.txt" with ".txt" finds "txt" at 6 and returns
		// "notes". Matches at index 2 or lower leave the name unchanged.
		if(subPath.startsWith(".")){
			int index = filename.indexOf(subPath.substring(1));
			if(index > 2){
				return filename.substring(0, index - 1);
			}
		}else{
			int index = filename.indexOf(subPath);
			if(index > 0){
				return filename.substring(0, index);
			}
		}
		
		return filename;
	}

	public static String arrayToString(String[] formats) {
		if(formats == null || formats.length == 0){
			return "";
		}
		final StringBuilder result = new StringBuilder();

		// Each item is prefixed with ", ", then the first comma is deleted and the result trimmed.
		// So ["a","b"] gives ", a, b", then " a, b", then "a, b".
		for (String format : formats)
		{
			result.append(", ");
			result.append(StringHelper.trim(format));
		}
		result.deleteCharAt(0);
		return result.toString().trim();
	}

	public static String getThumbnailFormat(String[] formats) {
		String res = "";
		if(formats == null || formats.length == 0){
			return "";
		}

		for (String format : formats) {
			// Each format is expected to be wrapped in one character on each side; those two
			// characters are stripped before the check.
			String withoutBrackets = format.substring(1, format.length()-1);
			if (withoutBrackets.startsWith("cache")){
				int currentCacheSize = getCacheImageSize(withoutBrackets);
				// The first cache format whose width is 320 or less is chosen, URL-encoded. A
				// width the parser cannot read comes back as 1200, so it is never chosen, and with
				// no match the fixed 320x320 thumbnail format is used.
				if (currentCacheSize <= 320){
					res = Uri.encode(withoutBrackets);
					break;
				}
			}
		}
		if (res.length() == 0)
			res = Uri.encode("thumbnail#image/png;320x320");
		return res;
	}

	public static int getCacheImageSize(String withoutBrackets) {
		if (withoutBrackets != null){
			// The width is the part before "x" in the second ";" segment: "cache;200x150" gives
			// 200.
			if (withoutBrackets.indexOf(";") > 0  && withoutBrackets.indexOf("x") > 0){
				String[] split = withoutBrackets.split(";");
				if (split.length > 1){
					String cacheInfo = split[1];
					try {
						return Integer.parseInt(cacheInfo.split("x")[0]);
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}
		}
		return 1200;
	}
	
	public static String addOrOverrideParam(String url, String name, String value){
		if (url == null) return null;
		// Example: "a?x=1&y=2" with x set to 5 gives "a?x=5&y=2". When the name is absent, "&" is
		// added unless the URL ends with "?", and then name=value goes on the end: "a?y=2" becomes
		// "a?y=2&x=5".
		int indx = url.indexOf(name + "=");
		int offset = name.length() + 1;
		if ( indx < 0) {
			if (url.endsWith("?")){
				// if last char = ? 
			}else {
				url += "&";
			}
		} else {
			final int start = indx + offset;
			String substring1 = url.substring(0, start);
			String substring2 = url.substring(start);
			if (substring2.indexOf("&") >= 0){
				url = substring1 + value + substring2.substring(substring2.indexOf("&"));
				return url;
			}else{
				url = substring1 + value;
				return url;
			}
			 
		}
		url += name + "=" + value;
		return url;
	}

	public static String removeUrlParam(String url, String name){
		if (url == null) return null;
		int indx = url.indexOf(name + "=");
		int offset = name.length() + 1;
		if ( indx < 0) {
			return url;
		} else {
			final int start = indx + offset;

			// Example: removing x from "a?x=1&y=2" gives "a?y=2". Removing y, the last parameter,
			// gives "a?x=1&" and then drops the trailing "&" to leave "a?x=1".
			String substring1 = url.substring(0, indx);

			String substring2 = url.substring(start);
			if (substring2.indexOf("&") >= 0){
				url = substring1 + substring2.substring(substring2.indexOf("&")+1);
			} else {
				if (substring1.endsWith("&")){
					substring1 = substring1.substring(0, substring1.length() - 1);
				}
				url = substring1;
			}
			 
		}
		return url;
	}
}
