package u4;

/**
 * Stand-in for Google's data-transport BatchedLogRequest (not served here), under the short name the code uses; its
 * text is the JSON body.
 */
public class j_2 {
    public final String json;

    public j_2(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
