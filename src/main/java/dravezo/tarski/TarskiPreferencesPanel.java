/*
 * Preferences panel that stacks a world-preferences panel above a sentence-preferences panel, each
 * built from the matching sub-model of a TarskiPreferencesModel. store, reset and restoreDefaults
 * forward to both sub-panels, world first and then sentence, while apply does nothing.
 */
package dravezo.tarski;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import dravezo.tarski.sentence.SentencePreferencesPanel;
import dravezo.tarski.world.WorldPreferencesPanel;
import dravezo.util.DefaultPreferencesPanel;

public class TarskiPreferencesPanel extends DefaultPreferencesPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private WorldPreferencesPanel _fWorldPrefsPanel;
    private SentencePreferencesPanel _fSentPrefsPanel;

    public static final String REVERT_CMD = "REVERT";
    public static final String DEFAULTS_CMD = "DEFAULTS";
    public static final String CANCEL_CMD = "CANCEL";
    public static final String OK_CMD = "OK";

    public TarskiPreferencesPanel(TarskiPreferencesModel model){
        // The world and sentence panels are created before the private constructor runs, so that
        // constructor only lays them out.
        this( new WorldPreferencesPanel(model.worldPrefs()),
            new SentencePreferencesPanel(model.sentencePrefs()), model);
    }

    private TarskiPreferencesPanel(WorldPreferencesPanel wp,
				   SentencePreferencesPanel sp,
				   TarskiPreferencesModel model){
        super();
        // The vertical box holds a single BorderLayout panel. Its NORTH slot gives the world panel
        // its preferred height, and CENTER gives the sentence panel the rest.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        _fWorldPrefsPanel = wp;
        _fSentPrefsPanel = sp;
        JPanel p = new JPanel(new BorderLayout());
        p.add(_fWorldPrefsPanel, BorderLayout.NORTH);
        p.add(_fSentPrefsPanel, BorderLayout.CENTER);
        this.add(p);
    }

    private JPanel _buttonBar(ActionListener al){
        JPanel result = new JPanel();
        result.setLayout(new GridLayout(1, 4));
        JButton jb = new JButton("Cancel");
        jb.setActionCommand(CANCEL_CMD);
        jb.addActionListener(al);
        result.add(jb);
        jb = new JButton("Revert");
        jb.setActionCommand(REVERT_CMD);
        jb.addActionListener(al);
        result.add(jb);
        jb = new JButton("Defaults");
        jb.setActionCommand(DEFAULTS_CMD);
        jb.addActionListener(al);
        result.add(jb);
        jb = new JButton("OK");
        jb.setActionCommand(OK_CMD);
        jb.addActionListener(al);
        result.add(jb);
        return result;
    }

    public void actionPerformed(ActionEvent ae){
        ae.getActionCommand();
    }

    private void _closeFrame(){
        Component p = this;
        while(p.getParent() != null){
            p = p.getParent();
        }
        p.setVisible(false);
    }

    public void store(){
        _fWorldPrefsPanel.savePrefs();
        _fSentPrefsPanel.savePrefs();
    }
    
    /**
     * Changes reach the stored preferences only through store.
     */
    public void apply(){
    	//Do nothing
    }

    /**
     * Both sub-panels revert, world first and then sentence.
     */
    public void reset(){
        _fWorldPrefsPanel.revert();
        _fSentPrefsPanel.revert();
    }
    public void restoreDefaults(){
        _fWorldPrefsPanel.defaults();
        _fSentPrefsPanel.defaults();
    }
}
