/*
 * Shows the splash screen with the app's version name, binds the bracelet service and, 2.5 seconds
 * after creation, runs a task built with this activity and code 9. requestLogin sends the stored
 * credentials to the configured server and opens either MainActivity or LoginActivity depending on
 * the answer. The open* methods share one pattern: read a timeout in minutes (default 30) and the
 * minutes elapsed since a stored datetime, then either start a measurement screen or delete the
 * device's enable flag and that datetime and go to MainActivity. onCreate must run first, because
 * prefs and prefsHelper are only assigned there and every other method reads them.
 */
package com.lordalia.app.health.checkapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.device.EnumNames;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Login;
import com.lordalia.app.health.checkapp.model.LoginResponse;

import okhttp3.OkHttpClient;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.pipeline.ActivityActionTask;
import app.pipeline.MessageUpdateRunnable;

import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.ViewClickListener2;

import app.util4.DateUtils;

import api.AuthHeaderInterceptor;
import api.CheckAppApi;

import bracelet2.BraceletActivity;

import preferences.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Pantalla de bienvenida al abrir la APP.
 */
public class SplashActivity extends v.BaseActivity {

    // Preferencias de la APP.
    public PreferenceStore prefsHelper;

    /**
     * Fallback survey id used by openSurveyDetail and openMandatorySurvey when no id is stored.
     */
    public static final int defaultIndex = 0;

    /**
     * Sharedpreferences de la aplicación.
     */
    public SharedPreferences prefs;


    /**
     * Holds the full login URL built in requestLogin; it stays null when no endpoint preference is
     * stored.
     */
    public String endpointUrl;

    /**
     * Varaible que almacenara el valor de versio de APP.
     */
    public TextView versionNameView, versionCodeView, buildTypeView;

    /**
     * Indica si los controles de la UI están visibles.
     */
    public boolean uiVisible;

    /**
     * Contenedor de los controles de la pantalla.
     */
    public View controlsView;

    /**
     * Vista del contenido principal en pantalla completa.
     */
    public View fullscreenContent;

