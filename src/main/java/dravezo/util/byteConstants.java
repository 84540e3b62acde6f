package dravezo.util;

/**
 * byteConstants marks the classes that classify bytes by attribute (see
 * {@link dravezo.util.byteExtended byteExtended}).
 * <p>
 * Notes on the attributes: each is a flag computed once from the ASCII code
 * (control, separator, end of line, break, whitespace, char, token); to add
 * an attribute, add its flag, its static test and its line in
 * setDefaultAttributes, setAllAttributes and equals.
 */
public interface byteConstants {
}
