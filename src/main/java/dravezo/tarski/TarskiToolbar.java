/*
 * Builds the application's toolbar: a right-aligned row whose application section is a
 * three-segment button group. The segments are Verify This Sentence, Verify All Sentences and Play
 * Game. Each button sends its action command string to the single listener passed in, which tells
 * them apart by that string.
 */
package dravezo.tarski;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import dravezo.awt.WindowToolbar;

/** The toolbar of Tarski. */
public class TarskiToolbar extends WindowToolbar {
    private static final long serialVersionUID = 1L;

    // Constructor
    public TarskiToolbar(ActionListener actionListener, Font toolbarFont) {
        // Right-aligned flow with a 40-pixel horizontal gap between groups and no vertical gap.
        super(new FlowLayout(FlowLayout.RIGHT, 40, 0), actionListener, toolbarFont);
    }
    protected void setUpApplicationButtons(Container bar, ActionListener listener) {
        //-----------------------------------------------------------------------------------
        // Button panel
        AbstractButton button = null;
        JPanel buttonPanel = new JPanel();
        // Because GridLayout fixes one row, the column count is worked out from the component
        // count, so all three buttons still sit side by side.
        buttonPanel.setLayout(new GridLayout(1, 2, 0, 0));
        buttonPanel.setOpaque(false);

        //-----------------------------------------------------------------------------------
        // Verify current sentence
        button = new JButton();
        // "first", "middle" and "last" give each button's place in the segmented group. The image
        // path is resolved relative to this class's package.
        setUpSegmentedButton(button, TarskiToolbar.class.getResource("images/VerifySentence.png"), selectedIC, unselectedIC, "first");
        button.setToolTipText("Verify This Sentence");
        // Not focusable, so clicking a button does not take keyboard focus away from the editing
        // panes.
        button.setFocusable(false);
        buttonPanel.add(button);
        // The listener dispatches on this string, so it must match the command it checks for.
        button.setActionCommand("Verify Sentence");
        button.addActionListener(listener);

        //-----------------------------------------------------------------------------------
        // Verify All
        button = new JButton();
        setUpSegmentedButton(button, TarskiToolbar.class.getResource("images/VerifyAll.png"), selectedIC, unselectedIC, "middle");
        button.setToolTipText("Verify All Sentences");
        button.setFocusable(false);
        buttonPanel.add(button);
        button.setActionCommand("Verify All");
        button.addActionListener(listener);

        //-----------------------------------------------------------------------------------
        // Game
        button = new JButton();
        setUpSegmentedButton(button, TarskiToolbar.class.getResource("images/TWGame.png"), selectedIC, unselectedIC, "last");
        button.setToolTipText("Play Game");
        button.setFocusable(false);
        buttonPanel.add(button);
        button.setActionCommand("Game");
        button.addActionListener(listener);

        //-----------------------------------------------------------------------------------
        //  Insertion into main panel
        bar.add(buttonPanel);
    }
}
