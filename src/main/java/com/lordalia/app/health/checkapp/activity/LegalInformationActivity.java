/*
 * Shows the terms and conditions and then the data conditions as two steps in one layout, and only
 * sends the person on to MainActivity after both are accepted. agreeToTermsAndConditions swaps the
 * legal view for the data view. agreeToDataConditions marks the held Person as having accepted,
 * saves it through PersonRepository and records the agreement in the shared preferences. Back and
 * rejection both clear the session keys and return to LoginActivity.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.component.AppComponent;
import app.survey.data.PersonRepository;
import app.health.listeners.LegalInformationDialog;
import app.health.listeners.NavigationClickListener;
import app.viewmodel.ProfileViewModel2;
import app.viewmodel.ViewModelFactory;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.gui.view.BorderReachedNotifyingScrollView;
import com.lordalia.app.health.checkapp.model.Person;

import app.report.ReportObserver;

import scroll.ScrollViewListener;

public class LegalInformationActivity extends app.base.BaseActivity implements ScrollViewListener {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public BorderReachedNotifyingScrollView tacsScrollView;
    public Button agreeTacsButton, agreeDataButton;

    public ProfileViewModel2 viewModel;
    public SharedPreferences preferences;

    /**
     * Null until assigned, and agreeToDataConditions checks it before saving anything.
     */
    public Person person;

    public LinearLayoutCompat userDataView;
    public LinearLayoutCompat userLegalView;

    @Override
    public void onBackPressed() {
        // Deshabilitar el botón atras.
        this.logoutAndReturnToLogin();
    }

    /**
     * Resets the session keys in the shared file. The ids become "0" rather than absent, so
     * readers with a default, such as IxdadexActivity's "1", see "0". The session and agreement
     * flags become false. finish() removes this screen, so going back from LoginActivity does not
     * return here.
     */
    public final void logoutAndReturnToLogin() {
        SharedPreferences.Editor e = this.preferences.edit();

        e.putString("pref_currentPersonUUID", "0");
        e.putString("pref_currentPersonDocumentId", "0");
        e.putBoolean("pref_currentPersonSessionOn", false);
        e.putBoolean("pref_currentPersonHasAgreedToTACs", false);

        e.apply();

        Intent intent = new Intent(this, LoginActivity.class);

        this.startActivity(intent);
        this.finish();
    }

    public Observer<Person> personObserver = new ReportObserver(this, 7);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_legal_information);

        this.tacsScrollView = this.findViewById(R.id.brsv_act_legal_info_tacs);
        this.agreeTacsButton = this.findViewById(R.id.btn_act_legal_info_agree);
        this.agreeDataButton = this.findViewById(R.id.btn_act_data_info_agree);
        this.userDataView = this.findViewById(R.id.userDataView);
        this.userLegalView = this.findViewById(R.id.userLegalView);

        // Same preferences file that LoginActivity and IxdadexActivity use; the session keys only
        // match if the name stays identical.
        this.preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        this.preferences.getString("pref_currentPersonUUID", "1");
        this.preferences.getString("pref_currentPersonDocumentId", "1");

        Toolbar toolbar = this.findViewById(R.id.toolbar_tittle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.ttl_act_legal_info);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 1));

        // Crear/obtener el ProfileViewModel2.
        MyApplication application = (MyApplication)this.getApplication();
        ViewModelFactory viewModelFactory = ((AppComponent) application.appComponent).getViewModelFactory();
        ViewModelStore store = this.getViewModelStore();
        // ViewModelProvider keeps one ProfileViewModel2 per store, so a recreated activity gets
        // the same instance and its repository.
        this.viewModel =new ViewModelProvider(store, viewModelFactory).get(ProfileViewModel2.class);

        // Obtener el registro de la persona.
        this.viewModel.personRepository.getCurrentPerson().observe(this, this.personObserver);

        this.tacsScrollView.setScrollViewListener(this);
    }

    /**
     * First step only: it hides the legal text and shows the data conditions. Nothing is saved
     * until agreeToDataConditions runs.
     */
    public void agreeToTermsAndConditions(View view) {
        this.userLegalView.setVisibility(view.GONE);
        this.userDataView.setVisibility(view.VISIBLE);
    }

    public void agreeToDataConditions(View view) {
        SharedPreferences.Editor e = this.preferences.edit();

        // Guardar el estado de la persona, y dirigirla hacia el MainActivity.
        if (this.person != null) {
            // The flag is set on the held Person before the save task is started, so the saved
            // record carries it.
            this.person.setHasAcceptedTermsAndConditions(true);

            PersonRepository personRepository = this.viewModel.personRepository;
            new PersonRepository.PersonSaveTask(personRepository.personDao).execute(new Person[]{this.person});

            // This is the same key that logoutAndReturnToLogin resets to false.
            e.putBoolean("pref_currentPersonHasAgreedToTACs", true);

            e.apply();

            Intent intent = new Intent(this, MainActivity.class);

            // No regresar hacia el Activity anterior.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
        } else {
            e.remove("pref_currentPersonHasToChangePsswd");

            // With no Person there is nothing to save, so the user stays on this screen and sees
            // the no-person dialog.
            this.runOnUiThread(new LegalInformationDialog(
                    this,
                    R.string.ttl_act_legal_info_dialog_no_person_found,
                    R.string.msg_act_legal_info_dialog_no_person_found));
        }
    }

    public void rejectTermsAndConditions(View view) {
        // Rejecting ends the session in the same way as a back press.
        this.logoutAndReturnToLogin();
    }

}
