package dravezo.sentential.vocabulary;

import java.util.LinkedHashMap;

/**
 * A named set of symbols: predicates and function symbols with their arities, and names
 * (constants). Symbols are given as "Symbol/arity" entries, separated by spaces.
 */
public abstract class Vocabulary {

	private final String _fDisplayName;
	/**
	 * The maps keep the order of the list; a symbol listed twice keeps its first place but takes
	 * its last arity.
	 */
	private final LinkedHashMap<String, Integer> _fPredicates = new LinkedHashMap<String, Integer>();
	private final LinkedHashMap<String, Integer> _fFunctions = new LinkedHashMap<String, Integer>();
	private final String[] _fNames;

	/**
	 * @param predicates e.g. "Cube/1 LeftOf/2"
	 * @param names e.g. "a b c"
	 * @param functions e.g. "plus/2"
	 */
	protected Vocabulary(String displayName, String predicates, String names, String functions) {
		_fDisplayName = displayName;
		_read(predicates, _fPredicates);
		_read(functions, _fFunctions);
		_fNames = _split(names);
	}

	/** @return the name that identifies the vocabulary to the user and to its factory */
	public String getVocabularyDisplayName() {
		return _fDisplayName;
	}

	/** @return the predicate symbols, in order */
	public String[] getPredicates() {
		return _fPredicates.keySet().toArray(new String[0]);
	}

	/** @return the names (constants), in order */
	public String[] getNames() {
		// Callers get a copy, so they cannot change the stored names.
		return _fNames.clone();
	}

	/** @return the function symbols, in order */
	public String[] getFunctions() {
		return _fFunctions.keySet().toArray(new String[0]);
	}

	private static String[] _split(String list) {
		// A blank or empty list gives no symbols; runs of whitespace split once, so " a  b " gives
		// {"a", "b"}.
		return list.trim().isEmpty() ? new String[0] : list.trim().split("\\s+");
	}

	private static void _read(String list, LinkedHashMap<String, Integer> into) {
		for (String entry : _split(list)) {
			// The arity follows the last slash, so "LeftOf/2" gives LeftOf with 2; an entry
			// without a slash, or with a non-numeric arity, throws.
			int slash = entry.lastIndexOf('/');
			into.put(entry.substring(0, slash), Integer.valueOf(entry.substring(slash + 1)));
		}
	}
}
