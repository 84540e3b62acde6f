/*
 * Shows a modal dialog in which the user picks a shape, a size and any of the labels a to f for a
 * new block, and returns that block. showDialog builds the dialog, clears the static block field
 * and shows it; because the dialog is modal, control only comes back after actionPerformed has
 * handled OK or Cancel. OK reads the selected buttons and builds the block through newBlock at the
 * stored point, while Cancel leaves null. The static fields dialog and block carry the state
 * between showDialog and actionPerformed, so a new call to showDialog overwrites both.
 */
package dravezo.tarski.world;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import dravezo.tarski.Block;

public class TarskiNewBlockDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * actionPerformed disposes through this static reference rather than through this, so it
	 * always points at the dialog built by the latest showDialog call.
	 */
	protected static TarskiNewBlockDialog dialog;
	private JRadioButton cubeRadio,tetRadio,dodecRadio,smallRadio,mediumRadio,largeRadio;
	private JCheckBox aLabel,bLabel,cLabel,dLabel,eLabel,fLabel;
	private JButton cancelButton, okButton;
	/**
	 * Grid point for the new block; OK copies its x and y into the block, so it must not be null
	 * when OK is pressed.
	 */
	private Point p;

	/**
	 * Result slot: actionPerformed writes it and showDialog reads it once the modal setVisible
	 * call returns.
	 */
	public static Block block = null;

	/**
	 * Shows the modal dialog and returns the new block, or null if cancelled.
	 *
	 * @param frameComp	Component used to find the owner frame
	 * @param title	Title of the dialog
	 */
	public static Block showDialog(Component frameComp,Component locationComp,
	                              String title, Point p, Vector usedLabels) {
	    
		// When frameComp has no frame ancestor, JOptionPane supplies its shared root frame as
		// owner.
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		dialog = new TarskiNewBlockDialog(frame, locationComp, title, p, usedLabels);

        // The dialog is modal, so this call blocks until OK or Cancel closes it; closing it by the
        // window frame leaves block null, as Cancel does.
        block = null;
        dialog.setVisible(true);

        return block;
	}

	protected TarskiNewBlockDialog(Frame frame, Component locationComp,
			                      String title, Point p, Vector usedLabels) {
		// The true flag makes the dialog modal, which is what lets showDialog read block straight
		// after setVisible.
		super (frame, title, true);
		// Each call builds a new dialog, so closing releases it (here on the event thread, as OK
		// and Cancel do).
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// shape option
        cubeRadio = new JRadioButton("Cube", true);
	    cubeRadio.addActionListener(this);
	    tetRadio = new JRadioButton("Tet");
	    tetRadio.addActionListener(this);
	    dodecRadio = new JRadioButton("Dodec");
	    dodecRadio.addActionListener(this);
	    ButtonGroup shapeGroup = new ButtonGroup();
	    // The group makes the three shapes exclusive, and with Cube preselected one shape is
	    // selected when OK is pressed.
	    shapeGroup.add(cubeRadio); shapeGroup.add(tetRadio);shapeGroup.add(dodecRadio);
	    
	    // size option
	    smallRadio = new JRadioButton("Small", true);
	    smallRadio.addActionListener(this);
	    mediumRadio = new JRadioButton("Medium");
	    mediumRadio.addActionListener(this);
	    largeRadio = new JRadioButton("Large");
	    largeRadio.addActionListener(this);
	    ButtonGroup sizeGroup = new ButtonGroup();
	    // Small is preselected in the same way, so a size is always chosen.
	    sizeGroup.add(smallRadio); sizeGroup.add(mediumRadio);sizeGroup.add(largeRadio);

	    // label option
	    aLabel = new JCheckBox("a"); 
	    // contains compares with equals, so usedLabels must hold Strings such as "a"; a disabled
	    // box cannot be ticked, which keeps an existing label out of the result.
	    if(usedLabels.contains("a")){
	    	aLabel.setEnabled(false);
	    }
	    aLabel.addActionListener(this);
	    bLabel = new JCheckBox("b"); 
	    if(usedLabels.contains("b")){
	    	bLabel.setEnabled(false);
	    }	    
	    bLabel.addActionListener(this);
	    cLabel = new JCheckBox("c"); 
	    if(usedLabels.contains("c")){
	    	cLabel.setEnabled(false);
	    }	    
	    cLabel.addActionListener(this);
	    dLabel = new JCheckBox("d"); 
	    if(usedLabels.contains("d")){
	    	dLabel.setEnabled(false);
	    }	    
	    dLabel.addActionListener(this);
	    eLabel = new JCheckBox("e");
	    if(usedLabels.contains("e")){
	    	eLabel.setEnabled(false);
	    }	    
	    eLabel.addActionListener(this);
	    fLabel = new JCheckBox("f");
	    if(usedLabels.contains("f")){
	    	fLabel.setEnabled(false);
	    }	    
	    fLabel.addActionListener(this);	    
	    
	    // Ok and Cancel action
	    okButton = new JButton("OK");
	    okButton.addActionListener(this);
	    cancelButton = new JButton("Cancel");
	    cancelButton.addActionListener(this);
	    
		Border emptyBorder = BorderFactory.createEmptyBorder(10,10,10,10);
		Border loweredEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	    
	    // put everything together
	    // put label option	    
	    JPanel labelPane = new JPanel(); 
	    labelPane.setLayout(new BoxLayout(labelPane,BoxLayout.X_AXIS));    
	    labelPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(loweredEtched, emptyBorder),"Label"));
	    labelPane.add(Box.createHorizontalGlue());
	    labelPane.add(aLabel);
	    labelPane.add(bLabel);
	    labelPane.add(cLabel);
	    labelPane.add(dLabel);
	    labelPane.add(eLabel);
	    labelPane.add(fLabel);

	    // put size option
	    JPanel sizePane = new JPanel(); 
	    sizePane.setLayout(new BoxLayout(sizePane,BoxLayout.Y_AXIS));    
	    sizePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(loweredEtched, emptyBorder),"Size"));
	    sizePane.add(Box.createVerticalGlue());
	    sizePane.add(smallRadio);
	    sizePane.add(mediumRadio);	    
	    sizePane.add(largeRadio);
	    
	    // put shape option
	    JPanel shapePane = new JPanel();
	    shapePane.setLayout(new BoxLayout(shapePane, BoxLayout.Y_AXIS));
	    shapePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(loweredEtched, emptyBorder),"Shape"));
	    shapePane.add(Box.createVerticalGlue()); 
	    // Tet is placed above Cube in the panel even though Cube is the default choice.
	    shapePane.add(tetRadio);
	    shapePane.add(cubeRadio);
	    shapePane.add(dodecRadio);

	    // put Ok and Cancel button
	    JPanel buttonPane = new JPanel();
	    buttonPane.setBorder(emptyBorder);
	    buttonPane.add(cancelButton);
	    buttonPane.add(okButton);

	    // put everything together
	    JPanel dialogPane = new JPanel();
	    dialogPane.setLayout(new BorderLayout());
		dialogPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));	   
	    
	    // Labels sit in a row across the top, shapes on the left, sizes on the right and the
	    // buttons along the bottom.
	    dialogPane.add(labelPane, BorderLayout.NORTH);
	    dialogPane.add(sizePane, BorderLayout.EAST);
	    dialogPane.add(shapePane, BorderLayout.WEST);
	    dialogPane.add(buttonPane, BorderLayout.SOUTH);

	    
	    Container contentPane = getContentPane();
	    contentPane.add(dialogPane, BorderLayout.CENTER);
	    this.p = p;
	    // pack sizes the dialog first, so setLocationRelativeTo centres it using its real size.
	    this.pack();
	    this.setLocationRelativeTo(locationComp); //center it around locationComp
	}

	/**
	 * Every radio button, check box and button reports here; events from sources other than OK and
	 * Cancel change nothing. The SMALL and CUBE defaults apply only if no radio in a group is
	 * selected.
	 */
	public void actionPerformed(ActionEvent e) {
	    
	    int size = Block.SMALL;
	    int shape = Block.CUBE;
	    String labels= ""; 
	    
		if (e.getSource() == okButton) {
            
		    // get shape option selected
            if (tetRadio.isSelected())
				shape = Block.TET;
			else if (cubeRadio.isSelected())
				shape = Block.CUBE;
			else if (dodecRadio.isSelected())
				shape = Block.DODEC;
            
			if (smallRadio.isSelected())
				size = Block.SMALL;
			else if (mediumRadio.isSelected())
				size = Block.MEDIUM;
			else if (largeRadio.isSelected())
				size = Block.LARGE;
			// Labels are appended in the fixed order a to f, whatever order they were ticked in:
			// ticking c and then a gives "ac", and ticking none gives "".
			if (aLabel.isSelected())
			    labels= labels + "a";
			if (bLabel.isSelected())
			    labels= labels + "b";
			if (cLabel.isSelected())
			    labels= labels + "c";
			if (dLabel.isSelected())
			    labels= labels + "d";
			if (eLabel.isSelected())
			    labels= labels + "e";
			if (fLabel.isSelected())
			    labels= labels + "f";
		    
		    
			block = newBlock(size, shape, p.x, p.y, labels);
            dialog.dispose();

        } else if (e.getSource() == cancelButton) { 
            block = null;
            dialog.dispose();

        }			
	}
	
	/**
	 * Protected hook that builds the block from the chosen values; a subclass can override it to
	 * return a different Block.
	 */
	protected Block newBlock(int size, int shape, int x, int y, String labels) {
		return new Block(size, shape, x, y, labels);
	}
	
	
}
