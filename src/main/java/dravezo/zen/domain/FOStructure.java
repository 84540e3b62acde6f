package dravezo.zen.domain;

/**
 * interface FOStructure represents a labeled domain
 */
public interface FOStructure extends Structure, DomainOfLabeledElements {
}
