package dravezo.fol.eval;

import java.util.Iterator;

import dravezo.eval.Evaluator;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.zen.domain.Domain;
import dravezo.zen.domain.FOStructure;

/**
 * An evaluator for first-order formulas over a structure of labeled elements: it adds the
 * quantifiers, which range over the whole domain, and turns terms into domain elements.
 */
public abstract class FOEvaluator extends Evaluator {

	/** Creates an evaluator over the structure s. */
	public FOEvaluator(FOStructure s) {
		super(s);
	}

	/** Returns the structure this evaluator evaluates against. */
	public FOStructure getFOStructure() {
		return (FOStructure) _pStructure;
	}

	/**
	 * Evaluates quantified formulas here and passes every other one to Evaluator. A universal is
	 * FALSE if some instance of its matrix is, an existential TRUE if some instance is; when not
	 * safe, the first such instance ends the loop.
	 */
	@Override
	public int eval(OPFormula f, Context context, boolean safe, boolean doMetaCheck)
	throws EvalException {
		if (!(f instanceof QuantifiedFormula))
			return super.eval(f, context, safe, doMetaCheck);
		// Only the outermost call checks; nested calls pass false, since the bound variable is in
		// the new context.
		if (doMetaCheck)
			doHighLevelChecks(f, context, safe);
		QuantifiedFormula q = (QuantifiedFormula) f;
		Iterator<Domain.Element> it = getStructure().elementsIterator();
		// An empty domain throws rather than giving a vacuous TRUE or FALSE.
		if (!it.hasNext())
			throw new EmptyWorldException(f, context);
		// Universal: FALSE decides and the default is TRUE; existential: TRUE decides and the
		// default is FALSE.
		int decisive = (f instanceof OPUniversal) ? FALSE_VAL : TRUE_VAL;
		int result = (FALSE_VAL == decisive) ? TRUE_VAL : FALSE_VAL;
		while (it.hasNext()) {
			// Each element gets a new frame over the outer context, so bindings do not carry over
			// between instances.
			int r = eval(q.getMatrixFormula(), new Context(new Frame(q.getBoundVar(), it.next()),
				context), safe, false);
			// UNKNOWN replaces the default only until a decisive value is seen, and a decisive
			// value overrides UNKNOWN: a universal over TRUE, UNKNOWN, FALSE gives FALSE, over
			// TRUE, UNKNOWN gives UNKNOWN. In safe mode later instances still run, so their
			// exceptions are still thrown.
			if (decisive == r) {
				result = r;
				if (!safe)
					break;
			} else if (UNKNOWN_VAL == r && decisive != result)
				result = r;
		}
		return result;
	}

	/**
	 * Adds to the inherited checks: a structure must be present, and f must have no free
	 * variables beyond those the context binds.
	 */
	@Override
	protected void doHighLevelChecks(OPFormula f, Context context, boolean safe)
	throws EvalException {
		super.doHighLevelChecks(f, context, safe);
		if (null == getStructure())
			throw new NullWorldException();
		if (null == f)
			return;
		OPTermList all = f.getFreeVariables(), free = new OPTermList();
		for (int i = 0; i < all.count(); i++) {
			// A null context binds nothing, so every free variable is reported.
			if (null == context || null == context.lookup((OPVariable) all.termAt(i)))
				free.addTerm(all.termAt(i));
		}
		if (0 < free.count())
			throw new FreeVariableException(free, f, context);
	}

	/**
	 * Returns the elements that the arguments of atom denote, in order: a variable denotes what
	 * the context binds it to, a name the element it labels. Function terms are not interpreted.
	 */
	protected Domain.Element[] dereference(OPAtom atom, Context context) throws EvalException {
		OPTermList args = atom.getArguments();
		Domain.Element[] result = new Domain.Element[args.count()];
		for (int i = 0; i < result.length; i++) {
			// Any term that is not a variable is cast to OPCompound: with arguments it is a
			// function term, without it is a name.
			OPTerm t = args.termAt(i);
			if (t instanceof OPVariable) {
				result[i] = (null == context) ? null : context.lookup((OPVariable) t);
				if (null == result[i]) {
					OPTermList free = new OPTermList();
					free.addTerm(t);
					throw new FreeVariableException(free, atom, context);
				}
			} else if (0 < ((OPCompound) t).getArguments().count()) {
				throw new CompoundTermException(atom, context);
			} else {
				String name = ((OPCompound) t).getName();
				// A name no element carries throws UnknownNameException.
				result[i] = getFOStructure().getElementByName(name);
				if (null == result[i])
					throw new UnknownNameException(name, atom, context);
			}
		}
		return result;
	}
}
