/*
 * Holds fixed attribute-id tables and analytics name tables, plus a few static helpers, in a
 * companion object, and implements four small single-method interfaces on a class with no fields.
 * The collection helpers copy a collection into an array; they take its size as a first guess and
 * cope when iteration yields more or fewer elements than that. escapeBytes turns a protobuf
 * ByteString into printable text using backslash and octal escapes. The override methods each
 * return one value straight from a library or platform call: wall-clock time, a new
 * FirebaseInstanceId built from container lookups, the SDK level, and an Int read from o7_2.b. The
 * only shared mutable state is the volatile CACHED_INSTANCE reference.
 */
package app.helpers

import ai.dordevik.dfx.R as DfxR
import ai.dordevik.dfx.visage.R as VisageR
import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import com.lordalia.app.health.checkapp.R as AppR
import blocking.BlockingDependency
import components.ComponentContainer
import components.ComponentFactory
import config.CallbackListener
import core.AppDependency
import heartbeat.HeartBeatDependency
import instance.InstanceIdDependency
import com.google.protobuf.ByteString
import transport.TransportDependency
import util.ObjectProvider
import c6.t2_2
import y5.n7_2
import y5.o7_2

/**
 * Declares no fields, so every instance behaves the same; the companion's several instances differ
 * only in the static type they are stored under.
 */
class ResourceHelper() : CallbackListener, ObjectProvider, ComponentFactory, t2_2 {

    // The arguments are ignored.
    constructor(limit: Int, flag: Boolean, otherFlag: Boolean) : this()

