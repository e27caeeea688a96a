package od;

/**
 * Stand-in for the Logger library's Android log adapter (com.orhanobut:logger, not served here), under the short name
 * the code uses: it holds the format strategy it was made with.
 */
public abstract class a_2 {
    public final e_2 formatStrategy;

    public a_2(e_2 formatStrategy) {
        this.formatStrategy = formatStrategy;
    }
}
