/*
 * Builds a preferences panel whose text-size, bold and paren-matching controls edit a temporary
 * copy of a SentencePreferencesModel, leaving the original model alone until savePrefs commits the
 * copy into it. Each control overrides toString to return one of the name constants. The temporary
 * model listens to every control and uses those names to tell which setting changed. The panel
 * itself listens only to the paren-matching checkbox, so it can enable or disable both style radio
 * buttons. defaults and revert reload the copy, then call _reset so the controls show it.
 */
package dravezo.tarski.sentence;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SentencePreferencesPanel extends JPanel implements ItemListener {

  /**
   * The name constants are what each control's toString returns;
   * SentencePreferencesModel.itemStateChanged compares event sources against them, so changing one
   * value changes which branch handles that control.
   */
  public static final String BOLD_CHECKBOX_NAME = "BOLD_CHECKBOX";

  public static final String DO_PAREN_CHECKBOX_NAME = "DOPAREN_CHECKBOX";

  public static final String TEXT_SIZE_SELECTOR_NAME = "TEXT_SIZE";

  public static final String PAREN_BOUNCE_NAME = "PAREN_BOUNCE";

  public static final String PAREN_MATCH_NAME = "PAREN_MATCH";

  /* For external use */
  SentencePreferencesModel _fOriginalModel;

  /**
   * The copy that the controls write into; it is filled from the original model in the
   * constructor.
   */
  SentencePreferencesModel _fTempModel;

  /* For internal use */
  JComboBox _fTextSize;

  JCheckBox _fBoldStyle;

  JCheckBox _fDoParenMatching;

  JRadioButton _fParenMatchStyle;

  JRadioButton _fParenBounceStyle;

  public SentencePreferencesPanel() {
    this(new SentencePreferencesModel());
  }

  public SentencePreferencesPanel(SentencePreferencesModel model) {
    super(new GridLayout(2, 1));
    setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createLineBorder(Color.black), "Text"));
    _fOriginalModel = model;
    _fTempModel = new SentencePreferencesModel();
    // The copy must be filled before _sizeSelector and _parenControl run, because they read every
    // control's initial state from it.
    _fTempModel.setFromModel(_fOriginalModel);
    add(_sizeSelector());
    add(_parenControl());
  }

  public JPanel _sizeSelector() {
    JPanel result = new JPanel(new GridLayout(1, 3));
    Object[] values = { SentencePreferencesModel.TEXT_SIZE_10,
        SentencePreferencesModel.TEXT_SIZE_12,
        SentencePreferencesModel.TEXT_SIZE_14,
        SentencePreferencesModel.TEXT_SIZE_16,
        SentencePreferencesModel.TEXT_SIZE_18,
        SentencePreferencesModel.TEXT_SIZE_20 };
    _fTextSize = new JComboBox(values) {
      public String toString() {
        return TEXT_SIZE_SELECTOR_NAME;
      };
    };
    // The initial selection is made before the model is added as a listener, so it fires nothing
    // into the model.
    _fTextSize.setSelectedItem(_fTempModel.textSize());
    _fTextSize.addItemListener(_fTempModel);
    result.add(new JLabel("Text Size: ", SwingConstants.CENTER));
    result.add(_fTextSize);
    _fBoldStyle = new JCheckBox("Bold", _fTempModel.boldStyle()) {
      public String toString() {
        return BOLD_CHECKBOX_NAME;
      };
    };
    _fBoldStyle.addItemListener(_fTempModel);
    result.add(_fBoldStyle);
    return result;
  }

  public JPanel _parenControl() {
    JPanel result = new JPanel(new GridLayout(1, 3));
    _fDoParenMatching = new JCheckBox("Display Paren Matching",
        _fTempModel.doParenMatching()) {
      public String toString() {
        return DO_PAREN_CHECKBOX_NAME;
      };
    };
    _fDoParenMatching.addItemListener(_fTempModel);
    _fDoParenMatching.addItemListener(this);
    result.add(_fDoParenMatching);
    // The group makes the two radio buttons exclusive, so selecting one deselects the other; the
    // model ignores that DESELECTED event because it acts only on SELECTED.
    ButtonGroup bg = new ButtonGroup();
    _fParenMatchStyle = new JRadioButton("Match Parentheses") {
      public String toString() {
        return PAREN_MATCH_NAME;
      };
    };
    bg.add(_fParenMatchStyle);
    _fParenMatchStyle.setSelected(_fTempModel.parenMatchStyle());
    // The style buttons start disabled when paren matching is off; itemStateChanged keeps them in
    // step afterwards.
    _fParenMatchStyle.setEnabled(_fTempModel.doParenMatching());
    _fParenMatchStyle.addItemListener(_fTempModel);
    result.add(_fParenMatchStyle);
    _fParenBounceStyle = new JRadioButton("Bounce Parentheses") {
      public String toString() {
        return PAREN_BOUNCE_NAME;
      };
    };
    bg.add(_fParenBounceStyle);
    _fParenBounceStyle.setSelected(_fTempModel.parenBounceStyle());
    _fParenBounceStyle.setEnabled(_fTempModel.doParenMatching());
    _fParenBounceStyle.addItemListener(_fTempModel);
    result.add(_fParenBounceStyle);
    return result;
  }

  public void savePrefs() {
    _fOriginalModel.commit(_fTempModel);
  }

  public void defaults() {
    // A new model holds the defaults: size 12, not bold, paren matching on, bouncing style.
    _fTempModel.setFromModel(new SentencePreferencesModel());
    _reset();
  }

  public void revert() {
    _fTempModel.setFromModel(_fOriginalModel);
    _reset();
  }

  /**
   * Sets every control from the temporary model.
   */
  public void _reset() {
    _fTextSize.setSelectedItem(_fTempModel.textSize());
    _fBoldStyle.setSelected(_fTempModel.boldStyle());
    // A changed checkbox fires item events, so the model stores the same value again and this
    // panel re-enables or disables the style buttons.
    _fDoParenMatching.setSelected(_fTempModel.doParenMatching());
    _fParenMatchStyle.setSelected(_fTempModel.parenMatchStyle());
    _fParenBounceStyle.setSelected(_fTempModel.parenBounceStyle());
  }

  public void itemStateChanged(ItemEvent e) {
    if (DO_PAREN_CHECKBOX_NAME.equals(e.getSource().toString())) {
      // SELECTED enables both style buttons; DESELECTED disables them.
      _fParenBounceStyle.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
      _fParenMatchStyle.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }
  }
}
