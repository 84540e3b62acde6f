package dravezo.tarski.sentence;

import javax.swing.undo.UndoableEdit;

public class DeleteStepEdit implements UndoableEdit {
	private SentencesContainer _fContainer;
	private int _fDeletedIndex;
	private String _fDeletedSentence;
	private boolean _fWasClean;
	
	public DeleteStepEdit(SentencesContainer sc, int index) {
		_fContainer = sc;
		_fDeletedIndex = index;
		// Captured before doit changes anything, so undo resets dirty only if the container
		// started clean.
		_fWasClean = !sc.isDirty();
	}
	
	
	public String getPresentationName() {
		return  "Delete Step";
	}
	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}
	public boolean doit() {
		SentencePanel sp = _fContainer.getPanelAt(_fDeletedIndex);
		// The text must be saved before deleting. Undo reinserts it, so doit has to run before
		// undo.
		_fDeletedSentence = sp.getText();
		_fContainer.delete(_fDeletedIndex);
		return true;
	}
	public void undo() {
		_fContainer.addAt(_fDeletedIndex, _fDeletedSentence);
		if(_fWasClean) {
			_fContainer.setDirty(false);
		}
	}
	public void redo() {
		// Redo reads the text again at the same index instead of reusing the saved one.
		doit();
	}
	public boolean isSignificant()
	{
		return true;
	}
	public boolean canUndo()
	{
		return true;
	}
	public boolean canRedo()
	{
		return true;
	}

	public boolean addEdit(UndoableEdit e)
	{
		return false;
	}
	
	public boolean replaceEdit(UndoableEdit e)
	{
		return false;
	}
	
	public void die()
	{
		
	}

}
