package dravezo.zen.domain;

/**
 * interface Structure is the internal representation of a structure or interpretation of a text
 * Finite or infinite doesn't matter
 * we assume isEmpty returns true iff size()=0
 * 
 * This interface is not very informative since it inherits its only method
 */
public interface Structure extends Domain {
}
