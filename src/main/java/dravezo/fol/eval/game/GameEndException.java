package dravezo.fol.eval.game;

/**
 * Thrown out of a waiting UI call when the game is ended.
 */
public class GameEndException extends Exception {
	/**
	 * Carries no message; the throw itself signals the end.
	 */
	private static final long serialVersionUID = 1L;
}
