/*
 * Gets start, end, warnings and a map from string keys to lists of BLINK, SMILE or BROW values;
 * every default does nothing.
 */
package f.vision;

import java.util.List;
import java.util.Map;

public interface ExpressionListener {

    enum Expression {
        BLINK, SMILE, BROW
    }

    default void onStart() {
    }

    default void onExpressions(Map<String, List<Expression>> expressions) {
    }

    default void onEnd() {
    }

     default void onWarnings(List<String> warnings) {
    }

}
