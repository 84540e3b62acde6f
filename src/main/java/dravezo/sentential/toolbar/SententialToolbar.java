package dravezo.sentential.toolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The toolbar above the sentences: symbol buttons in the middle and, at the right, a command
 * panel that the sentence window fills with its own buttons.
 */
public class SententialToolbar extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Buttons keep to the right, with 4 pixels between them and 2 above and below.
	 */
	private final JPanel _fCommandPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));

	/** An empty toolbar. */
	public SententialToolbar() {
		super(new BorderLayout());
		// The centre is left free for the symbol buttons.
		add(_fCommandPanel, BorderLayout.EAST);
	}

	/** The panel for the window's command buttons. */
	public Container getCommandPanel() {
		return _fCommandPanel;
	}
}
