/*
 * Shows the current person's profile screen. It binds its views through the generated binding and
 * sets up the toolbar. It gets a PersonViewModel from the app component's factory and observes its
 * person LiveData with a MultiModeHandler. It fills the measurement and survey counters from
 * PreferenceStore and the version label from the package manager, then hides the build-type and
 * version-code labels. The logout button opens a Yes/No dialog whose Yes handler receives this
 * activity and the tapped view.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;

import app.component.AppComponent;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogClickListener2;
import app.health.listeners.NavigationClickHandler;
import app.survey.data.PersonRepository;
import app.transport.MultiModeHandler;
import app.viewmodel.PersonViewModel;
import app.viewmodel.ViewModelFactory;
import preferences.PreferenceStore;

public class ProfileActivity extends app.base.BaseActivity {

    public static final int UNUSED_ZERO = 0;

    @BindView(R.id.profile_image)
    public ImageView profile_image;

    @BindView(R.id.profile_gender_image)
    public ImageView profile_gender_image;

    @BindView(R.id.profile_name)
    public TextView profile_name;

    @BindView(R.id.profile_last_name)
    public TextView profile_last_name;

    @BindView(R.id.profile_identification)
    public TextView document_id;

    @BindView(R.id.profile_gender)
    public TextView gender;

    @BindView(R.id.profile_birthday)
    public TextView birthday;

    @BindView(R.id.txt_profile_surveys_count)
    public TextView profile_surveys_count;

    @BindView(R.id.txt_profile_meassures_count)
    public TextView profile_meassures_count;

    @BindView(R.id.txt_version_name_profile)
    public TextView profile_version_name;

    @BindView(R.id.tv_project_build_type)
    public TextView tvBuildType;

    @BindView(R.id.tv_project_version_code)
    public TextView tvVersionCode;

    /**
     * Opened in onCreate in private mode through the application context; the counters shown on
     * screen are read from statistics instead.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Source of the measurement and survey counters shown in onCreate.
     */
    public PreferenceStore statistics;

    public PersonViewModel viewModel;


    /**
     * Uppercases the first letter of each space-separated word and rejoins the words with single
     * spaces, e.g. "ana  maria" splits into ["ana", "", "maria"] and becomes "Ana Maria". An empty
     * input returns "", and a null input throws at split.
     */
    public final String capitalizeWords(String str) {
        StringBuffer result = new StringBuffer();
        String[] words = str.split(" ");
        for (int i = ProfileActivity.UNUSED_ZERO; i < words.length; i += 1) {
            // Runs of spaces give empty pieces, and an empty piece would give an empty char array,
            // so letters[0] would throw.
            if (words[i].equals(" ") || words[i].equals("")) continue;
            char[] letters = words[i].trim().toCharArray();
            letters[0] = Character.toUpperCase(letters[0]);
            result.append(new String(letters));
            result.append(" ");
        }
        // Trimming drops the space appended after the last word.
        return result.toString().trim();
    }

    @OnClick(R.id.button_logout)
    public void onClickLogout(View view) {
        // The dialog only asks for confirmation; the Yes button hands the activity, the logout
        // view and mode 1 to DialogClickListener2, and No uses the shared PROFILE_CANCEL listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_dialog_logout);
        builder.setMessage(R.string.lbl_logout_finish);
        builder.setPositiveButton(R.string.lbl_yes, new DialogClickListener2(this, view, 1));
        builder.setNegativeButton(R.string.lbl_no, DialogCancelListener.PROFILE_CANCEL);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the profile screen out of screenshots and the recents preview
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_profile);
        // Must follow setContentView: the generated binding looks each bound id up in this view
        // tree and throws if one is absent.
        ButterKnife.bind(this, getWindow().getDecorView());

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_profile_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickHandler(this, 1));

        // The same factory is used by the other activities to build their view models.
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();

        // Reuse the view model kept in this activity's store, or create and store a new one
        ViewModelStore viewModelStore = getViewModelStore();
        PersonViewModel personViewModel = new ViewModelProvider(viewModelStore, factory).get(PersonViewModel.class);
        viewModel = personViewModel;

        // person is assigned before the observer is attached below. The measurement and heart-rate
        // counts are then queried again for the current person, whose state is reloaded before each query.
        personViewModel.person = personViewModel.personRepository.getCurrentPerson();
        PersonRepository repository = personViewModel.personRepository;
        repository.loadCurrentPersonState();
        repository.measurementDao.countLiveByPersonUuid(repository.personUuid);
        repository = personViewModel.personRepository;
        repository.loadCurrentPersonState();
        repository.heartDao.countHeartbeatRates(repository.personUuid);

        // Observing with this activity as owner delivers person updates only while the screen is
        // started and drops the observer on destroy.
        viewModel.person.observe(this, new MultiModeHandler(this, 8));

        preferences = MyApplication.appContext.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();
        statistics = new PreferenceStore(getApplicationContext());

        try {
            // The count is turned into a String first because setText(int) would treat the number
            // as a string resource id.
            String intMeasureCount = ""+statistics.preferences.getInt("key_counter_measure", 0);
            profile_meassures_count.setText(intMeasureCount);

            String intSurveyCount = ""+statistics.preferences.getInt("key_counter_survey", 0);
            profile_surveys_count.setText(intSurveyCount);
        } catch(Exception e) {
            Log.e("Estadisticas", "Error: " + e);
        }

        try {
            PackageInfo pinfo;
            // Flags 0 asks only for the basic package info, which is enough for versionName and
            // versionCode.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), ProfileActivity.UNUSED_ZERO);
            String versionName = getString(R.string.lbl_version, pinfo.versionName);
            String versionCode = getString(R.string.lbl_version_code, pinfo.versionCode);
            profile_version_name.setText(versionName);
            tvVersionCode.setText(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, the label shows the "not available" text and the
            // version code falls back to 0.
            profile_version_name.setText(getString(R.string.lbl_version, getString(R.string.lbl_not_available)));
            tvVersionCode.setText(getString(R.string.lbl_version_code, 0));
        }

        // Both labels were filled above but are hidden on every path.
        tvBuildType.setVisibility(View.GONE);
        tvVersionCode.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile, menu);
        // Returning true makes the inflated profile menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection falls through to the base class.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
