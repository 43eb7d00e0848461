/*
 * An IOException that carries an ErrorType classifying the failure. The type stays UNKNOWN unless
 * one of the two constructors that take an ErrorType is used.
 */
package app.fetch;

import java.io.IOException;

public class FetchException extends IOException {
    private ErrorType errorType = ErrorType.UNKNOWN;

    public FetchException(Exception e) {
        super(e);
    }

    public FetchException(String message) {
        super(message);
    }

    public FetchException(String message, Exception e) {
        super(message, e);
    }

    public FetchException(String message, Throwable throwable, ErrorType errorType) {
        super(message, throwable);
        this.errorType = errorType;
    }

    public FetchException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    /**
     * Failure kinds a fetch can report; UNKNOWN is the default for every other constructor.
     */
    public enum ErrorType {
        WRONG_PASSWORD,
        TASK_CANCELLED_EXCEPTION,
        UNKNOWN
    }
}
