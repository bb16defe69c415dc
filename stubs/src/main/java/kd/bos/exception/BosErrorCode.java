/* Stand-in for the platform: the platform's error codes used by the project. */
package kd.bos.exception;

public class BosErrorCode {
    /** Database error; the message is the detail given as argument. */
    public static final ErrorCode sQL = new ErrorCode("sQL", "%s");
}
