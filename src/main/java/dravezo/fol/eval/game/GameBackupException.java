package dravezo.fol.eval.game;

/**
 * Thrown out of a waiting UI call when the user backs up; command is "BACKUP_CMD" or
 * "RECONSIDER_CMD".
 */
public class GameBackupException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private; the same string is also the exception's message.
	 */
	final String command;

	/**
	 * command tells how far to back up.
	 */
	public GameBackupException(String command) {
		super(command);
		this.command = command;
	}
}
