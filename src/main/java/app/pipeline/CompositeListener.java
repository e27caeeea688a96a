/*
 * Forwards each expression-listener callback to every listener stored as a key in the inherited
 * listener map, in that map's iteration order.
 */
package app.pipeline;

import f.vision.ExpressionListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeListener extends ListenerRegistry implements ExpressionListener {

	public CompositeListener() {
		super(0);
	}

	@Override public void onStart() {
		// Listeners are the map's keys and the values are ignored. The raw casts let each key be
		// called as an ExpressionListener; a key of any other type would fail with
		// ClassCastException.
		for (Map.Entry e : (Set<Map.Entry>) ((Map) listenerMap).entrySet()) {
			((ExpressionListener) e.getKey()).onStart();
		}
	}

	@Override public void onExpressions(Map<String, List<ExpressionListener.Expression>> map) {
		for (Map.Entry e : (Set<Map.Entry>) ((Map) listenerMap).entrySet()) {
			((ExpressionListener) e.getKey()).onExpressions(map);
		}
	}

	@Override public void onEnd() {
		for (Map.Entry e : (Set<Map.Entry>) ((Map) listenerMap).entrySet()) {
			((ExpressionListener) e.getKey()).onEnd();
		}
	}

	@Override public void onWarnings(List<String> list) {
		for (Map.Entry e : (Set<Map.Entry>) ((Map) listenerMap).entrySet()) {
			((ExpressionListener) e.getKey()).onWarnings(list);
		}
	}
}
