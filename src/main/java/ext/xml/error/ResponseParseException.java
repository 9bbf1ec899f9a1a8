package ext.xml.error;

/**
 * A DVR reply whose XML could not be parsed; the message is the reply.
 */
public class ResponseParseException extends RuntimeException {
    public ResponseParseException(String response) {
        super(response);
    }
}
