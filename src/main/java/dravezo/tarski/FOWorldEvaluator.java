/*
 * Evaluates first-order formulas over a world of blocks. Atoms are evaluated by dereferencing
 * their arguments to Block objects and testing the named predicate against each block's shape,
 * size or grid coordinates. Before the row, column and direction predicates are tested, their
 * names are mapped through the world's current rotation, so that the same sentence can be checked
 * against a rotated view. evalBoolean passes a formula to the inherited eval and reports true only
 * when the integer result is 1.
 */
package dravezo.tarski;

import dravezo.fol.eval.Context;
import dravezo.fol.eval.EvalException;
import dravezo.fol.eval.FOEvaluator;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPFormula;
import dravezo.zen.domain.Domain;

/**
   An evaluator for worlds of blocks. The atomic names for the
   predicate and relations of a tarski's world are hard coded here.
*/
public class FOWorldEvaluator extends FOEvaluator {
    public FOWorldEvaluator(World w) { super(w); }
    public boolean evalBoolean(OPFormula f, Context c, boolean doMetaCheck)
	throws EvalException {
        // eval yields an int, and only the value 1 counts as true here.
        return eval(f, c, true, doMetaCheck) == 1;
    }
    
    /**
       TARSKI-SPECIFIC EVALUATION.
    */

    /**
       evaluates an atom by dereferencing its arguments to blocks
       and testing the named predicate on them. Returns 1 for true,
       0 for false.
    */
    
    
    public int eval(OPAtom atom, Context context) throws EvalException {
	Domain.Element[] rawParams = dereference(atom, context);
	Block[] params;
	
	// Every dereferenced element is cast to Block, so a domain element that is not a Block fails
	// with a ClassCastException before any predicate is tested.
	params = new Block[rawParams.length];
	for (int i = 0; i < params.length; i++)
	    params[i] = (Block)rawParams[i];
	
	String s = atom.getSymbolTable().lookupPredicate(atom.getPredicate());

	// The unary shape and size predicates check the arity before reading params[0]. Each of the
	// six names returns from inside this block.
	if (s.equals("Tet") || s.equals("Cube") || s.equals("Dodec") || 
	    s.equals("Small") || s.equals("Medium") || s.equals("Large")) {
	    if (params.length != 1) throw new WrongNumArgsException();
	    
	    int size = params[0].getSize();
	    if (s.equals("Small")) 
		return (size == Block.SMALL ? 1 : 0);
	    
	    else if (s.equals("Medium")) 
		return (size == Block.MEDIUM ? 1 : 0);
	    
	    else if (s.equals("Large")) 
		return (size == Block.LARGE ? 1 : 0);
	    
	    else {
		int shape = params[0].getShape();
		if (s.equals("Tet")) 
		    return (shape == Block.TET ? 1 : 0);
		
		else if (s.equals("Cube")) 
		    return (shape == Block.CUBE ? 1 : 0);
		
		else if (s.equals("Dodec")) 
		    return (shape == Block.DODEC ? 1 : 0);
	    }
	}
		
	if (s.equals("Between")) {
	    if (params.length != 3) throw new WrongNumArgsException();
	    
	    int x0 = params[0].getX(), y0 = params[0].getY(), 
		x1 = params[1].getX(), y1 = params[1].getY(),
		x2 = params[2].getX(), y2 = params[2].getY();
	    
	    // There are four cases, and each needs the first block strictly between the other two, so
	    // an endpoint or a repeated block gives 0. The cases are a shared column, a shared row, a
	    // diagonal with x-y constant, and an anti-diagonal with x+y constant. Example: (2,3) with
	    // (2,1) and (2,5) shares x=2 and has 1<3<5, so it returns 1.
	    if (x0 == x1 && x1 == x2 && 
		y0 > Math.min(y1,y2) && y0 < Math.max(y1,y2)) return 1;
	    else if (y0 == y1 && y1 == y2 && 
		     x0 > Math.min(x1,x2) && x0 < Math.max(x1,x2)) return 1;
	    else if (x0 - y0 == x1 - y1 && x1 - y1 == x2 - y2 && 
		     x0 > Math.min(x1,x2) && x0 < Math.max(x1,x2) && 
		     y0 > Math.min(y1,y2) && y0 < Math.max(y1,y2))
		return 1;
	    else if ((x0 + y0 == x1 + y1) && (x1 + y1 == x2 + y2) && 
		     x0 > Math.min(x1,x2) && x0 < Math.max(x1,x2) && 
		     y0 > Math.min(y1,y2) && y0 < Math.max(y1,y2))
		return 1;

	    return 0;
	    
	}
	else if (s.equals("Adjoins")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    int x0 = params[0].getX(), y0 = params[0].getY(), 
		x1 = params[1].getX(), y1 = params[1].getY();
	    

	    // Only orthogonal neighbours adjoin. Blocks at (1,1) and (2,2) differ by one in both
	    // coordinates, so the result is 0.
	    return (x0 == x1 && Math.abs(y0 - y1) == 1) ||
		(y0 == y1 && Math.abs(x0 - x1) == 1) ? 1 : 0;
	}

	else if (s.equals("=")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    // Identity compares block references, not properties, so two distinct blocks of the same
	    // shape and size are not equal.
	    return (params[0] == params[1] ? 1 : 0);
	}

	else if (s.equals("SameShape")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getShape() == params[1].getShape() ? 1 : 0);
	}
	
