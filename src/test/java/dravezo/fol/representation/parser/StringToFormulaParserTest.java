/*
 * Checks StringToFormulaParser.getFormula against formulas built by hand, and that ASCII and
 * Unicode connectives give equal results. It also checks that toUnicode output parses back to an
 * equal formula, that comment lines are skipped, and that malformed text raises ParseException
 * with a message. The builder helpers draw every symbol from the single table _fTab.
 */
package dravezo.fol.representation.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import dravezo.fol.representation.*;
import dravezo.sentential.ParseException;

public class StringToFormulaParserTest {

	/**
	 * JUnit makes a fresh instance for each test method, so this table starts empty in every test.
	 */
	private final OPSymbolTable _fTab = new OPSymbolTable();

	/**
	 * A name is built as a function symbol applied to an empty argument list.
	 */
	private OPTerm name(String n) {
		return new OPCompound(_fTab.addFunction(n), new OPTermList(), _fTab);
	}

	private OPFormula atom(String pred, OPTerm... args) {
		OPTermList l = new OPTermList();
		for (OPTerm t : args)
			l.addTerm(t);
		return new OPAtom(_fTab.addPredicate(pred), l, _fTab);
	}

	private OPFormulaList list(OPFormula... fs) {
		OPFormulaList l = new OPFormulaList(_fTab);
		for (OPFormula f : fs)
			l.addFormula(f);
		return l;
	}

	private static OPFormula parse(String s) throws ParseException {
		return StringToFormulaParser.getFormula(s);
	}

	@Test
	public void sampleSentencesParseToTheirFormulas() throws ParseException {
		OPVariable x = new OPVariable("x"), y = new OPVariable("y");
		// % reads as implication.
		assertEquals(new OPImplication(atom("Tet", name("a")), atom("Dodec", name("b")), _fTab),
				parse("Tet(a) % Dodec(b)"));
		assertEquals(new OPUniversal(x, new OPImplication(atom("Cube", x),
				new OPExistential(y, atom("LeftOf", y, x), _fTab), _fTab), _fTab),
				parse("∀x (Cube(x) → ∃y LeftOf(y, x))"));
		// Identity parses to an ordinary atom whose predicate symbol is "=".
		OPAtom id = (OPAtom) parse("a = b");
		assertEquals("=", id.getSymbolTable().lookupPredicate(id.getPredicate()));
		assertEquals(atom("=", name("a"), name("b")), id);
		// A chain of ∧ parses to one conjunction holding three conjuncts, not to nested pairs; ⊤
		// becomes OPTruthVal(true).
		OPConjunction c = (OPConjunction) parse("Cube(a) ∧ Small(n1) ∧ ⊤");
		assertEquals(list(atom("Cube", name("a")), atom("Small", name("n1")),
				new OPTruthVal(true, _fTab)), c.getConjuncts());
		OPTermList fArgs = new OPTermList();
		fArgs.addTerm(x);
		fArgs.addTerm(name("c"));
		// In f(x, c), x is the variable and c a name; ⊥ becomes OPTruthVal(false).
		OPTerm fxc = new OPCompound(_fTab.addFunction("f"), fArgs, _fTab);
		assertEquals(new OPDisjunction(list(atom("P", fxc), new OPNegation(
				new OPTruthVal(false, _fTab), _fTab)), _fTab), parse("P(f(x, c)) ∨ ¬⊥"));
	}

	@Test
	public void asciiAndUnicodeNotationsAgree() throws ParseException {
		// ~, ->, <->, | and & stand for ¬, →, ↔, ∨ and ∧.
		assertEquals(parse("¬Cube(a) → ((Small(a) ↔ (Large(b) ∨ Tet(c))) ∧ ∀z z = a)"),
				parse("~Cube(a) -> ((Small(a) <-> (Large(b) | Tet(c))) & ∀z z = a)"));
	}

	@Test
	public void toUnicodeReadsBackToAnEqualFormula() throws ParseException {
		String[] sentences = { "Tet(a) % Dodec(b)", "∀x (Cube(x) → ∃y LeftOf(y, x))",
				"~(a = b) & ~~∃x ∀y (Between(x, y, n1) | y = x)",
				"(P(a) -> Q(b)) <-> ~(R(c) & S(d) & T(e))", "∀x ∃y (x = f(y, zero)) & ⊥" };
		// Each sentence must reparse to an equal formula, and printing must be stable after one
		// round trip.
		for (String s : sentences) {
			OPFormula f = parse(s);
			assertEquals(s, f, parse(f.toUnicode()));
			assertEquals(f.toUnicode(), parse(f.toUnicode()).toUnicode());
		}
		// toUnicode parenthesizes the identity y = x where it stands as a disjunct.
		assertEquals("¬(a = b) ∧ ∃x ∀y (Between(x, y, n1) ∨ (y = x))",
				parse("~(a = b) & ∃x ∀y (Between(x, y, n1) | y = x)").toUnicode());
	}

	@Test
	public void commentsAndLineEndsAreSkipped() throws ParseException {
		// A line starting with ; is skipped, and both \r and \n end a line.
		assertEquals(parse("Cube(a) ∧ Tet(b)"),
				parse("; first line\r  Cube(a) &\n  ; note\n Tet(b)"));
	}

	@Test
	public void semicolonAfterTextOnItsLineFails() {
		// A ; after text on its line fails, in the middle of the input or at its end.
		assertFail("Tet(a);Dodec(b)", "; note\nCube(a) ∧\n Tet(b) ; end");
	}

	@Test
	public void quantifierMayBeFollowedDirectlyByAPredicate() throws ParseException {
		// The bound variable ends where the predicate name starts, digits included: x1Cube reads
		// as x1 then Cube.
		assertEquals(parse("∀x Cube(x)"), parse("∀xCube(x)"));
		assertEquals(parse("∃y ∀z LeftOf(y, z)"), parse("∃y∀zLeftOf(y,z)"));
		assertEquals(parse("∀x1 Cube(x1)"), parse("∀x1Cube(x1)"));
	}

	@Test
	public void emptyCommentOnlyAndMalformedTextFail() {
		// Rejected: comments only, an unclosed parenthesis, a dangling ∧, two atoms without a
		// connective, ∧ mixed with ∨ unbracketed, chained →, a quantifier over a, and an unknown
		// sign #.
		assertFail("; only a comment\r ;another", "Cube(a", "Cube(a) ∧", "Cube(a) Tet(b)",
				"Cube(a) ∧ Tet(b) ∨ Small(c)", "A(a) → B(b) → C(c)", "∀a Cube(a)", "Cube(a) # Tet(b)");
	}

	private static void assertFail(String... bad) {
		for (String s : bad) {
			try {
				parse(s);
				fail("parsed: " + s);
			} catch (ParseException e) {
				// Only the presence of a message is checked, not its wording.
				assertTrue(e.getMessage() != null);
			}
		}
	}
}
