package common.data.parse;

/**
 * A DVR reply that could not be read into its entity.
 */
public class DataParseException extends RuntimeException {
    public DataParseException(String message) {
        super(message);
    }
}