    public companion object {
        // Entries come from three different R classes. If this array is passed to
        // obtainStyledAttributes, each entry's position is the index a reader uses in the returned
        // TypedArray, so reordering or inserting entries shifts every later index.
        val ACTION_BAR_ATTRS = intArrayOf(DfxR.attr.background, DfxR.attr.backgroundSplit, DfxR.attr.backgroundStacked, DfxR.attr.contentInsetEnd, VisageR.attr.contentInsetEndWithActions, DfxR.attr.contentInsetLeft, DfxR.attr.contentInsetRight, DfxR.attr.contentInsetStart, VisageR.attr.contentInsetStartWithNavigation, DfxR.attr.customNavigationLayout, DfxR.attr.displayOptions, DfxR.attr.divider, DfxR.attr.elevation, DfxR.attr.height, DfxR.attr.hideOnContentScroll, DfxR.attr.homeAsUpIndicator, DfxR.attr.homeLayout, DfxR.attr.icon, DfxR.attr.indeterminateProgressStyle, DfxR.attr.itemPadding, DfxR.attr.logo, DfxR.attr.navigationMode, DfxR.attr.popupTheme, DfxR.attr.progressBarPadding, DfxR.attr.progressBarStyle, DfxR.attr.subtitle, DfxR.attr.subtitleTextStyle, DfxR.attr.title, DfxR.attr.titleTextStyle)

        val LAYOUT_GRAVITY_ATTRS = intArrayOf(android.R.attr.layout_gravity)

        val MIN_WIDTH_ATTRS = intArrayOf(android.R.attr.minWidth)

        // Has length zero, so it can be shared without any caller seeing another's writes.
        val EMPTY_INT_ARRAY = intArrayOf()

        val ACTION_MODE_ATTRS = intArrayOf(DfxR.attr.background, DfxR.attr.backgroundSplit, DfxR.attr.closeItemLayout, DfxR.attr.height, DfxR.attr.subtitleTextStyle, DfxR.attr.titleTextStyle)

        val ACTIVITY_CHOOSER_VIEW_ATTRS = intArrayOf(DfxR.attr.expandActivityOverflowButtonDrawable, DfxR.attr.initialActivityCount)

        val ALERT_DIALOG_ATTRS = intArrayOf(android.R.attr.layout, VisageR.attr.buttonIconDimen, DfxR.attr.buttonPanelSideLayout, DfxR.attr.listItemLayout, DfxR.attr.listLayout, DfxR.attr.multiChoiceItemLayout, VisageR.attr.showTitle, DfxR.attr.singleChoiceItemLayout)

        val TEXT_APPEARANCE_ATTRS = intArrayOf(android.R.attr.textAppearance,

        VisageR.attr.autoSizeMaxTextSize, VisageR.attr.autoSizeMinTextSize, VisageR.attr.autoSizePresetSizes, VisageR.attr.autoSizeStepGranularity, VisageR.attr.autoSizeTextType, AppR.attr.drawableBottomCompat, AppR.attr.drawableEndCompat, AppR.attr.drawableLeftCompat, AppR.attr.drawableRightCompat, AppR.attr.drawableStartCompat, AppR.attr.drawableTint, AppR.attr.drawableTintMode, AppR.attr.drawableTopCompat, VisageR.attr.firstBaselineToTopHeight, VisageR.attr.fontFamily, VisageR.attr.fontVariationSettings, VisageR.attr.lastBaselineToBottomHeight, VisageR.attr.lineHeight, DfxR.attr.textAllCaps, AppR.attr.textLocale)

        val ALLOW_STACKING_ATTRS = intArrayOf(DfxR.attr.allowStacking)

        val COMPOUND_BUTTON_ATTRS = intArrayOf(android.R.attr.button, AppR.attr.buttonCompat, DfxR.attr.buttonTint, DfxR.attr.buttonTintMode)

        val DRAWER_ARROW_ATTRS = intArrayOf(DfxR.attr.arrowHeadLength, DfxR.attr.arrowShaftLength, DfxR.attr.barLength, DfxR.attr.color, DfxR.attr.drawableSize, DfxR.attr.gapBetweenBars, DfxR.attr.spinBars, DfxR.attr.thickness)

        val LINEAR_LAYOUT_ATTRS = intArrayOf(android.R.attr.gravity,android.R.attr.orientation,android.R.attr.baselineAligned,android.R.attr.baselineAlignedChildIndex,android.R.attr.weightSum, DfxR.attr.divider, DfxR.attr.dividerPadding, DfxR.attr.measureWithLargestChild, DfxR.attr.showDividers)
        // Holds one entry fewer than LINEAR_LAYOUT_ATTRS. Like every table here it is a mutable
        // IntArray behind a val, so writing into it changes it for every holder.
        val LINEAR_LAYOUT_PARAMS_ATTRS = intArrayOf(android.R.attr.layout_gravity, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_weight)

        val LIST_POPUP_WINDOW_ATTRS = intArrayOf(android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset)

        val MENU_GROUP_ATTRS = intArrayOf(android.R.attr.enabled, android.R.attr.id, android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.checkableBehavior)

        val MENU_ITEM_ATTRS = intArrayOf(android.R.attr.icon, android.R.attr.enabled, android.R.attr.id, android.R.attr.checked, android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.title, android.R.attr.titleCondensed, android.R.attr.alphabeticShortcut, android.R.attr.numericShortcut, android.R.attr.checkable, android.R.attr.onClick, DfxR.attr.actionLayout, DfxR.attr.actionProviderClass, DfxR.attr.actionViewClass, VisageR.attr.alphabeticModifiers, VisageR.attr.contentDescription, VisageR.attr.iconTint, VisageR.attr.iconTintMode, VisageR.attr.numericModifiers, DfxR.attr.showAsAction, VisageR.attr.tooltipText)

        val MENU_VIEW_ATTRS = intArrayOf(android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance, android.R.attr.horizontalDivider, android.R.attr.verticalDivider, android.R.attr.headerBackground, android.R.attr.itemBackground, android.R.attr.itemIconDisabledAlpha, DfxR.attr.preserveIconSpacing, VisageR.attr.subMenuArrow)

        val POPUP_WINDOW_ATTRS = intArrayOf(android.R.attr.popupBackground, android.R.attr.popupAnimationStyle, DfxR.attr.overlapAnchor)

        val POPUP_WINDOW_STATE_ATTRS = intArrayOf(DfxR.attr.state_above_anchor)

        val SEARCH_VIEW_ATTRS = intArrayOf(android.R.attr.focusable, android.R.attr.maxWidth, android.R.attr.inputType, android.R.attr.imeOptions, DfxR.attr.closeIcon, DfxR.attr.commitIcon, DfxR.attr.defaultQueryHint, DfxR.attr.goIcon, DfxR.attr.iconifiedByDefault, DfxR.attr.layout, DfxR.attr.queryBackground, DfxR.attr.queryHint, DfxR.attr.searchHintIcon, DfxR.attr.searchIcon, DfxR.attr.submitBackground, DfxR.attr.suggestionRowLayout, DfxR.attr.voiceIcon)

        val SPINNER_ATTRS = intArrayOf(android.R.attr.entries, android.R.attr.popupBackground, android.R.attr.prompt, android.R.attr.dropDownWidth, DfxR.attr.popupTheme)

        val SWITCH_ATTRS = intArrayOf(android.R.attr.textOn, android.R.attr.textOff, android.R.attr.thumb, DfxR.attr.showText, DfxR.attr.splitTrack, DfxR.attr.switchMinWidth, DfxR.attr.switchPadding, DfxR.attr.switchTextAppearance, DfxR.attr.thumbTextPadding, VisageR.attr.thumbTint, VisageR.attr.thumbTintMode, DfxR.attr.track, VisageR.attr.trackTint, VisageR.attr.trackTintMode)

        val TEXT_VIEW_ATTRS = intArrayOf(android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, VisageR.attr.fontFamily, VisageR.attr.fontVariationSettings, DfxR.attr.textAllCaps, AppR.attr.textLocale)

        val TOOLBAR_ATTRS = intArrayOf(android.R.attr.gravity, android.R.attr.minHeight, VisageR.attr.buttonGravity, DfxR.attr.collapseContentDescription, DfxR.attr.collapseIcon, DfxR.attr.contentInsetEnd, VisageR.attr.contentInsetEndWithActions, DfxR.attr.contentInsetLeft, DfxR.attr.contentInsetRight, DfxR.attr.contentInsetStart, VisageR.attr.contentInsetStartWithNavigation, DfxR.attr.logo, DfxR.attr.logoDescription, DfxR.attr.maxButtonHeight, AppR.attr.menu, DfxR.attr.navigationContentDescription, DfxR.attr.navigationIcon, DfxR.attr.popupTheme, DfxR.attr.subtitle, DfxR.attr.subtitleTextAppearance, DfxR.attr.subtitleTextColor, DfxR.attr.title, VisageR.attr.titleMargin, DfxR.attr.titleMarginBottom, DfxR.attr.titleMarginEnd, DfxR.attr.titleMarginStart, DfxR.attr.titleMarginTop, DfxR.attr.titleMargins, DfxR.attr.titleTextAppearance, DfxR.attr.titleTextColor)

        val THEME_ATTRS = intArrayOf(android.R.attr.theme, android.R.attr.focusable, DfxR.attr.paddingEnd, DfxR.attr.paddingStart, DfxR.attr.theme)

        val VIEW_BACKGROUND_ATTRS = intArrayOf(android.R.attr.background, DfxR.attr.backgroundTint, DfxR.attr.backgroundTintMode)

        val VIEW_STUB_ATTRS = intArrayOf(android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId)

        // Typed as CallbackListener, so callers going through this field see only
        // currentTimeMillis.
        val INSTANCE_FACTORY: CallbackListener = ResourceHelper()

        // Has 14 entries, the same count as ANALYTICS_PARAM_ABBREVIATIONS.
        val RESERVED_USER_PROPERTY_NAMES =
            arrayOf("firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id")


        // Read index by index beside RESERVED_USER_PROPERTY_NAMES, both ga_session_number and
        // session_number pair with _sno, and both ga_session_id and session_id pair with _sid,
        // because the last two entries repeat earlier ones.
        val ANALYTICS_PARAM_ABBREVIATIONS = arrayOf("_ln", "_fot", "_fvt", "_ldl", "_id", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid")

        val DEFAULT_INSTANCE = ResourceHelper()

        // @Volatile makes a reference written by one thread visible to later reads on other
        // threads; it gives no atomicity for a read-then-replace.
        @Volatile
        var CACHED_INSTANCE: ResourceHelper = ResourceHelper()

        val PREFERENCE_SUMMARY_ATTRS = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, AppR.attr.disableDependentsState, AppR.attr.summaryOff, AppR.attr.summaryOn)

        val DIALOG_PREFERENCE_ATTRS = intArrayOf(android.R.attr.dialogTitle, android.R.attr.dialogMessage, android.R.attr.dialogIcon, android.R.attr.positiveButtonText, android.R.attr.negativeButtonText, android.R.attr.dialogLayout, AppR.attr.dialogIcon, AppR.attr.dialogLayout, AppR.attr.dialogMessage, AppR.attr.dialogTitle, AppR.attr.negativeButtonText, AppR.attr.positiveButtonText)

        val LIST_PREFERENCE_ATTRS = intArrayOf(android.R.attr.entries, android.R.attr.entryValues, AppR.attr.entries, AppR.attr.entryValues)

        // Has the same contents as LIST_PREFERENCE_ATTRS but is a separate array object, so a
        // write to one does not show in the other.
        val DROPDOWN_PREFERENCE_ATTRS = intArrayOf(android.R.attr.entries, android.R.attr.entryValues, AppR.attr.entries, AppR.attr.entryValues)

        val PREFERENCE_ATTRS = intArrayOf(android.R.attr.icon, android.R.attr.persistent, android.R.attr.enabled, android.R.attr.layout, android.R.attr.title, android.R.attr.selectable, android.R.attr.key, android.R.attr.summary, android.R.attr.order, android.R.attr.widgetLayout, android.R.attr.dependency, android.R.attr.defaultValue, android.R.attr.shouldDisableView, android.R.attr.fragment, android.R.attr.singleLineTitle, android.R.attr.iconSpaceReserved, AppR.attr.allowDividerAbove, AppR.attr.allowDividerBelow, AppR.attr.defaultValue, AppR.attr.dependency, AppR.attr.enabled, AppR.attr.fragment, DfxR.attr.icon, AppR.attr.iconSpaceReserved, AppR.attr.isPreferenceVisible, AppR.attr.key, DfxR.attr.layout, AppR.attr.order, AppR.attr.persistent, AppR.attr.selectable, AppR.attr.shouldDisableView, AppR.attr.singleLineTitle, AppR.attr.summary, DfxR.attr.title, AppR.attr.widgetLayout)

        val PREFERENCE_GROUP_ATTRS = intArrayOf(android.R.attr.orderingFromXml, AppR.attr.initialExpandedChildrenCount, AppR.attr.orderingFromXml)

        val PREFERENCE_SIZE_ATTRS = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight, AppR.attr.maxHeight, AppR.attr.maxWidth)

