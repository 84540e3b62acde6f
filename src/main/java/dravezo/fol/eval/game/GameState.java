/*
 * Holds one step of an evaluation game over a first-order formula: the formula still to be played,
 * the player's commitment that it is true or false, and the variable bindings made so far.
 * nextState picks the move from the formula's shape: a negation flips the commitment, an
 * implication or biconditional is rewritten into other connectives, a quantifier leads to picking
 * a domain element, and a conjunction or disjunction leads to picking one junct. Whether the
 * program or the user picks depends on the shape and the commitment together, and the program
 * picks so as to refute the commitment where it can. Atoms and truth values end the game. Each
 * move builds a new state and reports to the UI interface. An element picked without a label gets
 * a fresh name, which restartState takes back.
 */
package dravezo.fol.eval.game;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import dravezo.eval.Evaluator;
import dravezo.fol.eval.Context;
import dravezo.fol.eval.EvalException;
import dravezo.fol.eval.Frame;
import dravezo.fol.representation.NAryFormula;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.zen.domain.Domain;
import dravezo.zen.domain.DomainOfLabeledElements;

public class GameState {
	public OPFormula formula;
	/**
	 * True when this state claims the formula is true, false when it claims the formula is false;
	 * the machine compares it with the real value to set canWin.
	 */
	public boolean commitment;
  public Context context;
  /**
   * Fresh label this state gave to an element during a domain choice, or null when none was given;
   * restartState uses it to know whether a label must be removed.
   */
  public String assignedName = null;
  /**
   * Number used for the next fresh label, written as "n" followed by this number; it grows by one
   * only after a label is actually assigned.
   */
  public int labelIndex;
  /**
   * Constant standing for the element picked in domainChoice; restartState clears it.
   */
  public OPCompound chosen;
	/**
	 * Null for the opening state and for states built by the four-argument constructor, as after
	 * negation or rewriting; otherwise true when the program, not the user, made the pick that
	 * produced this state.
	 */
	public Boolean whoseChoice = null;
  private boolean skipConfirmation = false;
	
	public GameState(OPFormula f, Boolean whose, boolean commitment, Context context,
                   int labelIndex) {
		formula = f;
		this.commitment = commitment;
    this.context = context;
		whoseChoice = whose;
    this.labelIndex = labelIndex;
	}
	
	public GameState(OPFormula f, boolean commitment, Context ctx, int labelIndex) {
		this(f, null, commitment, ctx, labelIndex);
	}
  
	public GameState(OPFormula f, Boolean whose, boolean commitment, Context context,
                   String name, int labelIndex) {
		this(f, whose, commitment, context, labelIndex);
    assignedName = name;
  }
		
	/**
	 * Hashes only the commitment and the formula, matching equals, so states that differ only in
	 * bindings, labels or chooser count as equal. For commitment true the first step gives 31 +
	 * 1231 = 1262, and the result is 31 * 1262 plus the formula's hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (commitment ? 1231 : 1237);
		result = prime * result + ((formula == null) ? 0 : formula.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameState other = (GameState) obj;
		if (commitment != other.commitment)
			return false;
		if (formula == null) {
			if (other.formula != null)
				return false;
		} else if (!formula.equals(other.formula))
			return false;
		return true;
	}
  
  /**
   * The hash in parentheses shows which printed states equals treats as the same.
   */
  @Override
  public String toString() {
    return formula + ":" + commitment + "(" + hashCode() + ")";
  }
  
  /**
   * Atoms and truth values have no further move, so reaching one ends the game with a result.
   */
  boolean isFinal() {
    return (OPAtom.class.isInstance(formula) ||
            OPTruthVal.class.isInstance(formula));
  }
	
	protected boolean isRewritable() {
		return (OPImplication.class.isInstance(formula) ||
            OPBiconditional.class.isInstance(formula));
	}
	
