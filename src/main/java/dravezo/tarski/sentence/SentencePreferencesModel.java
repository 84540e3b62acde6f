package dravezo.tarski.sentence;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * This class encapsulates all the preference data for a sentence type panel. It
 * also contains a (String) Preferences structure that is used to write
 * preferences into the user prefs directory/file.
 * <p>
 * The data is currently kept in several constants (for the various enum'd
 * values that a field can take on) and the public static final strings for
 * serialization data.
 * <p>
 * A Model is associated with a particular Preferences object. Changes to the
 * model relate to changes in the preferences ONLY if the user says to make them
 * so by calling the 'commit' method.
 * <p>
 * If no Preferences have been set, then the _fPrefs data will be null and
 * commit only updates the model.
 */
public class SentencePreferencesModel implements ItemListener {

  /* Constants for the Integer final values */
  public static final Integer TEXT_SIZE_10 = new Integer(10);

  public static final Integer TEXT_SIZE_12 = new Integer(12);

  public static final Integer TEXT_SIZE_14 = new Integer(14);

  public static final Integer TEXT_SIZE_16 = new Integer(16);

  public static final Integer TEXT_SIZE_18 = new Integer(18);

  public static final Integer TEXT_SIZE_20 = new Integer(20);

  public static final Integer PAREN_BOUNCING = new Integer(0);

  public static final Integer PAREN_MATCHING = new Integer(
      PAREN_BOUNCING.intValue() + 1);

  /* the preferences name */
  public static final String TEXT_SIZE_PROPERTY = "text.size";

  private static final Integer DEFAULT_TEXT_SIZE = TEXT_SIZE_12;

  private Integer _fTextSize = DEFAULT_TEXT_SIZE;
  /* bold style preference */
  public static final String BOLD_STYLE_PROPERTY = "text.style.bold";

  public static final boolean DEFAULT_BOLD_STYLE = false;

  private boolean _fBoldStyle = DEFAULT_BOLD_STYLE;

  /* sentences should paren match? */
  public static final String DO_PAREN_MATCHING = "text.doParenmatching";

  private static final boolean DEFAULT_DO_PAREN_MATCHING = true;

  private boolean _fDoParenMatching = DEFAULT_DO_PAREN_MATCHING;

  /* sentences should use paren bounce or paren match? */
  public static final String PAREN_MATCHING_STYLE = "text.parenmatching.style";

  private static final Integer DEFAULT_PAREN_MATCHING_STYLE = PAREN_BOUNCING;

  private Integer _fParenStyle = DEFAULT_PAREN_MATCHING_STYLE;

  /**
   * Notice that _fPrefs is STRICTLY assigned to when setFromPreferences is
   * called. Otherwise, there is a chance it will be set to one value when
   * another is intended.
   */
  private Preferences _fPrefs;

  /**
   * Dump out the data to a string
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(TEXT_SIZE_PROPERTY);
    sb.append("=");
    sb.append(_fTextSize);
    sb.append("\n");
    sb.append(BOLD_STYLE_PROPERTY);
    sb.append("=");
    sb.append(_fBoldStyle);
    sb.append("\n");
    sb.append(DO_PAREN_MATCHING);
    sb.append("=");
    sb.append(_fDoParenMatching);
    sb.append("\n");
    sb.append(PAREN_MATCHING_STYLE);
    sb.append("=");
    sb.append(_fParenStyle);
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Stores the Preferences first so a later commit writes back to the same node; missing keys fall
   * back to defaults.
   */
  public void setFromPreferences(Preferences p) {
    _fPrefs = p;
    setTextSize(new Integer(p.getInt(TEXT_SIZE_PROPERTY,
        DEFAULT_TEXT_SIZE.intValue())));
    setBoldStyle(p.getBoolean(BOLD_STYLE_PROPERTY, DEFAULT_BOLD_STYLE));
    setDoParenMatching(p.getBoolean(DO_PAREN_MATCHING,
        DEFAULT_DO_PAREN_MATCHING));
    setParenMatchingStyle(new Integer(p.getInt(PAREN_MATCHING_STYLE,
        DEFAULT_PAREN_MATCHING_STYLE.intValue())));
  }

