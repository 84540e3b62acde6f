/*
 * Makes the insertion of one step into a SentencesContainer undoable. The index and the clean
 * state are fixed at construction; doit and redo insert at that index, and undo deletes the step
 * there.
 */
package dravezo.tarski.sentence;

import javax.swing.undo.UndoableEdit;

public class AddStepEdit implements UndoableEdit {
	private SentencesContainer _fContainer;
	private int _fAddedStep;
	private boolean _fWasClean;
	
	public AddStepEdit(SentencesContainer sc, boolean after, int index) {
		_fContainer = sc;
		// With after set, the step goes below the given one, so index 2 becomes 3.
		_fAddedStep = after ? index+1 : index;
		// Read before doit runs, so it holds the state from before the insert.
		_fWasClean = !sc.isDirty();
	}
	
	public String getPresentationName() {
		return  "Add Step";
	}
	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}
	public boolean doit() {
		int count = _fContainer.getComponentCount();
		_fContainer.addAt(_fAddedStep);
		// True only if the container's count grew.
		return _fContainer.getComponentCount() > count;
	}
	public void undo() {
		System.out.println("Undo AddStepEdit");
		_fContainer.delete(_fAddedStep);
		if(_fWasClean) {
			_fContainer.setDirty(false);
		}
	}
	public void redo() {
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
