package dravezo.eval;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import dravezo.fol.eval.Context;
import dravezo.fol.eval.EvalException;
import dravezo.fol.eval.UnknownFormTypeException;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPTruthVal;
import dravezo.zen.domain.Structure;

public abstract class Evaluator {
	/**
	 Default longCircuit setting passed by the simpler eval() API methods.
	 */
	public static final boolean DEFAULT_EVAL_IS_LONG_CIRCUIT = true;
	public static final boolean DEFAULT_EVAL_IS_WEAK = true;
	
	/**
	 Meta-check to insert into the highlevel checks to do on each call into eval();
	 used as a token object.
	 */
	public static final MissingContextException HIGHLEVEL_CHECK_FOR_MISSING_CONTEXT = 
		new MissingContextException();
				
	/** 
	 Returned by an evaluator when it knows a proposition is false.
	 */
	public static final int FALSE_VAL        = 0;
	
	/** 
	 Returned by an evaluator when it knows a proposition is true.
	 */
	public static final int TRUE_VAL         = 1;
	
	/**
	 Returned by an evaluator when it doesn't know the truth of a proposition.
	 */
	public static final int UNKNOWN_VAL      = 2;
	
	/**
	 The Structure this Evaluator evaluates against.
	 */
	protected final Structure _pStructure;
	
	/**
	 The Context for this Evaluator.
	 */
	protected final Context _pEvaluatorContext;
	
	/**
	 * Holds EvalException tokens that switch on checks in doHighLevelChecks; membership is all
	 * that matters.
	 */
	protected final Set _pSetOfHighLevelChecks;
	
	/**
	 Constructs an Evaluator on a Structure. 
	 */
	public Evaluator(Structure pSt) {
		super();		
		_pSetOfHighLevelChecks = new HashSet();
		_pStructure = pSt;
		// newEvaluatorContext() is overridable and runs during construction, so an override must
		// not rely on subclass fields that are still unset; _pStructure is already assigned at
		// this point.
		_pEvaluatorContext = newEvaluatorContext();
	}
	
	protected Context newEvaluatorContext() {
		return new Context(this);
	}
	
	/**
	 Returns a Context provided by this Evaluator.
	 */
	public Context evaluatorContext() {
		return _pEvaluatorContext;
	}
	
	/**
	 Returns the Structure of this Evaluator.
	 */
	public Structure getStructure() {
		return _pStructure;
	}
	
	public boolean addHighLevelCheck(EvalException ee) {
		return _pSetOfHighLevelChecks.add(ee);
	}
	public boolean removeHighLevelCheck(EvalException ee) {
		return _pSetOfHighLevelChecks.remove(ee);
	}
	public boolean hasHighLevelCheck(EvalException ee) {
		return _pSetOfHighLevelChecks.contains(ee);
	}
	
	/**
	 Ensure all implementers have this simplest form of top-level call to eval()
	 */
	public int eval(OPFormula f) throws EvalException { 
		return eval(f, null); 
	}
	
	/**
	 Ensure all implementers have a basic impl for a (default) top-level call to eval().
	 @param c This parameter can be explicitly null when the evaluation context
	      is not being used, therefore, be sure to account for this value
	      in any API impl.
	 */
	public int eval(OPFormula f, Context c) throws EvalException { 
		return eval(f, c, true); 
	}
	
	/**
	 Evaluates with the high level checks enabled.
	 */
	public int eval(OPFormula f, Context c, boolean safe) 
	throws EvalException { 
		return eval(f, c, safe, true); 
	}
		
	/**
	 Ensure all implementers have a this basic, simplest form of the top-level API 
	 call to the typical boolean return value evaluation.
	 */
	public boolean evalBoolean(OPFormula f) throws EvalException { 
		return evalBoolean(f, null, true); 
	}
	
	/** Ensure that all implementers too explicitly implement this basic, typical 
	 boolean return value evaluation.
	 */
	public abstract boolean evalBoolean(OPFormula f, Context c, boolean doMetaCheck) 
	throws EvalException;	
		
