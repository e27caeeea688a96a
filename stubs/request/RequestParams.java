package request;

/**
 * Stand-in for a Firebase request (not served here), under the name the code uses; nothing of it is read.
 */
public class RequestParams {
}
