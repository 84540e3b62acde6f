package dravezo.zen.domain;

import java.util.Iterator;

/**
 * class Domain is a generic interface for enumerated domains, both finite and infinite
 */
public interface Domain {
	/**
	 * returns an iterator over all the elements of the domain
	 * 
	 * @return an iterator over all the elements of the domain
	 */
	public Iterator<Element> elementsIterator();

	/**
	 * returns true iff the domain is empty
	 * 
	 * @return true iff the domain is empty
	 */
	public boolean isEmpty();

	/**
	 * returns the cardinality of the domain
	 * 
	 * @return the cardinality of the domain
	 */
	public int size();

	/**
	 * class Domain.Element represents a generic element of a domain
	 */
	public interface Element {
		/**
		 * returns the Domain that the Element belongs to
		 * 
		 * @return the Domain that the Element belongs to
		 */
		public Domain getDomain();
	}
}
