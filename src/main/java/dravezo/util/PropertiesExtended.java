/*
 * Extends Properties so that keys match regardless of case and are listed in the order they were
 * put. Each put, remove and clear keeps three structures in step: the inherited table holds each
 * entry under the key's case from its last put, _fKeyTranslator maps each lowercased key to that
 * stored key, and _fKeyOrder lists the stored keys. A lookup lowercases the key, translates it and
 * then queries the inherited table. The static Add, Copy and Clone methods merge any Properties
 * object into another.
 */
package dravezo.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** Subclass of java.util.Properties for managing
  * program properties with case-insensitive keys,
  * ordered keys and broadened behaviors of copying, adding, etc.
  */
public class PropertiesExtended extends Properties {
// ------------------------------------------------------------------------
//// Constructors
// ------------------------------------------------------------------------

public PropertiesExtended() {
    this(null);
}

public PropertiesExtended(Properties defaults, Properties srcProps) {
    super(defaults);

    if (null != srcProps)
        add(false, srcProps, true);
    // Entries of srcProps are added first, overwriting. The defaults are then copied into a new
    // PropertiesExtended, so default lookups also ignore case, and later changes to the passed
    // defaults object are not seen.
    if (null != this.defaults)
        this.defaults = new PropertiesExtended(null, this.defaults);
}

public PropertiesExtended(Properties defaults) { this(defaults, null); }

// ------------------------------------------------------------------------
//// Overridden Properties methods
// ------------------------------------------------------------------------

public String getProperty(String key, String defaultValue) {
  // Example: after put("Version", "5"), getProperty("VERSION") lowercases the key to "version",
  // the translator gives "Version", and the result is "5". When no such key is stored, the key is
  // used as given, so the defaults are still searched.
  Object useKey = actualKey(key);
  return null == useKey
               ? super.getProperty(key, defaultValue)
               : super.getProperty((String)useKey, defaultValue);
}
public String getProperty(String key) {
  Object useKey = actualKey(key);
  return null == useKey
               ? super.getProperty(key)
               : super.getProperty((String)useKey);
}
public Object get(Object key) {
    Object useKey = actualKey(key);
    return null == useKey
                 ? super.get(key)
                 : super.get(useKey);
}

/**
 * With temporary true the key keeps its slot in _fKeyOrder, so put can replace it in place. The
 * table entry is removed under the stored-case key taken from the translator.
 */
protected synchronized Object remove(Object key, boolean temporary) {
    Object useKey = key;
    if (null != _fKeyTranslator)
        useKey = _fKeyTranslator.remove(translatedKey(key));
    if (!temporary && null != _fKeyOrder)
        if (null != useKey)
            _fKeyOrder.removeElement(useKey);
    return null == useKey
                    ? super.remove(key)
                    : super.remove(useKey);
}

public Object remove(Object key) {
    return remove(key, false);
}

public synchronized Object put(Object key, Object value) {
    // oldKey must be read before the temporary remove drops the translator entry. Example:
    // put("Version", "5") then put("VERSION", "6") leaves one entry, now keyed "VERSION" in the
    // same position, and returns "5".
    Object oldKey = actualKey(key);
    Object oldValue = remove(key, true);
    if (null != _fKeyTranslator)
        _fKeyTranslator.put(translatedKey(key), key);
    if (null != _fKeyOrder)
        if (null == oldValue)
            _fKeyOrder.addElement(key);
        else
            _fKeyOrder.setElementAt(key, _fKeyOrder.indexOf(oldKey));
    super.put(key, value);
    return oldValue;
}

public synchronized void clear() {
    super.clear();
    // The translator and order are emptied too; otherwise propertyNames would still list the
    // cleared keys.
    if (null != _fKeyTranslator)
        _fKeyTranslator.clear();
    if (null != _fKeyOrder)
        _fKeyOrder.removeAllElements();
}

/**
 * Only keys stored in this object are listed, in the order they were first put; the defaults are
 * left out. Like Properties, the list is a copy, so entries may be removed while it is read.
 */
public Enumeration<?> propertyNames() {
    return null == _fKeyOrder
                 ? super.propertyNames()
                 : new Vector<>(_fKeyOrder).elements();
}

public void list(PrintStream out) {
    list(out, "-- listing properties --", 40);
}

public void list(PrintWriter out) {
    list(out, "-- listing properties --", 40);
}

/** Lists the properties in key order, truncating
  * values longer than maxValCols.
  */
public void list(PrintStream out, String header, int maxValCols) {
    out.println(header);
    Enumeration<String> propList = (Enumeration<String>)propertyNames();
    String k;
    String v;
    String ellipsis = "...";
    while (propList.hasMoreElements()) {
        k = propList.nextElement();
        v = getProperty(k);
        // Longer values are cut to exactly maxValCols characters: with 40, a 50-character value
        // keeps 37 characters plus "...". A width of 3 or less turns truncation off.
        if (maxValCols < v.length() &&
                maxValCols > ellipsis.length())
            v = v.substring(0, maxValCols - ellipsis.length()) + ellipsis;
        out.println(k + "=" + v);
    }
}

/** Lists the properties in key order, truncating
  * values longer than maxValCols.
  */
public void list(PrintWriter out, String header, int maxValCols) {
    out.println(header);
    Enumeration<String> propList = (Enumeration<String>)propertyNames();
    String k;
    String v;
    String ellipsis = "...";
    while (propList.hasMoreElements()) {
        k = propList.nextElement();
        v = getProperty(k);
        // Same truncation rule as the PrintStream version.
        if (maxValCols < v.length() &&
                maxValCols > ellipsis.length())
            v = v.substring(0, maxValCols - ellipsis.length()) + ellipsis;
        out.println(k + "=" + v);
    }
}

// ------------------------------------------------------------------------
//// Methods
// ------------------------------------------------------------------------

public Object actualKey(Object key) {
    // Returns the key in the case of its last put, or null when no such key is stored. With no
    // translator, the key comes back unchanged.
    return null == _fKeyTranslator
            ? translatedKey(key)
            : _fKeyTranslator.get(translatedKey(key));
}

public Object translatedKey(Object key) {
    // Keys are lowercased only while a translator exists, and they must then be Strings.
    return null == _fKeyTranslator ? key : ((String)key).toLowerCase();
}

public Properties add(boolean clearFirst, Properties srcProps, boolean overwrite) {
    return Add(this, clearFirst, srcProps, overwrite);
}

public Properties add(Properties srcProps, boolean overwrite) {
    return add(false, srcProps, overwrite);
}

public Properties copy(Properties srcProps) {
    return add(true, srcProps, true);
}

public static Properties
        Add(Properties dstProps, boolean clearFirst, Properties srcProps, boolean overwrite) {
    // Nothing happens when either side is null or both are the same object. The second check keeps
    // clearFirst from emptying the source before it is read.
    if (null != dstProps && null != srcProps && dstProps != srcProps) {
	    if (clearFirst)
	        dstProps.clear();
        Object key;
        // For a plain Properties source this also lists keys found only in its defaults. get
        // returns null for those keys, so getProperty supplies the default value instead.
        Enumeration<Object> srcKeys = (Enumeration<Object>)srcProps.propertyNames();
        while (srcKeys.hasMoreElements()) {
            key = srcKeys.nextElement();
            // The check uses get on the destination, so a key present only in the destination's
            // defaults is still added.
            if (!overwrite && null != dstProps.get(key)) continue;
            dstProps.put(key, null != srcProps.get(key)
                                ? srcProps.get(key) : srcProps.getProperty((String)key));
        }
    }
    return dstProps;
}

public static Properties Add(Properties dstProps, Properties srcProps, boolean overwrite) {
    return Add(dstProps, false, srcProps, overwrite);
}

public static Properties Copy(Properties dstProps, Properties srcProps) {
    return Add(dstProps, true, srcProps, true);
}

public static Properties Clone(Properties src) {
    // The copy has no defaults. A PropertiesExtended source lists only its own keys, so its
    // defaults are not carried over.
    return null == src ? src : Add(new PropertiesExtended(), src, true);
}

// ------------------------------------------------------------------------
//// Fields
// ------------------------------------------------------------------------

private static final long serialVersionUID = 1L;

/**
 * Maps each lowercased key to the stored key, which lets lookups ignore case.
 */
protected Hashtable<Object, Object> _fKeyTranslator = new Hashtable<>();
/**
 * Stored keys in the order first put. A later put in a different case replaces the key in its
 * existing slot.
 */
protected Vector<Object> _fKeyOrder = new Vector<>();

}; // class PropertiesExtended

/* PropertiesExtended.java */
