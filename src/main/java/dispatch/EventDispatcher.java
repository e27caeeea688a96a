/*
 * Routes each dispatched object to a Validator cached per runtime class in a shared static map,
 * building one with Validator(null, type) the first time a class is seen. Objects whose validator
 * has no fields return without being validated.
 */
package dispatch;

import errors.ProcessingException;
import validation3.Validator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher {

    public static final Map<Class<?>, Validator<?>> handlers = new ConcurrentHashMap<Class<?>, Validator<?>>();

    public static <T> void dispatch(T object) throws ProcessingException {
        // The object must be non-null, since getClass on null throws NullPointerException.
        final Class<?> type = object.getClass();
        // The cast holds because the final static field is always created as a ConcurrentHashMap.
        ConcurrentHashMap<Class<?>, Validator<?>> handlers = (ConcurrentHashMap<Class<?>, Validator<?>>) EventDispatcher.handlers;
        final Validator<T> handlerHolder;
        if (handlers.containsKey(type)) {
            @SuppressWarnings("unchecked")
            final Validator<T> temp = (Validator<T>) handlers.get(type);
            handlerHolder = temp;
        } else {
            handlerHolder = new Validator<>(null, type);
            handlers.put(type, handlerHolder);

        }
        final boolean isAvailable = handlerHolder.fields.size() > 0;
        if (!isAvailable) {
            return;
        }
        handlerHolder.validate(object);

    }

}
