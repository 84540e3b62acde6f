/*
 * Checked exception for a cancelled quit, with or without a message.
 */
package dravezo.tarski;

public class QuitCancelledException extends Exception {
    private static final long serialVersionUID = 1L;

    public QuitCancelledException(){
	super();
    }

    public QuitCancelledException(String s){
	super(s);
    }
}
