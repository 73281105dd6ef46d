/*
 * Checked exception that always carries both a detail message and the underlying cause.
 */
package so.ofo.abroad.ui.payment.aydenEncrypt;

public class EncrypterException extends Exception {

    private static final long serialVersionUID = 2699577096011945291L;

    public EncrypterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
