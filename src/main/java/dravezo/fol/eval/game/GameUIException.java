/*
 * Checked exception that carries another exception raised while the game talks to its UI.
 */
package dravezo.fol.eval.game;

public class GameUIException extends Exception {
  private static final long serialVersionUID = 1;
  Exception embeddedException;

  public GameUIException(Exception e) {
    this.embeddedException = e;
  }
}