        val SEEK_BAR_PREFERENCE_ATTRS = intArrayOf(android.R.attr.layout, android.R.attr.max, AppR.attr.adjustable, AppR.attr.min, AppR.attr.seekBarIncrement, AppR.attr.showSeekBarValue)

        val SWITCH_PREFERENCE_COMPAT_ATTRS = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff, AppR.attr.disableDependentsState, AppR.attr.summaryOff, AppR.attr.summaryOn, AppR.attr.switchTextOff, AppR.attr.switchTextOn)

        // Has the same contents as SWITCH_PREFERENCE_COMPAT_ATTRS but is a separate array object.
        val SWITCH_PREFERENCE_ATTRS = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff, android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff, AppR.attr.disableDependentsState, AppR.attr.summaryOff, AppR.attr.summaryOn, AppR.attr.switchTextOff, AppR.attr.switchTextOn)


        // Typed as ComponentFactory, so only createFirebaseInstanceId is reachable through this
        // field.
        val SDK_INT_SUPPLIER: ComponentFactory = ResourceHelper()

        val CLOCK_INSTANCE = ResourceHelper()

        val PROVIDER_INSTANCE = ResourceHelper()

        // Built through the secondary constructor, so it is no different from a no-argument
        // instance.
        val MAX_LIMIT_INSTANCE = ResourceHelper(Int.MAX_VALUE, false, false)

        // Shared result for empty input. Because it has length zero, returning the same instance
        // to many callers is harmless.
        val EMPTY_OBJECT_ARRAY = arrayOf<Any?>()

        // Copies the elements in iteration order into an Array of exactly the elements seen. It
        // starts from collection.size and then follows the iterator, not the size, so a collection
        // that grows or shrinks during the copy still gives a correctly sized result.
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            return if (size == 0) {
                EMPTY_OBJECT_ARRAY
            } else {
                val it = collection.iterator()
                // Covers a size that was positive while the iterator yields nothing, for example
                // after a concurrent removal.
                if (!it.hasNext()) {
                    EMPTY_OBJECT_ARRAY
                } else {
                    var array = arrayOfNulls<Any>(size)
                    var i = 0

                    var cap: Int
                    do {
                        array[i++] = it.next()
                        if (i >= array.size) {
                            // When the array is full and the iterator is done, the array already
                            // has the exact length and is returned without a further copy.
                            if (!it.hasNext()) {
                                return array
                            }

                            // Grows by about 1.5 times, rounded up: at i = 10, (31 ushr 1) = 15.
                            cap = (i * 3 + 1).ushr(1)
                            // For large i, i * 3 + 1 overflows Int and the result can come out no
                            // larger than i. Example: i = 1_500_000_000 gives 102_516_352. In that
                            // case the cap is clamped to 2147483645, and OutOfMemoryError is
                            // thrown only if even that cannot grow past i.
                            if (cap <= i) {
                                if (i >= 2147483645) {
                                    throw OutOfMemoryError()
                                }

                                cap = 2147483645
                            }

                            array = array.copyOf(cap)
                        }
                    } while (it.hasNext())

                    // Trims the spare capacity left by growth, or by a collection that yielded
                    // fewer elements than its size.
                    array = array.copyOf(i)
                    return array
                }
            }
        }

        // Fills the caller's array when collection.size fits in it. Otherwise it allocates a new
        // array of the same component type. If the collection yields more elements than the chosen
        // array holds, the array grows by the same 1.5x rule as toObjectArray.
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            return if (size == 0) {
                // On empty input, a non-empty caller array gets null at index 0 to mark where the
                // elements end; the caller's other slots are left untouched.
                if (array.size > 0) {
                    array[0] = null
                }

                array
            } else {
                val it = collection.iterator()
                if (!it.hasNext()) {
                    if (array.size > 0) {
                        array[0] = null
                    }

                    array
                } else {
                    // Reflection keeps the runtime component type of the caller's array, so a
                    // result created from a String array is still a String array.
                    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                        array.javaClass.componentType,
                        size
                    ) as Array<Any?>
                    var i = 0

                    var cap: Int
                    do {
                        result[i++] = it.next()
                        // Once the loop has grown the array, result no longer refers to the
                        // caller's array, and the check at the end trims the copy instead.
                        if (i >= result.size) {
                            if (!it.hasNext()) {
                                return result
                            }

                            cap = (i * 3 + 1).ushr(1)
                            if (cap <= i) {
                                if (i >= 2147483645) {
                                    throw OutOfMemoryError()
                                }

                                cap = 2147483645
                            }

                            result = result.copyOf(cap)
                        }
                    } while (it.hasNext())

                    // Reaching here means i < result.size, because a full array returns early. The
                    // null slot is therefore in bounds. Example: a caller array of length 5 and
                    // three elements gives elements at 0..2, null at 3, and slot 4 untouched.
                    if (result === array) {
                        result[i] = null
                    } else {
                        result = result.copyOf(i)
                    }

                    return result
                }
            }
        }

        /**
         * Escapes quotes, backslashes and control bytes as backslash sequences;
         * other non-printable bytes become three-digit octal escapes.
         *
         * @param byteString input bytes
         * @return escaped string
         */
        fun escapeBytes(byteString: ByteString): String {
            // The capacity matches the byte count, which is exact only when no byte needs
            // escaping; the builder grows for escapes.
            val result = StringBuilder(byteString.size())
            for (i in 0 until byteString.size()) {
                val b = byteString.byteAt(i)
                // Compares the signed byte value as an Int, so bytes 0x80..0xFF arrive as
                // negatives and never match a character case.
                when (b.toInt()) {
                    '\u0007'.toInt() -> result.append("\\a")
                    '\b'.toInt() -> result.append("\\b")
                    '\t'.toInt() -> result.append("\\t")
                    '\n'.toInt() -> result.append("\\n")
                    '\u000b'.toInt() -> result.append("\\v")

                    '\u000c'.toInt() -> result.append("\\f")
                    '\r'.toInt() -> result.append("\\r")
                    '\\'.toInt() -> result.append("\\\\")
                    '\''.toInt() -> result.append("\\\'")
                    '"'.toInt() -> result.append("\\\"")
                    else -> if (b >= 0x20 && b <= 0x7e) {
                        // Only the printable ASCII range 0x20..0x7e passes through unchanged.
                        result.append(b.toChar())
                    } else {
                        result.append('\\')
                        // The three digits take bits 7-6, 5-3 and 2-0 of the low byte. Example:
                        // byte 0x80 (-128) gives digits 2, 0, 0, producing \200; -1 gives \377;
                        // 0x01 gives \001.
                        result.append((((b.toInt() ushr 6) and 0x3) + '0'.toInt()).toChar())
                        result.append((((b.toInt() ushr 3) and 0x7) + '0'.toInt()).toChar())
                        result.append(((b.toInt() and 0x7) + '0'.toInt()).toChar())
                    }
                }
            }
            return result.toString()
        }
    }

    /**
     * Returns wall-clock milliseconds, which can jump if the system clock is changed.
     */
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Looks up five dependencies from the container, in this order, and passes them in the same
     * order as constructor arguments; a new FirebaseInstanceId is built on each call.
     */
    override fun createFirebaseInstanceId(container: ComponentContainer): Any {
        return FirebaseInstanceId(
            container.get(AppDependency::class.java),
            container.get(InstanceIdDependency::class.java),
            container.get(HeartBeatDependency::class.java),
            container.get(BlockingDependency::class.java),
            container.get(TransportDependency::class.java)
        )
    }

    /**
     * Returns the device's SDK level boxed as an Int.
     */
    override fun get(): Any {
        return Build.VERSION.SDK_INT
    }

    /**
     * Narrows the result with toInt(), so the caller receives a boxed Int.
     */
    override fun s(): Any? {
        // Read only so that the flag list's class is initialized first.
        c6.p_2.a_5
        // The stored value must be an n7_2; any other type throws ClassCastException.
        return (o7_2.b.s() as n7_2).p().toInt()
    }

}
