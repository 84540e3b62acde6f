package dravezo.util;

/** Constants that are useful across our code base,
 *  and which *must* be standardized. */
public interface DravezoStringConstants {

//------------------------------------------------------------------
// types for the programs
//------------------------------------------------------------------

public static final String SEPARATOR_PACKAGE = ".";
/**
 * Keeps several values apart inside a single property string.
 */
public static final String SEPARATOR_VALUE = "|";

// different keys for string value resources
public static final String PROGRAM_VERSION = "version";
/**
 * Used as resource values beside PROGRAM_VERSION, not as keys of their own.
 */
public static final String PROGRAM_VARIANT_BETA = "beta";
public static final String PROGRAM_VARIANT_RELEASE = "release";
public static final String PROGRAM_PLATFORM_MAC = "mac";
public static final String PROGRAM_PLATFORM_WINDOWS = "windows";

// different keys for dravezo string resources
public static final String PROGRAM_BOOLE = "boole";
public static final String PROGRAM_FITCH = "fitch";
public static final String PROGRAM_SUBMIT = "submit";
public static final String PROGRAM_TARSKI = "tarski";
public static final String PROGRAM_KRIPKE = "kripke";

// file extensions
public static final String FILETYPE_SUFFIX_FILE = "F"; // the 'F' in 'ExtF'
public static final String FILETYPE_SUFFIX_PAD = "P"; // the 'P' in 'ExtP'

public static final String FILETYPE_ROOT_PROOF = "Fch";
public static final String FILETYPE_ROOT_TABLE = "Ble";
public static final String FILETYPE_ROOT_SENTS = "Snt";
public static final String FILETYPE_ROOT_WORLD = "Wld";
public static final String FILETYPE_ROOT_UNIVS = "Unv";
// root filename extension for Kripke sentence files (i.e., <em>formula files</em>
// in the Kripke world).
public static final String FILETYPE_ROOT_KSENT = "Ksn";
/**
 * This root has no FILE or PAD variant; it is used as it stands.
 */
public static final String FILETYPE_ROOT_HYPERPROOF = "hpf"; // Hyperproof proof files

/**
 * Each file extension is a root plus a suffix, so "Fch" with "F" gives "FchF" for a saved proof
 * and "FchP" for a pad.
 */
public static final String FILETYPE_PROOF_FILE = FILETYPE_ROOT_PROOF + FILETYPE_SUFFIX_FILE;
public static final String FILETYPE_PROOF_PAD = FILETYPE_ROOT_PROOF + FILETYPE_SUFFIX_PAD;

public static final String FILETYPE_TABLE_FILE = FILETYPE_ROOT_TABLE + FILETYPE_SUFFIX_FILE;
public static final String FILETYPE_TABLE_PAD = FILETYPE_ROOT_TABLE + FILETYPE_SUFFIX_PAD;

public static final String FILETYPE_SENTS_FILE = FILETYPE_ROOT_SENTS + FILETYPE_SUFFIX_FILE;
public static final String FILETYPE_SENTS_PAD = FILETYPE_ROOT_SENTS + FILETYPE_SUFFIX_PAD;
// old Tarski's World sentence filename extension
public static final String FILETYPE_SENTS_FILE_OLD = "Sent";

public static final String FILETYPE_WORLD_FILE = FILETYPE_ROOT_WORLD + FILETYPE_SUFFIX_FILE;
public static final String FILETYPE_WORLD_PAD = FILETYPE_ROOT_WORLD + FILETYPE_SUFFIX_PAD;
// old Tarski's World world filename extension
public static final String FILETYPE_WORLD_FILE_OLD = "Wrld";

public static final String FILETYPE_UNIVS_FILE = FILETYPE_ROOT_UNIVS + FILETYPE_SUFFIX_FILE;
public static final String FILETYPE_UNIVS_PAD = FILETYPE_ROOT_UNIVS + FILETYPE_SUFFIX_PAD;

// descriptions of the file types
public static final String FILETYPE_PROOF_STRING = "Fitch proof";
public static final String FILETYPE_TABLE_STRING = "Boole table";
public static final String FILETYPE_SENTS_STRING = "Tarski's World sentence";
public static final String FILETYPE_WORLD_STRING = "Tarski's World world";
public static final String FILETYPE_UNIVS_STRING = "Kripke's World universe";

// for the mac
public static final String MAC_TW_CREATOR_CODE = "Tsk6";

/**
 * These four-character codes pair with MAC_TW_CREATOR_CODE; world and sentence files share that
 * creator.
 */
public static final String MAC_WORLD_FILETYPE_CODE = "TsW6";
public static final String MAC_SENTS_FILETYPE_CODE = "TsS6";

// filename extensions
public static final String SENTS_EXTENSION =  ".sen";
public static final String KSENT_EXTENSION =  ".ksn";
public static final String WORLD_EXTENSION =  ".wld";
public static final String UNIVS_EXTENSION = ".unv";

// kripke mac creation code and file types
public static final String MAC_KW_CREATOR_CODE = "Kw1";
public static final String MAC_UNIVS_FILETYPE_CODE = "KwU1";
public static final String MAC_KSENT_FILETYPE_CODE = "KwS1";

}

/* DravezoStringConstants.java */
