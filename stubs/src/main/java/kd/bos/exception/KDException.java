/* Stand-in for the platform: unchecked exception from an ErrorCode; its message is the code's message formatted with the arguments. */
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(ErrorCode errorCode, Object... args) {
        super(message(errorCode, args));
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(message(errorCode, args), cause);
    }

    private static String message(ErrorCode code, Object[] args) {
        boolean hasArgs = args != null && args.length > 0;
        String msg = code == null ? null : code.getMessage();
        if (msg != null) {
            return hasArgs && msg.contains("%") ? String.format(msg, args) : msg;
        }
        return hasArgs ? String.valueOf(args[0]) : null;
    }
}
