/*
 * Abstract type that both receives signals as an Anchor and can be subscribed to as an
 * EventSource.
 */
package app.reactive.subject;

import observables.Anchor;
import observables.EventSource;

public abstract class FlowableProcessor <T> extends EventSource<T> implements Anchor<T> {
}
