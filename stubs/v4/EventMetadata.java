/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package v4;

import scheduling.Priority;

/** Where and how urgently events are sent: backend name, priority and extras. */
public abstract class EventMetadata {

    public static Builder builder() {
        return new EventMetadataImpl.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setBackendName(String backendName);

        public abstract Builder setPriority(Priority priority);
    }
}
