package dravezo.fol.eval.game;

/**
 * The controls of a ControlledLadderPanel: STEP goes on, CHOICE goes on once something is
 * chosen, DONE only backs up, TF asks for True or False.
 */
public enum ControlType {
	/**
	 * ControlledLadderPanel builds its buttons from these; only STEP and CHOICE get a forward
	 * button.
	 */
	STEP, CHOICE, DONE, TF
}