	/**
	 * The UI is told before and after the rewrite, and either call may throw to end the game or
	 * back up.
	 */
	protected GameState rewrite(FOLGameUIInterface ui)
          throws GameUIException, GameEndException, GameBackupException {
    OPFormula rewritten = _rewriteFormula(formula);
    ui.aboutToRewrite(this, rewritten);
    GameState result = doRewrite(rewritten);
    ui.completedRewrite(this, result.formula, result.commitment);
		return result;
	}
  
  /**
   * Builds the replacement from the state's own formula: A implies B becomes the disjunction of
   * not A and B, and A iff B becomes the conjunction of A implies B and B implies A, which later
   * states rewrite again. Any other formula raises IllegalArgumentException.
   */
  private OPFormula _rewriteFormula(OPFormula f) {
    if (OPImplication.class.isInstance(formula)) {
      OPFormulaList disjuncts = new OPFormulaList(formula.getSymbolTable());
      disjuncts.addFormula(
				new OPNegation(((OPImplication) formula).getAntecedant(),
                       formula.getSymbolTable()));
      disjuncts.addFormula(((OPImplication) formula).getConsequent());
      return new OPDisjunction(disjuncts, formula.getSymbolTable());      
    } else if (OPBiconditional.class.isInstance(formula)) {
      OPFormulaList conjuncts = new OPFormulaList(formula.getSymbolTable());
      conjuncts.addFormula(
          new OPImplication(((OPBiconditional) formula).getLeft(),
                            ((OPBiconditional) formula).getRight(),
                            formula.getSymbolTable()));
      conjuncts.addFormula(
          new OPImplication(((OPBiconditional) formula).getRight(),
                            ((OPBiconditional) formula).getLeft(),
                            formula.getSymbolTable()));
      return new OPConjunction(conjuncts, formula.getSymbolTable());      
    } else {
      throw new IllegalArgumentException("Unexpected formula to rewrite: " +
                                         formula);
    }
  }
  
  /**
   * Keeps the commitment, bindings and label counter; whoseChoice stays null because nobody chose.
   */
  protected GameState doRewrite(OPFormula result) {
    return new GameState(result, commitment, context, labelIndex);
  }

	protected boolean isDomainChoice() {
		return QuantifiedFormula.class.isInstance(formula);
	}
	
	/**
	 * Picks an element, names it if it has no label, and replaces the bound variable in the matrix
	 * with a constant for one of its labels. The new context also binds the variable to the
	 * element. Example: with labelIndex 1 and an unlabeled element, the element gets label n1, the
	 * constant is looked up under that name, and the next state carries labelIndex 2; an element
	 * that already has a label leaves the index at 1.
	 */
	protected GameState domainChoice(FOLGameUIInterface ui, Evaluator evaluator,
                                   DomainElementSelector selector,
                                   int labelIndex)
          throws EvalException, GameUIException, GameEndException,
                 GameBackupException {
		QuantifiedFormula q = (QuantifiedFormula) formula;
		Domain.Element element =
			 getDomainElementForFormula(ui, evaluator, selector);
    assignedName = possiblyAssignName(element, labelIndex);
    chosen =
      new OPCompound(formula.getSymbolTable().lookupFunction(getANameOf(element)),
                     new OPTermList(), formula.getSymbolTable());    
		OPFormula newFormula = q.getMatrixFormula().substitute(q.getBoundVar(),
                                                           chosen);
    ui.choseDomainElement(this, chosen, newFormula);
    int newLabelIndex = null == assignedName ? labelIndex : labelIndex + 1;
		return new GameState(newFormula, new Boolean(weGetToChooseDomainElement()),
                         commitment, new Context(new Frame(q.getBoundVar(),
                                                           element), context),
                         assignedName, newLabelIndex);
	}
	
	private Domain.Element getDomainElementForFormula(FOLGameUIInterface ui,
                                                    Evaluator evaluator,
                                                    DomainElementSelector selector)
   	      throws EvalException, GameUIException, GameEndException,
               GameBackupException {
    ui.aboutToChooseDomainElement(this);
		return weGetToChooseDomainElement() ?
    		    ourChoiceOfDomainElement(evaluator) :
      ui.askUserForDomainElement(this, evaluator);
	}
	
