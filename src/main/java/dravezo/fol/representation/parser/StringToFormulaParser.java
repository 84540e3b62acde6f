/*
 * Recursive-descent parser that turns one sentence of text into an OPFormula tree. The constructor
 * primes the first token, then _formula, _unary, _terms and _term consume tokens through _next,
 * which tokenises on demand, so the whole parse works on one current token held in the fields.
 * Each parse gets a fresh symbol table that all its table-taking nodes share, and _error reports
 * the starting offset of the current token.
 */
package dravezo.fol.representation.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPExistential;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.OPVariable;
import dravezo.sentential.ParseException;

/**
 * Reads a first-order sentence in Unicode or ASCII notation: ¬ ~, ∧ &amp;, ∨ |, → -&gt; %,
 * ↔ &lt;-&gt;, ∀x, ∃x, ⊤, ⊥, t1 = t2 and parentheses. Predicates start with an upper-case
 * letter; u to z with optional digits are variables; other lower-case identifiers are names, or
 * function symbols when "(" follows. A line whose first non-blank character is ";" is a comment.
 */
public class StringToFormulaParser {

	// Token kinds; connectives are their Unicode characters.
	private static final char EOF = 0, PRED = 'P', VAR = 'V', NAME = 'N';
	/**
	 * Connective kinds are their own Unicode characters, so _symbol returns a Unicode symbol as
	 * read and maps ASCII spellings such as -> onto the same kind.
	 */
	private static final char NOT = '\u00AC', AND = '\u2227', OR = '\u2228', IMP = '\u2192',
			IFF = '\u2194', ALL = '\u2200', SOME = '\u2203', TOP = '\u22A4', BOT = '\u22A5';
	/**
	 * A variable is one letter u to z plus optional digits: x12 matches, while xa or x_1 do not
	 * and become names.
	 */
	private static final Pattern VARIABLE = Pattern.compile("[u-z][0-9]*");

	private final String _fText;
	private final OPSymbolTable _fSymTab = new OPSymbolTable();
	private int _fPos;
	private int _fTokenStart;
	private char _fToken;
	/**
	 * Text of the most recent identifier; it stays set until the next identifier is read, so
	 * callers copy it before calling _next.
	 */
	private String _fIdent;

	private StringToFormulaParser(String text) throws ParseException {
		_fText = text;
		_next();
	}

	/**
	 * @return the formula the text states, with a new symbol table
	 * @throws ParseException if the text is empty, only comments, or not a formula
	 */
	public static OPFormula getFormula(String text) throws ParseException {
		StringToFormulaParser p = new StringToFormulaParser(null == text ? "" : text);
		if (EOF == p._fToken)
			throw new ParseException("No formula");
		OPFormula result = p._formula();
		// Leftover input, such as a stray ) after a complete formula, is rejected rather than
		// ignored.
		if (EOF != p._fToken)
			p._error("Unexpected " + p._describe());
		return result;
	}

	/** formula := unary [ (∧ unary)+ | (∨ unary)+ | → unary | ↔ unary ] */
	private OPFormula _formula() throws ParseException {
		OPFormula first = _unary();
		char op = _fToken;
		// → and ↔ take exactly two operands; a further operator after the second, as in A → B → C,
		// is rejected by _checkNotMixed.
		if (IMP == op || IFF == op) {
			_next();
			OPFormula second = _unary();
			_checkNotMixed(op);
			return IMP == op ? new OPImplication(first, second, _fSymTab)
					: new OPBiconditional(first, second, _fSymTab);
		}
		if (AND != op && OR != op)
			return first;
		OPFormulaList juncts = new OPFormulaList(_fSymTab);
		juncts.addFormula(first);
		// Repeated ∧ or ∨ builds one flat list: A ∧ B ∧ C gives one conjunction of three juncts.
		while (op == _fToken) {
			_next();
			juncts.addFormula(_unary());
		}
		// The loop stops at the first different binary operator, so A ∧ B ∨ C fails here and needs
		// parentheses.
		_checkNotMixed(op);
		return AND == op ? new OPConjunction(juncts, _fSymTab) : new OPDisjunction(juncts, _fSymTab);
	}

	private void _checkNotMixed(char op) throws ParseException {
		if (AND == _fToken || OR == _fToken || IMP == _fToken || IFF == _fToken)
			_error("Parentheses are needed to combine " + op + " with " + _fToken);
	}

