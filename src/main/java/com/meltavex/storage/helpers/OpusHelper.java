/*
 * Static helpers that turn bracketed list strings such as ["Y","N"] or [1,2] into Java arrays and
 * back, build, parse and merge Apache HTTP client cookies for the two-factor login, encode URL
 * paths, and run small checks on ownership, email format, time and running services. The parsers
 * remove one leading "[" and one trailing "]", split on commas and trim each piece, and the
 * writers produce the reverse form, quoting each entry by default. The cookie helpers form a
 * chain: parseCookie reads a Set-Cookie header, prepare2FactorCookieStore and prepareCookie build
 * cookies scoped to the OpusProxy base domain, and the merge and serialize methods combine or
 * flatten stores. The class keeps no state of its own, and the ownership checks read the current
 * login from Controller on each call.
 */
package com.meltavex.storage.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.model.vo.FolderVO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class OpusHelper {

	/**
	 * The method receives the string [Y, N, Y, Y, N, Y, N, N] and returns an array of Boolean each member of which is
	 * a boolean value from the string that turned into Boolean object corresponding this value.
	 * 
	 * @param str - string which data is transformed
	 * @return Boolean[] Array of Boolean values from the received string.
	 */
	public static Boolean[] strToBooleanArray(String str) {
		// Null input, and input that is empty once the brackets are removed, both give an empty
		// array rather than null; for example "[]" becomes "" and returns Boolean[0].
		if(str != null)
		{
			// The two bracket checks are independent, so a string with only a closing bracket,
			// such as "Y,N]", still parses.
			if(str.startsWith("[")) 
				str = str.substring(1);
			
			if(str.endsWith("]")) 
				str = str.substring(0, str.length() - 1);
			
			int length = str.length();
			
			if(length > 0)
			{
				// String.split drops trailing empty pieces, so "[Y,N,]" gives two entries, while
				// an empty piece in the middle, as in "[Y,,N]", stays and becomes false.
				String[] strArray = str.split(",");
				
				Boolean[] list = new Boolean[strArray.length];
				String tmp;
				for(int i = 0; i < strArray.length; i++)
				{
					tmp = strArray[i].trim();
					
					// Only a quoted or bare upper-case Y counts as true; "y", "N" or an empty
					// piece all give false, so [\"Y\", N, Y] gives {true, false, true}.
					if(tmp.equals("\"Y\"") || tmp.equals("Y"))
						list[i] = true;
					else
						list[i] = false;
				}
				
				return list;
			}
		}
		
		return new Boolean[0];
	}
	
	/**
	 * It checks is value specified value in array
	 * @param value specified value
	 * @return true if the array contains the value
	 */
	public static boolean isItemInArray(int value, Long[] array) {
		for (Long id:array){
			// The Long is unboxed and compared numerically with the int, so Long 5 matches value
			// 5; a null element throws NullPointerException on unboxing.
			if(id == value) return true;
		}
		return false;
	}
	
	/**
	 * The method receives the string [1, 2, 3] and returns an array of Integer each member of which is
	 * an integer value from the string that turned into Integer object corresponding this value.
	 * 
	 * @param str - string which data is transformed
	 * @return Integer[] Array of Integer values from the received string.
	 * 
	 */
	public static Integer[] strToIntArray(String str) {
		// With oldPattern false each piece must be a plain integer, and Integer.parseInt throws
		// NumberFormatException on anything else, including a blank piece.
		return strToIntArray(str, false);
	}
	
	public static Integer[] strToIntArray(String str, boolean oldPattern) {
		if(str != null)
		{
			if(str.startsWith("[")) 
				str = str.substring(1);
			
			if(str.endsWith("]")) 
				str = str.substring(0, str.length() - 1);
			
			int length = str.length();
			
			if(length > 0)
			{
				String[] strArray = str.split(",");
				
				Integer[] list = new Integer[strArray.length];
				
				for (int i = 0; i < strArray.length; i++) {
                    if (oldPattern) {
                        // In the old pattern each trimmed piece is passed to
                        // Constant.checkPermissionRoleOld instead of being parsed as a number.
                        list[i] = Constant.checkPermissionRoleOld(StringHelper.trim(strArray[i]));
                    } else {
                        list[i] = Integer.parseInt(StringHelper.trim(strArray[i]));
                    }
                }
				
				return list;
			}
		}
		
		return new Integer[0];
	}
	
	/**
	 * The method receives the string [1, 2, 3] and returns an array of Long each member of which is
	 * a long value from the string that turned into Long object corresponding this value.
	 * 
	 * @param str
	 *            - string which data is transformed
	 * @return Long[] Array of Long values from the received string.
	 * 
	 */
	public static Long[] strToLongArray(String str) {
		// Unlike the Integer and Boolean parsers, this one also checks for empty input before
		// removing the brackets.
		if(str != null && str.length() > 0)
		{
			if(str.startsWith("[")) 
				str = str.substring(1);
			
			if(str.endsWith("]")) 
				str = str.substring(0, str.length() - 1);
			
			final int length = str.length();
			
			if(length > 0)
			{
				final String[] strArray = str.split(",");
				
				final Long[] list = new Long[strArray.length];
				String t;
				for (int i = 0; i < strArray.length; i++) {
					t = strArray[i];
					t = StringHelper.trim(t);
					// A blank piece leaves its slot null instead of throwing, so "[1,,3]" gives
					// {1, null, 3}; toLongArray later turns such nulls into 0.
					if(t != null && t.length() > 0)
						list[i] = Long.parseLong(t);
				}
				
				return list;
			}
		}
		
		return new Long[0];
	}

	/**
	 * The method accepts an array of Integer and returns a single line.
	 * 
	 * @param str - an array of Integer values which data is transformed into a single string
	 * @return String - one line with the encoded values.
	 */
	public static String arrayIntToStr(Integer[] str) {
		// Entries are quoted by default, so {1, 2} becomes ["1","2"].
		return arrayIntToStr(str, true);
	}
	
	public static String arrayIntToStr(Integer[] str, boolean addQuot) {
		String a = "[";
		
		if(str != null)
		{
			String tmp;
			for (Integer i:str) {
				if(a.length() > 1) a += ",";
				
				// Negative values are written as empty text, so {3, -1} with quotes becomes
				// ["3",""].
				tmp = i < 0 ? "" : String.valueOf(i);
				
				
				if(addQuot) a += "\"";
				a += tmp;
				if(addQuot) a += "\"";
			}
		}
		
		a += "]";
		
		return a;
	}
	
	public static String arrayLongToStr(Long[] array) {
		String a = "[";
		
		if (array != null) {
			for (Long i : array) {
				if (a.length() > 1)
					a += ",";

				// Every entry is quoted and negatives become empty, so {7, -2} becomes ["7",""].
				a += "\"" + (i < 0 ? "" : String.valueOf(i)) + "\"";
			}
		}
		
		a += "]";
		
		return a;
	}

	/**
	 * The method encodes the boolean array into a single line that format onwards
	 * use in the query to the server. The format is as follows: ["Y","N","Y","Y","N","Y","N","N"]
	 * 
	 * @param str - an array of Boolean values which data is transformed into a single string
	 * @return String - one line with the encoded values.
	 */
	public static String arrayToStr(Boolean[] str) {
		String a = "[";
		
		if(str != null)
		{
			for (boolean b:str) {
				if(a.length() > 1) a += ",";
				// Gives the form that strToBooleanArray reads back: {true, false} becomes
				// ["Y","N"].
				a += (b) ? "\"Y\"" : "\"N\"";
			}
		}
		
		a += "]";
		
		return a;
	}
	
	
	/**
	 * This method converts the list into a formatted string
	 * @param list
	 * @return
	 */
	public static String arrayListToString(List<String> list) {
		// Uses the defaults: each entry is quoted and a null entry becomes empty text, so [a,
		// null] becomes ["a", ""], with ", " between entries.
		return arrayListToString(list, true, "");
	}
	
	public static String arrayListToString(List<String> list, boolean addQuot, String NullReplacer) {
		if(list == null || list.size() == 0) return "[]";
		
		final StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		int currentIndex = 0;
        for (String str : list) {
            if (addQuot)
                builder.append("\"");

            if (str == null)
                builder.append(NullReplacer);

            else if (str.contains("\"")) {
                // escape embedded quotes
                final StringBuilder replacer = new StringBuilder();
                // A backslash goes before each double quote, so ab"c is written as ab\"c;
                // backslashes already in the text are not doubled.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '\"') {
                        replacer.append("\\");
                    }
                    replacer.append(str.charAt(i));
                }
                builder.append(replacer.toString());
            } else
                builder.append(str);

            if (addQuot)
                builder.append("\"");

            currentIndex++;

            // The counter puts the separator after every entry except the last.
            if (currentIndex < list.size())
                builder.append(", ");
        }
		builder.append("]");
		return builder.toString();
	}
	
	
	
	public static boolean[] jsonArrayToBooleanArray(JSONArray jsonArray) {
		// The array is sized before parsing, so an entry that getBoolean rejects is logged and
		// stays false, and null input gives an empty array.
		boolean[] array = new boolean[jsonArray != null ? jsonArray.length() : 0];
		
		if(jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					array[i] = jsonArray.getBoolean(i);
				} catch (JSONException e) {
					LogHelper.d("(OpusHelper.jsonArrayToBooleanArray) Error while parsing JSON" );
				}
			}
		}
		
		return array;
	}
	
	public static String arrayToIntStr(String[] items){
		
		String a = "[";
		
		// Entries are written without quotes, with any double quotes removed; a null or empty
		// entry becomes "", so {"\"5\"", null} gives [5,""].
		for (String b : items) {
			if(b == null) b= "";
			if (a.length() > 1) a += ",";
			if(b.length()>0&&b.indexOf("\"")>=0){
				b = b.replaceAll("\"", "");
			}
			if(b.length()==0) b = "\"\"";
			a += b;
		}
		
		return a+"]";
	}
	
	public static String fillStrArray(int size, Object obj){
		// Builds size copies of the text of obj and passes them to CommonHelper.arrayToStr with
		// its flag set to false.
		String[] array = fillStringArray(size, obj);
		
		return CommonHelper.arrayToStr(array, false);
	}
	
	public static String[] fillStringArray(int size, Object obj) {
		String[] array = new String[size];
		
		// The concatenation turns a null obj into the text "null".
		for (int i = 0; i < size; i++) array[i] = ""+obj;
		
		return array;
	}
	
	/**
	 * The method adds the same value to the end of the array until it reaches the specified size
	 * @param values
	 * @param value
	 * @param size
	 * @return
	 */
	public static String[] fillArrayWith(String[] values, Object value, int size){
		
		// An array that is already long enough is returned as the same instance and is never
		// truncated.
		if(values.length>=size) return values;
		
		// Padding example: values {a}, value 0 and size 3 give {a, "0", "0"}, because the first
		// slots of the filled array are then overwritten with the originals.
		String[] array = fillStringArray(size, value);
		
		for(int i=0; i<values.length; i++){
			array[i] = values[i];
		}
		
		return array;
	}
	
	public static long getCurrentTimestamp(){
		java.util.Date date= new java.util.Date();
		// Whole seconds since the epoch; integer division drops the milliseconds, giving the same
		// result as getCurrentTimeStamp.
		return date.getTime()/1000;
	}
	
    /**
     * Check a valid email address
     * @param email to check
     * @return true if email is valid 
     */
    public static boolean checkCorrectEmail(String email) {

    	boolean isValid = false;
    	
        String emailPattern = "^([A-Za-z0-9!#$%&*+\\-/=?\\^_{|}~]+\\.)*[A-Za-z0-9!#$%&*+\\-/=?\\^_{|}~]+@(([A-Za-z0-9]+[.\\-])*[A-Za-z0-9]+[.][A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
	        Matcher matcher = pattern.matcher(email);
	        isValid = matcher.matches();
 
       return isValid;
   }
    
    public static String getOwner(){
    	return LoginProxy.getIntance().getLogin();
    }
    
    @Deprecated
    public static boolean isMy(String itemOwner){
    	
    	String loginEmail = Controller.getInstance().getLoginEmail();
    	
    	// When either value is missing the item is treated as the caller's own.
    	if(itemOwner == null || loginEmail == null)
    		return true;
    	
    	boolean isOwner = true;
		// The comparison is case-sensitive, so emails that differ only in case do not match.
		isOwner = itemOwner.equals(loginEmail);
		
		return isOwner;
    }
    
    public static boolean isMyByUid(String itemOwner){
    	
    	String cUid = Controller.getInstance().getUid();
    	
    	boolean isOwner = true;
		// As in isMy, a missing owner id or a missing current uid leaves the result true.
		if(itemOwner != null && cUid != null) {
			isOwner = itemOwner.equals(cUid);
		}
		
		return isOwner;
    }
    
    public static long getCurrentTimeStamp(){
    	return Calendar.getInstance().getTime().getTime() / 1000;
    }
    
    public static long getCurrentTimestampInMicroSecond(){
		// Milliseconds multiplied by 1000, so the value is in microseconds but only as precise as
		// milliseconds: 1500 ms gives 1500000.
		return Calendar.getInstance().getTime().getTime() * 1000;
    }
    
    public static boolean stringToBoolean(String str) {
    	
    	boolean result = false;
    	
    	// Only the exact lower-case text "true" gives true; "TRUE" gives false and null throws.
    	if (str.equals("true"))
    		result = true;
    	
    	return result;
    }
    
    /**
     * This method checks if the provided string can be used as an ID
     * @param dbid
     * @return
     */
    @SuppressWarnings("unused")
	public static String checkString(String dbid){
    	// The literal text "null" is treated the same as a missing value, so null, "null" and ""
    	// all give null.
    	if(dbid!= null&& !dbid.equals("null")&&!dbid.equals("")){
    		return dbid;
    	}
    	return null;
    }

    public static String combineNames(String fName, String lName){
		// "null" in either name is ignored, in any case: ("John", "null") gives "John", ("null",
		// "Smith") gives "Smith" and ("John", "Smith") gives "John Smith".
		if("null".equalsIgnoreCase(fName)) fName = "";
		
	if(!"null".equalsIgnoreCase(lName))
		fName += (fName.length() != 0 ? " "+lName : lName);
		
		return fName.trim();
	}
    
    public static String getFolderId(FolderVO folderVO){
    	// A null folder gives the text "null", not a null reference.
    	String id = "null";
    	
    	if(folderVO != null){
    		id = folderVO.dbid;	
    		// A folder whose dbid is the NEW_FOLDER marker uses its local numeric id instead.
    		if(FolderLocalProxy.NEW_FOLDER.equalsIgnoreCase(id)) id = String.valueOf(folderVO.id);
    	}
    	
    	return id;
    }
    
    public static String cursorToString(Cursor cursor){
    	String sql = "(";
    	
    	// Builds an SQL IN list from the first column of every row: rows 3 and 5 give "(3,5)", and
    	// no rows give "()"; values are not quoted.
    	if(cursor != null && cursor.moveToFirst()){
    		do{
    			sql += cursor.getString(0)+",";
    		}while (cursor.moveToNext());
    	}
    	
    	// Removes the comma left after the last value.
    	if(sql.endsWith(",")) sql = sql.substring(0, sql.length()-1);
    	sql += ")";
    	
    	return sql;
    }
    
    public static String notInLists(Cursor cursor){
    	String sql = "";
    	
    	if(cursor != null && cursor.moveToFirst()){
    		do{
    			// Adds one clause per row, and the LIKE pattern matches the value anywhere in
    			// list_ids, so a row 7 gives " AND list_ids NOT LIKE '%7%'".
    			sql += " AND list_ids NOT LIKE '%"+cursor.getString(0)+"%'";
    		}while (cursor.moveToNext());
    	}
    	
    	return sql;
    }
    
    public static String[] arrayListToStringArray(ArrayList<String> list){
		// A null list gives null, not an empty array.
		return (list == null) ? null : list.toArray(new String[list.size()]);
	}
    
    public static boolean isContactsGroupExist(Context context, String name, ArrayList<ContactsGroupVO> contactsGroupVOs) {
		boolean result = false;

        // Names are compared ignoring case, and the first match stops the search.
        for (ContactsGroupVO contactsGroupVO : contactsGroupVOs) {
            if (name.equalsIgnoreCase(contactsGroupVO.name)) {
                result = true;
                break;
            }
        }

		if (result) {
			// A match also shows a toast, so this must be called where a Toast can be shown, such
			// as the main thread.
			Toast.makeText(
					context,
					String.format(
							context.getString(R.string.error_contacts_group_exist),
							name), Toast.LENGTH_LONG).show();
		}

		return result;
	}

    /**
     * Extracts the TwoAuth cookie and its Max-Age from a Set-Cookie header value.
     *
     * @param heder  header value such as: TwoAuth=&lt;value&gt;; Path=/; Domain=&lt;domain&gt;; Max-Age=&lt;seconds&gt;; HttpOnly
     * @return
     */
    public static StoCookie parseCookie(String heder) {
        StoCookie result = new StoCookie();
        // Pieces are not trimmed, so the stored cookie is the exact piece containing TwoAuth, such
        // as "TwoAuth=abc", and a later matching piece overwrites an earlier one.
        String[] split = heder.split(";");
        for (String s:split){
            if (s.contains("TwoAuth")){
                result.cookie = s;
            } else if (s.contains("Max-Age")){
                // " Max-Age=3600" splits into " Max-Age" and "3600", giving maxAge 3600; a
                // non-numeric value throws NumberFormatException, and without the attribute maxAge
                // stays 0.
                String[] cutValueMaxage = s.split("=");
                if (cutValueMaxage.length > 1){
                    result.maxAge = Integer.valueOf(cutValueMaxage[1]);
                }
            }
        }
        return result;
    }

    /**
     * Holds the name=value text that prepare2FactorCookieStore expects, together with its lifetime
     * in seconds.
     */
    public static class StoCookie{
        public String cookie;
        public int maxAge;
    }

    public static CookieStore prepare2FactorCookieStore(String cookieValue) {
        CookieStore result = null;
        if(cookieValue!=null){
            result = new BasicCookieStore();
            // The value must contain an "=": "TwoAuth=abc" gives name TwoAuth and value abc, text
            // after a second "=" is dropped, and a value without one throws
            // ArrayIndexOutOfBoundsException.
            String[] split = cookieValue.split("=");
            result.addCookie(prepareCookie(split[0], split[1]));
        }
        return result;
    }

    public static ClientCookie prepareCookie(String key, String value) {
        BasicClientCookie cookie = new BasicClientCookie(key, value);
        String domain = OpusProxy.getBaseDomainName();
        // Version 0 makes this a Netscape-style cookie rather than an RFC 2965 one.
        cookie.setVersion(0);
        // cookie domain is the part after "online." (the whole host when there is none), no port
        String[] domainParts = domain.split("online.");
        // Example: a base domain of "online.example.com:8080" splits into "" and
        // "example.com:8080", and dropping the port leaves "example.com".
        cookie.setDomain(domainParts[domainParts.length - 1].split(":")[0]);
        cookie.setPath("/");
        return cookie;
    }

    public static CookieStore mergeCookieStore(CookieStore gblCookie, CookieStore loginCookie) {
        if(gblCookie == null){
            return loginCookie;
        }
        if(loginCookie == null){
            return gblCookie;
        }
        // The login cookies are added into the global store, which is changed in place;
        // BasicCookieStore replaces a cookie with the same name, domain and path, so login cookies
        // win any clash.
        List<Cookie> cookies = loginCookie.getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            gblCookie.addCookie(cookies.get(i));
        }

        return gblCookie;
    }

    public static String mergeCookieStr(String gblCookie, String loginCookie) {
        if(gblCookie == null){
            return loginCookie;
        }
        if(loginCookie == null){
            return gblCookie;
        }
        // The trailing ";" of the login string is removed and the two are joined with "; ", or
        // with nothing if the global string already ends in ";", so "a=1" and "b=2;" give "a=1;
        // b=2".
        if(loginCookie.trim().endsWith(";")){
            loginCookie = loginCookie.substring(0, loginCookie.lastIndexOf(";"));
        }
        if(gblCookie.trim().endsWith(";")){
            gblCookie+= loginCookie;
        } else {
            gblCookie+="; "+loginCookie;
        }
        return gblCookie;
    }

    /**
     * Parses a Set-Cookie style string into a cookie: the first piece gives the name and value,
     * and the later pieces may set the domain and path. The value is the first piece with "name="
     * removed, so "sid=a=b" gives value "a=b"; a first piece with no "=" such as "flag" gives a
     * null result.
     */
    public static ClientCookie prepareCookie(String cookieStr) {
        String[] split = cookieStr.split(";");
        BasicClientCookie cookie = null;
        if(split!=null&&split.length>=1){
            String first = split[0];
            String key = null;
            String value = null;
            if(first!=null){
                first = first.trim();
                String[] keyValue = first.split("=");
                if(keyValue!=null&&keyValue.length>0){
                    key = keyValue[0];
                    if(first.contains(key+"=")){
                        value = first.replace(key+"=", "");
                    }
                }
                if(value!=null){
                    cookie = new BasicClientCookie(key, value);
                }
            }
            if(cookie!=null){
                for (int i = 1; i < split.length; i++) {
                    String next = split[i];
                    if (next!=null){
                        next = next.trim();
                        // Only Domain and Path are applied, matched as substrings of each trimmed
                        // piece; Max-Age, HttpOnly and other attributes are ignored.
                        if (next.contains("Domain=")){
                            next = next.replace("Domain=", "");
                            cookie.setDomain(next);
                        } else if(next.contains("Path=")){
                            next = next.replace("Path=", "");
                            cookie.setPath(next);
                        }
                    }
                }
            }
        }
        return cookie;
    }

    public static String serializeCookieStore(CookieStore cookieStore){
        StringBuffer result = new StringBuffer("");
        if(cookieStore!=null){
            List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
                // Cookies are joined as name=value with ";" and no space, so two cookies give
                // "a=1;b=2"; a null or empty store gives "".
                result.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
            }
            if(result.length() > 0){
                // Removes the ";" left after the last cookie.
                result.deleteCharAt(result.length()-1);
            }
        }
        return result.toString();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    public static Integer[] toIntegerArray(int[] array){
    	Integer[] integerArray = new Integer[array.length];
    	
    	for(int i=0; i<array.length; i++){
    		integerArray[i] = array[i];
    	}
    	
    	return integerArray;
    }
    
    public static int[] toIntArray(Integer[] array){
    	int[] intArray = new int[array.length];
    	
    	for(int i=0; i<array.length; i++){
    		// Each Integer is unboxed, so a null element throws NullPointerException.
    		intArray[i] = array[i];
    	}
    	
    	return intArray;
    }
    
    public static long[] toLongArray(Long[] array){
    	final long[] longArray = new long[array.length];
    	
    	for(int i=0; i<array.length; i++){
    		// Null elements are skipped and stay 0 in the primitive array.
    		if(array[i] != null){
    			longArray[i] = array[i];
    		}
    	}
    	
    	return longArray;
    }

	public static String encodeTackedPath(final String path) {
		// The path is decoded first so that input that is already encoded is not encoded twice.
		String result = decodePath(path);
		try {
			result = URLEncoder.encode(result, HTTP.UTF_8);
			// URLEncoder uses form encoding, so spaces become "+" and are rewritten as %20, and
			// "/" is put back to keep the path segments: "a b/c(d" becomes "a+b%2Fc%28d" and then
			// "a%20b/c(d" once escapeSpecialChars runs. If a step throws, the text from the last
			// completed step is returned.
			result = result.replaceAll("\\+", "%20").replaceAll("%2F", "/");
			result = escapeSpecialChars(result);
		} catch (UnsupportedEncodingException e) {
			LogHelper.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			LogHelper.e(e.getMessage());
		} catch (NullPointerException e) {
			LogHelper.e(e.getMessage());
		}
		return result;
	}

	private static String escapeSpecialChars(final String encode) {
		// Turns the encoded forms of ! ' ( ) and ~ back into the plain characters.
		return encode.replaceAll("%21", "!").replaceAll("%27", "'").replaceAll("%28", "(").replaceAll("%29", ")")
				.replaceAll("%7E", "~");
	}

	public static String decodePath(final String path) {
		String result = path;
		// Splitting on "+" with limit -1 keeps trailing empty pieces, so "a+" keeps its plus; each
		// piece is decoded on its own because URLDecoder would turn "+" into a space, and the
		// literal plus is put back between pieces.
		final String[] split = path.split("\\+", -1);
		result = "";
		try {
			for (int i = 0; i < split.length; i++) {
				result += URLDecoder.decode(split[i], HTTP.UTF_8);
				result += "+";
			}
			// Removes the "+" added after the last piece; malformed escapes such as "%zz" raise
			// IllegalArgumentException, and the original path is then returned unchanged.
			result = result.substring(0, result.length() - 1);
		} catch (final UnsupportedEncodingException e) {
			LogHelper.e(e.getMessage());
			result = path;
		} catch (final IllegalArgumentException e) {
			LogHelper.e(e.getMessage());
			result = path;
		}
		return result;
	}

	public static int getFileFilterMenuTitle(final Constant.FileFilter aFilter) {
		// Maps the filter to the resource id of its menu title, and any filter not listed gives
		// the all files title.
		switch (aFilter) {
			case VIDEO:
				return R.string.video;
			case PHOTO:
				return R.string.photos;
			case MUSIC:
				return R.string.music;
			case DOCUMENT:
				return R.string.documents;
			default:
				return R.string.all_files;
		}
	}

}