	public abstract int eval(OPAtom f, Context c) throws EvalException;
	
	private int _eval(OPTruthVal f) {	
		return (f.isTop()) ? TRUE_VAL : FALSE_VAL;
	}
	
	private int _eval(OPConjunction f, Context ctxt, boolean safe) 
	throws EvalException {
		int result = TRUE_VAL;// Optimism
	
		// The conjuncts are evaluated through eval() without downcasting,
		// so subclasses can supply their own evaluation of them.
		OPFormulaList fl = f.getConjuncts();
	
		for (Enumeration e = fl.formulae(); e.hasMoreElements(); ) {	
			// Meta checks are run only at the top-level call, not for each subformula.
			final int thisResult = eval((OPFormula) e.nextElement(), ctxt, safe, false);
			// In fast mode the first FALSE decides the conjunction, so the remaining conjuncts are
			// not evaluated at all.
			if (!safe && FALSE_VAL == thisResult) 
				return thisResult; // Fast retrn
			switch (thisResult) {		
				case FALSE_VAL:
					result = thisResult;		
					break;
				case UNKNOWN_VAL:
					// FALSE dominates UNKNOWN: once FALSE is seen it is kept, and UNKNOWN only
					// replaces TRUE.
					if (FALSE_VAL != result)
						result = thisResult;		
					break;			
			} // end switch
		} // end for
	
		return result;	
	} // end _eval()
	
	private int _eval(
		OPDisjunction f, 
		Context ctxt, 
		boolean safe) 
	throws EvalException {
		int result = FALSE_VAL;// Pessimism
		OPFormulaList fl = f.getDisjuncts();	
	
		for (Enumeration e = fl.formulae(); e.hasMoreElements(); ) {
			int thisResult = eval((OPFormula) e.nextElement(), ctxt, safe, false);
			if (!safe && TRUE_VAL == thisResult) 
				return thisResult; // Fast retrn
			switch (thisResult) {		
				case TRUE_VAL:
					result = thisResult;		
					break;
				case UNKNOWN_VAL:
					// TRUE dominates UNKNOWN: UNKNOWN only replaces FALSE. With no disjuncts the
					// result stays FALSE; with no conjuncts, the conjunction result stays TRUE.
					if (TRUE_VAL != result)
						result = thisResult;		
					break;			
			} // end switch
		} // end for
			
		return result;
	} // end _eval()
		
	private int _eval(OPBiconditional f, Context c, boolean safe) 
	throws EvalException {
		// Both sides are always evaluated here; even when not safe, biconditionals have no shortcut.
		int left = eval(f.getLeft(), c, safe, false);
		int right = eval(f.getRight(), c, safe, false);
	
		// Check ugly cases.		
		if (UNKNOWN_VAL == left || UNKNOWN_VAL == right) {
			return UNKNOWN_VAL;
		} else 
			// Not too shabby now.
			return (left == right) ? TRUE_VAL : FALSE_VAL;
	} // end _eval()
	
	private int _eval(OPImplication f, Context ctxt, boolean safe) 
	throws EvalException { 
		int antecedentValue = eval(f.getAntecedant(), ctxt, safe, false);
		// Perform a short circult: 
		// If there is an antecedent value of FALSE, then 
		// the resulting truth value for this node is VALIDITY.
		if (!safe && FALSE_VAL == antecedentValue)
			return TRUE_VAL;
		int consequentValue = eval(f.getConsequent(), ctxt, safe, false);
		
		switch (antecedentValue) {
			case FALSE_VAL:
				// A false antecedent makes the implication vacuously true.
				return TRUE_VAL;
			case TRUE_VAL:
				return consequentValue;		
			case UNKNOWN_VAL:			
				// An unknown antecedent still yields TRUE when the consequent is TRUE; otherwise
				// the result is UNKNOWN.
				return (TRUE_VAL == consequentValue) ? TRUE_VAL : UNKNOWN_VAL;			
			default:				
				throw new EvalException(f, ctxt, "Unexpected truth value " + antecedentValue);
		} // end switch
	} // end _eval()
	
