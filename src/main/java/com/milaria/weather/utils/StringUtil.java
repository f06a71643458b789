/*
 * Static string helpers for delimiter splitting and joining, trimming and character removal, URL
 * host and port extraction, case-insensitive checks, half/full-width conversion, and a small text
 * encoding for nested lists and maps. ListToString and MapToString write a one-letter type marker
 * (L, M, or S for a scalar) before each value. They end each list element with '#' and each map
 * entry with '|', with '=' between key and value. StringToList and StringToMap read that format
 * back, recursing on the marker. All members are static and work only on their arguments and the
 * constants.
 */
package com.milaria.weather.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自定义字符串处理方法
 *
 *
 */
public class StringUtil {
    public static final String HT = "\t";
    public static final String CRLF = "\r\n";
    public static final String SEP1 = "#";
    public static final String SEP2 = "|";
    public static final String SEP3 = "=";
    /*
     * Split a String to a String array according to the passed in delimiters
     * param: str the string to be split
     * param: delimiters the delimiter used to split the string
     * Note: No encoding/decoding involved in this app
     */
    public static String[] split(String str, String delimiters) {
        // Each character of delimiters becomes its own one-character delimiter, e.g.
        // split("a,b;c", ",;") gives ["a", "b", "c"].
        String[] returnstr = new String[delimiters.length()];
        for (int i = 0; i < delimiters.length(); i++) {
            returnstr[i] = new String("" + delimiters.charAt(i));

        }
        return split(str, returnstr);
    }

    public static String[] split(String str, String[] delimiters) {
        // The first pass records every non-overlapping match position of each delimiter, with a
        // parallel vector holding which delimiter matched at that position.
        Vector indexVector = new Vector(10);
        Vector delimitersVector = new Vector(10);
        int length = str.length();
        for (int i = 0; i < delimiters.length; i++) {
            String delimiter = delimiters[i];
            int index = str.indexOf(delimiter);
            while (index >= 0) {
                indexVector.addElement(new Integer(index));
                delimitersVector.addElement(delimiter);
                // Searching resumes past the whole match, so "aaaa" split by "aa" finds positions
                // 0 and 2 only.
                index = str.indexOf(delimiter, index + delimiter.length());
            }
        }
        int total = indexVector.size();
        int i, j;
        // Sorts positions ascending by swapping, moving the delimiter vector in step so each
        // position keeps its own delimiter; j is reset afterwards so the outer loop advances one
        // slot at a time.
        for (i = 0; i < total; i = j) {
            int idxi = ((Integer) indexVector.elementAt(i)).intValue();
            int smallest = idxi;
            for (j = i + 1; j < total; j++) {
                int idx = ((Integer) indexVector.elementAt(j)).intValue();
                if (idx < smallest) {
                    Object tmp = indexVector.elementAt(i);
                    indexVector.setElementAt(indexVector.elementAt(j), i);
                    indexVector.setElementAt(tmp, j);
                    tmp = delimitersVector.elementAt(i);
                    delimitersVector.setElementAt(delimitersVector.elementAt(j), i);
                    delimitersVector.setElementAt(tmp, j);
                    smallest = idx;
                }
            }
            j = i + 1;
        }
        // n matches yield n+1 pieces, and adjacent delimiters give empty pieces, e.g. "a,,b" split
        // by "," gives ["a", "", "b"].
        String[] returnstr = new String[total + 1];
        if (total == 0) {
            returnstr[0] = str;
        } else {
            returnstr[0] = str.substring(0, ((Integer) indexVector.elementAt(0)).intValue());
            for (i = 1; i < total; i++) {
                String del = (String) delimitersVector.elementAt(i - 1);
                // Piece i runs from the end of match i-1 to the start of match i.
                returnstr[i] = str.substring(((Integer) indexVector.elementAt(i - 1)).intValue()
                        + del.length(),
                        ((Integer) indexVector.elementAt(i)).intValue());
            }
            // At this point i equals total, so this takes the tail after the last match, which is
            // "" when the string ends in a delimiter.
            String del = (String) delimitersVector.elementAt(i - 1);
            int ind = ((Integer) indexVector.elementAt(i - 1)).intValue() + del.length();
            returnstr[i] = (ind < str.length()) ? str.substring(ind) : "";
        }
        return returnstr;
    }


