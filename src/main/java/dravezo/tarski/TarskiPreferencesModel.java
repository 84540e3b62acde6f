package dravezo.tarski;

import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import dravezo.tarski.sentence.SentencePreferencesModel;
import dravezo.tarski.world.WorldPreferencesModel;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.PreferencesPanel;

/**
 * Tarski preferences, made up of separate world and sentence sub-models.
 */
public class TarskiPreferencesModel extends DefaultPreferencesModel {
    private dravezo.tarski.world.WorldPreferencesModel    _fWorldPrefs;
    private dravezo.tarski.sentence.SentencePreferencesModel _fSentencePrefs;

    /** Constructor. Sets up the sub-models for the pieces of the preferences.
     */
    public TarskiPreferencesModel(){

    _fWorldPrefs = new dravezo.tarski.world.WorldPreferencesModel();
    _fSentencePrefs = new dravezo.tarski.sentence.SentencePreferencesModel();
    // Both sub-models read from the user node for this class's package.
    try { Preferences p = Preferences.userNodeForPackage(getClass());

        _fWorldPrefs.setFromPreferences(p);
        _fSentencePrefs.setFromPreferences(p);
    }
    catch(SecurityException se){
    }
    }

    /** Returns a new preferences panel for this model.
     */
    public PreferencesPanel getPanel(){
        return new TarskiPreferencesPanel(this);
    }

    public WorldPreferencesModel worldPrefs(){
        return _fWorldPrefs;
    }

    public SentencePreferencesModel sentencePrefs(){
        return _fSentencePrefs;
    }

    /** Commits changes to each of the sub-models.
     */
    public void save(){
        // Each sub-model commits itself.
        _fWorldPrefs.commit(_fWorldPrefs);
        _fSentencePrefs.commit(_fSentencePrefs);
    }

    /** Add's a preference change listener to each of the sub-models */
    public void addPreferenceChangeListener(PreferenceChangeListener pci){
        // The same listener is added to both sub-models, so it hears changes from either one.
        _fWorldPrefs.addPreferenceChangeListener(pci);
        _fSentencePrefs.addPreferenceChangeListener(pci);
    }
}