	/** unary := ¬ unary | ∀var unary | ∃var unary | ( formula ) | ⊤ | ⊥ | atom */
	private OPFormula _unary() throws ParseException {
		char t = _fToken;
		if (NOT == t) {
			_next();
			return new OPNegation(_unary(), _fSymTab);
		}
		if (ALL == t || SOME == t) {
			_next();
			if (VAR != _fToken)
				_error("A variable must follow the quantifier, not " + _describe());
			OPVariable v = new OPVariable(_fIdent);
			_next();
			// The matrix is a unary, so in ∀x P(x) ∧ Q(x) the quantifier covers only P(x) and the
			// conjunction forms around the quantified formula.
			OPFormula matrix = _unary();
			return ALL == t ? new OPUniversal(v, matrix, _fSymTab)
					: new OPExistential(v, matrix, _fSymTab);
		}
		if (TOP == t || BOT == t) {
			_next();
			return new OPTruthVal(TOP == t, _fSymTab);
		}
		if ('(' == t) {
			_next();
			OPFormula result = _formula();
			_expect(')');
			return result;
		}
		if (PRED == t) {
			int pred = _fSymTab.addPredicate(_fIdent);
			_next();
			// Every predicate needs a parenthesised list of at least one term; a bare predicate
			// letter fails here.
			_expect('(');
			return new OPAtom(pred, _terms(), _fSymTab);
		}
		// Any other start must be an identity t1 = t2, stored as an atom whose predicate is = with
		// two arguments.
		OPTermList args = new OPTermList();
		args.addTerm(_term());
		_expect('=');
		args.addTerm(_term());
		return new OPAtom(_fSymTab.addPredicate("="), args, _fSymTab);
	}

	/** terms := term (, term)* ) -- after the opening parenthesis */
	private OPTermList _terms() throws ParseException {
		OPTermList result = new OPTermList();
		result.addTerm(_term());
		while (',' == _fToken) {
			_next();
			result.addTerm(_term());
		}
		_expect(')');
		return result;
	}

	/** term := var | name | function ( terms ) */
	private OPTerm _term() throws ParseException {
		// Copied before _next, which overwrites _fIdent with the following identifier.
		String id = _fIdent;
		if (VAR == _fToken) {
			_next();
			return new OPVariable(id);
		}
		if (NAME != _fToken)
			_error("Expected a term, not " + _describe());
		_next();
		int f = _fSymTab.addFunction(id);
		// A name without a following ( is a constant with an empty argument list.
		if ('(' != _fToken)
			return new OPCompound(f, new OPTermList(), _fSymTab);
		_next();
		return new OPCompound(f, _terms(), _fSymTab);
	}

	private void _expect(char token) throws ParseException {
		if (token != _fToken)
			_error("Expected " + token + ", not " + _describe());
		_next();
	}

	private String _describe() {
		return EOF == _fToken ? "the end" : "\"" + _fText.substring(_fTokenStart, _fPos) + "\"";
	}

	private void _error(String message) throws ParseException {
		// The position is the zero-based character offset where the current token starts.
		throw new ParseException(message + " at position " + _fTokenStart);
	}

	/** Reads the next token, skipping white space and comments. */
	private void _next() throws ParseException {
		int n = _fText.length();
		while (_fPos < n) {
			char c = _fText.charAt(_fPos);
			// A ; opens a comment only when everything since the previous line break is blank; the
			// comment then runs to the line break, which the whitespace branch skips on the next
			// pass. A ; after other text on the line falls to _symbol, which rejects it.
			if (';' == c && _fText.substring(Math.max(_fText.lastIndexOf('\n', _fPos),
					_fText.lastIndexOf('\r', _fPos)) + 1, _fPos).isBlank())
				while (_fPos < n && '\n' != _fText.charAt(_fPos) && '\r' != _fText.charAt(_fPos))
					_fPos++;
			else if (Character.isWhitespace(c))
				_fPos++;
			else
				break;
		}
		_fTokenStart = _fPos;
		if (_fPos >= n) {
			_fToken = EOF;
			return;
		}
		char c = _fText.charAt(_fPos);
		if (Character.isLetter(c)) {
			while (_fPos < n && (Character.isLetterOrDigit(_fText.charAt(_fPos)) || '_' == _fText.charAt(_fPos)))
				_fPos++;
			Matcher m = VARIABLE.matcher(_fText).region(_fTokenStart, _fPos);
			// _fToken still holds the previous token, so right after ∀ or ∃ only the variable
			// prefix is taken: ∀xLess(x, y) reads x, then Less as a predicate.
			if ((ALL == _fToken || SOME == _fToken) && m.lookingAt()) // after ∀ or ∃ only the variable
				_fPos = m.end();
			_fIdent = _fText.substring(_fTokenStart, _fPos);
			// An upper-case first letter always makes a predicate; lower-case identifiers are
			// variables only when they wholly match VARIABLE.
			_fToken = Character.isUpperCase(c) ? PRED
					: VARIABLE.matcher(_fIdent).matches() ? VAR : NAME;
			return;
		}
		_fToken = _symbol(c);
	}

	/** Reads a one- or more-character symbol at the current position. */
	private char _symbol(char c) throws ParseException {
		_fPos++;
		switch (c) {
		case '~': return NOT;
		case '&': return AND;
		case '|': return OR;
		case '%': return IMP;
		case '-':
			if (_fText.startsWith(">", _fPos)) {
				_fPos++;
				return IMP;
			}
			break;
		case '<':
			if (_fText.startsWith("->", _fPos)) {
				_fPos += 2;
				return IFF;
			}
			break;
		case NOT: case AND: case OR: case IMP: case IFF: case ALL: case SOME: case TOP: case BOT:
		case '(': case ')': case ',': case '=':
			return c;
		}
		_error("Unknown symbol \"" + _fText.substring(_fTokenStart, _fPos) + "\"");
		// _error always throws; this return exists only because Java requires one.
		return EOF;
	}
}