	else if (s.equals("SameSize")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getSize() == params[1].getSize() ? 1 : 0);
	}
	
	// we handle Larger as > relation.  
	// same for Smaller, except with a "<"
	
	else if (s.equals("Larger")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    // Larger and Smaller compare the integer size values directly, so their result follows the
	    // numeric order of Block's size constants.
	    return (params[0].getSize() > params[1].getSize() ? 1 : 0);
	}
	else if (s.equals("Smaller")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getSize() < params[1].getSize() ? 1 : 0);
	}
	// else match against predicate transform
	s =  _predicateTransformation(s);
	
	// From here on, s is the rotated name. With rotation 1, a sentence's LeftOf is tested as
	// FrontOf, which means a smaller y.
	if (s.equals("SameRow")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getY() == params[1].getY() ? 1 : 0);
	}
	else if (s.equals("SameCol")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getX() == params[1].getX() ? 1 : 0);
	}
	
	else if (s.equals("LeftOf")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getX() < params[1].getX() ? 1 : 0);
	}
	else if (s.equals("RightOf")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getX() > params[1].getX() ? 1 : 0);
	}
	else if (s.equals("FrontOf")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getY() < params[1].getY() ? 1 : 0);
	}
	else if (s.equals("BackOf")) {
	    if (params.length != 2) throw new WrongNumArgsException();
	    
	    return (params[0].getY() > params[1].getY() ? 1 : 0);
        }
	
	else throw new UnknownPredicateException();
    }
    
    /**
       maps a positional predicate to the one that holds in the
       unrotated grid, applying one step per quarter turn of the
       world's current rotation.
       */
    private String _predicateTransformation(String predString) {
	// Applies one mapping step per quarter turn, so a rotation of 0 or less leaves the name
	// unchanged. Example: LeftOf with a rotation of 2 becomes FrontOf and then RightOf. A name
	// that is not in the table passes through unchanged and reaches UnknownPredicateException in
	// eval.
	int r = ((World)this.getFOStructure()).getRotation();
	
	while (r-- > 0) {
	    if ("SameRow".equals(predString)) {
		predString = "SameCol";
	    } else if ("SameCol".equals(predString)) {
		predString = "SameRow";
	    } else if ("LeftOf".equals(predString)) {
		predString = "FrontOf";
	    } else if ("BackOf".equals(predString)) {
		predString = "LeftOf";
	    } else if ("RightOf".equals(predString)) {
		predString = "BackOf";
	    } else if ("FrontOf".equals(predString)) {
		predString = "RightOf";
	    }
	}

	return predString;
    }
}
