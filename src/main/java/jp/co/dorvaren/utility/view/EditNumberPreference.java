package jp.co.dorvaren.utility.view;

import android.content.Context;
import android.util.AttributeSet;

import preference.BaseEditPreference;

/** Preference editing a number. */
public class EditNumberPreference extends BaseEditPreference {

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public EditNumberPreference(Context context, AttributeSet attrs) {
        // Android inflates preferences from XML through this two-argument constructor; all
        // behaviour comes from BaseEditPreference.
        super(context, attrs);
    }
}
