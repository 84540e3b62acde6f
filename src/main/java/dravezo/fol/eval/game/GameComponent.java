package dravezo.fol.eval.game;

/**
 * A component that plays games and can be told to stop.
 */
public interface GameComponent {
	/**
	 * Ends any game in progress and releases what it holds.
	 */
	public void cleanUp();
}
