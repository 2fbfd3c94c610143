/*
 * Static helpers for template text: lenient parsing of ints and booleans with fallback defaults,
 * substring replacement, converting between comma-separated strings and lists, and trimming or
 * stripping characters. Each method builds a new value and keeps no state.
 */
package cydarex.util;

import java.util.StringTokenizer;

import netscape.util.Enumeration;
import netscape.util.Vector;

public class TextUtils {

public static int toInt(String str) {
	return(TextUtils.toInt(str, 0));
}


/**
 * Any text Integer.parseInt rejects yields nDefault instead of an exception; this includes null,
 * "12.5" and " 7" with spaces.
 */
public static int toInt(String str, int nDefault) {
	int nResult = nDefault;
	
	try {
		nResult = Integer.parseInt(str);
	}
	catch (NumberFormatException e) {
	}
	return(nResult);
}


public static boolean toBoolean(String str) {
	return(TextUtils.toBoolean(str, false));
}


/**
 * Words are matched case-insensitively after trimming; failing that, a whole number decides, so
 * "2" gives true, "0" false and "maybe" the default.
 */
public static boolean toBoolean(String str, boolean bDefault) {
	boolean result = bDefault;

	// see if it looks like a boolean
	str = str.trim();
	if (str.equalsIgnoreCase("TRUE") || str.equalsIgnoreCase("YES") || str.equalsIgnoreCase("ON"))
		result = true;
	else if (str.equalsIgnoreCase("FALSE") || str.equalsIgnoreCase("NO") || str.equalsIgnoreCase("OFF"))
		result = false;
	else {
		// check numeric value
		try {
			result = (Integer.parseInt(str) != 0);
		}
		catch (NumberFormatException e) {	
		}
	}
	return(result);
}


// This function returns the string with the string replaced
public static String replaceString(String str, String find, String replace) {
	int nLastPos, nFindPos = 0;
	StringBuffer result = new StringBuffer();

	// find first index
	nFindPos = str.indexOf(find);
	// With an empty search string the loop below would never advance, so it returns the input
	// unchanged, as it does when there is no match.
	if (nFindPos == -1 || find.length() == 0) 
		return(str);
	// loop until all the items have been replaced
	nLastPos = 0;
	while (nFindPos != -1) {
		// nFindPos is relative to the remaining substring, hence the nLastPos offset; "a-b-c" with
		// "-" replaced by "+" appends "a", "b" and "c" to give "a+b+c".
		result.append(str.substring(nLastPos, nLastPos + nFindPos));
		result.append(replace);
		nLastPos += nFindPos + find.length();
		nFindPos = str.substring(nLastPos).indexOf(find);
	} 
	// append the last part of the string
	result.append(str.substring(nLastPos));
	return(new String(result));
}


public static String getListString(Enumeration e) {
	StringBuffer buff = new StringBuffer();

	while (e.hasMoreElements()) {
		String element = (String) e.nextElement();
		buff.append(element);
		// Commas go only between elements, and an empty enumeration gives an empty string.
		if (e.hasMoreElements()) buff.append(',');
	}
	return(new String(buff));
}


public static Vector getListElements(String list) {
      // StringTokenizer skips empty fields, so "a,,b" gives two items, but "a, ,b" gives "a", ""
      // and "b" after trimming.
      StringTokenizer st = new StringTokenizer(list,",");
      Vector v = new Vector();
      while (st.hasMoreTokens()) {
		String str = st.nextToken().trim();
		v.addElement(str);
	}
     return v;
}


public static String trimRight(String str) {
	int i = str.length()-1;
	// Character.isSpace counts space, tab, newline, form feed and carriage return, and an
	// all-space string becomes empty.
	while ((i >= 0) && Character.isSpace(str.charAt(i))) {
		i--;
	}
	String s;
	if (i < 0) { 
		s = "";
	} else {
		s = str.substring(0,i+1);
	}
	return(s);
}


public static String trimLeft(String str) {
	int len= str.length();
	int i= 0;
	while ((i < len) && Character.isSpace(str.charAt(i))) {
		i++;
	}
	String s;
	if (i == len) { 
		s = "";
	} else {
		s = str.substring(i, len);
	}
	return(s);
}


public static String stripChar(String source, char chRemove)
{
    StringBuffer strbuf = new StringBuffer();
    char ch;
    int len= source.length();
    int i= 0;
	
    while (i < len) {
        ch = source.charAt(i);
        if (ch != chRemove) {
            strbuf.append(ch);
        }
        i++;
    }
    return(new String(strbuf));
}
}
