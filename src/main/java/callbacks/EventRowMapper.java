package callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import encoding.PayloadEncoding;

import java.util.HashMap;
import java.util.List;

import v4.CursorReaders;
import v4.Event;
import v4.EventMetadata;
import v4.EventRecord;
import v4.Payload;

/**
 * Implementation of {@link Sink2.CursorMapperCallback} used to construct event records
 * from rows in a database {@code Cursor}.
 *
 * <p>This mapper reads event data from database rows, loads payloads that are not stored
 * inline from the {@code event_payloads} table, reconstructs {@link StoredEvent} objects
 * and associates them with the provided metadata.</p>
 */
public final class EventRowMapper implements Sink2.CursorMapperCallback {
    public final Sink2 database;
    public final List rows;
    public final EventMetadata session;
    
    /**
     * EventRowMapper callback for mapping logic.
     *
     * @param db the store whose database is queried for event payloads referenced by the rows
     * @param outputList the list used to accumulate mapped event objects produced from cursor rows
     * @param sessionInfo metadata attached to every mapped event
     */
    public EventRowMapper(Sink2 db, List outputList, EventMetadata sessionInfo) {
        this.database = db;
        this.rows = outputList;
        this.session = sessionInfo;
    }

    /**
     * Consumes every remaining row and always returns null; results are appended to rows. Columns:
     * 0 id, 1 name, 2 event time, 3 uptime, 4 encoding name, 5 inline bytes, 6 optional code, 7
     * inline flag.
     */
    @Override
    public final Object apply(Object obj) {
        Sink2 sink2 = this.database;
        List outputRows = this.rows;
        EventMetadata metadata = this.session;
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            boolean inline = cursor.getInt(7) != 0;

            EventRecord.Builder builder = new EventRecord.Builder();
            builder.metadata = new HashMap();
            builder.setName(cursor.getString(1));
            builder.setEventTime(cursor.getLong(2));
            builder.setUptime(cursor.getLong(3));

            if (inline) {
                PayloadEncoding encoding;
                Payload payload;
                String string = cursor.getString(4);

                // A null encoding name means the default encoding.
                if (string == null) {
                    encoding = Sink2.DEFAULT_ENCODING;
                } else {
                    encoding = new PayloadEncoding(string);
                }
                payload = new Payload(encoding, cursor.getBlob(5));
                builder.setPayload(payload);
            } else {
                SQLiteDatabase db = sink2.getDatabase();
                String[] columns = new String[]{"bytes"};
                String[] selectionArgs = new String[]{String.valueOf(eventId)};
                // Each non-inline row costs one extra query. Its payload chunks are read in
                // sequence_num order and combined by PAYLOAD_BYTES.
                Cursor payloadCursor = db.query("event_payloads",
                    columns, "event_id = ?", selectionArgs, null, null, "sequence_num");

                byte[] b = (byte[]) Sink2.mapCursor(payloadCursor, CursorReaders.PAYLOAD_BYTES);

                PayloadEncoding encoding;
                Payload payload;
                String string = cursor.getString(4);

                if (string == null) {
                    encoding = Sink2.DEFAULT_ENCODING;
                } else {
                    encoding = new PayloadEncoding(string);
                }
                payload = new Payload(encoding, b);
                builder.setPayload(payload);
            }
            // The code is set only when the column is non-null. Otherwise the builder's default
            // stands.
            if (!cursor.isNull(6)) {
                builder.code = cursor.getInt(6);
            }

            Event event = builder.build();

            // Every event from this cursor gets the same metadata instance.
            StoredEvent storedEvent = new StoredEvent(eventId, metadata, event);

            outputRows.add(storedEvent);
        }
        return null;
    }
}
