package dravezo.tarski;

import dravezo.fol.eval.EvalException;

/**
 * Thrown when the user tries to use an operand with more
 * or less arguments than dictated by its arity.
 */
public class WrongNumArgsException
    extends EvalException
{
    /**
     * Adds no state beyond EvalException.
     */
    private static final long serialVersionUID = 1L;
}
