/*
 * Sealed-style result wrapper: a screen checks which nested class it holds, then reads the data or
 * the message.
 */
package app.state;

/**
 * State of one background request as a screen observes it: running, finished with data, or failed
 * with a message.
 */
public abstract class Resource<T> {

    /**
     * Private, so only classes declared inside Resource can extend it.
     */
    private Resource() {
    }

    public static final class Loading<T> extends Resource<T> {
    }

    public static final class Success<T> extends Resource<T> {
        private final T data;

        public Success(T data) {
            // The data may be null; nothing here checks it.
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static final class Error<T> extends Resource<T> {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
