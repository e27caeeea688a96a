package ai.dordevik.dfx;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the face-scan SDK's generated protobuf messages of the measurement service, with the
 * messages and fields the app and the local service stand-in use. Field numbers follow the order the
 * builders are called in (first field 1).
 */
public final class Measurements {

    private Measurements() {
    }

    interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    static byte[] bytes(Writer writer) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(buffer);
            writer.write(out);
            out.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void string(CodedOutputStream out, int field, String value) throws IOException {
        if (!value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    interface FieldReader {
        /** Reads field number from in, or returns false to skip it. */
        boolean read(int number, CodedInputStream in) throws IOException;
    }

    static void parse(byte[] data, FieldReader reader) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (!reader.read(tag >>> 3, in)) in.skipField(tag);
            }
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    /** A message holding only an ID (field 1). */
    public abstract static class IdMessage {
        String id = "";

        public String getID() { return id; }

        public byte[] toByteArray() {
            return bytes(out -> string(out, 1, id));
        }

        static <T extends IdMessage> T read(T m, byte[] data) throws InvalidProtocolBufferException {
            parse(data, (field, in) -> {
                if (field != 1) return false;
                m.id = in.readString();
                return true;
            });
            return m;
        }
    }

    public static final class CreateRequest {
        String studyID = "", userProfileID = "", partnerID = "";
        int resolution;

        public String getStudyID() { return studyID; }
        public int getResolution() { return resolution; }
        public String getUserProfileID() { return userProfileID; }
        public String getPartnerID() { return partnerID; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return bytes(out -> {
                string(out, 1, studyID);
                if (resolution != 0) out.writeInt32(2, resolution);
                string(out, 3, userProfileID);
                string(out, 4, partnerID);
            });
        }

        /**
         * Field numbers this stub does not read are skipped and dropped, so toByteArray does not
         * write them back, as in every parseFrom here. Generated protobuf messages keep unknown
         * fields and write them out again.
         */
        public static CreateRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            CreateRequest m = new CreateRequest();
            parse(data, (field, in) -> {
                switch (field) {
                    case 1: m.studyID = in.readString(); return true;
                    case 2: m.resolution = in.readInt32(); return true;
                    case 3: m.userProfileID = in.readString(); return true;
                    case 4: m.partnerID = in.readString(); return true;
                    default: return false;
                }
            });
            return m;
        }

        public static final class Builder {
            final CreateRequest m = new CreateRequest();
            /**
             * A null value is stored here and fails only later, when value.isEmpty() runs in
             * toByteArray. A generated protobuf builder throws NullPointerException in the setter
             * itself. The same holds for every setter in this stub.
             */
            public Builder setStudyID(String v) { m.studyID = v; return this; }
            public Builder setResolution(int v) { m.resolution = v; return this; }
            public Builder setUserProfileID(String v) { m.userProfileID = v; return this; }
            public Builder setPartnerID(String v) { m.partnerID = v; return this; }
            /**
             * build hands back the builder's own message, so setters called after build still
             * change the message already built. The same holds for every builder here. A generated
             * protobuf builder returns a new message from each build, and that message cannot be
             * changed.
             */
            public CreateRequest build() { return m; }
        }
    }

    /** Reply to CreateRequest: the new measurement's ID. */
    public static final class CreateResponse extends IdMessage {
        public static Builder newBuilder() { return new Builder(); }

        public static CreateResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(new CreateResponse(), data);
        }

