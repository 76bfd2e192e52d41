package app.error;

/**
 * Service related exception.
 */
@SuppressWarnings("WeakerAccess")
public class ServiceException extends Exception {

    /**
     * Constructor for a service exception with a message as parameter
     * @param message, message describing the exception to be thrown
     */
    public ServiceException(String message) {
        // Keeps the message only; getCause() stays null, so wrap the original with the other
        // constructor when one exists.
        super(message);
    }

    /**
     * Constructor for a service exception with another exception as parameter
     * @param exception, the exception to be wrapped
     */
    public ServiceException(Throwable exception) {
        // Wraps the cause; the message is then derived from it.
        super(exception);
    }

}
