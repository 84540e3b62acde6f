/*
 * User-facing text for the sentence and world tools. Messages are looked up by int constants 0 to
 * 32, each the index of its English string in one array. Some pairs, such as MAX_COMPONENTS1 and
 * MAX_COMPONENTS2, hold the text before and after a value the caller inserts. The class also holds
 * the sentence delimiter for files and two standalone message strings.
 */
package dravezo.tarski;

import dravezo.util.Gestalt;

public class TarskiStringConstants {

  

    public static final byte FILE_SENTENCE_DELIMITER_BYTE = (byte)12;

    /**
     * The delimiter string is built from the single delimiter byte by Gestalt.StringNewInstance.
     */
    public static final String FILE_SENTENCE_DELIMITER_STRING = Gestalt.StringNewInstance( new byte[] { FILE_SENTENCE_DELIMITER_BYTE } );

    public static final int NO_FORMULA = 0;
    public static final int FREE_VARIABLE = 1;
    public static final int FREE_VARIABLES = 2;
    public static final int NON_BLOCKS_EXPRESSION = 3;
    public static final int NAME_NOT_USED = 4;
    public static final int WRONG_NUMBER_OF_ARGUMENTS = 5;
    public static final int UNKNOWN_FORMULA_TYPE = 6;
    public static final int EMPTY_WORLD = 7;
    public static final int NULL_WORLD = 8;
    /**
     * Example: getString(9) + 20 + getString(10) gives "Sorry, you cannot have more than\n20
     * sentences."
     */
    public static final int MAX_COMPONENTS1 = 9;
    public static final int MAX_COMPONENTS2 = 10;
    public static final int LOAD_MAX_COMPONENTS1 = 11;
    public static final int LOAD_MAX_COMPONENTS2 = 12;
    public static final int FILE_ALREADY_OPEN = 13;
    public static final int CORRUPT_FILE = 14;
    /**
     * getString(15) + name + getString(16) frames a file name inside the "already exists and is
     * open" message.
     */
    public static final int FILE_EXISTS_AND_IS_OPEN1 = 15;
    public static final int FILE_EXISTS_AND_IS_OPEN2 = 16;
    public static final int OVERWRITE_FILE_TEXT = 17;
    public static final int OVERWRITE_FILE_TITLE1 = 18;
    public static final int OVERWRITE_SENTENCE_FILE_TITLE2 = 19;
    public static final int OVERWRITE_WORLD_FILE_TITLE2 = 20;
    public static final int OPEN_SENTENCE_FILE_TITLE = 21;

    public static final int NO_WORLD_TEXT = 22;
    public static final int BEGINNING_OF_WORLD_LABEL_TEXT = 23;

    public static final int FILE = 24;
    public static final int NEW_WORLD = 25;
    public static final int NEW_SENTENCE = 26;
    public static final int OPEN_WORLD_OR_SENTENCE = 27;
    public static final int SAVE_WORLD = 28;
    public static final int SAVE_SENTENCE = 29;
    public static final int CLOSE_WORLD = 30;
    public static final int CLOSE_SENTENCE = 31;
    public static final int EXIT = 32;

    /**
     * These two constants are not in the array, so getString cannot return them.
     */
    public static final String IS_NOT_SENTENCE = "Formula is not a sentence";
    public static final String IS_SENTENCE_BUT_CANNOT_EVAL = "The sentence is well formed, but its truth cannot be evaluated";

    /**
     * The 33 entries must stay in the same order as the constants above. Inserting or removing one
     * shifts every later message onto the wrong constant.
     */
    private static final String[] _fEnglishStrings = {
	"You must enter a sentence to evaluate.",
	"Formula is not a sentence.\n\nFree variable: ",
	"Formula is not a sentence.\n\nFree variables: ",

	"The sentence is well formed, but its truth cannot be evaluated because\n" +
	"it contains expressions not in the blocks language.",

	"The sentence is well formed, but its truth cannot be evaluated because:\n\n" +
	"Name not in use: ",

	"The sentence is well formed, " +
	"but its truth cannot be evaluated because it uses a blocks predicate with the wrong number of arguments.",

	"The formula cannot be evaluated because it is of a type unknown to %a%",

	"The sentence is well formed, but its truth cannot be evaluated because the world is empty.",
	"The sentence is well formed, but its truth cannot be " +
	"evaluated because\nthere is no world in which to evaluate it.",

	"Sorry, you cannot have more than\n",
	" sentences.",
	"This file has more than ",
	" sentences, which is the maximum number of sentences allowed in %a%",
	" is already open",

	"Can't find any sentence information.  The file may not be a sentence file.",
	"File ", " already exists and is\n" +
	"open in another window.  If you want to replace it,\n" +
	"first close the existing file and then try again.",

	" already exists.\nDo you want to replace it?",
	"Save ", " as Sentence File", " as World File", "Open Sentence File",
	"<Currently No World>",
	"Evaluating in ",
	"File",
	"New World", "New Sentence",
	"Open World or Sentence",
	"Save World", "Save Sentence", "Close World", "Close Sentence", "Exit"
    };

    public static String getString(int accessorConstant){
	// Returns the string unchanged, so any %a% marker is left for the caller. An index outside 0
	// to 32 throws ArrayIndexOutOfBoundsException.
	return ((TarskiStringConstants._fEnglishStrings)[accessorConstant]);
    }

}
