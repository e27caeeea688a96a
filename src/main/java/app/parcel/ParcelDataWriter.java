/*
 * Stores values in an Android Parcel as keyed sections and reads them back by key, on top of the
 * JsonPayload contract. Each section starts with an int header pair (byte length, key).
 * startSection writes the pair with a zero length, and endSection later patches in the real
 * length. On reading, skipToKey hops from header to header using those lengths until it reaches
 * the wanted key. copy creates a nested writer over the same parcel, bounded by the section being
 * read.
 */
package app.parcel;

import collection.PairMap;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelDataWriter extends JsonPayload {

    public final Parcel parcel;
    public final String keyPrefix;
    public final int startPosition;
    public final int endPosition;
    public final SparseIntArray positionMap = new SparseIntArray();
    public int sectionStart = -1;
    public int readPos = 0;
    public int currentKey = -1;

    /**
     * Covers the parcel from its current position to its data size, with an empty prefix and new
     * empty method and class maps.
     */
    public ParcelDataWriter(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new PairMap<>(), new PairMap<>(), new PairMap<>());
    }

    public ParcelDataWriter(Parcel p, int start, int end, String prefix, PairMap<String, Method> readMethods, PairMap<String, Method> writeMethods, PairMap<String, Class> classMap) {
        super(readMethods, writeMethods, classMap);
        this.parcel = p;
        this.startPosition = start;
        this.endPosition = end;
        this.readPos = start;
        this.keyPrefix = prefix;
    }

    @Override
    public void startSection(int key) {
        // Any open section is closed first, so sections never nest within one writer.
        endSection();
        sectionStart = key;
        // Remembers where the header starts so endSection can return and patch the length.
        positionMap.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    @Override
    public void endSection() {
        // With no section opened yet there is no placeholder to patch.
        if (sectionStart < 0) {
            return;
        }
        // Go back and fill in the length placeholder of the open section
        int size = positionMap.get(sectionStart);
        int end = parcel.dataPosition();
        parcel.setDataPosition(size);
        // The length counts the 8-byte header too. For example, a header at 100 followed by two
        // ints ends at 116, so 16 is stored, and skipToKey adds it to reach the next header.
        parcel.writeInt(end - size);
        parcel.setDataPosition(end);
    }

    @Override
    public JsonPayload copy() {
        String prefix = keyPrefix + "  ";
        int pos = parcel.dataPosition();
        // If no header has been read yet, the copy may run to this writer's end; otherwise it
        // stops at readPos, the end of the current section.
        int end = readPos == startPosition
                ? endPosition
                : readPos;

        return new ParcelDataWriter(parcel, pos, end, prefix, readMethods, writeMethods, classes);
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public void writeByteArray(byte[] array) {
        // The explicit count lets readByteArray allocate the array before Parcel.readByteArray
        // fills it. A null array is written as -1, which readByteArray turns back into null.
        if (array != null) {
            int length = array.length;
            parcel.writeInt(length);
            parcel.writeByteArray(array);
        }
        else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeParcelable(Parcelable object) {
        parcel.writeParcelable(object, 0);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public byte[] readByteArray() {
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] result = new byte[length];
        parcel.readByteArray(result);
        return result;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // This class's loader is used to resolve the stored Parcelable class.
        return parcel.readParcelable(ParcelDataWriter.class.getClassLoader());
    }

    @Override
    public boolean skipToKey(int key) {
        // Walk the section headers until the key is found or passed
        while (true) {
            if (readPos >= endPosition) {
                return currentKey == key;
            }
            if (currentKey == key) {
                return true;
            }
            // Keys are compared as decimal strings, not numbers, so 10 sorts before 9. The walk
            // stops with false once the current key sorts after the wanted one.
            int compared = String.valueOf(currentKey).compareTo(String.valueOf(key));
            if (compared > 0) {
                return false;
            }
            parcel.setDataPosition(readPos);
            int length = parcel.readInt();
            currentKey = parcel.readInt();
            // Because the stored length includes the header, readPos now points at the next
            // section header.
            readPos += length;
        }
    }
}
