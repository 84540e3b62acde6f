package dravezo.util;

/** Wrapper class for version comparison, parsing,
  * and storage.
  */
public class Version {
// ------------------------------------------------------------------------
//// Constructor
// ------------------------------------------------------------------------

public Version(String str) {
  // A null str is kept as "", but parseVersion receives the original null and reads _fStr back in
  // its place.
  _fStr = null == str ? "" : str;
  parseVersion(this, str);
}

// ------------------------------------------------------------------------
//// Accessors
// ------------------------------------------------------------------------

public int getMajor() { return _fDotted[INDEX_MAJOR]; }
public int getMinor() { return _fDotted[INDEX_MINOR]; }
public int getRev() { return _fDotted[INDEX_REV]; }
public int getNonRel() { return _fNonRel; }
public int getStage() { return _fStage; }
public String getString() { return _fStr; }

public String getStageString() { return stageString(_fStage); }

// ------------------------------------------------------------------------
//// Utility static methods
// ------------------------------------------------------------------------

/**
  * Standard comparison function for version numbers
  * @returns number > 0 if first version is later, == 0 if same, < 0 if first is earlier
  */
public static int compare(Version first, Version second) {
    if (null == first && null == second) return 0;
    if (null == first) return -1;
    if (null == second) return 1;
    int[] firstDotted = first._fDotted;
    int[] secondDotted = second._fDotted;
    int l=0;
    int cmp = 0;
    // Numbers are compared only up to the level where the first non-final stage tag appeared.
    // Below that, the version with the higher stage level counts as later, so "2.0b1" comes before
    // "2.0".
    while (0 == cmp && l < first._fStageAtLevel && l < second._fStageAtLevel) {
       cmp = firstDotted[l] - secondDotted[l];
       l++;
    }
    if (0 != cmp) return cmp;
    cmp = first._fStageAtLevel - second._fStageAtLevel;
    if (0 != cmp) return cmp;
    cmp = first.getStage() - second.getStage();
    if (0 != cmp) return cmp;
    while ( 0 == cmp && l < firstDotted.length && l < secondDotted.length) {
       cmp = firstDotted[l] - secondDotted[l];
       l++;
    }
    if (0 != cmp) return cmp;
    // All parses give arrays of INDEX_INITIAL_COUNT entries, so this difference is always 0, and
    // the stages were found equal above.
    cmp = firstDotted.length - secondDotted.length;
    if (0 != cmp) return cmp;
    else return first.getStage() - second.getStage();
}

public boolean equals(Object o) {
    return o instanceof Version
                    ? equals((Version)o)
                    : false;
}

public boolean equals(Version v) {
    return 0 == compare(this, v);
}

/**
  * Allows for Version to be used as key in an associative container.
  * Pretty shaky.  Major and minor version numbers determine
  * hashCode.
  */
public int hashCode() {
    // Versions that compare equal have the same major and minor numbers, so they also share this
    // hash.
    return getMajor()*10 + getMinor();
}

public boolean earlier(Version v) {
    return 0 > compare(this, v);
}

public static int indexOfNextDigit(char[] strChars, int c) {
    for ( ; c < strChars.length; c++ )
        if (Character.isDigit(strChars[c]))
            return c;
    return strChars.length;
}
public static int indexOfNextNonDigit(char[] strChars, int c) {
    for ( ; c < strChars.length; c++ )
        if (!Character.isDigit(strChars[c]))
            return c;
    return strChars.length;
}

public static Version parseVersion(Version vers, String str) {
    if (null == vers)
        vers = new Version(str);
    else if (null == str)
        str = vers._fStr;
    else vers._fStr = str;
    // Every field is reset, so a Version can be parsed again without keeping values from the last
    // parse.
    vers._fDotted = new int[INDEX_INITIAL_COUNT];
    vers._fStage = STAGE_FINAL;
    vers._fNonRel = 0;
    char[] strChars = new char[str.length()];
    str.getChars(0, strChars.length, strChars, 0);
    boolean couldChangeStage;
    int beginDig = -1, endDig = 0, level=0, num = 0;
    vers._fStageAtLevel = -1;
    // The loop ends when no further digits are found, because beginDig then reaches the end and
    // equals endDig, or after six numbers have been read.
    for (; beginDig < endDig && level < vers._fDotted.length; level++) {
       beginDig = indexOfNextDigit(strChars, endDig);
       // The text between the end of one number and the start of the next holds the stage tag. For
       // "5.1b3", "b" after "1" sets beta at level 2.
       if (0 < endDig) {
          couldChangeStage = canChangeStage(vers._fStage);
          vers._fStage = parseVersionStage(vers._fStage, strChars, endDig, beginDig);
       // remember the level at which a non-final stage first appeared
          if (couldChangeStage && !canChangeStage(vers._fStage) && 0 > vers._fStageAtLevel)
              vers._fStageAtLevel = level;
       }
       // Searching from beginDig+1 makes sure endDig moves forward even at the end of the string.
       endDig = indexOfNextNonDigit(strChars, (beginDig + 1/*avoid endless loops*/));
       // A number that is missing or cannot be read is stored as 0.
       vers._fDotted[level] = 0 > (num = parseVersionInt(strChars, beginDig, endDig))
                                   ? 0 : num;
    }
    if (0 > vers._fStageAtLevel) vers._fStageAtLevel = level;
    // Here level is one past the count of numbers read (the count itself after six numbers), so
    // _fNonRel takes the last one. For "5.1b3" that is 3.
    if (STAGE_FINAL != vers._fStage) vers._fNonRel = vers._fDotted[beginDig < endDig ? level-1 : level-2];
    return vers;
}

public static boolean canChangeStage(int stage) {
    return STAGE_FINAL == stage;
}

public static int parseVersionStage(int currentStage,
                                    char[] strChars,
                                    int beginTag,
                                    int endTag) {
   int chg = currentStage;
   // Only the first stage tag counts; once a version leaves final, later separators cannot change
   // its stage.
   if (canChangeStage(currentStage))
   if (beginTag < endTag) {
   // Only the first character after the digits is checked, so "beta" and "b" both give beta.
   switch (strChars[beginTag]) {
      case 'd': chg = STAGE_DEVELOPER; break; // developer tag
      case 'x': chg = STAGE_EXPERIMENTAL; break; // experimental tag
      case 'a': chg = STAGE_ALPHA; break; // alpha tag
      case 'b': chg = STAGE_BETA; break; // beta tag
      case '_': case '.': case '-': case ' ': case '\t': case '\n': case '\0':
                chg = STAGE_FINAL; break; // plain separator
      default: // truly unknown
               chg = STAGE_UNKNOWN; break;
    } // switch
   } // if
   return chg; // otherwise use the current stage
}

public static String stageString(int stage) {
    switch (stage) {
    case STAGE_FINAL : return "final";
    case STAGE_BETA : return "beta";
    case STAGE_ALPHA : return "alpha";
    case STAGE_DEVELOPER : return "developer";
    case STAGE_EXPERIMENTAL : return "experimental";
    default: // truly unknown
             return "unknown";
    }
}

public static int parseVersionInt(char[] strChars, int beginDig, int endDig) {
    int num = -1;
    try { num = parseInt(strChars, beginDig, endDig); } catch (Exception e) { }
    return num;
}

public static int parseInt(char[] strChars, int beginDig, int endDig)
        throws  NumberFormatException
                , NullPointerException
                , IndexOutOfBoundsException {
    if (null == strChars) {
        throw new NullPointerException("parseInt: char[] strChars");
    }
    else if (0 > beginDig || strChars.length <= beginDig) {
        throw new IndexOutOfBoundsException("parseInt: beginDig==" + beginDig + " ["+0+"-"+(strChars.length-1) +"]");
    }
    else if (endDig <= beginDig || strChars.length < endDig) {
        throw new IndexOutOfBoundsException("parseInt: endDig==" + endDig + " ["+(beginDig+1)+"-"+strChars.length +"]");
    }
    return Integer.parseInt(new String(strChars, beginDig, endDig-beginDig));
}

public static final int INDEX_MAJOR = 0, INDEX_MINOR = 1, INDEX_REV = 2
                        , INDEX_BUILD = 3, INDEX_CANDIDATE = 4
                        , INDEX_DATE = 5, INDEX_INITIAL_COUNT = INDEX_DATE+1;

public static final int STAGE_UNKNOWN = 0;
public static final int STAGE_EXPERIMENTAL = STAGE_UNKNOWN+1;
public static final int STAGE_DEVELOPER = STAGE_EXPERIMENTAL+1;
public static final int STAGE_ALPHA = STAGE_DEVELOPER+1;
public static final int STAGE_BETA = STAGE_ALPHA+1;
/**
 * The order of these values is used for comparison, from unknown (lowest) up to final (highest).
 */
public static final int STAGE_FINAL = STAGE_BETA+1;

public static void main(String[] args) {
    // Compiler.disable was removed in recent Java versions, so this line compiles only on older
    // JDKs.
    Compiler.disable();
    int i = 0;
    Version vers, lastVer = null;
    do {
        vers = parseVersion(null,
                  null != args && i < args.length
                    ? args[i]
                    : "5.1"
                );
        if (null != lastVer)
            System.out.println(); // blank line between versions
        System.out.println(vers.getMajor());
        System.out.println(vers.getMinor());
        System.out.println(vers.getRev());
        System.out.println(vers.getStageString());
        System.out.println(vers.getNonRel());
        System.out.println(vers.getString());
        if (null != lastVer) {
            System.out.println(vers + ".earlier(" + lastVer + ") ? " + vers.earlier(lastVer));
            System.out.println(vers + ".equals(" + lastVer + ") ? " + vers.equals(lastVer));
            System.out.println("compare(" + vers + ", " + lastVer + ") = " + Version.compare(vers, lastVer));
        }
        lastVer = vers;
    } while (null != args && ++i < args.length); // explicitly guard against null pointer
}

// ------------------------------------------------------------------------
//// Overrides
// ------------------------------------------------------------------------

public String toString() {
  return getString();
}

// ------------------------------------------------------------------------
//// Fields
// ------------------------------------------------------------------------

/** The specified version number */
private String _fStr;

/** The version numbers separated by embedded '.'s.
  * Usually <major>.<minor>[.<revision>...
  */
private int[] _fDotted = new int[INDEX_INITIAL_COUNT];

/** The stage reached -- one of the STAGE_* fields */
private int _fStage = STAGE_FINAL;

/** If not STAGE_FINAL, this field tells us the level
  * (i.e., index in _fDotted) at which the specified
  * non-final version stage was found; otherwise the
  * number of levels parsed.
  */
private int _fStageAtLevel = -1;

/** For a non-final version, the last number parsed */
private int _fNonRel;
}