    /**
     * Inicializacion del UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Must be created before requestLogin, which reads the stored user credentials through it.
        prefsHelper = new PreferenceStore(this.getApplication());

        // Starts true; hideControls is what sets it to false.
        uiVisible = true;

        controlsView = findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = findViewById(R.id.fullscreen_content);


        // Escucha de clicks sobre el contenido principal.
        fullscreenContent.setOnClickListener(new app.health.listeners.ViewClickListener2(this, 2));

        // Inicializar el servicio de pulsera.
        ((BraceletActivity) getApplication()).bindBraceletService();

        // initialize preferencess
        prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);

        // Variables que mostraran al usuario la version del APP.
        versionNameView = findViewById(R.id.txt_version_name_splash);
        versionCodeView = findViewById(R.id.tv_act_splash_version_code);
        buildTypeView = findViewById(R.id.tv_act_splash_build_type);

        try {
            // Flags 0 asks only for basic package data; if the package cannot be found, the catch
            // below shows fallback text instead.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;

            // The numeric versionCode is inserted into the lbl_version_code format string.
            String versionCode = getString(R.string.lbl_version_code, packageInfo.versionCode);

            versionNameView.setText(versionName);
            versionCodeView.setText(versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

            // Fallback: the version label is filled with the "not available" text, and the version
            // code is shown as 0.
            versionNameView.setText(getString(R.string.lbl_version, getString(R.string.lbl_not_available)));
            versionCodeView.setText(getString(R.string.lbl_version_code, 0));
        }


        // Only the version name stays visible; the build type and version code views are hidden.
        buildTypeView.setVisibility(View.GONE);
        versionCodeView.setVisibility(View.GONE);
        // The no-argument Handler uses the looper of the current thread, which is the main thread
        // in onCreate, so the task runs on the UI thread after 2500 ms.
        new Handler().postDelayed(new app.pipeline.ActivityActionTask(this, 9), 2500);
    }



    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Removing any pending copy before posting keeps at most one postCreateRunnable queued; it
        // fires 100 ms later.
        handler.removeCallbacks(postCreateRunnable);
        handler.postDelayed(postCreateRunnable, 100);
    }

    /**
     * Hilo usado para ejecutar la función del handler el cual ocultará la UI.
     */
    public final Runnable hideSystemUiRunnable =
            new Runnable() {
                // These flags hide the status and navigation bars and lay the content out behind
                // them; IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
                // again.
                @SuppressLint("InlinedApi")
                @Override
                public void run() {
                    // Delayed removal of status and navigation bar
                    fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            };

    /**
     * These fields are set at construction, before onCreate, so handler already exists when
     * onPostCreate and hideControls use it.
     */
    public final Runnable delayedNavigationRunnable = new MessageUpdateRunnable(this, 6);
    public final Runnable postCreateRunnable = new app.health.listeners.ActivityUiRunnable(this, 7);
    public final Handler handler = new Handler();

    /**
     * Valida en linea la informacion guardada del usuario. Si la validacion falla se redirecciona hacia la vista de inicio de sesión.
     */
    public final void requestLogin() {
        // Missing credentials default to empty strings and are still sent; the server's answer
        // decides where the user goes.
        final String
                cedula = prefsHelper.preferences.getString("pref_user_ced", ""),
                password = prefsHelper.preferences.getString("pref_user_pass", "");

        // The login path is appended only when a base URL is stored. The result ends in "/", as
        // Retrofit requires for a base URL.
        endpointUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (endpointUrl != null) {
            endpointUrl += "/api-tarjeta/checkapp/login/";
        }

        Login data = new Login();
        data.setCedula(cedula);
        data.setPassword(password);

        String requestURL = endpointUrl;
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        clientBuilder.addInterceptor(new AuthHeaderInterceptor());
        // With redirects disabled, a 3xx answer reaches onResponse as unsuccessful and sends the
        // user to LoginActivity.
        clientBuilder.followRedirects(false);
        TimeUnit unit = TimeUnit.SECONDS;
        // Read and write timeouts are 120 s each; the connect timeout keeps OkHttp's default.
        clientBuilder.readTimeout(120L, unit);
        clientBuilder.writeTimeout(120L, unit);
        OkHttpClient httpClient = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(requestURL);
        // Retrofit uses the first converter factory that accepts a type, so plain strings and
        // primitives are handled by the scalars converter before Gson is tried.
        retrofitBuilder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(httpClient);
        Retrofit retrofit = retrofitBuilder.build();

        api.CheckAppApi service = retrofit.create(api.CheckAppApi.class);
        // The full login URL is passed both as the base URL and as an argument to the login call.
        Call<LoginResponse> call = service.login(endpointUrl, data);

        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so starting activities from them is allowed.
        call.enqueue(new Callback<LoginResponse>(){
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Any network or conversion failure falls back to the login screen.
                Log.e("ERROR", "" + t);

                SplashActivity.goToLogin(SplashActivity.this);
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.isSuccessful()) {

                    // Only status 1 counts as a valid session; any other status, or a non-2xx
                    // response, opens LoginActivity.
                    if (response.body().getStatus().intValue() == 1) {
                        openMainActivity();
                    }
                    else {
                        SplashActivity.goToLogin(SplashActivity.this);
                    }
                } else {
                    SplashActivity.goToLogin(SplashActivity.this);
                }
            }
        });
    }

    /**
     * Open the login activity.
     *
     * @param splashActivity actividad desde la que se abre el inicio de sesión
     */
    public static void goToLogin(SplashActivity splashActivity) {
        // Calling finish after startActivity removes the splash from the back stack, so Back does
        // not return to it.
        Intent goToLogin = new Intent(splashActivity, LoginActivity.class);
        splashActivity.startActivity(goToLogin);
        splashActivity.finish();
    }

    /**
     * Reads the datetime key shared by all three oximeter flows.
     */
    public final long getBopElapsedMinutes() throws ParseException {
        return getElapsedMinutes("pref_2ndBOPMEnabledDatetime");
    }

    /**
     * Reads the datetime key shared by all five blood-pressure flows.
     */
    public final long getBpElapsedMinutes() throws ParseException {
        return getElapsedMinutes("pref_2ndBPMEnabledDatetime");
    }

    /**
     * Minutos transcurridos desde la fecha guardada en la preferencia indicada.
     */
    public final long getElapsedMinutes(String prefsKey) throws ParseException {
        // A missing key yields an empty string, which is passed to DateUtils.parseDate as is; any
        // ParseException propagates to the calling open* method.
        final String timeoutString = prefs.getString(prefsKey, "");
        Date timeoutDate = DateUtils.parseDate(timeoutString);
        Date now = new Date();
        // The result is compared in minutes against the stored timeout by each caller.
        return DateUtils.minutesBetween(now, timeoutDate);
    }

    /**
     * Oculta la barra de acciones y los controles, y programa el ocultamiento de la UI del sistema.
     */
    public final void hideControls() {
        // The action bar is null when the theme provides none, hence the check.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);
        uiVisible = false;
        // Cancels a pending delayedNavigationRunnable so it cannot run after the hide, then hides
        // the system bars 300 ms later.
        handler.removeCallbacks(delayedNavigationRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    public final void openMainActivity() {
        Intent goToMain = new Intent(SplashActivity.this, MainActivity.class);
        // Passes "home" under the setBottomItem extra key to MainActivity.
        goToMain.putExtra("setBottomItem", "home");
        startActivity(goToMain);
        finish();
    }

    public final void openSurveyDetail(int surveyType) {
        Intent intent = new Intent(SplashActivity.this,
                SurveyDetailActivity.class);
        // Without stored values, the survey id falls back to 0 and the name to "Encuesta".
        int surveyId = prefs.getInt("pref_2ndSurveyId", defaultIndex);
        String surveyName = prefs.getString("pref_2ndSurveyName", "Encuesta");

        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyName);
        startActivity(intent);
        finish();
    }

    public final void openMandatorySurvey(int surveyType) {
        Intent intent = new Intent(SplashActivity.this, SurveyDetailActivity.class);
        int surveyId = prefs.getInt("pref_mandatorySurveyId", defaultIndex);
        String surveyName = prefs.getString("pref_mandatorySurveyName", "Encuesta");

        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyName);
        // Unlike openSurveyDetail, this also passes isCancellable=false.
        intent.putExtra("isCancellable", false);
        startActivity(intent);
        finish();
    }

    public final void openBiolightOximeter() throws ParseException {
        // The comparison is inclusive. With the default 30-minute timeout, 12 elapsed minutes
        // reopen the Biolight screen, exactly 30 still do, and 31 clear the flag and open
        // MainActivity.
        int bopTimeout = prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long bopElapsedMins = getBopElapsedMinutes();

        if (bopElapsedMins <= bopTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodOxygenPercentageBiolightActivity.class);
        } else {
            // Removing the shared BOP datetime also affects the other two oximeter flows, which
            // read the same key; apply writes asynchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBOPBLMEnabled");
            editor.remove("pref_2ndBOPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openValberiaOximeter() throws ParseException {
        int bopTimeout = prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long bopElapsedMins = getBopElapsedMinutes();

        // Same rule as openBiolightOximeter; only the enable flag cleared and the target screen
        // differ.
        if (bopElapsedMins <= bopTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodOxygenPercentageValberiaActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBOPCTMEnabled");
            editor.remove("pref_2ndBOPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openOximeter() throws ParseException {
        int bopTimeout = prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long bopElapsedMins = getBopElapsedMinutes();
        // Same timeout check, for the generic oximeter screen and its flag.
        if (bopElapsedMins <= bopTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodOxygenPercentageActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBOPMEnabled");
            editor.remove("pref_2ndBOPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openBleTensiometer() throws ParseException {
        int tbmTimeout = prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long bmElapsedMins = getBpElapsedMinutes();

        // The blood-pressure flows share both the timeout key and the datetime key, so clearing
        // the datetime here affects all five.
        if (bmElapsedMins <= tbmTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodPressureBleTensiometerActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBPMBLETensiometerEnabled");
            editor.remove("pref_2ndBPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openWristTensiometer() throws ParseException {
        int tbmTimeout = prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long bmElapsedMins = getBpElapsedMinutes();

        // Same check, for the wrist tensiometer; only its own enable flag is cleared when expired.
        if (bmElapsedMins <= tbmTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodPressureWristTensiometerActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBPMBLEWristTensiometerEnabled");
            editor.remove("pref_2ndBPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openTensiometer() throws ParseException {
        int timeOut = prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long bmElapsedMins = getBpElapsedMinutes();

        // Same check, for the tensiometer controlled by the BT flag.
        if (bmElapsedMins <= timeOut) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodPressureTensiometerActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBPMBTTensiometerEnabled");
            editor.remove("pref_2ndBPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openBraceletBloodPressure() throws ParseException {
        int timeOut = prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long bmElapsedMins = getBpElapsedMinutes();

        // Same check, for the bracelet blood-pressure screen and its CK flag.
        if (bmElapsedMins <= timeOut) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodPressureActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBPMBraceletCKEnabled");
            editor.remove("pref_2ndBPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openIxdadexTensiometer() throws ParseException {
        int tbmTimeout = prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long bmElapsedMins = getBpElapsedMinutes();

        // Same check, for the Ixdadex tensiometer screen.
        if (bmElapsedMins <= tbmTimeout) {
            EnumNames.restartActivity(SplashActivity.this,
                    BloodPressureIxdadexTensiometerActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndBPMIxdadexTensiometerEnabled");
            editor.remove("pref_2ndBPMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }

    public final void openGlucoseLevel() throws ParseException {
        // Glucose uses its own timeout and datetime keys, read through getElapsedMinutes directly;
        // for example, with timeout 30 and 40 elapsed minutes, both glucose keys are removed and
        // MainActivity opens.
        int timeOut = prefs.getInt("pref_2ndGLMEnabledTimeoutMinutes", 30);
        long glmElapsedMins = getElapsedMinutes("pref_2ndGLMEnabledDatetime");

        if (glmElapsedMins <= timeOut) {
            EnumNames.restartActivity(SplashActivity.this,
                    GlucoseLevelActivity.class);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_2ndGLMEnabled");
            editor.remove("pref_2ndGLMEnabledDatetime");
            editor.apply();

            openMainActivity();
        }
    }
}
