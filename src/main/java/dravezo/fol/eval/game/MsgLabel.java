/*
 * A left-aligned label by default, with a static toString helper that renders any object as short
 * class name, hex hash code and a chosen value.
 */
package dravezo.fol.eval.game;

import java.awt.Font;

import javax.swing.JLabel;

public class MsgLabel extends JLabel {
  private static final long serialVersionUID = 1L;

  /**
   * A bold 12-point font; no code in this class applies it.
   */
  public static final Font MSG_FONT = new Font("SanSerif", Font.BOLD, 12); //$NON-NLS-1$

  public MsgLabel(String s) {
    this(s, JLabel.LEFT);
  }

  public MsgLabel(String s, int alignment) {
    super(s, alignment);
  }

  public String toString() {
    return MsgLabel.toString(this, getText());
  }

  /**
   * The name after the last '.' is used, or the whole name if it has none; for text "Hi" the
   * result looks like "MsgLabel[<hex hash>:Hi]", and a null value prints as "null".
   */
  public static String toString(Object o, Object objForString) {
    String className = o.getClass().getName();
    String shortClassName = className.substring(1 + className.lastIndexOf('.'));
    return shortClassName + "[" + Integer.toHexString(o.hashCode()) + ":" + String.valueOf(objForString) + "]"; //$NON-NLS-3$ //$NON-NLS-1$//$NON-NLS-2$
  }

}
