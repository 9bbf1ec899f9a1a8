package remote;

/**
 * A request to the DVR that failed.
 */
public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
