package dravezo.tarski.sentence;

import javax.swing.undo.UndoableEdit;

public class DeleteStepEdit implements UndoableEdit {
	private SentencesContainer _fContainer;
	private int _fDeletedIndex;
	private SentencePanel _fDeletedPanel;
	private boolean _fWasOnly;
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
		// The panel must be kept before deleting. Undo reinserts that same panel, so the edits
		// recorded on its document still apply; doit has to run before undo.
		_fDeletedPanel = _fContainer.getPanelAt(_fDeletedIndex);
		_fWasOnly = 1 == _fContainer.getComponentCount();
		_fContainer.delete(_fDeletedIndex);
		return true;
	}
	public void undo() {
		// Deleting the only panel put a blank one in its place; the kept panel replaces it.
		if(_fWasOnly) {
			_fContainer.remove(0);
		}
		_fContainer.addAt(_fDeletedIndex, _fDeletedPanel);
		if(_fWasClean) {
			_fContainer.setDirty(false);
		}
	}
	public void redo() {
		// Redo takes the panel again at the same index, which after undo is the kept one.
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