	private int _eval(OPNegation f, Context ctxt, boolean safe) throws EvalException {
		int negationVal = eval(f.getNegated(), ctxt, safe, false);
	
		switch (negationVal) {
			case FALSE_VAL:
				return TRUE_VAL;
			case TRUE_VAL:
				return FALSE_VAL;
			// UNKNOWN and any other code both become UNKNOWN.
			default:
				return UNKNOWN_VAL;
		}
	}
	
	/** Evaluates f. When safe is true, every subformula is evaluated (long 
	 circuit); when false, evaluation of conjunctions, disjunctions and 
	 implications may stop early.
	 @param context This parameter can be explicitly null when the evaluation 
	        context is not being used, therefore, be sure to account for 
		 this value in any API implementation.
	 @param doMetaCheck When true, performs "meta" checks on the state of the 
	        evaluator itself. When false (more efficiently), doesn't 
		 perform these meta checks.
	*/
	public int eval(
		OPFormula f, 
		Context context, 
		boolean safe, 
		boolean doMetaCheck) 
	throws EvalException {
		if (doMetaCheck) {
			doHighLevelChecks(f, context, safe);
		}
		if (f instanceof OPTruthVal) {
			return _eval((OPTruthVal) f);
		} else 
		if (f instanceof OPNegation) {
			return _eval((OPNegation) f, context, safe);
		} else 
		if (f instanceof OPDisjunction) {
			return _eval((OPDisjunction) f, context, safe);
		} else 
		if (f instanceof OPConjunction) {
			return _eval((OPConjunction) f, context, safe);
		} else 
		if (f instanceof OPImplication) {
			return _eval((OPImplication) f, context, safe);
		} else 
		if (f instanceof OPBiconditional) {
			return _eval((OPBiconditional) f, context, safe);
		} else 
		if (f instanceof OPAtom) { // N.B.: Must be LAST naturally
			return eval((OPAtom) f, context); 
		}
		throw new UnknownFormTypeException(f, context);
	} // end eval()
	
	protected void doHighLevelChecks(OPFormula f, Context context, boolean safe) 
	throws EvalException {
		if (null == context && hasHighLevelCheck(HIGHLEVEL_CHECK_FOR_MISSING_CONTEXT)) 
			throw new MissingContextException(f, context, "" + this);
	}
	
	public static class Result {	
		public static final int 
		FALSE_VAL       = Evaluator.FALSE_VAL,
		TRUE_VAL        = Evaluator.TRUE_VAL,
		UNSPECIFIED_VAL = Evaluator.UNKNOWN_VAL,
		UNEVALUABLE_VAL = (1 + Math.max(Math.max(FALSE_VAL, TRUE_VAL), UNSPECIFIED_VAL));
		
		public static final Integer EVAL_TRUE = new Integer(TRUE_VAL),
		EVAL_FALSE = new Integer(FALSE_VAL),
		EVAL_UNSPECIFIED = new Integer(UNSPECIFIED_VAL),
		EVAL_UNEVALUABLE = new Integer(UNEVALUABLE_VAL);
		
		protected final Object result;
		protected final OPFormula formula;
		protected final Evaluator evaluator;
		final Object evaluatee;
		protected final Object lookingForResult; // May be null
		final String hashCodeString;
		List details;
		SortedSet sortedResults;
		
		protected Result(
			Object result,
			OPFormula formula,
			Object lookingForResult,
			Evaluator evaluator,
			Object evalee) {		
			super();
			this.formula = formula;
			this.lookingForResult = lookingForResult;
			this.evaluatee = evalee;
			this.evaluator = evaluator;
			this.result = result;
			
			// Computed once from the final fields, so equality and hashing assume the result,
			// formula and evaluatee do not change textually afterward.
			this.hashCodeString =
				// The result is prefixed with its class name so that results
				// of different types with the same text don't collide.
				hashCodeStringForResultObject(result) 
				+ "; " + formula + "; " + evalee;
		}
		
