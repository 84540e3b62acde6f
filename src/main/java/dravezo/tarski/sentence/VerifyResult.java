package dravezo.tarski.sentence;

import dravezo.fol.representation.OPFormula;

//We do this to store the bit of formula too
public class VerifyResult {
	/**
	 * Keeps the subformula that produced the result along with the boolean.
	 */
	public VerifyResult(boolean testresult, OPFormula piece){
		result = testresult;
		formula = piece;
	}
	public boolean result;
	public OPFormula formula;			
}
