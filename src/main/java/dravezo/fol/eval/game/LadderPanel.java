/*
 * Panel with a border layout and a raised bevel border that shows one game state and returns it
 * through getState.
 */
package dravezo.fol.eval.game;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class LadderPanel extends JPanel {
	private static final long serialVersionUID = 1;
  protected GameState state;
	
	public LadderPanel(GameState state) {
		super();
		this.state = state;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = getPreferredSize();
		// A very large maximum width lets layouts stretch the panel sideways, while its maximum
		// height stays at the preferred height.
		size.width = 100000;
		return size;
	}

  public GameState getState() {
    return state;
  }
}