  /**
   * Only values that differ from what the node reports, defaults included, are written, so
   * unchanged settings are not stored.
   */
  public void setToPreferences(Preferences p) {
    if (p.getInt(TEXT_SIZE_PROPERTY, DEFAULT_TEXT_SIZE.intValue()) != _fTextSize
        .intValue()) {
      p.putInt(TEXT_SIZE_PROPERTY, _fTextSize);
    }
    if (p.getBoolean(BOLD_STYLE_PROPERTY, DEFAULT_BOLD_STYLE) != _fBoldStyle) {
      p.putBoolean(BOLD_STYLE_PROPERTY, _fBoldStyle);
    }
    if (p.getBoolean(DO_PAREN_MATCHING, DEFAULT_DO_PAREN_MATCHING) != _fDoParenMatching) {
      p.putBoolean(DO_PAREN_MATCHING, _fDoParenMatching);
    }
    if (p
        .getInt(PAREN_MATCHING_STYLE, DEFAULT_PAREN_MATCHING_STYLE.intValue()) != _fParenStyle
        .intValue()) {
      p.putInt(PAREN_MATCHING_STYLE, _fParenStyle);
    }
  }

  public void setFromModel(SentencePreferencesModel model) {
    setTextSize(model.textSize());
    setBoldStyle(model.boldStyle());
    setDoParenMatching(model.doParenMatching());
    setParenMatchingStyle(model.parenMatchingStyle());
  }

  /**
   * Overwrite the local model data and the preferences (if present) with the
   * data from the argument model
   */
  public void commit(SentencePreferencesModel model) {
    setFromModel(model);
    if (null != _fPrefs) {
      setToPreferences(_fPrefs);
    }
  }

  public void setToModel(SentencePreferencesModel model) {
    model.setTextSize(_fTextSize);
    model.setBoldStyle(_fBoldStyle);
    model.setDoParenMatching(_fDoParenMatching);
    model.setParenMatchingStyle(_fParenStyle);
  }

  public Integer textSize() {
    return _fTextSize;
  }

  public void setTextSize(Integer textSize) {
    _fTextSize = textSize;
  }

  public boolean boldStyle() {
    return _fBoldStyle;
  }

  public void setBoldStyle(boolean boldStyle) {
    _fBoldStyle = boldStyle;
  }

  public boolean doParenMatching() {
    return _fDoParenMatching;
  }

  public void setDoParenMatching(boolean doParenMatching) {
    _fDoParenMatching = doParenMatching;
  }

  public Integer parenMatchingStyle() {
    return _fParenStyle;
  }

  public void setParenMatchingStyle(Integer parenMatchingStyle) {
    _fParenStyle = parenMatchingStyle;
  }

  /**
   * Compares by equals, so any Integer of the same value counts, not only these constants.
   */
  public boolean parenMatchStyle() {
    return PAREN_MATCHING.equals(_fParenStyle);
  }

  public boolean parenBounceStyle() {
    return PAREN_BOUNCING.equals(_fParenStyle);
  }

  public void setParenMatch() {
    setParenMatchingStyle(PAREN_MATCHING);
  }

  public void setParenBounce() {
    setParenMatchingStyle(PAREN_BOUNCING);
  }

  /*
   * Use the name provided by the 'toString' of an item. Ugh!
   */
  public void itemStateChanged(ItemEvent e) {
    if (SentencePreferencesPanel.BOLD_CHECKBOX_NAME.equals(e.getSource()
        .toString())) {
      setBoldStyle(e.getStateChange() == ItemEvent.SELECTED);
    } else

    if (SentencePreferencesPanel.DO_PAREN_CHECKBOX_NAME.equals(e.getSource()
        .toString())) {
      setDoParenMatching(e.getStateChange() == ItemEvent.SELECTED);
    } else

    if (SentencePreferencesPanel.TEXT_SIZE_SELECTOR_NAME.equals(e.getSource()
        .toString())) {
      // Combo boxes fire a DESELECTED event for the old item as well; only the newly selected one
      // is taken.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        setTextSize((Integer) e.getItem());
      }
    } else

    if (SentencePreferencesPanel.PAREN_BOUNCE_NAME.equals(e.getSource()
        .toString())) {
      // Radio buttons in one group fire a SELECTED event for one and DESELECTED for the other;
      // only the selection is acted on.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        setParenBounce();
      }
    } else

    if (SentencePreferencesPanel.PAREN_MATCH_NAME.equals(e.getSource()
        .toString())) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        setParenMatch();
      }
    }
  }

  /**
   * Without a Preferences object the listener is dropped silently.
   */
  public void addPreferenceChangeListener(PreferenceChangeListener pcl) {
    if (null != _fPrefs) {
      _fPrefs.addPreferenceChangeListener(pcl);
    }
  }
}