		/**
		 Based on hashCodeString: the result's class name (or "null"), ": ", 
		 the result, then the formula and the evaluatee, separated by "; ".
		 */
		public int hashCode() {
			return hashCodeString.hashCode();
		}
		
		/** @see hashCode() impl for notes on hashCodeString used for state of this Object */
		public boolean equals(Object test) {
			// Two Results are equal when their strings match, even if they come from different
			// evaluators or looked for different results.
			return test instanceof Result && hashCodeString.equals(((Result)test).hashCodeString);
		}
		
		public String toString() {
			return hashCodeString;
		}
		
		/** @see hashCode() impl for notes on the hashCodeString content for result objects. */
		public String hashCodeStringForResultObject(Object result) {
			return (null != result ? result.getClass().getName() :  
				String.valueOf(result)) + ": " + result;
		}
		
		/** 
		 Returns the specified truth value as a wrapped Object value.
		 
		 @return EVAL_TRUE or EVAL_FALSE. 
		 */
		public static Integer resultObjectFor(boolean value) {
			return value ? EVAL_TRUE : EVAL_FALSE;
		}
		
		public static Integer resultObjectForOld(int oldResult) {
			switch(oldResult) {
			// FALSE and TRUE are both mapped through resultObjectFor, which returns the shared
			// EVAL_FALSE or EVAL_TRUE.
			case Evaluator.FALSE_VAL:			
			case Evaluator.TRUE_VAL:
				return resultObjectFor(Evaluator.TRUE_VAL == oldResult);
				
			case Evaluator.UNKNOWN_VAL:
				return EVAL_UNSPECIFIED;
				
			default:
				throw new IllegalArgumentException("Unexpected result int: " + oldResult);
			}
		}
		
		public Object evaluatee() {
			return evaluatee;
		}
		
		/**
		 Returns the formula that was evaluated to produce this Result.
		 */
		public OPFormula formula() {
			return formula;
		}
		
		/** 
		 Returns the detailed results of this Result as a java.util.List of 
		 Result objects or null, if there are none. 
		 */
		public List details() { 
			return details;
		}
		
		public Result setDetails(List details) {
			this.details = details;
			return this;
		}
		
		public boolean hasDetails() {
			return null != details();
		}
		
		public SortedSet sortedResults() {
			if (null == sortedResults && hasDetails()) {
				// Because the comparator orders by position in details(), two distinct Results
				// never compare as 0, so the TreeSet keeps every entry; a Result absent from the
				// list gets index -1.
				sortedResults = new TreeSet(newResultComparator(details()));
				sortedResults.addAll(details());
			} 
			return sortedResults;
		}
		
		public Object resultObject() {
			return result;
		}
		
		public EvalException evalException() {
			return (EvalException) resultObject();
		}
		
		public boolean isEvalException() {
			return result instanceof EvalException;
		}
		
		public boolean isRuntimeException() {
			return result instanceof RuntimeException;
		}
		
		public boolean isTrue() { 
			return EVAL_TRUE.equals(result); 
		}
		
		public boolean isFalse() { 
			return EVAL_FALSE.equals(result); 
		}
		
		public boolean isUnspecified() { 
			return EVAL_UNSPECIFIED.equals(result); 
		}
		
		/**
		 * Covers exceptions, null and any other object, including Integers other than 0, 1 and 2.
		 */
		public boolean isUnevaluable() { 
			return !isTrue() && !isFalse() && !isUnspecified();
		}
		
		/**
		 Returns an int value representing this Result in the form returned by 
		 Evaluator.eval(), or throws the exception this Result holds.
		 
		 An unevaluable Result that is neither an Integer nor an exception 
		 returns UNEVALUABLE_VAL.
		 
		 @return One of TRUE_VAL | FALSE_VAL | UNSPECIFIED_VAL | UNEVALUABLE_VAL, 
		 or the int value of another Integer result.
		 */
		public int oldEvalReturn() throws EvalException {	
			// A null result is reported as an EvalException rather than mapped to UNEVALUABLE_VAL.
			if (null == result) {
				throw new EvalException(this + " has null for result?!");
			} else 
			if (isTrue()) {
				return TRUE_VAL;
			} else 
			if (isFalse()) {
				return FALSE_VAL;
			} else 
			if (isUnspecified()) {
				return UNSPECIFIED_VAL;
			} else 
			if (result instanceof Integer) {
				return ((Integer) result).intValue();
			} else 
			if (result instanceof EvalException) {
				throw (EvalException) result;
			} else 
			if (result instanceof RuntimeException) {
				throw (RuntimeException) result;
			} 
			return UNEVALUABLE_VAL;
		}
		
