/*
 * Static helpers shared across the app, plus an instance that serves several interfaces at once.
 * The static side builds Bundles from key/value varargs, formats bytes as hex, resumes coroutine
 * continuations by mode, installs RxJava disposables at most once, sets up a TimePicker's minute
 * spinner and collects log lines in a 2048-byte buffer. That buffer and its fill count, logBuffer
 * and logLength, are shared by every caller and are written under the lock monitor. When a new
 * entry would overflow the buffer, its current content is sent as an error report and the buffer
 * starts over. The instance side interpolates ARGB colours, supplies the computation scheduler and
 * forwards level-tagged messages to e3_2.a.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(InternalCoroutinesApi::class)

package app.core

import android.animation.TypeEvaluator
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.NumberPicker
import android.widget.TimePicker
import c6.t2_2
import com.onesignal.e3_2
import com.onesignal.v1_2
import com.lordalia.app.health.checkapp.R
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import y5.k2_2
import y5.m2_2
import y5.n7_2
import y5.o2_2
import y5.o7_2
import javax.inject.Provider
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.ProtocolViolationException
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

open class AppUtils : t2_2, Provider<Any?>, v1_2, r7.a_2, TypeEvaluator<Any?> {

    companion object {
        /**
         * apiUrl and socketUrl are mutable vars, so code can point the app at other endpoints at
         * run time.
         */
        @JvmField
        var apiUrl = "https://api.deepaffex.ai:9443"

        @JvmField
        var socketUrl = "wss://api.deepaffex.ai:9080"

        /**
         * Count of valid bytes at the front of logBuffer. appendLog resets it to 0 on each flush
         * and never lets it go past 2048.
         */
        @JvmField
        var logLength = 0

        /**
         * flagSupplier and instance are two separate, independent objects, and AppUtils has no
         * instance state of its own.
         */
        @JvmField
        val flagSupplier: t2_2 = AppUtils()

        @JvmField
        val instance = AppUtils()

        @JvmField
        var flags = BooleanArray(3)

        /**
         * This zero-length array serves only as the monitor for the synchronized blocks in
         * appendLog.
         */
        @JvmField
        val lock = ByteArray(0)

        /**
         * appendLog replaces this array with a fresh one on each flush rather than clearing it.
         */
        @JvmField
        var logBuffer = ByteArray(2048)

        @JvmField
        val emptyIterator: Iterator<*> = Collections.emptyIterator<Any?>()

        @JvmField
        val emptyIterable: Iterable<*> = Collections.emptyList<Any?>()

        /**
         * If this array is passed to obtainStyledAttributes, each attribute's position here is its
         * index in the resulting TypedArray.
         */
        @JvmField
        val styleableAttrs = intArrayOf(
            R.attr.stColorBackground,
            R.attr.stFont,
            R.attr.stGravity,
            R.attr.stIconEnd,
            R.attr.stIconStart,
            R.attr.stLength,
            R.attr.stRadius,
            R.attr.stSolidBackground,
            R.attr.stStrokeColor,
            R.attr.stStrokeWidth,
            R.attr.stTextBold,
            R.attr.stTextColor,
            R.attr.stTextSize,
        )

        @JvmStatic
        @JvmName("closeQuietly")
        fun closeQuietly(inputStream: InputStream?) {
            // Null input is ignored, and a failure to close is only logged through
            // ResultCodes.logError, never rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (ie: IOException) {
                    ResultCodes.logError("IOUtil", "closeSecure IOException")
                }
            }
        }

        @JvmStatic
        @JvmName("toBundle")
        fun toBundle(vararg pairs: Any?): Bundle {
            val bundle: Bundle = Bundle()
            // Arguments alternate key and value, and an odd count is rejected before anything is
            // stored. For example, toBundle("id", 5, "name", "x") stores an Int under id and a
            // String under name.
            if (pairs.size % 2 != 0) {
                throw IllegalArgumentException("The number of arguments is not an even number.")
            }
            var index: Int = 0
            while (index < pairs.size) {
                // Every key must be a String. The first non-String key throws, and the half-built
                // Bundle is lost with it.
                when (pairs[index] is String) {
                    true -> {
                        val key: String = pairs[index] as String
                        val value: Any? = pairs[index + 1]
                        // Branch order matters: String is tested before CharSequence, String
                        // arrays before CharSequence arrays, and Parcelable before Serializable. A
                        // value that matches several types therefore takes the most specific put
                        // method.
                        when {
                            // A null value of any intended type is stored as a null String.
                            value == null -> bundle.putString(key, null)
                            value is Boolean -> bundle.putBoolean(key, value)
                            value is BooleanArray -> bundle.putBooleanArray(key, value)
                            value is Bundle -> bundle.putBundle(key, value)
                            value is Byte -> bundle.putByte(key, value)
                            value is ByteArray -> bundle.putByteArray(key, value)
                            value is String -> bundle.putString(key, value)
                            // isArrayOf checks the array's runtime component type, so an
                            // Array<Any> holding only strings fails here. Since JVM arrays are
                            // Serializable, such an array ends up in putSerializable.
                            value is Array<*> && value.isArrayOf<String>() -> {
                                @Suppress("UNCHECKED_CAST")
                                val stringArray: Array<String> = value as Array<String>
                                bundle.putStringArray(key, stringArray)
                            }
                            value is Char -> bundle.putChar(key, value)
                            value is CharArray -> bundle.putCharArray(key, value)
                            value is CharSequence -> bundle.putCharSequence(key, value)
                            value is Array<*> && value.isArrayOf<CharSequence>() -> {
                                @Suppress("UNCHECKED_CAST")
                                val charSequenceArray: Array<CharSequence> = value as Array<CharSequence>
                                bundle.putCharSequenceArray(key, charSequenceArray)
                            }
                            value is Double -> bundle.putDouble(key, value)
                            value is DoubleArray -> bundle.putDoubleArray(key, value)
                            value is Float -> bundle.putFloat(key, value)
                            value is FloatArray -> bundle.putFloatArray(key, value)
                            value is Short -> bundle.putShort(key, value)
                            value is ShortArray -> bundle.putShortArray(key, value)
                            value is Int -> bundle.putInt(key, value)
                            value is IntArray -> bundle.putIntArray(key, value)
                            value is Long -> bundle.putLong(key, value)
                            value is LongArray -> bundle.putLongArray(key, value)
                            value is Parcelable -> bundle.putParcelable(key, value)
                            value is Array<*> && value.isArrayOf<Parcelable>() -> {
                                @Suppress("UNCHECKED_CAST")
                                val parcelableArray: Array<Parcelable?> = value as Array<Parcelable?>
                                bundle.putParcelableArray(key, parcelableArray)
                            }
                            value is Serializable -> bundle.putSerializable(key, value)
                            else -> throw IllegalArgumentException("Illegal key. " + key)
                        }
                    }
                    false -> throw IllegalArgumentException("Key type is not String.")
                }
                index += 2
            }
            return bundle
        }

        @JvmStatic
        @JvmName("simpleClassName")
        fun simpleClassName(obj: Any) : String {
            return obj.javaClass.simpleName
        }

        @JvmStatic
        @JvmName("identityHash")
        fun identityHash(obj: Any) : String {
            return Integer.toHexString(System.identityHashCode(obj))
        }

        @JvmStatic
        fun setupMinutePicker(picker: TimePicker, increment: Int): NumberPicker? {
            // With increment 15 there are 60 / 15 = 4 labels (00, 15, 30, 45) and a spinner range
            // of 0..3. The spinner value is then an index, so the minute is the value times the
            // increment. An increment of 0 throws ArithmeticException. One that doesn't divide 60
            // drops the remainder: 7 gives 8 labels, up to 49.
            val decimalFormat = DecimalFormat("00")

            val displayedValues = arrayOfNulls<String>(60 / increment)
            for (i in displayedValues.indices) {
                displayedValues[i] = decimalFormat.format((i * increment).toLong())
            }

            // Looks up the platform's minute spinner by its framework id name. If that view is
            // missing or is not a NumberPicker, the picker is left unchanged and null is returned.
            return picker.findViewById<View>(
                Resources.getSystem().getIdentifier("minute", "id", "android")
            ).let {
                if (it != null && it is NumberPicker) {
                    it.minValue = 0
                    it.maxValue =  (60 / increment) - 1
                    it.displayedValues = displayedValues
                    return it
                }
                null
            }
        }

        @JvmStatic
        fun canWrapSide(child: j0.e_2, sideNumber: Int): Boolean {
            // Returns true only when the behaviour entry at sideNumber equals 3 and G is zero.
            // Beyond that, side 0 also needs e, h and i all zero, and any other side needs f, k
            // and l all zero.
            val dimensionBehaviours = child.C
            if (dimensionBehaviours[sideNumber] != 3) {
                return false
            }
            if (child.G != 0f) {
                val otherBehaviour = dimensionBehaviours[if (sideNumber != 0) 0 else 1]
                return false
            }
            if (sideNumber == 0) {
                if (child.e != 0) {
                    return false
                }
                return child.h == 0 && child.i == 0
            }
            if (child.f != 0) {
                return false
            }
            return child.k == 0 && child.l == 0
        }

        @JvmStatic
        fun dispatchResume(task: DispatchedTask<*>, continuation: Continuation<Any?>, mode: Int) {
            val state = task.takeState()
            val exceptional = if (state !is CompletedExceptionally) null else state
            val exception: Throwable? = exceptional?.cause
            // A CompletedExceptionally state resumes with its exception as a failure. Any other
            // state goes through task.getSuccessfulResult.
            val value: Result<Any?> = if (exception != null) {
                Result.failure(exception)
            } else {
                Result.success(task.getSuccessfulResult(state))
            }
            // Mode 0 resumes directly and mode 1 goes through resumeCancellableWith. Mode 2
            // requires a DispatchedContinuation (anything else throws ClassCastException) and
            // resumes its inner continuation with the dispatched context installed. Any other mode
            // throws IllegalStateException.
            when (mode) {
                0 -> continuation.resumeWith(value)
                1 -> continuation.resumeCancellableWith(value)
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    val dispatched = continuation as DispatchedContinuation<Any?>
                    val context: CoroutineContext = dispatched.context
                    // The previous thread context is restored in the finally block, so it comes
                    // back even when the resumed code throws.
                    val previous = updateThreadContext(context, dispatched.countOrElement)
                    try {
                        dispatched.continuation.resumeWith(value)
                    } finally {
                        restoreThreadContext(context, previous)
                    }
                }
                else -> {
                    val message = "Invalid mode $mode"
                    throw IllegalStateException(message)
                }
            }
        }

        @JvmStatic
        fun setOnce(reference: AtomicReference<Any?>, next: Disposable?, consumerClass: Class<*>): Boolean {
            Objects.requireNonNull(next, "next is null")
            // Only an empty slot accepts next. A true result means next was installed and is now
            // held by the reference.
            if (!reference.compareAndSet(null, next)) {
                // A rejected disposable is disposed at once. Finding DISPOSED in the slot counts
                // as ordinary cancellation and is not reported. Any other occupant means a second
                // subscription, which goes to RxJavaPlugins.onError as a
                // ProtocolViolationException naming consumerClass.
                next!!.dispose()
                if (reference.get() !== DisposableHelper.DISPOSED) {
                    val name = consumerClass.name
                    RxJavaPlugins.onError(ProtocolViolationException("It is not allowed to subscribe with a(n) " + name
                            + " multiple times. Please create a fresh instance of " + name
                            + " and subscribe that to the target source instead."))
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun connectBarrier(myBarrier: j0.e_2, index: Int, orientation: Int) {
            // Each index owns two adjacent anchors; index 1 uses anchors 2 and 3. The first
            // anchor's a takes f from myBarrier.D.s.a, g from orientation and b = 1. The second
            // anchor's a points f at the first anchor's a, takes g from myBarrier.j(index) and
            // sets b = 1.
            val indexBase = index * 2
            val nextIndex = indexBase + 1

            val anchors = myBarrier.A
            anchors[indexBase].a.f = myBarrier.D.s.a
            anchors[indexBase].a.g = orientation
            anchors[indexBase].a.b = 1
            anchors[nextIndex].a.f = anchors[indexBase].a
            anchors[nextIndex].a.g = myBarrier.j(index)
            myBarrier.A[nextIndex].a.b = 1
        }

        @JvmStatic
        fun toDebugString(continuation: Continuation<*>): String {
            val text: String
            // A DispatchedContinuation uses its own toString unchanged. Any other continuation
            // gets its toString followed by "@" and its identity hash in hex. If that toString
            // throws, the class name takes its place, as in "SomeClass@1f".
            if (continuation is DispatchedContinuation<*>) {
                text = continuation.toString()
            } else {
                var result: Result<String>
                try {
                    result = Result.success(continuation.toString() + "@" + identityHash(continuation))
                } catch (e: Throwable) {
                    result = Result.failure(e)
                }
                text = if (result.exceptionOrNull() != null) {
                    continuation.javaClass.name + "@" + identityHash(continuation)
                } else {
                    result.getOrThrow()
                }
            }
            return text
        }

        @JvmStatic
        fun appendLog(tag: String?, bytes: ByteArray) {
            // The flush fires once the entry would bring the buffer to 2048 bytes or more. With
            // logLength 2000, a 60-byte entry gives 60 + 2000 + 1 = 2061 > 2048, so the stored
            // bytes are reported first and the new entry starts at offset 0.
            if (bytes.size + logLength + 1 > 2048) {
                val builder = va.a_2()
                // The report carries the tag of the call that triggered the flush, not the tags of
                // the earlier entries in the buffer.
                builder.a.put("tag", tag)
                var str = ""
                val length = logLength
                if (length > 0) {
                    // A failed UTF-8 decode leaves errorMessage empty, and the report is still
                    // sent and the buffer still reset.
                    try {
                        val endIndex = length + 1
                        str = String(logBuffer, 0, if (endIndex > 2048) 2048 else endIndex, charset("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        androidx.navigation.fragment.c_2.j("LogCache", "toString() UnsupportedEncodingException")
                    }
                }

                builder.a.put("errorMessage", str)
                va.b_2.c().d(1, "Location_errorLogReport", builder.a)
                // The reset happens only after the report call returns. A report call that throws
                // skips the reset and the append below.
                synchronized(lock) {
                    logBuffer = ByteArray(2048)
                    logLength = 0
                }
            }
            // Bytes are copied one at a time under the lock. Once logLength reaches 2048, the rest
            // of the entry is dropped without notice; this happens only when a single entry is
            // 2048 bytes or longer.
            synchronized(lock) {
                for (b in bytes) {
                    val position = logLength
                    if (position >= 0 && position < 2048) {
                        logBuffer[position] = b
                        logLength = position + 1
                    }
                }
            }
        }

        @JvmStatic
        fun <T> wrapSerializable(key: k2_2<T>): k2_2<T> {
            return if (
                key is o2_2<*> ||
                key is m2_2<*>
            ) {
                key
            } else if (key is Serializable) {
                m2_2(key)
            } else {
                o2_2(key)
            }
        }

        @JvmStatic
        @JvmName("toHex")
        fun toHex(byteArray: ByteArray?): String? {
            var str = ""
            // Null and empty input both return null. Each byte is masked with 0xFF, so negative
            // bytes read as unsigned, and each is padded to two digits: bytes 10 and -1 give
            // "0aff".
            if (byteArray == null || byteArray.isEmpty()) {
                return null
            }
            for (element in byteArray)
                str += addZero(Integer.toHexString(0xFF and element.toInt())) + ""
            return str
        }

        private fun addZero(s: String): String {
            // Only a one-character string is padded. Masked bytes give at most two hex digits, so
            // toHex never passes anything longer.
            return if (s.length < 2) "0$s" else s
        }

        @JvmStatic
        fun isOne(num: Int): Boolean {
            return num == 1
        }

        @JvmStatic
        @JvmName("formatLogLine")
        fun formatLogLine(tag: String?, message: String?): ByteArray {
            // A new SimpleDateFormat is made on each call and uses the default locale and time
            // zone. The line reads date|tag|message followed by CRLF, and a null tag or message
            // appears as the text null.
            val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
            var contentFormatter = ByteArray(0)
            try {
                val srt = StringBuilder()
                srt.append(formattedDate).append("|")
                srt.append(tag).append("|").append(message)
                srt.append("\r\n")
                contentFormatter = srt.toString().toByteArray(charset("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                androidx.navigation.fragment.c_2.j("LogCache", "putStr() UnsupportedEncodingException")
            }
            return contentFormatter
        }
    }

    override fun a(event: String?, params: Bundle?) {
        // The event and its params are discarded. The method only writes a debug notice, and only
        // when that tag is loggable at the level passed.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * logError, logDebug, logWarn, logWtf and logInfo differ only in the int passed first to
     * e3_2.a. Each also passes the message and a null third argument.
     */
    open fun logError(message: String?) {
        e3_2.a(6, message, null)
    }

    // Blends two ARGB colours channel by channel.
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any? {
        // Both values must be boxed Ints, or the casts throw. Alpha is taken with a signed shift
        // and left unmasked, which still works because shl 24 keeps only its low byte. Products
        // are truncated toward zero. Example at fraction 0.5 from 0xFF000000 to 0x00FFFFFF: alpha
        // is -1 + (1 * 0.5).toInt() = -1 (0xFF), each colour is 0 + (255 * 0.5).toInt() = 127,
        // giving 0xFF7F7F7F.
        val startInt = startValue as Int
        val startA = startInt shr 24
        val startR = (startInt shr 16) and 0xff
        val startG = (startInt shr 8) and 0xff
        val startB = startInt and 0xff
        val endInt = endValue as Int
        return ((startA + (((endInt shr 24) - startA) * fraction).toInt()) shl 24) or
                ((startR + ((((endInt shr 16) and 0xff) - startR) * fraction).toInt()) shl 16) or
                ((startG + ((((endInt shr 8) and 0xff) - startG) * fraction).toInt()) shl 8) or
                (startB + (fraction * ((endInt and 0xff) - startB)).toInt())
    }

    open fun logDebug(message: String?) {
        e3_2.a(3, message, null)
    }

    override fun get(): Any? {
        // Each call returns Schedulers.computation(), RxJava's shared scheduler for CPU-bound
        // work.
        val scheduler = Schedulers.computation()
        Objects.requireNonNull(scheduler, "Cannot return null from a non-@Nullable @Provides method")
        return scheduler
    }

    open fun logWarn(message: String?) {
        e3_2.a(5, message, null)
    }

    open fun logWtf(message: String?) {
        e3_2.a(7, message, null)
    }

    open fun logInfo(message: String?) {
        e3_2.a(4, message, null)
    }

    override fun s(): Any? {
        // flagList is read but not used. The result is i() on o7_2.b.s() cast to n7_2, and a
        // different runtime type throws ClassCastException.
        val flagList = c6.p_2.a_5
        return (o7_2.b.s() as n7_2).i()
    }
}
