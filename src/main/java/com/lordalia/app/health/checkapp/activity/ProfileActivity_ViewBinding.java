/*
 * Wires ProfileActivity to its layout. ButterKnife.bind in ProfileActivity.onCreate builds this
 * class, whose constructor looks up each annotated id under the given root view, checks its type
 * and assigns it to the matching public field. It also attaches a click listener that forwards
 * logout-button taps to onClickLogout.
 */
package com.lordalia.app.health.checkapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.app.health.checkapp.R;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * findRequiredView throws if an id is missing from source, and castView throws if the view is
     * not of the expected class, so a layout change that removes or retypes one of these views
     * fails here at bind time.
     */
    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        target.profile_name = Utils.castView(Utils.findRequiredView(source, R.id.profile_name, "field 'profile_name'"), R.id.profile_name, "field 'profile_name'", TextView.class);
        target.profile_last_name = Utils.castView(Utils.findRequiredView(source, R.id.profile_last_name, "field 'profile_last_name'"), R.id.profile_last_name, "field 'profile_last_name'", TextView.class);
        target.document_id = Utils.castView(Utils.findRequiredView(source, R.id.profile_identification, "field 'document_id'"), R.id.profile_identification, "field 'document_id'", TextView.class);
        target.gender = Utils.castView(Utils.findRequiredView(source, R.id.profile_gender, "field 'gender'"), R.id.profile_gender, "field 'gender'", TextView.class);
        target.birthday = Utils.castView(Utils.findRequiredView(source, R.id.profile_birthday, "field 'birthday'"), R.id.profile_birthday, "field 'birthday'", TextView.class);
        target.profile_image = Utils.castView(Utils.findRequiredView(source, R.id.profile_image, "field 'profile_image'"), R.id.profile_image, "field 'profile_image'", ImageView.class);
        target.profile_gender_image = Utils.castView(Utils.findRequiredView(source, R.id.profile_gender_image, "field 'profile_gender_image'"), R.id.profile_gender_image, "field 'profile_gender_image'", ImageView.class);
        target.profile_surveys_count = Utils.castView(Utils.findRequiredView(source, R.id.txt_profile_surveys_count, "field 'profile_surveys_count'"), R.id.txt_profile_surveys_count, "field 'profile_surveys_count'", TextView.class);
        target.profile_meassures_count = Utils.castView(Utils.findRequiredView(source, R.id.txt_profile_meassures_count, "field 'profile_meassures_count'"), R.id.txt_profile_meassures_count, "field 'profile_meassures_count'", TextView.class);
        target.profile_version_name = Utils.castView(Utils.findRequiredView(source, R.id.txt_version_name_profile, "field 'profile_version_name'"), R.id.txt_version_name_profile, "field 'profile_version_name'", TextView.class);
        target.tvBuildType = Utils.castView(Utils.findRequiredView(source, R.id.tv_project_build_type, "field 'tvBuildType'"), R.id.tv_project_build_type, "field 'tvBuildType'", TextView.class);
        target.tvVersionCode = Utils.castView(Utils.findRequiredView(source, R.id.tv_project_version_code, "field 'tvVersionCode'"), R.id.tv_project_version_code, "field 'tvVersionCode'", TextView.class);

        // The debouncing listener ignores further taps until the main thread has processed the
        // current one, so a quick double tap does not open two logout dialogs.
        Utils.findRequiredView(source, R.id.button_logout, "method 'onClickLogout'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickLogout(source);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
