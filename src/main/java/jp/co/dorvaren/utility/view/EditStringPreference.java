package jp.co.dorvaren.utility.view;

import android.content.Context;
import android.util.AttributeSet;

import preference.BaseEditPreference;

/** Preference editing a string. */
public class EditStringPreference extends BaseEditPreference {

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public EditStringPreference(Context context, AttributeSet attrs) {
        // Android inflates preferences from XML through this two-argument constructor; all
        // behaviour comes from BaseEditPreference.
        super(context, attrs);
    }
}
