package dravezo.tarski.sentence;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Displays the number of a sentence in the sentence pane.
 */
public class SentenceNumberLabel extends JLabel {
	public static final Color STEP_NUMBER_COLOR = Color.black;

	/**
	 * Kept separately from the label text so the number can be read without parsing the text.
	 */
	private int _fSentNumber;

	/**
	 * Make a label to go alongside a SentenceEditor in Tarski.
	 * @param number	1, 2, or so on
	 * @param font	the font of the label
	 */
	public SentenceNumberLabel(int number, Font font) {
		setSentenceNumber(number);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setVerticalAlignment(SwingConstants.CENTER);
		setForeground(STEP_NUMBER_COLOR);
		setFont(font);
		setBorder(BorderFactory.createLineBorder(Color.white));
	}

	public void setSentenceNumber(int number) {
		_fSentNumber = number;
		// Shows the number followed by a period, for example 3 gives "3.".
		setText(Integer.toString(_fSentNumber) + ".");
	}

	public int getSentenceNumber() {
		return _fSentNumber;
	}
}
