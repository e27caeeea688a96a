/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package v4;

import scheduling.Priority;

/** The metadata built by {@link EventMetadata#builder()}. */
public final class EventMetadataImpl extends EventMetadata {
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    public EventMetadataImpl(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static final class Builder extends EventMetadata.Builder {
        public String backendName;
        public Priority priority;
        public byte[] extras;

        @Override
        public Builder setBackendName(String backendName) {
            this.backendName = backendName;
            return this;
        }

        @Override
        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public EventMetadata build() {
            return new EventMetadataImpl(backendName, priority, extras);
        }
    }
}
