/*
 * Holds identity markers and shared empty job states for coroutine job code, tagged logging, and
 * helpers that decode numbers and timestamps from byte arrays. Each decode copies the requested
 * slice into its own ByteBuffer with the chosen byte order, so the source array is left as it was
 * and reading starts at position 0. The instance methods build conditional-request headers from
 * stored values and hand out a new cached thread pool on each get call. They also format log
 * records whose tag gets a LITE_SDK- prefix inside the record.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")

package app.core

import android.content.Context
import android.util.Log
import c6.t2_2
import com.lordalia.app.health.checkapp.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Provider
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.internal.Symbol
import y5.n7_2
import y5.o7_2

open class ResultCodes : t2_2, Provider<Any?>
{
    constructor()

    constructor(size: Int)

    constructor(size: Int, name: String?)

    companion object {
        // These markers are told apart by reference, not by name.
        @JvmField
        val completingAlready: Any = Symbol("COMPLETING_ALREADY")

        @JvmField
        val completingWaitingChildren: Any = Symbol("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val completingRetry: Any = Symbol("COMPLETING_RETRY")

        @JvmField
        val tooLateToCancel: Any = Symbol("TOO_LATE_TO_CANCEL")

        @JvmField
        val sealedState: Any = Symbol("SEALED")

        // A new job starts in the library's shared empty state, new (false) or active (true).
        @JvmField
        val falseBox: Any? = JobSupport(false).state

        @JvmField
        val trueBox: Any? = JobSupport(true).state

        @JvmField
        val flagSupplier: t2_2 = ResultCodes()

        @JvmField
        val instance = ResultCodes()

        @JvmField
        val sizedInstance = ResultCodes(50)

        @JvmField
        val styleableAttrs = intArrayOf(
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
        )

        @Volatile
        @JvmField
        var holder = AtomicReference<Any?>(null)

        @JvmStatic
        fun logError(tag: String?, message: String?) {
            // Both log helpers put a fixed label in front of the caller's tag.
            Log.e("SecurityComp10105310: $tag", message)
        }

        @JvmStatic
        fun logInfo(tag: String?, message: String?) {
            Log.i("SecurityComp10105310: $tag", message)
        }

        @JvmStatic
        fun readShortAsFloat(bytes: ByteArray, offset: Int, littleEndian: Boolean): Float {
            return wrapBytes(bytes, offset, littleEndian, 2).short.toFloat()
        }

        @JvmStatic
        fun readShort(bytes: ByteArray, offset: Int, littleEndian: Boolean): Int {
            // The short is sign-extended: bytes 01 02 give 258 big-endian and 513 little-endian,
            // while FF FF gives -1 in either order.
            return wrapBytes(bytes, offset, littleEndian, 2).short.toInt()
        }

        @JvmStatic
        fun readShortValue(bytes: ByteArray, offset: Int, littleEndian: Boolean): Short {
            val value = wrapBytes(bytes, offset, littleEndian, 2).short
            return value
        }

        @JvmStatic
        fun readInt(bytes: ByteArray, offset: Int, littleEndian: Boolean): Int {
            // Like the other readers, this throws an IndexOutOfBoundsException when offset plus
            // length runs past the end of the array.
            return wrapBytes(bytes, offset, littleEndian, 4).int
        }

        // Two-byte year followed by month, day, hour, minute and second bytes.
        @JvmStatic
        fun readDateTime(bytes: ByteArray, offset: Int, littleEndian: Boolean): String {
            val yearBytes = ByteArray(2)
            System.arraycopy(bytes, offset, yearBytes, 0, 2)
            var position = offset + 2
            // Only the year follows littleEndian; month through second are single signed bytes
            // printed as they are. Big-endian 00 63 01 02 03 04 05 gives 0099-01-02 03:04:05.
            // Bytes of 0x80 and above print as negative numbers.
            val year = readShort(yearBytes, 0, littleEndian)
            val month = bytes[position++]
            val day = bytes[position++]
            val hour = bytes[position++]
            val minute = bytes[position]
            val second = bytes[position + 1]
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month.toInt(),
                day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
        }

        @JvmStatic
        fun wrapBytes(bytes: ByteArray, offset: Int, littleEndian: Boolean, length: Int): ByteBuffer {
            val copy = ByteArray(length)
            // Copying first makes the buffer start at position 0 and leaves the caller's array
            // untouched. The else branch sets big-endian explicitly, which is also ByteBuffer's
            // default.
            System.arraycopy(bytes, offset, copy, 0, length)
            val buffer = ByteBuffer.wrap(copy)
            if (littleEndian) {
                buffer.order(ByteOrder.LITTLE_ENDIAN)
            } else {
                buffer.order(ByteOrder.BIG_ENDIAN)
            }
            return buffer
        }

        @JvmStatic
        fun toPrefixedHex(bytes: ByteArray?): String? {
            if (bytes == null) {
                return null
            }
            val builder = StringBuilder("0x")
            for (b in bytes) {
                // %02x prints a Byte as unsigned, so -1 becomes ff. An empty array gives just 0x,
                // whereas AppUtils.toHex returns null for it.
                builder.append(String.format(Locale.US, "%02x", b))
            }
            return builder.toString()
        }
    }

    open fun requestHeaders(context: Context?): Map<String, String?> {
        val map = HashMap<String, String?>()
        // Both headers are always present in the map, and their values come from vc.b_2.c under
        // the keys shown.
        val eTag = vc.b_2.c("ETag_ucscomponent", "", context)
        val lastModified = vc.b_2.c("Last-Modified_ucscomponent", "", context)
        map["ETag"] = eTag
        map["If-Modified-Since"] = lastModified
        return map
    }

    override fun get(): Any? {
        // Each call builds a separate pool, so two callers never share its threads.
        val service: ExecutorService = Executors.newCachedThreadPool()
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method")
        return service
    }

    open fun createRecord(priority: Int, tag: String?, message: String?, throwable: Throwable?): location.log.LogRecord {
        val record = location.log.LogRecord(priority, "LITE_SDK-" + tag)
        // A null message is appended as the text null. For a null throwable,
        // Log.getStackTraceString returns an empty string, so records made by printLog end with
        // the newline.
        record.message.append(message as Any?)
        val newline: Char = '\n'
        record.message.append(newline as Any)
        val stackTraceString = Log.getStackTraceString(throwable)
        record.message.append(stackTraceString as Any?)
        return record
    }

    open fun printLog(priority: Int, tag: String?, message: String?) {
        val record = createRecord(priority, tag, message, null)
        val builder = StringBuilder()
        // The printed line is the builder content followed by record.formatMessage().
        record.appendHeader(builder)
        // Log.println receives the caller's tag. The LITE_SDK- prefixed tag exists only inside the
        // record.
        Log.println(priority, tag, builder.toString() + record.formatMessage())
    }

    override fun s(): Any? {
        val flagList = c6.p_2.a_5
        return (o7_2.b.s() as n7_2).s()
    }
}
