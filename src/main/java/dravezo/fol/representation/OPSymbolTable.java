package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The predicate and function symbols of a set of formulas. Each symbol is known by an int key,
 * its position in the table; a name is added the first time it is looked up.
 */
public class OPSymbolTable {

	/**
	 * Predicates and functions are keyed separately, so the same key can name one of each.
	 */
	private final ArrayList<String> _fPredicates = new ArrayList<String>();
	private final ArrayList<String> _fFunctions = new ArrayList<String>();

	/** @return the key of the predicate name, adding it if new */
	public int addPredicate(String name) {
		return _key(_fPredicates, name);
	}

	/** @return the name of the predicate with this key */
	public String lookupPredicate(int key) {
		// Throws IndexOutOfBoundsException for a key the table never handed out.
		return _fPredicates.get(key);
	}

	/** @return the key of the function (or constant) name, adding it if new */
	public int addFunction(String name) {
		return _key(_fFunctions, name);
	}

	/** @return the key of the function (or constant) name, adding it if new */
	public int lookupFunction(String name) {
		// Adds an unknown name, exactly as addFunction does.
		return _key(_fFunctions, name);
	}

	/** @return the name of the function (or constant) with this key */
	public String lookupFunction(int key) {
		return _fFunctions.get(key);
	}

	/** @return null: a table suggests no constants, any name will do for a label */
	public Collection<String> getSuggestedConstants() {
		return null;
	}

	private static int _key(ArrayList<String> names, String name) {
		// indexOf is a linear scan, so each addition costs time in proportion to the table's size.
		int key = names.indexOf(name);
		if (key < 0) {
			// Keys are dense positions: first name 0, next new name 1; a repeated name keeps its
			// first key.
			key = names.size();
			names.add(name);
		}
		return key;
	}
}
