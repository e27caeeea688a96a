package stacktrace;

public class StackTraceLimiter implements StackTraceFilter {

    public int maxLength;

    /**
     * Create a filter that limits stack traces to a maximum number of elements
     *
     * @param maxLength the maximum number of elements to retain in a stack trace
     */
    public StackTraceLimiter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // Traces at or below the limit come back as the same array, not a copy.
        if (stackTrace.length <= maxLength) {
            return stackTrace;
        }
        // For maxLength 5 and a trace of 10, head is 2 and tail is 3. The first 3 frames and the
        // last 2 are kept, so odd limits favour the top of the stack.
        int head = maxLength / 2;
        int tail = maxLength - head;

        StackTraceElement[] trimmedStackTrace = new StackTraceElement[maxLength];
        System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, tail);
        System.arraycopy(stackTrace, stackTrace.length - head, trimmedStackTrace, tail, head);

        return trimmedStackTrace;
    }

    /**
     * maxLength stays 0 here, so any non-empty trace trims to an empty array.
     */
    public StackTraceLimiter() {}
}
