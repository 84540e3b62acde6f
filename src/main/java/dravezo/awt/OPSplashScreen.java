package dravezo.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * A borderless window, centred on the screen, showing an image with a line of text (the version)
 * drawn on it. A click closes it.
 */
public class OPSplashScreen extends JWindow {

	private static final long serialVersionUID = 1L;

	/** Shows nothing until made visible; text is drawn with its baseline starting at textLocation. */
	public OPSplashScreen(URL image, final String text, final Point textLocation) {
		JLabel picture = new JLabel(new ImageIcon(image)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.BLACK);
				// The font is set on every paint, so the text does not depend on the label's font.
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
				g.drawString(text, textLocation.x, textLocation.y);
			}
		};
		getContentPane().add(picture);
		// pack sizes the window to the image before it is centred; centring first would use a zero
		// size.
		pack();
		setLocationRelativeTo(null);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		});
	}

	/** Brings the splash in front of other windows while it is showing. */
	public void ifIsShowingToFront() {
		if (isShowing())
			toFront();
	}

	/** Closes the splash after millis milliseconds. */
	public void disposeAfter(int millis) {
		// The timer fires once, on the event dispatch thread.
		Timer t = new Timer(millis, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		t.setRepeats(false);
		t.start();
	}
}
