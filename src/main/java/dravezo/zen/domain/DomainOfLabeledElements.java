package dravezo.zen.domain;

import java.util.Vector;

/**
 * <class> DomainOfLabeledElements </class> represent domains whose elements are labeled
 */
public interface DomainOfLabeledElements extends Domain {
	/**
	 * The lookup key is a label attached to an element through LabeledElement.addLabel.
	 */
	public LabeledElement getElementByName(String label);

	/**
	 * Labels come back as a Vector of strings, so one element can carry several labels.
	 */
	public interface LabeledElement extends Domain.Element {
		/**
		 * adds label to the element
		 * 
		 * @param label
		 * @param allowDuplicates
		 * @return true iff addition was successful
		 */
		public boolean addLabel(String label, boolean allowDuplicates);

		/**
		 * returns the list of labels of the element
		 * 
		 * @return the labels of the element
		 */
		public Vector<String> getLabels();

		/**
		 * removes the given label
		 * 
		 * @param label
		 * @param allowDuplicates
		 * @return true iff the label was there, false otherwise
		 */
		public boolean removeLabel(String label, boolean allowDuplicates);
	}
}