	/**
	 * The program picks for a universal under a true commitment, or for any other quantifier under
	 * a false one, which is exactly when its pick can try to refute the commitment.
	 */
	protected boolean weGetToChooseDomainElement() {
		return (OPUniversal.class.isInstance(formula)==commitment);
	}
	
	/**
	 * Keeps the elements for which the matrix, with the bound variable set to that element,
	 * evaluates opposite to the commitment, and picks one of them at random. When no element
	 * refutes the commitment, any element is picked at random. The domain must yield at least one
	 * element for get to succeed.
	 */
	private Domain.Element ourChoiceOfDomainElement(Evaluator evaluator)
          throws EvalException {
		QuantifiedFormula q = (QuantifiedFormula) formula;
		Iterator<Domain.Element> domainElements =
                                       getDomainElements(evaluator);
		ArrayList<Domain.Element> candidates = new ArrayList<Domain.Element>();
    ArrayList<Domain.Element> allElements = new ArrayList<Domain.Element>();
		while (domainElements.hasNext()) {
			Domain.Element element = domainElements.next();
      allElements.add(element);
			Frame frame = new Frame(q.getBoundVar(), element);
			if (commitment != evaluator.evalBoolean(q.getMatrixFormula(), new Context(frame, context), false)) {
				candidates.add(element);
			}
		}
    ArrayList<Domain.Element> choiceList =
              candidates.isEmpty() ? allElements : candidates;
		return choiceList.get(getRandom(choiceList.size()));
	}

  protected Iterator<Domain.Element> getDomainElements(Evaluator evaluator) {
		return evaluator.getStructure().elementsIterator();		
  }
    
  /**
   * Elements must be labeled elements, or the cast fails. An element that already has a label gets
   * no new one, and null is returned.
   */
  private String possiblyAssignName(Domain.Element element,
                                    int labelIndex) {
    DomainOfLabeledElements.LabeledElement labeled =
      (DomainOfLabeledElements.LabeledElement) element;
    Vector<String> labels = labeled.getLabels();
    if (labels.size() > 0) {
      return null;
    }
    String newName = "n" + String.valueOf(labelIndex);
    labeled.addLabel(newName, true);
    return newName;
  }
  
  /**
   * Picks one of the element's labels at random; after possiblyAssignName the element has at least
   * one label.
   */
  private String getANameOf(Domain.Element element) {
    DomainOfLabeledElements.LabeledElement labeled =
      (DomainOfLabeledElements.LabeledElement) element;
    Vector<String> labels = labeled.getLabels();
    return labels.elementAt(getRandom(labels.size()));
  }

  public boolean isFormulaChoice() {
    return NAryFormula.class.isInstance(formula);
  }
  
  /**
   * The new state keeps the commitment and context; only the formula narrows to the chosen junct.
   */
  protected GameState formulaChoice(FOLGameUIInterface ui, Evaluator evaluator)
          throws EvalException, GameUIException, GameEndException,
          GameBackupException {
    return new GameState(getFormulaChoice(ui, evaluator),
                         new Boolean(weGetToChooseSubformula()),
                         commitment, context, labelIndex);
  }
  
  private OPFormula getFormulaChoice(FOLGameUIInterface ui, Evaluator evaluator)
          throws EvalException, GameUIException, GameEndException,
                 GameBackupException {
    // The UI hears of the pick whichever side makes it.
    ui.aboutToChooseFormula(this);
    OPFormula chosen = weGetToChooseSubformula() ?
      		    ourChoiceOfFormula(evaluator) : ui.askUserForSubformula(this);
    ui.choseFormula(this, chosen);
    return chosen;
  }

  /**
   * The program picks among conjuncts under a true commitment and among disjuncts under a false
   * one.
   */
  protected boolean weGetToChooseSubformula() {
    return (commitment == OPConjunction.class.isInstance(formula));
  }

