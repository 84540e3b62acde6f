package dravezo.foltoolbar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import dravezo.sentential.toolbar.SententialToolbar;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyEvent;

/**
 * The symbol toolbar of first-order logic: buttons for the connectives, quantifiers and variables,
 * and one panel of buttons per vocabulary, chosen from a list. A button sends a VocabularyEvent
 * with its text, which the focused editor inserts at the caret.
 */
public class FOLToolbar extends SententialToolbar {
	private static final long serialVersionUID = 1L;
	/**
	 * The sixteen buttons fill two rows of eight; u to z are the parser's one-letter variables.
	 */
	private static final String[] KEYPAD = { "\u2200", "\u2203", "\u00AC", "\u2227", "\u2228",
			"\u2192", "\u2194", "=", "\u22A4", "\u22A5", "u", "v", "w", "x", "y", "z" };

	private final JPanel _fSymbols = new JPanel(new BorderLayout());

	/** An empty toolbar; fill it with init and addVocabularyPanel. */
	public FOLToolbar() {
		// init puts the keypad west of this panel; addVocabularyPanel adds the chooser and the
		// deck.
		add(_fSymbols, BorderLayout.CENTER);
	}

	/**
	 * Adds the connective, quantifier and variable buttons, which send to <code>listener</code>.
	 * A non-null <code>background</code> colours the toolbar.
	 */
	public void init(Color background, ActionListener listener, Font font) {
		if (null != background)
			setBackground(background);
		setFont(font);
		// Zero columns lets GridLayout derive them from the two rows: 16 buttons give 8 columns.
		JPanel keypad = new JPanel(new GridLayout(2, 0, 1, 1));
		for (String symbol : KEYPAD)
			keypad.add(newButton(symbol, symbol, listener, font));
		_fSymbols.add(keypad, BorderLayout.WEST);
	}

	/**
	 * Adds a panel of predicate, function and name buttons for each vocabulary, and a list that
	 * chooses the panel shown. A predicate or function button inserts the symbol and "(".
	 */
	public void addVocabularyPanel(Vocabulary[] vocabs, ActionListener listener, Font font) {
		final CardLayout cards = new CardLayout();
		final JPanel deck = new JPanel(cards);
		String[] names = new String[vocabs.length];
		for (int i = 0; i < vocabs.length; ++i) {
			JPanel panel = new JPanel(new GridLayout(0, 5, 1, 1));
			// Predicate and function buttons insert "(" too; the parser needs one after a
			// predicate, and without it a function symbol reads as a name.
			for (String p : vocabs[i].getPredicates())
				panel.add(newButton(p, p + "(", listener, font));
			for (String f : vocabs[i].getFunctions())
				panel.add(newButton(f, f + "(", listener, font));
			for (String n : vocabs[i].getNames())
				panel.add(newButton(n, n, listener, font));
			JPanel top = new JPanel(new BorderLayout());
			// NORTH keeps the grid at its preferred height instead of stretching it over the card.
			top.add(panel, BorderLayout.NORTH);
			// The display name is both the chooser's entry and the card's key, so display names
			// must be distinct.
			deck.add(top, names[i] = vocabs[i].getVocabularyDisplayName());
		}
		final JComboBox<String> chooser = new JComboBox<String>(names);
		// Not focusable, so clicking it leaves focus and caret in the editor the buttons insert
		// into.
		chooser.setFocusable(false);
		chooser.setFont(font);
		chooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// CardLayout first shows the first card added, which matches the chooser's first
				// selection.
				cards.show(deck, (String) chooser.getSelectedItem());
			}
		});
		JPanel chooserPanel = new JPanel();
		chooserPanel.add(chooser);
		_fSymbols.add(chooserPanel, BorderLayout.CENTER);
		_fSymbols.add(deck, BorderLayout.SOUTH);
	}

	private static JButton newButton(String label, final String text, final ActionListener listener,
			Font font) {
		final JButton button = new JButton(label);
		button.setFont(font);
		button.setMargin(new Insets(0, 2, 0, 2));
		// Not focusable, so the editor keeps focus and its caret when a button is clicked.
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the insertion text, not the label: "Less(" for a button labelled Less.
				listener.actionPerformed(new VocabularyEvent(button, text));
			}
		});
		return button;
	}
}
