/*
 * Stacks the given components in one column, each in the next grid row; null entries are skipped,
 * formula editors are centered and every other component is anchored west, all filling their
 * cells.
 */
package dravezo.fol.eval.game;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import dravezo.sentential.SententialEditor;

/**
 * Provides the basic message panel that is used in the ladder panels.
 */
public class MessagePanel extends JPanel {
  private static final long serialVersionUID = 1L;

  public MessagePanel(Component[] components) {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    // RELATIVE puts each added component in the row below the previous one.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.BOTH;
    for (int i = 0; i < components.length; i++) {
      if (null != components[i]) {
        // Reset for each component, because the shared constraints keep the CENTER anchor set for
        // a previous editor.
        gbc.anchor = GridBagConstraints.WEST;
        if (SententialEditor.class.isInstance(components[i])) {
          gbc.anchor = GridBagConstraints.CENTER;
        }
        add(components[i], gbc);
      }
    }
  }
}