  /**
   * Prefers juncts whose value is opposite to the commitment and picks one of them at random. When
   * every junct agrees with the commitment, it falls back to the most complex junct. Only a
   * strictly larger complexity replaces the current pick, so ties go to the earliest junct.
   * Example: complexities 2, 5, 5 give the second junct.
   */
  private OPFormula ourChoiceOfFormula(Evaluator evaluator) throws EvalException {
    NAryFormula n = (NAryFormula) formula;
		OPFormulaList juncts = n.getJuncts();
		Enumeration<OPFormula> formulae = juncts.formulae();
		ArrayList<OPFormula> candidates = new ArrayList<OPFormula>();
		while (formulae.hasMoreElements()) {
			OPFormula f = formulae.nextElement();
			if (commitment != evaluator.evalBoolean(f, context, false)) {
				candidates.add(f);
			}
		}
    if (!candidates.isEmpty()) {
	    return candidates.get(getRandom(candidates.size()));
    }
    OPFormula f = juncts.formulaAt(0);
    int maxComplexity = f.complexity();
    for (int i = 1; i < juncts.count(); i++) {
      if (juncts.formulaAt(i).complexity() > maxComplexity) {
        f = juncts.formulaAt(i);
        maxComplexity = f.complexity();
      }
    }
    return f;
  }
  
  /**
   * True when the user, not the program, must make the next pick; backup stops at such states when
   * reconsidering.
   */
  public boolean isChoice() {
    if (QuantifiedFormula.class.isInstance(formula) &&
        !weGetToChooseDomainElement()) {
      return true;
    }
    if (NAryFormula.class.isInstance(formula) &&
        !weGetToChooseSubformula()) {
      return true;
    }    
    return false;
  }
  
	/**
	 * For a positive max this gives an index from 0 to max - 1, since Math.random stays below 1.
	 * For max 3, a draw of 0.99 gives floor(2.97) = 2.
	 */
	public int getRandom(int max) {
		return (int) Math.floor(max * Math.random());
	}
	
	public GameState nextState(FOLGameUIInterface ui,
                             Evaluator evaluator,
                             DomainElementSelector selector)
          throws EvalException, GameUIException, GameEndException,
                 GameBackupException {
		// Negation is tested first and needs no UI call: it drops the negation and flips the
		// commitment. A formula that matches no case, such as an atom, gives null, so callers
		// check isFinal first.
		if (OPNegation.class.isInstance(formula)) {
			return new GameState(((OPNegation) formula).getNegated(), 
                           !commitment, context, labelIndex);
		} else if (isRewritable()) {
      return rewrite(ui);
    } else if (isDomainChoice()) {
			return domainChoice(ui, evaluator, selector, labelIndex);
		} else if (isFormulaChoice()) {
      return formulaChoice(ui, evaluator);
    }
		return null;
	}

  /**
   * Undoes this state's domain choice: if a fresh label was given, it is removed from the first
   * element that carries it, and both the name and the chosen constant are cleared.
   */
  public void restartState(Evaluator evaluator) {
    if (null == assignedName) {
      assignedName = null;
      chosen = null;
      return;
    }
		Iterator<Domain.Element> domainElements = getDomainElements(evaluator);
		while (domainElements.hasNext()) {
			DomainOfLabeledElements.LabeledElement element =
        (DomainOfLabeledElements.LabeledElement) domainElements.next();
      if (element.getLabels().contains(assignedName)) {
        element.removeLabel(assignedName, true);
        break;
      }
		}    
    assignedName = null;
    chosen = null;
  }
  
  public void setSkipConfirmation(boolean skipIt) {
    // Negation states never skip confirmation, whatever the caller asks.
    if (OPNegation.class.isInstance(formula)) {
      skipIt = false;
    }
    skipConfirmation = skipIt;
  }
  public boolean skipConfirmation() {
    return skipConfirmation;
  }
}
