package dravezo.tarski.sentence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class VerificationData {
	
	// Verification data consists mainly of an evaluation type (fEvaluation), a string message
	// (fDialogString), and perhaps a Java exception (_pException).
	
	public static final Pattern PATTERN_VAR_APP_NAME = Pattern.compile("\\B%a%\\B");
	/**
	 * Shared by every instance; each entry maps a pattern to replacement text and is applied to
	 * dialog strings in init.
	 */
	protected static final Map _sRegexToReplacementMap	= new HashMap();
	
	// Possible verification results
	public static final int UNKNOWN_EVAL = -1;
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	public static final int NO_FORMULA = 2;
	public static final int FREE_VARIABLE = 3;
	public static final int NON_BLOCKS_EXPRESSION = 4;
	public static final int NAME_NOT_USED = 5;
	public static final int WRONG_NUMBER_OF_ARGUMENTS = 6;
	public static final int UNKNOWN_FORMULA_TYPE = 7;
	public static final int EMPTY_WORLD = 8;
	public static final int NULL_WORLD = 9;
	
	/**
	 * Registers a global rewrite for all later dialog strings; it returns the replacement
	 * previously stored for this pattern, or null if there was none.
	 */
	public static Object sPut(Pattern		regex,
							  String		replacement)
	{
		return _sRegexToReplacementMap.put(regex, replacement);
	}
	
	// Actual verification data that this class holds.
	public int fEvaluation;
	public String fDialogString;
	final Exception _pException;
	
	/**
	 * Can be called again to reuse the object; the exception set in the constructor stays the
	 * same.
	 */
	public VerificationData init(int	evaluation,
								 String dialogString)
	{
		fEvaluation = evaluation;
		fDialogString = dialogString;
		// Strings shorter than 2 characters are left unchanged, and every registered pattern runs
		// on the result of the one before it, in the HashMap's iteration order.
		if (   null != fDialogString
			&& 2 <= fDialogString.length()
			)
		{
			for (Iterator iter = _sRegexToReplacementMap.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry me = (Map.Entry)iter.next();
				fDialogString = ((Pattern)me.getKey()).matcher(fDialogString).replaceAll((String)me.getValue());
			}
		}
		return this;
	}

	public VerificationData(int	evaluation,
							String dialogString)
	{
		this(evaluation, dialogString, null);
	}
	
	/**
	 * @param evaluation
	 * @param dialogString
	 * @param ex			A Java Exception object associated with the evaluation (or null).
	 */
	public VerificationData(int evaluation, String dialogString, Exception ex)
	{
		_pException = ex;
		init(evaluation, dialogString);
	}
	/**
	 * @param exClass	A Class for an, as yet, hypothetical exception Object.
	 * @return				false if this VerificationData isn't associated with a Java Exception;
	 * 						otherwise a boolean indicating if the exception is of the indicated Class
	 */
	public boolean exceptionIs(Class exClass) { return null != _pException && exClass.equals(_pException.getClass()); }
	
	/**
	 * @param exClass	A Class for an, as yet, hypothetical exception Object.
	 * @return				false if this VerificationData isn't associated with a Java Exception;
	 * 						otherwise a boolean indicating if the exception is an instance of
	 * 						at least the indicated Class (so maybe it's even a subclass)
	 */
	public boolean exceptionIsInstanceOf(Class exClass)
	{
		return null != _pException && exClass.isInstance(_pException);
	}
	public Exception getException() { return _pException; }
}