    public static String join(String[] strings, String delimiter) {
        // strings must hold at least one element; the first is written without a leading
        // delimiter.
        StringBuffer buffer = new StringBuffer(strings[0]);
        int size = strings.length;
        for (int i = 1; i < size; i++) {
            buffer.append(delimiter);
            buffer.append(strings[i]);
        }
        return buffer.toString();
    }

    public static String[] getStringArray(Vector items) {
        if (items == null) {
            return null;
        }
        String[] array = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // Each element must be a String, or the cast throws ClassCastException.
            array[i] = (String) items.elementAt(i);
        }
        return array;
    }


    public static Vector getVectorFromArray(Object items[]) {
        Vector v = new Vector(items.length);
        for (int i = 0; i < items.length; i++) {
            v.addElement(items[i]);
        }
        return v;
    }



    /**
     * Returns the index just past the first LF that is followed, after any number of CRs, by
     * another LF, or -1 if there is none; for "a\r\n\r\nb" the LF at 2 is found, the CR at 3 is
     * skipped, the LF at 4 matches, and 5 is returned.
     */
    public static int findEmptyLine(String sep) {
        boolean found = false;
        int startPos = 0;
        while (!found) {
            int pos = sep.indexOf("\n", startPos);
            if (pos == -1) {
                return pos;
            }
            int i = pos + 1;
            // Skip CR
            while (i < sep.length() && sep.charAt(i) == 0xD) {
                i++;
            }
            // currently, there is only one LF
            if (i < sep.length() && sep.charAt(i) == 0xA) {
                return i + 1;
            }
            // When the next character is not an LF, searching resumes from there, so a lone line
            // break is passed over.
            startPos = i;
        }
        return -1;
    }

    public static String removeBlanks(String str) {
        return removeChar(str, ' ');
    }

    public static String removeBackslashes(String str) {
        return removeChar(str, '\\');
    }

    public static String removeChar(String str, char c) {
        if (str == null)
            return null;
        StringBuffer sb = new StringBuffer();
        sb.append(str);
        // Walks backwards so each deletion only shifts characters that were already checked.
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (c == sb.charAt(i))
                sb.deleteCharAt(i);
        }
        return sb.toString();
    }


    /**
     * puts each comma separated part on its own CRLF terminated line,
     * indenting every line after the first with a tab
     */
    public static String fold(String valueStr) {
        // fold("a,b,c") gives "a,\r\n\tb,\r\n\tc\r\n"; a string with no comma becomes itself plus
        // CRLF.
        String[] lines = StringUtil.split(valueStr, ",");
        StringBuffer foldedStr = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i != lines.length - 1) {
                line = line + ",";
            }
            if (i == 0) {
                line = line + CRLF;
            } else {
                line = HT + line + CRLF;
            }
            foldedStr.append(line);
        }
        return foldedStr.toString();
    }

    /**
     * Treats two nulls as equal and a single null as unequal; two strings are compared after
     * lowercasing both with the default locale.
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        return ((s1 != null) && (s2 != null)) ? s1.toLowerCase().equals(s2.toLowerCase()) : false;
    }

    /**
     * Only "true" in any letter case gives true; null, empty and any other text give false.
     */
    public static boolean getBooleanValue(String str) {
        boolean isTrue = false;
        if ((str != null) && !str.equals("")) {
            if (StringUtil.equalsIgnoreCase(str, "true")) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    public static String trim(String token, char c) {
        if (token == null) {
            return null;
        }
        if (token.length() == 0)
            return "";
        // first and last close in from both ends while they sit on c, and if they cross every
        // character was c, so "" is returned; in trim("xxabx", 'x') first moves from 0 to 2 and
        // last from 4 to 3, giving "ab".
        int first = 0;
        int last = token.length() - 1;
        while (token.charAt(first) == c)
            if (++first > last)
                return "";
        while (token.charAt(last) == c)
            if (--last < first)
                return "";
        return token.substring(first, last + 1);
    }

    /**
     * 判断字符串是否为null或空格
     *
     * @param value
     * @return
     */
    public static boolean isNullOrEmpty(String value) {
        if (value == null) return true;
        // trim drops leading and trailing characters at or below space, so whitespace-only text
        // also counts as empty.
        if (value.trim().equals("")) return true;
        return false;
    }

    public static String extractAddressFromUrl(String url, String protocol) {
        String prefix = protocol + "://";
        if (url.startsWith(prefix))
            url = url.substring(prefix.length(), url.length());
        int colon = url.indexOf(':');
        if (colon >= 0)
            url = url.substring(0, colon);
        int slash = url.indexOf('/');
        if (slash >= 0)
            url = url.substring(0, slash);
        return url;
    }

    public static String extractAddressFromUrl(String completeUrl) {
        int beginIndex = 0;
        if (completeUrl.startsWith("https://"))
            beginIndex = 8;
        else if (completeUrl.startsWith("http://"))
            beginIndex = 7;
        String completeAddress = completeUrl;
        completeUrl = completeUrl.substring(beginIndex);
        int len = completeUrl.indexOf('/');
        if (len >= 0)
            completeAddress = completeAddress.substring(0, len + beginIndex);
        return completeAddress;
    }

    public static String removePortFromUrl(String url, String protocol) {
        int protocolLen = 0;
        int beginIndex = 0;
        if (url.startsWith(protocol + "://")) {
            protocolLen = protocol.length();
            beginIndex = protocolLen + 3;
        }

        int pos = url.indexOf(':', beginIndex);
        if (pos >= 0) {
            int endPos = url.indexOf('/', pos);
            if (endPos >= 0) {
                url = url.substring(0, pos) + url.substring(endPos);
            } else {
                url = url.substring(0, pos);
            }
        }
        return url;
    }


    /**
     * retrieve the protocol
     *
     * @param url
     * @return
     */
    public static String getProtocolFromUrl(String url) {
        String protocol = null;

        int pos = url.indexOf("://");
        // pos must be above 0, so a URL that starts with "://" or lacks it yields null.
        if (pos > 0) {
            protocol = url.substring(0, pos);
        }
        return protocol;
    }

    /**
     * check if protocol is https or http
     *
     * @param url
     * @return
     */
    public static boolean isValidProtocol(String url) {
        String protocol = getProtocolFromUrl(url);
        if (protocol == null) {
            return false;
        }
        StringBuilder protocolHttp = new StringBuilder("http");
        StringBuilder protocolHttps = new StringBuilder("https");
        // Matching is exact and case-sensitive, so only lowercase "http" and "https" pass.
        return protocol.equals(protocolHttp.toString()) || protocol.equals(protocolHttps.toString());
    }

    /**
     * 不区分大小写的判断一个字符串是否是以特定子字符串结束的
     *
     * @param str    需要被判断的字符串
     * @param subStr 特定的子字符串
     * @return
     */
    public static boolean endsWithIgnoreCase(String str, String subStr) {
        // Both strings must be non-null; lowercasing uses the default locale.
        return str.toLowerCase().endsWith(subStr.toLowerCase());
    }


    public static String replaceAll(String str, char orgvalue, char newvalue) {

        StringBuffer newstr = new StringBuffer(str);
        for (int i = 0; i < newstr.length(); i++) {
            if (newstr.charAt(i) == orgvalue)
                newstr.setCharAt(i, newvalue);
        }
        return newstr.toString();
    }

    /*
     * replace all orgvalue in str with newvalue
     * param: str the string to be modified
     * param: orgvalue the value to be replaced
     * param: newvalue the new value to replace the orgvalue
     */
    public static String replaceAll(String str, String orgvalue, String newvalue) {
        StringBuffer buffer = new StringBuffer();
        int startPos = 0;
        // replaceAll("a-b-", "-", "+"): the match at 1 appends "a+", the match at 3 appends "b+",
        // and because that match ends the string startPos becomes 4 and no tail is added, giving
        // "a+b+".
        int pos = str.indexOf(orgvalue);
        while (pos != -1) {
            buffer.append(str.substring(startPos, pos));
            buffer.append(newvalue);
            // When a match ends exactly at the end of the string, the scan stops here instead of
            // searching past it.
            if (pos + orgvalue.length() < str.length()) {
                startPos = pos + orgvalue.length();
                pos = str.indexOf(orgvalue, pos + orgvalue.length());
            } else {
                startPos = str.length();
                pos = -1;
            }
        }
        if (startPos < str.length()) {
            buffer.append(str.substring(startPos));
        }
        return buffer.toString();
    }

    /**
     * 将一个半角字符串转换为全角字符串
     */
    public static String halfWidthToFullWidth(String s) {
        // null and whitespace-only input are returned unchanged, without conversion.
        if (isNullOrEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // ASCII space maps to the ideographic space U+3000, and printable ASCII '!' through
            // '~' shifts by 0xFEE0 into the fullwidth block, e.g. '!' 0x21 becomes 0xFF01; other
            // characters stay as they are.
            if (chars[i] == ' ') {
                chars[i] = '　';
            } else if ((chars[i] >= '!') && (chars[i] <= '~')) {
                chars[i] = (char) (chars[i] + 0xfee0);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * 将一个全角字符串转换为半角字符串
     */
    public static String fullWidthToHalfWidth(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // The inverse mapping: U+3000 becomes a space, and U+FF01 through U+FF5E shift down by
            // 0xFEE0 to '!' through '~'.
            if (chars[i] == '　') {
                chars[i] = ' ';
            } else if ((chars[i] >= '！') && (chars[i] <= '～')) {
                chars[i] = (char) (chars[i] - 0xfee0);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * Null elements are skipped; others are written with their marker and followed by '#', with
     * nested lists and maps handled by recursion; ["a", "b"] gives "LSa#Sb#", and a null or empty
     * list gives just "L".
     */
    public static String ListToString(List<?> list) {
        StringBuffer buffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i) != "") {
                    if (list.get(i) instanceof List<?>) {
                        buffer.append(ListToString((List<?>) list.get(i)));
                        buffer.append(SEP1);
                    } else if (list.get(i) instanceof Map<?, ?>) {
                        buffer.append(MapToString((Map<?, ?>) list.get(i)));
                        buffer.append(SEP1);
                    } else {
                        buffer.append("S" + list.get(i));
                        buffer.append(SEP1);
                    }
                }
            }
        }
        return "L" + buffer.toString();
    }

    public static String MapToString(Map<?, ?> map) {
        StringBuffer sb = new StringBuffer();
        // Entries with a null key or value are skipped; each other entry is written as key=value
        // followed by '|', so {k: "v"} gives "Mk=Sv|", in the map's keySet iteration order.
        for (Object key : map.keySet()) {
            if (key == null || map.get(key) == null) {
                continue;
            }
            Object value = map.get(key);
            if (value instanceof List<?>) {
                sb.append(key.toString() + SEP3 + ListToString((List<?>) value));
                sb.append(SEP2);
            } else if (value instanceof Map<?, ?>) {
                sb.append(key.toString() + SEP3 + MapToString((Map<?, ?>) value));
                sb.append(SEP2);
            } else {
                sb.append(key.toString() + SEP3 + "S" + value.toString());
                sb.append(SEP2);
            }

        }
        return "M" + sb.toString();
    }

    public static Map<String, Object> StringToMap(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        // Drops the leading 'M' marker before splitting into entries; "M" alone leaves one empty
        // piece, which is skipped, so an empty map comes back.
        str = str.substring(1);// 去除第一个标志字符
        Map<String, Object> map = new HashMap<String, Object>();
        // '|' is escaped because String.split takes a regular expression, where a bare '|' means
        // alternation.
        String[] strs = str.split("\\" + SEP2);
        for (String s : strs) {
            // Only the first two '=' pieces are used; an entry such as "k=" splits into a single
            // piece and is skipped.
            String[] values = s.split(SEP3);
            if (values.length >= 2) {
                String key = values[0];
                String value = values[1];
                // The value's first character selects a nested map, a nested list, or a scalar
                // whose 'S' marker is stripped; scalars come back as Strings whatever type they
                // were written from.
                if (value.charAt(0) == 'M') {
                    map.put(key, StringToMap(value));
                } else if (value.charAt(0) == 'L') {
                    map.put(key, StringToList(value));
                } else {
                    map.put(key, value.substring(1));
                }

            }
        }
        return map;
    }

    public static List<Object> StringToList(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        // StringToList("LSa#Sb#") strips 'L', splits into ["Sa", "Sb"] and returns ["a", "b"]; "L"
        // alone gives an empty list.
        str = str.substring(1);// 去除首个标志字符
        List<Object> list = new ArrayList<Object>();
        String[] strs = str.split(SEP1);
        for (String s : strs) {
            // Consecutive '#' characters produce empty pieces, which are skipped.
            if (s.isEmpty()) {
                continue;
            }
            if (s.charAt(0) == 'M') {
                list.add(StringToMap(s));
            } else if (s.charAt(0) == 'L') {
                list.add(StringToList(s));
            } else {
                list.add(s.substring(1));
            }
        }
        return list;
    }
}