		public static final int          
		COMPARATOR_INT_FOUND = 0,
		COMPARATOR_INT_FALSE_OR_TRUE = 1,
		COMPARATOR_INT_UNSPECIFIED = 2,
		COMPARATOR_INT_EXCEPTION_EVAL = 3,
		COMPARATOR_INT_EXCEPTION_RUNTIME = 4,
		COMPARATOR_INT_OTHER = 5,
		COMPARATOR_INT_NULL = 6;
		
		/** A result equal to lookingForResult ranks before all other results. */
		public int intForComparator() {		
			// A lookingForResult match outranks every other category, even TRUE or FALSE.
			if (null != lookingForResult && lookingForResult.equals(result)) {
				return COMPARATOR_INT_FOUND; 
			} else 
			if (isFalse() || isTrue()) {
				return COMPARATOR_INT_FALSE_OR_TRUE;
			} else 
			if (isUnspecified()) {
				return COMPARATOR_INT_UNSPECIFIED;
			} else 
			if (isEvalException()) {
				return COMPARATOR_INT_EXCEPTION_EVAL;
			} else 
			if (isRuntimeException()) {
				return COMPARATOR_INT_EXCEPTION_RUNTIME;
			} else
			if (null != result) {
				return COMPARATOR_INT_OTHER;
			} else {
				return COMPARATOR_INT_NULL;
			}
		}
				
		/** 
		 Allows subclasses to provide other results comparators.
		 */
		protected ResultComparator newResultComparator(List resultsList) {
			return new ResultComparator(resultsList);
		}
		
		/**
		 A Comparator over the Result objects of a List, ordering them by 
		 intForComparator() and then by their position in the List.  It can 
		 only compare objects that are members of resultsList.
		 */
		public static class ResultComparator implements Comparator {	
			final List resultsList;
			final int count;
			
			public ResultComparator(List list) {
				super();
				resultsList = list;
				// Positions run 0..size-1, so a multiplier of size+1 keeps each rank band apart
				// from the next one.
				count = 1 + resultsList.size();
				// The +1 allows 0 to be returned to return proper signum=0 results
			}
			
			public int intValueFor(Object result) {
				// Rank first, then list position: with 3 details (count 4), an unspecified result
				// at index 1 maps to 1 + 2*4 + 1 = 10; null maps to -1 and sorts before
				// everything.
				return (null == result) ? -1 : 1 +
					(((Result) result).intForComparator() * count) + 
						resultsList.indexOf(result);
			}
			
			public int compare(Object o1, Object o2) {
				// intValueFor() is at most 1 + 6*count + (count-1), so the subtraction stays in
				// int range only while count is well below Integer.MAX_VALUE / 7.
				return intValueFor(o1) - intValueFor(o2); // Subject to pos/neg int overflow if intValueFor() or count too large
			}
			
		}
		
	} // end inner class Result
	
	/** 
	 Creates a Result wrapping the given result object.
	*/
	protected Result newResult(
			Object result, 
			Object lookingForResult,
			OPFormula formula, 
			Object evalee) {
		return new Result(result, formula, lookingForResult, this, evalee);
	}
	
	/**
	 Creates a Result from an int value as returned by eval().
	 */
	protected Result newResult(
			int oldResult, 
			Object lookingForResult, 
			OPFormula formula, Object evalee) {
		return newResult(Result.resultObjectForOld(oldResult), lookingForResult, formula, evalee);
	}
	
	protected Integer resultObjectFor(boolean value) {
		return Result.resultObjectFor(value);
	}
	
} // end abstract class Evaluator
