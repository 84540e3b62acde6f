package dravezo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class JavaUtilities {
    /** Count/length of an object array */
    public static int ObjectArrayLength (Object[] oa) { return null == oa? 0 : oa.length; }

    /**
     * Convert an array of objects to a vector. If the second parameter
     * is true, then the vector contains duplicates; if
     * not, then they are removed.
     */
    public static Vector ObjectArrayToVector(Object[] array,
                                             boolean allowRepeats) {
        Vector v = null;
        
        if (null != array) {
            v = new Vector(array.length);
            for (int i = 0; i < array.length; i++) {
                if (       allowRepeats
                    || ! v.contains(array[i]))
                    v.addElement(array[i]);
            }
        }

        return v;
    }

    public static Vector ObjectArrayToVector(Object[] array) {
        return ObjectArrayToVector(array, true);
    }

    /**
     * Compares (as sets) two object arrays, returning the set (vector)
     * of those objects in both arrays and setting the 1st and 2nd
     * parameters to be the sets (vectors) of objects only in the first and
     * second arrays, respectively.
     */
    public static Vector ObjectArraySetCompare(Vector onlyInFirst,
                                               Vector onlyInSecond,
                                               Object[] first,
                                               Object[] second) {
        Vector common = null;
        // With allowRepeats false, each input becomes a set, so duplicates inside one array are
        // ignored by the comparison.
        Vector f = ObjectArrayToVector(first, false);
        Vector s = ObjectArrayToVector(second, false);

        if (null != f && null != s) {
            int sz = f.size();
            common = new Vector(Math.min(sz, s.size()));

            // The loop runs backwards so that removeElementAt(i) does not shift elements that have
            // not been visited yet.
            for(int i = sz-1; i >= 0; i--) {
                Object o = f.elementAt(i);
                
                if (s.contains(o)) {
                    common.addElement (o);
                    // Both vectors were already de-duplicated, so removing a match from s leaves
                    // only objects that are not in the first array.
                    s.removeElement (o);
                    f.removeElementAt (i);
                }
            }
        }

        if (null != onlyInFirst) {
            onlyInFirst.removeAllElements();
            // If either array is null, f or s is null here and counts as empty. A null result
            // comes back when either array is null.
            int sz = null == f ? 0 : f.size();
            onlyInFirst.ensureCapacity(sz);
            for(int i=0; i < sz; i++)
                onlyInFirst.addElement(f.elementAt(i));
        }
        if (null != onlyInSecond) {
            onlyInSecond.removeAllElements();
            int sz = null == s ? 0 : s.size();
            onlyInSecond.ensureCapacity(sz);
            for(int i=0; i < sz; i++)
                onlyInSecond.addElement(s.elementAt(i));
        }

        return common;
    }

    /**
     * Returns the permutation of an object array by randomly removing
     * elements from a vector of the object array and then adding them
     * back on to the permutation array.
     */
    public static Object[] ObjectArrayPermute(Object[] objArray) {
        Object[] newObjArray = null;
        if (null != objArray) {
            // The vector keeps duplicates, so repeated entries appear in the permutation as often
            // as in the input.
            Vector oldObjVector = ObjectArrayToVector(objArray);

            newObjArray = new Object[objArray.length];
            Random randGen = new Random();

            for (int i = 0; i < objArray.length; i++) {
                // The modulus is taken before Math.abs, so o is never negative, even for
                // Integer.MIN_VALUE. It keeps o below the shrinking vector size, so each original
                // element is picked exactly once.
                int o = Math.abs(randGen.nextInt() % oldObjVector.size());
                newObjArray[i] = oldObjVector.elementAt(o);
                oldObjVector.removeElementAt(o);
            }
        }
        return newObjArray;
    }

    /** Count/length of a (possibly <CODE>null</CODE>) String */
    public static int StringLength (String str) { return null != str? str.length() : 0; }

    /**
     * an explicit boolean flag version of
     * <CODE>String.equals()</CODE> and
     * <CODE>String.equalsIgnoreCase()</CODE>
     *
     * @param s1  the first String
     * @param s2  the second String
     * @param ignoreCase flag if case should be ignored--yes iff true
     * @return equality test, which doesn't strictly depend on order
     */
    public static boolean StringEquals(boolean ignoreCase,
                                       String s1, String s2) {
        return StringEquals(s1, ignoreCase, s2);
    }

    public static boolean StringEquals(String s1,
                                       boolean ignoreCase,
                                       String s2) {
        // Reference equality also covers the case where both strings are null.
        if (s1 == s2)
            return true;
        else if (null != s1)
            return (ignoreCase ?  s1.equalsIgnoreCase(s2) : s1.equals(s2));
        
        return false;
    }

    /** A predictable, basic pluralize() method */
    public static String StringPlural(String singular) {
        // The order matters: "ss" is checked before "sis", so "basis" becomes "bases" while
        // "class" becomes "classes". A word ending in "y" always gets "ies", so "day" becomes
        // "daies".
        if (singular.endsWith("ss"))
            return singular + "es";
        else if (singular.endsWith("sis"))
            return singular.substring(0, singular.length()-2)+"es";
        else if (singular.endsWith("y"))
            return singular.substring(0, singular.length()-1)+"ies";
        else
            return singular+"s";
    }

    /** A predictable, basic pluralize() method, which just uses singular if count is 1 */
    public static String StringPlural(String singular, int count) {
        return (1 == count
                ? singular
                : StringPlural(singular));
    }

    /**
     * takes original String, original String part, and new String part
     * (2nd and 3rd strings can overlap)
     */
    public static String StringReplace(String str,
                                       String oldStrPart, String newStrPart) {
        int len = str.length();
        int oldLen = oldStrPart.length();
        // The result is discarded; the call only fails early with NullPointerException when
        // newStrPart is null.
        newStrPart.length();
        StringBuffer newStr = new StringBuffer(len);

        int found;

        // The next search starts just past the match, so replacement text is never scanned again.
        // For example, "aaa", "a", "aa" gives "aaaaaa". An empty oldStrPart would loop forever,
        // because found equals at.
        for (int at=0; len > at; at=found+oldLen) {
            found = str.indexOf(oldStrPart, at);
            if (0 > found) {
                newStr.append(str.substring(at));
                break;
            } else {
                newStr.append(str.substring(at, found));
                newStr.append(newStrPart);
            }
        }

        return newStr.toString();
    }

    /**
     * explicit boolean flag version of
     * <CODE>String.regionMatch(ignoreCase, 0, s2, 0, s2.length())</CODE>
     *
     * @param s1  the first String
     * @param s2  the second String; the fourth parameter to the
     *            <CODE>String.regionMatch()</CODE> method call
     */
    public static boolean StringStartsWith(boolean ignoreCase,
                                           String s1, String s2) {
        boolean equal = s1 == s2;

        if (!equal && null != s1 && null != s2) {
            // Tests whether s1 begins with s2. When s2 is longer than s1, regionMatches returns
            // false.
            equal = s1.regionMatches(ignoreCase, 0, s2, 0, s2.length());
        }

        return equal;
    }

    /**
     * @param s1  the first String
     * @param s2  the second String; the third parameter to the
     *            <CODE>String.regionMatch()</CODE> method call
     */
    public static boolean StringStartsWithIgnoreCase(String s1, String s2) {
        return StringStartsWith(true, s1, s2);
    }

    /** Reverse a (possibly null) String */
    public static String StringReverse (String str) {
        if (null != str && 0 < str.length()) {
            int len = str.length();
            char[] buf = new char[len];
            str.getChars(0, len, buf, 0);
            // len is decremented first, so it becomes the last index. For "abcd", len is 3 and i
            // runs 1, 0, swapping buf[1] with buf[2] and buf[0] with buf[3]. For odd lengths the
            // middle character swaps with itself.
            for (int i=--len/2; 0 <= i; i--) {
                char c=buf[i];
                buf[i]=buf[len-i];
                buf[len-i]=c;
            }
            str=new String(buf);
        }
        return str;
    }

    /**
     * Converts an int to a String by padding with 0's, using the
     * desired int format (e.g., "0002" converts 2 into "0002"). Does
     * not truncate.
     *
     * @param format   desired int format
     * @param num      number to convert to String
     */
    public static String StringNumberPad(String format, int num) {
        String numStr = String.valueOf(num);
        int formatLen = format.length();
        int numLen = numStr.length();

        if (numLen < formatLen) {
            // The padding comes from the leading characters of format, not always '0'. For
            // example, "0000" with 7 gives "0007". A longer number is returned unchanged, and a
            // negative number's sign counts toward its length.
            numStr = (format.substring(0, formatLen - numLen) + numStr);
        }

        return numStr;
    }

    /**
     * Given a date String, tries to find parts which seem like they are
     * valid dates, and returns a sortable yyyyMMdd String, or "*"
     * followed by the reason the date could not be parsed.
     */
    public static String StringGetDate (String dateString) {
        String whyBad = null;
        // Any of dash, slash, comma, period or whitespace separates the parts. The parts are
        // assigned as year, month and day by their size and by which parts are already known.
        StringTokenizer tok = new StringTokenizer(dateString, "-/,. \t\r\n");

        int day = -1;
        int month = -1;
        int year = -1;

        int assumedDay = -1;
        int assumedMonth = -1;
        int assumedYear = -1;

        boolean gotDay = false;
        boolean gotMonth = false;
        boolean gotYear = false;

        while (null == whyBad && tok.hasMoreTokens()) {
            String part = tok.nextToken();
            int num = -1;

            if (gotYear && gotMonth && gotDay) {
                whyBad = "Extra junk: \""+part+"\".";
            }

            // Check if number...
            else if (0 >= part.length()) {
                whyBad = "Found empty string?!";
            }
            else if (Character.isDigit(part.charAt(0))) {
                try {
                    num = Integer.parseInt(part);
                } catch (NumberFormatException eBadNumber) {
                    whyBad = "Not a number: \""+part+"\".";
                }
            }
            else
                whyBad = "Not a number: \""+part+"\".";

            // Check number, based on size...
            if (null == whyBad) {
                if (0 > num)
                    whyBad = "Negative number: \""+part+"\".";
                else
                    if (2 < part.length()) {
                        if (gotYear) {
                            if (gotMonth)
                                whyBad = "Bad day of month: \""+part+"\".";
                            else if (gotDay)
                                whyBad = "Bad month: \""+part+"\".";
                            else
                                whyBad = ("Already have year ("+year
                                          +") but also found: \""+part+"\".");
                        }
                        else
                            year = num;
                    }
                    else if (0 == num) {
                        if (gotYear) {
                            if (gotMonth)
                                whyBad = "Bad day of month: \""+part+"\".";
                            else if (gotDay)
                                whyBad = "Bad month: \""+part+"\".";
                            else
                                whyBad = ("Already have year ("+year
                                          +") but also found: \""+part+"\".");
                        }
                        else
                            if (2 == part.length())
                                year = 2000;
                            else
                                year = 0;
                    }
                    else if (12 >= num) {
                        if (gotYear) {
                            if (gotDay)
                                month = num;
                            else if (gotMonth)
                                day = num;
                            else
                                month = num;
                        }
                        else if (gotDay && gotMonth)
                            year = 2000+num;
                        else if (gotDay)
                            month = num;
                        else if (gotMonth)
                            day = num;
                        else
                            month = num;
                    }
                    else if (31 >= num) {
                        if (gotYear) {
                            if (gotDay)
                                whyBad = "Bad month: \""+part+"\".";
                            else
                                day = num;
                        }
                        else if (gotDay)
                            year = 2000+num;
                        else if (gotMonth)
                            day = num;
                        else
                            day = num;
                    }
                    else {
                        if (gotYear)
                            if (gotMonth)
                                whyBad = "Bad day of month: \""+part+"\".";
                            else if (gotDay)
                                whyBad = "Bad month: \""+part+"\".";
                            else
                                whyBad = ("Already have year ("+year
                                          +") but also found: \""+part+"\".");
                        else
                            if (70 > num)
                                year = 2000+num;
                            else if (100 > num)
                                year = 1900+num;
                            else
                                year = num;
                    }
            }

            // Note that we got the pieces...
            if (!gotYear)
                gotYear = (0 <= year);
            if (!gotMonth)
                gotMonth = (0 <= month);
            if (!gotDay)
                gotDay = (0 <= day);
        }

        if (null == whyBad) {
            whyBad = "";
            if (!gotYear)
                whyBad += "year";
            if (!gotMonth)
                whyBad += (0 < whyBad.length()? ", ":"")+"month";
            if (!gotDay)
                whyBad += (0 < whyBad.length()? ", ":"")+"day";
            if (0 < whyBad.length())
                whyBad = "Missing: "+whyBad+".";
            else {
                // Check if the heuristic matched a real date...
                Calendar cal = Calendar.getInstance();
                // A non-lenient calendar rejects out-of-range fields such as Feb 30, either by
                // throwing or by the read-back mismatch below. whyBad is preset to "Invalid date."
                // so that both paths report that message.
                cal.setLenient(false);
                whyBad="Invalid date.";
                try {
                    cal.set(year, month-1, day);
                    if (year == cal.get(Calendar.YEAR)
                        && month-1 == cal.get(Calendar.MONTH)
                        && day == cal.get(Calendar.DATE))
                        whyBad=null;
                } catch (IllegalArgumentException eBadCal) {
                    // whyBad is "Invalid date." already.
                }
            }
        }

        // Errors begin with '*' so callers can tell them apart from the eight-digit yyyyMMdd
        // result, which sorts correctly as text.
        return (null != whyBad
                ? ("*"+whyBad)
                : (StringNumberPad("0000", year)
                   + StringNumberPad("00", month)
                   + StringNumberPad("00", day)));
    }

    /**
     * This methods tests whether a given value exists in a set of
     * values separated by separator characters in a given String.
     *
     * @param val   the String to look for in the set
     * @param set   the String containing the set of values
     * @param ignoreCase Should we ignore case when testing equality?
     * @param trim    Should we trim leading and lagging whitespace from the
     *                values?
     * @param allSeps Any/all possible separators
     * @return true if the String is in the set
     */
    public static boolean StringInSet(String val,
                                      String set,
                                      boolean ignoreCase, boolean trim,
                                      String allSeps) {
        if (null != set) {
            if (trim)
                val = val.trim();

            StringTokenizer valsList = new StringTokenizer(set, allSeps);
            while (valsList.hasMoreTokens()) {
                String setVal = valsList.nextToken();

                if (trim)
                    setVal = setVal.trim();

                if (StringEquals(ignoreCase, val, setVal))
                    return true;
            }
        }

        return false;
    }

    /**
     * Adds a new value as the final element in a list of values if
     * it does not already exist.
     *
     * @param val   the String to add to the set
     * @param set   the String containing the set of values
     * @param ignoreCase Should we ignore case when testing equality?
     * @param trim    Should we trim leading and lagging whitespace from the
     *                values?
     * @param allSeps Any/all possible separators
     * @param sep     The separator String to insert in the list
     * @return The resulting list of strings.  Remember to check to see
     * if the original list was returned or if the String was
     * actually added to create a new list.
     */
    public static String StringAddToSet(String val,
                                        String set,
                                        boolean ignoreCase, boolean trim,
                                        String allSeps,
                                        String sep) {
        return (  StringInSet(val, set, ignoreCase, trim, allSeps)
                ? set
                : (null == set ? val : (set + sep + val)));
    }

    /** Canonicalize an email address String -- strip extra whitspace and lower-case it */
    public static String StringEmailProcess(String address) {
        return address.trim().toLowerCase();
    }

    /** Check if an email address String is valid--if it is, it returns <CODE>true</CODE>. */
    public static boolean StringEmailIsValid(String address) {
        int len = address.length();
        char chr;
        for (int c = 0; c < len; c++) {
               chr = address.charAt(c);
               
               if (   '('  == chr || ')'  == chr || '<'  == chr || '>'  == chr
                   || '['  == chr || ']'  == chr || ':'  == chr || ';'  == chr
                   || '\\' == chr || '"'  == chr || ','  == chr
                   || Character.isISOControl(chr) || Character.isWhitespace(chr)
                   )
                   return false;
        }

        int found = address.indexOf("@");
        // The '@' must not be the first character (found equal to 0) and must be followed by at
        // least one character.
        if (0 >= found)
            return false;
        if (len-1<=found)
            return false;

        String domain = address.substring(found+1);
        if (0 <= domain.indexOf("@"))
            return false;

        found = domain.lastIndexOf(".");
        if (0 >= found)
            return false;
        // The label after the last dot must have at least two characters. For example, "a.b"
        // fails, while "a.bc" passes.
        if (1 >= domain.length()-1 - found)
            return false;

        int next;
        // Walks the dots in the domain from right to left. Any two dots must be at least two
        // characters apart, so "a..com" is rejected, and the domain must not start with a dot.
        while (0 < found
               && 0<=(next=domain.substring(0, found).lastIndexOf(".")))
            if (found-next<2)
                return false;
            else
                found = next;
        return (0 < found);
    }

    /**
     * Check if a String has the quote Strings around it. Note: the
     * case of it being quoted but the quotes not matching properly is
     * treated like the default return false. <CODE>escapeStr</CODE>
     * may be <CODE>null</CODE>.
     *
     * @param str       the String to look for quotes in, ###ensure
     * <CODE>.length() &gt;= quoteStr.length()*2</CODE>
     * @param quoteStr  the String to look for at the beginning and end of
     * <CODE>str</CODE>
     * @param escapeStr handles internal quoting of quotes--before a
     * quote, e.g., if <CODE>escapeStr</CODE> is "\"" then "\""""
     * means quoted quote, <CODE>escapeStr</CODE> must be equal to
     * <CODE>quoteStr</CODE> or not a substring of it
     */
    public static boolean StringIsQuoted (String str,
                                          String quoteStr,
                                          String escapeStr) {
        boolean maybeQuoted;
        int quoteLen=quoteStr.length();

        if (0 >= quoteLen)
            throw new IllegalArgumentException
                ("the quote String ["+quoteStr+"] may not be the empty String");

        int escapeLen = (null == escapeStr? 0 : escapeStr.length());

        // An escape string that is a proper part of the quote string would make scanning
        // ambiguous, so it is rejected. An escape equal to the quote is allowed, which gives
        // doubled-quote escaping.
        if (   0 < escapeLen && 0 <=  quoteStr.indexOf(escapeStr)
            && ! quoteStr.equals(escapeStr))
            throw new IllegalArgumentException
                ("the escape String ["+escapeStr
                 +"] may not be a proper substring of the quote String ["
                 +quoteStr+"]");

        int strLen = str.length();
        int pos = strLen-quoteLen;

        // Must at least be greater than or equal to quoteStr.length() * 2
        // and must start and end with quoteStr
        maybeQuoted = (   strLen >= 2*quoteLen
                       && str.startsWith(quoteStr)
                       && str.substring(pos).equals(quoteStr));

        if (maybeQuoted) {
            int nextQuote = -1;
            int nextEscape = -1;

            // ###TBD: This is pretty slow, besides doing all this substringing...
            // String.regionMatches() instead might be better...
            str = str.substring(quoteLen, pos);
            strLen -= 2*quoteLen;
            pos = 0;

            while (maybeQuoted && 0 < strLen) {
                if (0 > nextQuote)
                    nextQuote=str.indexOf(quoteStr);
                boolean useQuote=(strLen >= quoteLen && 0 <= nextQuote);

                if (0 < escapeLen && 0 > nextEscape)
                    nextEscape = str.indexOf(escapeStr);
                boolean useEscape =(   0 < escapeLen
                                    && strLen >= escapeLen && 0 <= nextEscape);

                if (! useQuote && ! useEscape) {
                    // Ran out of chars in str; could check for failure to match here
                    break;
                }
                else if (useQuote && useEscape) {
                    // Whichever of the escape and the quote appears first in the remaining text is
                    // handled first.
                    if (nextEscape > nextQuote) {
                        useEscape = false;
                    }
                }

                int len;
                pos = (useEscape ? (nextEscape+escapeLen) : (nextQuote+quoteLen));
                strLen -= pos;
                maybeQuoted = 0 < strLen;
                if (! maybeQuoted)
                    break;
                str = str.substring(pos);

                if (useEscape) {
                    // After an escape there must be an escape or a quote. Any other character is
                    // skipped as a single char, so a stray escape does not fail the test.
                    if (str.startsWith(escapeStr)) {
                        len=escapeLen;
                    }
                    else if (str.startsWith(quoteStr)) {
                        len=quoteLen;
                    }
                    else { // malformed quote
                        len=1;
                    }
                } else {
                    // An unescaped inner quote is only allowed when an escape string exists. In
                    // that case it is read as the start of a doubled quote.
                    maybeQuoted = (str.startsWith(quoteStr)
                                   // an unescaped inner quote needs an escape String
                                   && null != escapeStr);
                    if (! maybeQuoted)
                        break;
                    len=quoteLen;
                }
                strLen -= len;
                if (0 < strLen) {
                    str = str.substring(len);
                    pos += len; // not needed if the break commands above trigger
                }
                
                // Since we're just substringing str, removing already
                // examined chars; we can just reduce the recorded
                // places of future quotes by how much we subtracted
                // off...
                if (0 <= nextEscape)
                    nextEscape -= pos;
                if (0 <= nextQuote)
                    nextQuote -= pos;
            }
        }

        return maybeQuoted;
    }

    /** Make a String out of a String and a char representing a quote */
    public static String StringQuote(String str, char quoteChar, char escapeChar,
                                     String specialChars,
                                     boolean checkAlreadyQuoted) {
        if (! (checkAlreadyQuoted
               && StringIsQuoted(str,
                                 String.valueOf(quoteChar),
                                 String.valueOf(escapeChar)))) {
            int strLen = str.length();
            StringBuffer newStr = new StringBuffer(strLen+2);

            if (null == specialChars) {
                // The quote and escape characters are always escaped, even when the caller's
                // special set leaves them out.
                specialChars = new String(String.valueOf(quoteChar) + String.valueOf(escapeChar));
            }
            else {
                if (0 > specialChars.indexOf(quoteChar))
                    specialChars = specialChars + quoteChar;
                if (0 > specialChars.indexOf(escapeChar))
                    specialChars = specialChars + escapeChar;
            }

            newStr.append(quoteChar);

            int s;
            for (int i = 0; i < strLen; i++) {
                char ch = str.charAt(i);
                if (0 <= (s = specialChars.indexOf(ch)))
                    newStr.append((String.valueOf(escapeChar)+String.valueOf(specialChars.charAt(s))));
                else
                    newStr.append(ch);
            }
            newStr.append(quoteChar);

            str = newStr.toString();
        }

        return str;
    }

    public static String StringQuote(String str, String beginQuote, String endQuote, String escapedQuote, boolean checkAlreadyQuoted) {
        String quotedStr;

        if (null == str)
            throw new NullPointerException("String str");
        if (null == beginQuote)
            throw new NullPointerException("String beginQuote");
        if (null == endQuote)
            throw new NullPointerException("String endQuote");
        if (null == escapedQuote)
            throw new NullPointerException("String escapedQuote");

        // Checking that escapedQuote does not appear in endQuote keeps the escaped form from being
        // seen as an end quote on a later check.
        if (0 <= endQuote.indexOf(escapedQuote)) {
            throw new IllegalArgumentException("escapedQuote cannot appear in endQuote!");
        }

        int quoteLen = endQuote.length();

        if (0 < quoteLen &&
            // Check if already quoted if argument heuristic is enabled
            (     ! checkAlreadyQuoted
             || str.length() < beginQuote.length() + quoteLen
             || ! str.startsWith(beginQuote)
             || ! str.endsWith(endQuote)
             || str.endsWith(escapedQuote)
             )
            ) {
            int escapedQuoteLen = escapedQuote.length();
            int escapeDelta = escapedQuoteLen-quoteLen;
            int start;
            int found;

            quotedStr = beginQuote;

            for (start=0; 0 <= (found = str.indexOf(endQuote, start)); start=found+quoteLen) {
                // If the text just before this end quote already holds escapedQuote, it is kept as
                // it is, so quoting again does not escape it a second time. Otherwise the end
                // quote is replaced by escapedQuote.
                if (    0 <= escapeDelta && found-start >= escapeDelta
                     && str.substring(found-escapeDelta,
                                      found-escapeDelta+escapedQuoteLen)
                           .equals(escapedQuote))
                    quotedStr += str.substring(start,found-escapeDelta)
                                 + escapedQuote;
                else
                    quotedStr += str.substring(start,found) + escapedQuote;
            }

            quotedStr += str.substring(start) + endQuote;
        } else
            quotedStr = str;

        return quotedStr;
    }

    /**
     * Looks up a String in a String array and returns its index if
     * it's in there. The second parameter indicates whether case should
     * be ignored.
     *
     * @param sa      the String array to look through
     * @param ignoreCase Should we ignore case when testing equality?
     * @param str     the String to look for in <CODE>sa</CODE>
     */
    public static int StringArrayIndexOf(String sa[],
                                         boolean ignoreCase,
                                         String str) {
        /* enumeration of list of Strings to see if this one is there. */
        if (null != sa) {
            int e;

            for (e=0; e < sa.length; e++) {
                if (StringEquals(sa[e], ignoreCase, str))
                    return e;
            }
        }

        return -1;
    }

    /** Converts an array of strings into a list, with <CODE>separator</CODE> between each item. */
    public static String StringArrayToList(String[] vals, String separator) {
        StringBuffer list;
        // This call exists only to throw early when separator is null; an empty vals array returns
        // "" before separator is used.
        separator.length();

        if (0 >= vals.length)
            return "";
        else
            list = new StringBuffer(vals[0].toString());

        for(int v = 1; v < vals.length; v++) {
            list.append(separator + vals[v].toString());
        }
        return list.toString();
    }

    /**
     * This method parses a command line into a set of properties,
     * handling arguments starting with one dash as single letter
     * options, possibly followed by '=' and then an argument for the
     * option; and handling arguments starting with two dashes as the
     * option (up to an '=' if present) with possible argument.  An
     * option that takes no argument may end in '+' or '-' to set or
     * remove it.  Parsing stops at the first argument that does not
     * begin with a dash.
     *
     * @param props    the Properties object to insert options and arguments
     *                 into; note that <CODE>props</CODE> is not cleared
     *                 before insertion
     * @param argv     the command line
     * @param optSpecs a Properties object specifying command-line
     *                 options which are allowed with cooresponding values
     *                 specifying whether an argument is allowed (empty
     *                 if not)
     * @return the index of the first argument in the command line
     * that was not taken as an option or option argument, as an
     * <CODE>Integer</CODE>, or the last option String if it requires
     * an argument which is not provided.
     *
     * @see #PropertiesCommandLinePut(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String)
     * @see #StringCommandLineCanonical(String)
     */
    public static Object StringArrayCommandLine(Properties props,
                                                String[] argv,
                                                Properties optSpecs) {
        String opt = null;
        int restOfArgv;
        int a;

        // The counter starts at -1 and is pre-incremented, so restOfArgv ends at the index of the
        // first argument that was not consumed, or at argv.length.
        for (restOfArgv = -1; null != argv && ++restOfArgv < argv.length; ) {
            // The previous option was waiting for its argument, so this whole element is taken as
            // the value, even if it starts with a dash.
            if (null != opt) {
                props.put(opt, argv[restOfArgv]);
                opt = null;
            }
            else if ('-' != argv[restOfArgv].charAt(0))
                break;
            else {
                int len = argv[restOfArgv].length()-1;
                String optPropStr;

                // A lone "-" stops option parsing.
                if (0 == len)
                    break;
                else {
                    String val;

                    if ('-' == argv[restOfArgv].charAt(1)) {
                        // "--" and "--x" are both rejected; long names need at least two
                        // characters.
                        if (2 >= len)
                            throw new IllegalArgumentException(argv[restOfArgv]);
                        else {
                            opt = argv[restOfArgv].substring(2);
                            len = opt.indexOf('=');

                            if (0 == len)
                                throw new IllegalArgumentException
                                    ("illegal syntax: "+argv[restOfArgv]);
                            else if (0 > len)
                                val = null;
                            else {
                                val = opt.substring(len+1);
                                opt = opt.substring(0, len);
                            }

                            len = opt.length();
                            // A trailing '+' or '-' on a flag option means set or remove. It is
                            // dropped before the name is looked up.
                            char ch = opt.charAt(len-1);
                            switch (ch) {
                            case '+': case '-': {
                                opt = opt.substring(0, len-1).toLowerCase();
                            } break;
                            default: {
                                opt = opt.toLowerCase();
                            } break;
                            }

                            if (1 >= opt.length())
                                throw new IllegalArgumentException
                                    ("-- option names are more than 1 char long: "+argv[restOfArgv]);

                            optPropStr = PropertiesCommandLineGet(optSpecs, opt);
                            if (null == optPropStr) {
                                throw new IllegalArgumentException
                                    ("unknown option: "+argv[restOfArgv]);
                            }
                            else if (0 >= optPropStr.length()) {
                                if (null != val)
                                    throw new IllegalArgumentException
                                        ("option does not take an argument: "
                                         + argv[restOfArgv]);

                                val = "";
                                switch (ch) {
                                case '+': {
                                    props.put(opt, val);
                                    opt = null;
                                } break;
                                case '-': {
                                    props.remove(opt);
                                    opt = null;
                                } break;
                                // A bare flag with no '+' or '-' leaves opt set. The block after
                                // the switch then records it, or rejects it if it is already
                                // present.
                                default: {
                                    // No more processing left
                                } break;
                                }
                            }
                            else {
                                // Options taking an argument may not end in + or -

                                switch (ch) {
                                case '+': case '-': {
                                    throw new IllegalArgumentException
                                        (argv[restOfArgv]);
                                }
                                default: {
                                    // No more processing left
                                } break;
                                }
                            }
                        }
                    }
                    else {
                        val = null;
                        opt = null;

                        char ch;
                        // Index 0 is the dash and len is length-1, so the option letters run
                        // from index 1 to len.
                        for (a=1; a <= len; a++) {
                            ch=argv[restOfArgv].charAt(a);
                            val=String.valueOf(ch);

                            ch = (a < len
                                  ? argv[restOfArgv].charAt(a+1)
                                  : (char)0);

                            optPropStr = PropertiesCommandLineGet(optSpecs, val);
                            if (null == optPropStr) {
                                throw new IllegalArgumentException
                                    ("unknown option: "+argv[restOfArgv]);
                            }
                            else if (0 >= optPropStr.length()) {
                                switch (ch) {
                                case '+': {
                                    props.put(val, "");
                                    // The '+' or '-' is skipped so it is not read as another
                                    // option letter.
                                    a++;
                                } break;
                                case '-': {
                                    props.remove(val);
                                    a++;
                                } break;
                                default: {
                                    if (null != props.get(val))
                                        throw new IllegalArgumentException
                                            (argv[restOfArgv]);
                                    else
                                        props.put(val, "");
                                } break;
                                }
                            }
                            else {
                                // Options taking an argument may not end in + or -

                                switch (ch) {
                                case '+': case '-': {
                                    throw new IllegalArgumentException
                                        (argv[restOfArgv]);
                                }
                                case '=': {
                                    opt = val;
                                    // The value starts after the '=', which sits at index a+1.
                                    val = argv[restOfArgv].substring(a+2);
                                } break;
                                default: {
                                    opt = val;
                                    val = (a < len
                                           ? argv[restOfArgv].substring(a+1)
                                           : null);
                                } break;
                                }

                                // Setting a to len ends the letter loop, because the rest of this
                                // element is the argument.
                                a = len; // double-break
                            }
                        }
                    }

                    if (null != opt) {
                        // Repeating an option that takes a value throws. An option still missing
                        // its value stays in opt, to be filled from the next element or returned.
                        if (null != props.get(opt))
                            throw new IllegalArgumentException(argv[restOfArgv]);
                        else if (null != val) {
                            props.put(opt, val);
                            opt = null;
                        }
                    }
                }
            }
        }
        
        // A String result means the last option is still waiting for its argument. An Integer
        // result is the index where the non-option arguments begin.
        return (  null != opt
                ? opt
                : new Integer(restOfArgv));
    }

    /**
     * If the <CODE>list</CODE> is <CODE>null</CODE>, we return 0.
     */
    public static int VectorSize(Vector v) {
        return (null == v ? 0 : v.size());
    }

    /**
     * @param list the Vector to search for index in
     * @param ignoreCase Should we ignore case when testing equality?
     * @param str a String Object to find in a list
     */
    public static int VectorIndexOfString(Vector list,
                                          boolean ignoreCase,
                                          String str) {
        int sz = VectorSize(list);

        if (0 < sz) {
            // The size was read before the lock was taken, so the loop bound is fixed at that
            // earlier value.
            synchronized (list) {
                for (int e = 0; e < sz; e++) {
                    Object o = list.elementAt(e);

                    if (o instanceof String
                        && StringEquals((String)o, ignoreCase, str))
                        return e;
                }
            }
        }

        return -1;
    }

    /** Appends the second vector and then just returns the first; preserves null arguments (returns <CODE>second</CODE> if <CODE>first</CODE> is <CODE>null</CODE>). */
    public static Vector VectorAppend(Vector first, Vector second) {
        if (null == first)
            return second;

        if (null != second) {
            first.ensureCapacity(first.size() + second.size());

            for(int e = 0; e < second.size(); e++) {
                first.addElement(second.elementAt(e));
            }
        }

        return first;
    }

    /** Gives a String representation of a <CODE>list</CODE>. */
    public static String VectorAsSetString(Vector v) {
        String str = null;

        if (null != v) {
            str = "{";
            int sz = v.size();

            for(int i = 0; i < sz; i++) {
                str = (str
                       + v.elementAt(i).toString()
                       + (sz - 1 == i? "" : ","));

            }
            str = str + "}";
        }

        return str;
    }

    /**
     * takes a vector and index and returns the position of the
     * index the handles the -1 to end-of-list convention
     *
     * @param v the Vector to get index of
     * @param i the offset into the vector
     * @param throwException Should we throw an exception if the
     *        index is invalid?
     * @return if the index is invalid, returns -1
     */
    public static int VectorValidateIndex(Vector v,
                                          int i,
                                          boolean throwException) {
        // A negative index counts as "the last element", so -1 on a vector of size 3 gives 2. An
        // index at or past size(), or a null vector, gives -1.
        if (null == v || v.size() <= i)
            i = -1;
        else if (0 > i)
            i = v.size()-1;

        // The message prints the index after it has been reset to -1, not the value the caller
        // passed in.
        if (0 > i && throwException)
            throw new IndexOutOfBoundsException
                ("specified "+i+"; valid range 0.."
                 + (null != v ? (String.valueOf(v.size()-1)) : null));

        return i;
    }

    /**
     * Canonically represents an option/argument name, i.e., trims leading
     * and trailing whitespace and converts names longer than one
     * character to lowercase.
     * @see #PropertiesCommandLinePut(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String)
     */
    public static String StringCommandLineCanonical(String str) {
        str = str.trim();

        // Single-letter names keep their case, so "-v" and "-V" stay different options, while
        // longer names are made case-insensitive.
        return (1 < str.length()? str.toLowerCase() : str);
    }

    /**
     * Returns <CODE>true</CODE> if the <CODE>Properties</CODE> are the
     * same object, or if every property of <CODE>master</CODE> that is
     * present in <CODE>compare</CODE> has the same value there.
     * The flag <CODE>ignoreCase</CODE> makes the value String comparison case
     * insensitive.
     * @param master a master <CODE>Properties</CODE> object containing the
     *               "correct" properties
     * @param compare a <CODE>Properties</CODE> object which is (supposed to be)
     *                equal to <CODE>master</CODE> if this function is going to
     *                return true
     * @param ignoreCase flag which tells us to ignore case when comparing
     *               Property values which are Strings
     */
    public static boolean PropertiesAreEqualOrNull(Properties master, Properties compare, boolean ignoreCase) {
        boolean equal = master == compare;

        if (! equal) {
            equal = true;
            Enumeration propsList = master.propertyNames();
            for (String name, str; equal && propsList.hasMoreElements(); ) {
                name = (String)propsList.nextElement();
                str = compare.getProperty(name);

                // Allow missing properties to match null properties
                equal = (null == str
                         || StringEquals(str, ignoreCase,
                                         master.getProperty(name)));
            }
        }

        return equal;
    }

    public static boolean PropertiesSupersetOf(Properties master, Object obj, boolean ignoreCase) {
        boolean yes = (obj instanceof Properties);

        if (yes) {
            Properties props = (Properties)obj;

            if (master != obj) {
                Enumeration propsList = props.propertyNames();
                for (String name, str; yes && propsList.hasMoreElements(); ) {
                    name = (String)propsList.nextElement();
                    str = master.getProperty(name);

                    // Needs all of these keys
                    yes = (null != str
                           && StringEquals(str, ignoreCase,
                                           props.getProperty(name)));
                }
            }
        }

        return yes;
    }
    public static boolean PropertiesEquals(Properties master, Object obj) {
        boolean yes = (obj instanceof Properties);
        
        if (yes) {
            Properties props = (Properties)obj;

            if (master != obj) {
                // Equal sizes plus every master key matching means the two hold the same keys.
                // propertyNames also includes default properties, while size() does not.
                yes = master.size() == props.size();
                if (yes) {
                    Enumeration propsList = master.propertyNames();
                    for (String name; yes && propsList.hasMoreElements(); ) {
                        name = (String)propsList.nextElement();

                        // Needs all of these keys
                        yes=StringEquals(master.getProperty(name), false, props.getProperty(name));
                    }
                }
            }
        }
        
        return yes;
    }

    /**
     * Special handling for properties which are command-line arguments
     * and/or options--canonicalizes the kets to make put() case-insensitive,
     * unless a <CODE>PropertiesExtended</CODE>.
     * @see #PropertiesCommandLineGet(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String)
     */
    public static String PropertiesCommandLinePut(Properties cmdLineProps, String opt, String val) {
        // Returns the previous value for the key. The put is typed as String, so a non-String
        // previous value would throw ClassCastException.
        return (String)cmdLineProps.put((cmdLineProps instanceof PropertiesExtended
                                         ? opt
                                         : StringCommandLineCanonical(opt)),
                                        val);
    }

    /**
     * Special handling for properties which are command-line arguments
     * and/or options--canonicalizes the kets to make get() case-insensitive.
     * @see #PropertiesCommandLinePut(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String)
     */
    public static String PropertiesCommandLineGet (Properties cmdLineProps,
                                                   String opt,
                                                   String defaultVal) {
        return cmdLineProps.getProperty(StringCommandLineCanonical(opt),
                                        defaultVal);
    }

    /**
     * Special handling for properties which are command-line arguments
     * and/or options--canonicalizes the kets to make get() case-insensitive.
     * @see #PropertiesCommandLinePut(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String, String)
     */
    public static String PropertiesCommandLineGet(Properties cmdLineProps,
                                                  String opt) {
        return PropertiesCommandLineGet(cmdLineProps, opt, null);
    }

    /**
     * Returns a String suitable for a command line usage message which
     * lists the Property keys and values of <CODE>cmdLineProps</CODE>
     * @see #PropertiesCommandLineGet(Properties, String, String)
     * @see #PropertiesCommandLinePut(Properties, String, String)
     * @see #PropertiesCommandLineGet(Properties, String)
     * @see #StringCommandLineCanonical(String)
     */
    public static String PropertiesCommandLineUsage(Properties cmdLineProps,
                                                    String str,
                                                    String trailing) {
        Enumeration optsList=cmdLineProps.propertyNames();
        while (optsList.hasMoreElements()) {
            String opt = (String)optsList.nextElement();

            // Keys of a PropertiesExtended are listed as stored; keys of any other Properties are
            // canonicalized first, so the lookup below uses the same key shape that
            // PropertiesCommandLinePut stored.
            if (! (cmdLineProps instanceof PropertiesExtended))
                opt = StringCommandLineCanonical(opt);

            if (1 >= opt.length())
                str += "\n   -"+opt;
            else
                str += "\n  --"+opt;

            // The key variable is reused to hold the option's spec value. An empty value means the
            // option takes no argument, so no "=..." is printed for it.
            opt = cmdLineProps.getProperty(opt);

            if (0 < opt.length())
                str += "="+opt;
        }
        return str+" "+trailing;
    }

    /**
     * does what the name/method says, the separators cannot be empty
     * or null; example:
     *    keyValueSep = "="
     *    keySep = ","
     * properties:
     *    "a" => "b"
     *    "c" => "d"
     * returned String would be "a=b,c=d"
     * @param propsList the Properties object to convert to list
     * @param keyValueSep the String which gets inserted between each
     * key and its value
     * @param keySep the String which gets inserted between each pair
     * @return a String containing the property values as a key/value
     * list
     */
    public static String PropertiesToKeyValueList(Properties propsList,
                                                  String keyValueSep,
                                                  String keySep) {
        if (1 > keyValueSep.length())
            throw new IllegalArgumentException
                ("keyValueSep String should not be empty");

        if (1 > keySep.length())
            throw new IllegalArgumentException
                ("keySep String should not be empty");

        String list = "";
        
        // The lock is held while iterating, so other code that also locks this object cannot
        // change it during the listing.
        synchronized (propsList) {
            Enumeration namesList = propsList.propertyNames();
            
            if (namesList.hasMoreElements()) {
                String prop = (String)namesList.nextElement();
                list += prop+keyValueSep+propsList.getProperty(prop);
            }
            
            while (namesList.hasMoreElements()) {
                String prop = (String)namesList.nextElement();
                list += (keySep
                         +prop+keyValueSep
                         +propsList.getProperty(prop));
            }
        }
        
        return list;
    }

    /**
     * does what the name/method says, the separators cannot be empty
     * or null; example:
     *    separator = ":"
     * properties:
     *    "a" => "b"
     *    "c" => "d"
     * returned String would be ["a:c", "b:d"]
     * @param propsList the Properties object to convert to lists
     * @param separator the String which gets inserted between each
     * list item
     * @return an array containing two lists (Strings with the
     * separator inserted between each item), the element with index 0
     * is the list of names, the element with index 1 is the list of
     * values
     */
    public static String[] PropertiesToLists(Properties propsList,
                                             String separator) {
        if (1 > separator.length())
            throw new IllegalArgumentException
                ("separator String should not be empty");

        String names;
        String values;

        names = values = "";

        synchronized (propsList) {
            Enumeration namesList = propsList.propertyNames();

            if (namesList.hasMoreElements()) {
                String prop = (String)namesList.nextElement();
                names = prop;
                values = propsList.getProperty(prop);
            }

            while (namesList.hasMoreElements()) {
                String prop = (String)namesList.nextElement();
                names += (separator+prop);
                values += (separator+propsList.getProperty(prop));
            }
        }

        return new String[] { names, values };
    }

    /**
     * Loads a properties file into a <CODE>Properties</CODE> object.
     * @param props the Properties object to load the file parameter
     *              into; note that <CODE>props</CODE> is not
     *              cleared before insertion, and the previous value
     *              of any duplicate keys will be lost
     * @param filename the name of the String representation of the filename
     *                 (can be a relative path)
     * @return return <CODE>props</CODE>
     */
    public static Properties PropertiesLoad(Properties props, String filename)
        throws IOException {
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(filename);
            props.load(stream);
        }
        finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch(IOException eIO) {}
            }
        }

        return props;
    }

    /**
     * Remove the properties with values which are 0-length String values
     * or are matched against <CODE>emptyStr</CODE>
     * @param props the properties to clean
     * @param emptyStr the null/empty String
     * @return return <CODE>props</CODE>
     * @see #PropertiesRemoveEmptyStrings(Properties)
     */
    public static Properties PropertiesRemoveEmptyStrings (Properties props, String emptyStr) {
        Enumeration list=props.propertyNames();
        Object v,k;

        while (list.hasMoreElements()) {
            String str;
            k=list.nextElement();
            v=props.get(k);
            // Only String values are candidates. Removing during enumeration relies on
            // propertyNames having made its own list of keys beforehand.
            if ((v instanceof String)
                && (0==(str=(String)v).length()
                    || str.equals(emptyStr)))
                props.remove(k);
        }

        return props;
    }

    /**
     * Remove the properties with 0-length String values
     * @see #PropertiesRemoveEmptyStrings(Properties, String)
     */
    public static Properties PropertiesRemoveEmptyStrings(Properties props) {
        return PropertiesRemoveEmptyStrings(props, null);
    }

    /**
     * Set the properties dstProps to contain all the properties in
     * srcProps
     * @see #PropertiesAddFrom(Properties, Properties, boolean) */
    public static Properties PropertiesSetTo(Properties dstProps,
                                             Properties srcProps) {
        if (null != dstProps) {
            dstProps.clear();
            dstProps = PropertiesAddFrom(dstProps, srcProps, true);
        }
        return dstProps;
    }
    
    /** Add to the non-null dstProps all the properties in srcProps.
     * You can choose to overwrite existing values with the overwrite parameter.
     */
    public static Properties PropertiesAddFrom(Properties dstProps,
                                               Properties srcProps,
                                               boolean overwrite) {
        if (null != srcProps && null != dstProps) {
            Enumeration srcList = srcProps.propertyNames();
            for (Object prop; srcList.hasMoreElements(); ) {
                prop = srcList.nextElement();
                // Without overwrite, only keys absent from dstProps are copied. Values are shared
                // between the two objects, not cloned.
                if (overwrite || null == dstProps.get(prop))
                    dstProps.put(prop, null != srcProps.get(prop)
                                       ? srcProps.get(prop) : srcProps.getProperty((String)prop));
            }
        }

        return dstProps;
    }

    /** Clones a <CODE>Properties</CODE> object into a new
     * <CODE>PropertiesExtended</CODE>.  Dangers of
     * <CODE>Properties</CODE> objects sharing Objects should apply.
     *
     * @param src the source properties object
     * @return a new Properties object copied from src
     */
    public static Properties PropertiesClone(Properties src) {
        return (  null == src
                ? src
                : PropertiesAddFrom(new PropertiesExtended(), src, true));
    }

    public static String FileGetAbsoluteParent(File f) {
        return FileGetAbsoluteParent(f.getAbsolutePath());
    }
    
    /** Returns the parent directory of a file path, collapsing ".." and
     * "." directory references.
     * @param path the File path to simplify, with the directory / path
     * separator character equal to <CODE>File.separator</CODE>.
     * @return the parent path with a trailing separator, or the empty
     * String if there is none. */
    public static String FileGetAbsoluteParent(String path) {
        String UpDir=File.separator+"..";
        String CurrDir=File.separator+".";
        int pathSep, up = 0;

        // A separator at index 0 stops the loop, so the root separator is kept. Each ".." level
        // climbs one more directory. For example, "/a/b/../c" gives "/a/" and "/a/b/../../c" "/".
        while (   0 < (pathSep=path.lastIndexOf(File.separator)) ) {
            path = path.substring(0, pathSep);

            if (path.endsWith(UpDir)) {
                // Only the ".." is dropped and counted; the next pass drops the separator.
                path = path.substring(0, pathSep-2);
                up++;
                continue;
            }

            if (! path.endsWith(CurrDir)) {
                if (0 == up)
                    break;
                // A real directory that a ".." climbs out of; the next pass drops it.
                up--;
                continue;
            }

            // Only the "." of a trailing "/." is dropped; the next pass drops the separator.
            path = path.substring(0, pathSep-1);
        }

        // A negative pathSep means no separator was found, so there is no parent and "" is
        // returned.
        return (0 > pathSep? "" : path.substring(0, pathSep)+File.separator);
    }

    /**
     * Returns <CODE>true</CODE> if <CODE>path</CODE> contains no
     * directory separator characters or does not begin with one
     * (after a drive letter and colon, if present).
     */
    public static boolean FilePathIsRelative(String path) {
        int pathSep=path.indexOf(File.separator);
        int colonPos=path.indexOf(":");

        return (   0 > pathSep

                || (     1 == colonPos
                     && 2 < pathSep ) // Note that "c:f" is a relative dir
                                      // path for dir "c" in absolute
                                      // dir "c:"

                || (     1 != colonPos
                     && 0 < pathSep ) );
    }

    /**
     * Checks the path of <CODE>f</CODE> with
     * <CODE>FilePathIsRelative(String)</CODE>.
     */
    public static boolean FilePathIsRelative(File f) {
        return FilePathIsRelative(f.getPath());
    }

    /** Will not work if a <CODE>SecurityManager</CODE> stops
     *  directory filename scanning */
    public static boolean FileIsLinkToNowhere(File f) {
        if (null == f || f.exists())
            return false;
        else {
            // The absolute form has a parent even for a bare name, whose parent is the current
            // directory.
            File pathParent = new File(f.getAbsoluteFile().getParent());

            if (! (pathParent.exists()
                   && pathParent.isDirectory()))
                return false;
            else {
                String pathFile = f.getName();
                // The name is listed in its directory but exists() is false, which is how a
                // dangling link shows up. list may return null when the directory cannot be read.
                return (0 < pathParent.list(new FilenameFilter() {
                                            public boolean accept(File dir,
                                                                  String name) {
                                                return pathFile.equals(name);
                                            }
                                        }).length);
            }
        }
    }

    /** Main function provides an interactive test of <CODE>StringReplace</CODE> */
    public static void main(String[] argv) {
        BufferedReader consoleInput=new BufferedReader(new InputStreamReader(System.in));
        String s, oldPart, newPart;

        System.err.println("enter orig, old, new");

        try {
            while (null!=(s=consoleInput.readLine())
                   && 0 < s.length()
                   && ! ".".equals(s)) {
                StringTokenizer tok=new StringTokenizer(s, ",");
                // Each line needs at least two comma-separated fields, or nextToken throws
                // NoSuchElementException.
                s=tok.nextToken();
                oldPart=tok.nextToken();
                newPart=tok.hasMoreTokens()?tok.nextToken():"";
                System.err.println("StringReplace(\""+s+"\", \""+oldPart+"\", \""+newPart+"\"): \""+StringReplace(s, oldPart, newPart)+"\"");
            } 
        } catch (IOException eIO) {
            eIO.printStackTrace(System.err);
        }
    }
}
