package dravezo.awt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The toolbar at the top of a window: the application's buttons, set up by a subclass in
 * {@link #setUpApplicationButtons}, and buttons that change the text size and style.
 */
public class WindowToolbar extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final List<String> TEXT_COMMANDS = Arrays.asList("IncreaseTextSize",
			"DecreaseTextSize", "PlainTextStyle", "BoldTextStyle", "ItalicTextStyle",
			"ToggleBoldTextStyle", "ToggleItalicTextStyle");

	/** Icons of a pressed and of a normal segment, used for a button whose image is missing. */
	protected ImageIcon selectedIC, unselectedIC;

	/** Lays out the application buttons, then the text buttons, which send to <code>listener</code>. */
	public WindowToolbar(LayoutManager layout, ActionListener listener, Font font) {
		super(layout);
		if (null != font)
			setFont(font);
		selectedIC = segmentIcon(Color.lightGray);
		// Read after super(layout), so the normal segment's image matches the panel's background.
		unselectedIC = segmentIcon(getBackground());
		// Called from the constructor, so an override runs before the subclass's own fields are
		// set; its buttons come before the text group.
		setUpApplicationButtons(this, listener);
		// One row of four columns for the four buttons below, with no gaps.
		JPanel text = new JPanel(new java.awt.GridLayout(1, 4, 0, 0));
		text.setOpaque(false);
		String[][] buttons = { { "A-", "DecreaseTextSize", "Smaller Text" },
				{ "A+", "IncreaseTextSize", "Bigger Text" }, { "B", "ToggleBoldTextStyle", "Bold" },
				{ "I", "ToggleItalicTextStyle", "Italic" } };
		for (String[] b : buttons) {
			JButton button = new JButton(b[0]);
			button.setActionCommand(b[1]);
			button.setToolTipText(b[2]);
			// Clicking does not take the keyboard focus from the component that has it.
			button.setFocusable(false);
			button.addActionListener(listener);
			text.add(button);
		}
		add(text);
	}

	/** Adds the application's own buttons to <code>bar</code>; none here. */
	protected void setUpApplicationButtons(Container bar, ActionListener listener) {
	}

	/**
	 * Gives <code>b</code> the image at <code>icon</code> (or <code>unselected</code> if there is
	 * none) and marks its place ("first", "middle" or "last") in a group of segmented buttons.
	 */
	protected void setUpSegmentedButton(AbstractButton b, URL icon, ImageIcon selected,
			ImageIcon unselected, String segmentPosition) {
		if (null == icon) {
			b.setIcon(unselected);
			// The pressed image is set only for the placeholder; a given image has no pressed
			// variant.
			b.setPressedIcon(selected);
		} else {
			b.setIcon(new ImageIcon(icon));
		}
		// Client properties read by the macOS look and feel to draw a segment of a group; other
		// looks ignore them.
		b.putClientProperty("JButton.buttonType", "segmented");
		b.putClientProperty("JButton.segmentPosition", segmentPosition);
	}

	/** True for the text size and style commands these toolbars send. */
	public static boolean sToolbarTextCommand(String command) {
		// The list also holds commands no button here sends, such as PlainTextStyle.
		return TEXT_COMMANDS.contains(command);
	}

	private static ImageIcon segmentIcon(Color c) {
		// A 32 by 32 square of colour c serves as a button image.
		BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = im.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		return new ImageIcon(im);
	}
}