        public static final class Builder {
            final CreateResponse m = new CreateResponse();
            public Builder setID(String v) { m.id = v; return this; }
            public CreateResponse build() { return m; }
        }
    }

    public static final class SubscribeResultsRequest {
        String requestID = "";
        ParamValues params = new ParamValues();

        public String getRequestID() { return requestID; }
        public ParamValues getParams() { return params; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return bytes(out -> {
                string(out, 1, requestID);
                out.writeByteArray(2, params.toByteArray());
            });
        }

        public static SubscribeResultsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            SubscribeResultsRequest m = new SubscribeResultsRequest();
            parse(data, (field, in) -> {
                switch (field) {
                    case 1: m.requestID = in.readString(); return true;
                    // A second occurrence of field 2 replaces the params read before, and so does
                    // field 1 of DataRequest. Protobuf parsing merges repeated occurrences of a
                    // singular embedded message field instead.
                    case 2: m.params = IdMessage.read(new ParamValues(), in.readByteArray()); return true;
                    default: return false;
                }
            });
            return m;
        }

        public static final class Builder {
            final SubscribeResultsRequest m = new SubscribeResultsRequest();
            public Builder setRequestID(String v) { m.requestID = v; return this; }
            public Builder setParams(ParamValues v) { m.params = v; return this; }
            public SubscribeResultsRequest build() { return m; }
        }

        public static final class ParamValues extends IdMessage {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                final ParamValues m = new ParamValues();
                public Builder setID(String v) { m.id = v; return this; }
                public ParamValues build() { return m; }
            }
        }
    }

    public static final class DataRequest {
        ParamValues params = new ParamValues();
        int chunkOrder;
        long startTime, endTime;
        float duration;
        ByteString meta = ByteString.EMPTY, payload = ByteString.EMPTY;
        String action = "";

        public ParamValues getParams() { return params; }
        public int getChunkOrder() { return chunkOrder; }
        public long getStartTime() { return startTime; }
        public long getEndTime() { return endTime; }
        public float getDuration() { return duration; }
        public ByteString getMeta() { return meta; }
        public ByteString getPayload() { return payload; }
        public String getAction() { return action; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return bytes(out -> {
                out.writeByteArray(1, params.toByteArray());
                out.writeInt32(2, chunkOrder);
                out.writeInt64(3, startTime);
                out.writeInt64(4, endTime);
                out.writeFloat(5, duration);
                out.writeBytes(6, meta);
                out.writeBytes(7, payload);
                string(out, 8, action);
            });
        }

        public static DataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            DataRequest m = new DataRequest();
            parse(data, (field, in) -> {
                switch (field) {
                    case 1: m.params = IdMessage.read(new ParamValues(), in.readByteArray()); return true;
                    case 2: m.chunkOrder = in.readInt32(); return true;
                    case 3: m.startTime = in.readInt64(); return true;
                    case 4: m.endTime = in.readInt64(); return true;
                    case 5: m.duration = in.readFloat(); return true;
                    case 6: m.meta = in.readBytes(); return true;
                    case 7: m.payload = in.readBytes(); return true;
                    case 8: m.action = in.readString(); return true;
                    default: return false;
                }
            });
            return m;
        }

        public static final class Builder {
            final DataRequest m = new DataRequest();
            public Builder setParams(ParamValues v) { m.params = v; return this; }
            public Builder setChunkOrder(int v) { m.chunkOrder = v; return this; }
            public Builder setStartTime(long v) { m.startTime = v; return this; }
            public Builder setEndTime(long v) { m.endTime = v; return this; }
            public Builder setDuration(float v) { m.duration = v; return this; }
            public Builder setMeta(ByteString v) { m.meta = v; return this; }
            public Builder setPayload(ByteString v) { m.payload = v; return this; }
            public Builder setAction(String v) { m.action = v; return this; }
            public DataRequest build() { return m; }
        }

        public static final class ParamValues extends IdMessage {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                final ParamValues m = new ParamValues();
                public Builder setID(String v) { m.id = v; return this; }
                public ParamValues build() { return m; }
            }
        }
    }

    /** Reply to DataRequest: the measurement ID and the chunk order received. */
    public static final class DataResponse {
        String id = "";
        int chunkOrder;

        public String getID() { return id; }
        public int getChunkOrder() { return chunkOrder; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return bytes(out -> {
                string(out, 1, id);
                out.writeInt32(2, chunkOrder);
            });
        }

        public static DataResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            DataResponse m = new DataResponse();
            parse(data, (field, in) -> {
                switch (field) {
                    case 1: m.id = in.readString(); return true;
                    case 2: m.chunkOrder = in.readInt32(); return true;
                    default: return false;
                }
            });
            return m;
        }

        public static final class Builder {
            final DataResponse m = new DataResponse();
            public Builder setID(String v) { m.id = v; return this; }
            public Builder setChunkOrder(int v) { m.chunkOrder = v; return this; }
            public DataResponse build() { return m; }
        }
    }

    /**
     * The proto file's descriptor (the lite protobuf runtime served here has none): m() answers its message types, the classes
     * above in the order they are declared.
     */
    public static final class FileDescriptor {
        public java.util.List<Class<?>> m() {
            return java.util.Arrays.asList(CreateRequest.class, CreateResponse.class, SubscribeResultsRequest.class,
                    DataRequest.class, DataResponse.class);
        }
    }

    public static FileDescriptor getDescriptor() {
        return new FileDescriptor();
    }
}
