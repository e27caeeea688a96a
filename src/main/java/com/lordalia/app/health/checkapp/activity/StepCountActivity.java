package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.StepCountViewModel;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.github.mikephil.charting.charts.BarChart;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import app.component.AppComponent;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.health.listeners.ActivityDataObserver;
import app.health.listeners.NavigationClickListener4;
import app.health.listeners.SurveyResultObserver;
import app.health.listeners.StepCountDateSetListener;
import app.health.listeners.StepCountImageUpdater;

import app.survey.data.StepCountRepository;

import app.health.listeners.BraceletScreenObserver;
import callbacks.DataCallbacks;

import app.util4.DateUtils;

import app.helpers.EnumHelper;
import app.math.MiscUtils;
import timber.log.Timber;
import bluetooth.BluetoothSupport;
import bracelet.BraceletServiceHolder;
import listener.BraceletConnectionListener;
import listener.DataListener;
import model.SleepData;
import bracelet2.BraceletActivity;

/**
 * Activity que muestra al usuario un registro de los logros en pasos que ha tenido el usuario durante el día.
 */
public class StepCountActivity extends BluetoothActivity {


    public TextView pickedDateView;
    public TextView currentStepsView;
    public ImageView braceletStateIcon;

    public int tempSteps;
    public int tempCalories;
    public int tempDistance;

    public TextView currentProgressView;
    public TextView currentCaloriesView;
    public TextView currentDistanceView;
    public TextView noDataText;
    public ImageView noDataIcon;

    public Date startDate;
    public Date endDate;

    public static final int defaultIndex = 0;

    public SharedPreferences prefs;

    public String currentPersonUuid;
    public String currentPersonDocId;

    /**
     * Color usado para el eje X de la grafica de step count.
     */
    private int chartXAxisTxtColor = android.graphics.Color.rgb(0, 188, 212);

    /**
     * Registro de actividad de pasos.
     */
    public StepCountMeasurement measurement;

    /**
     * Grafica para mostrar el step count del usuario.
     */
    public BarChart stepChart;

    /**
     * Servicio usado para interactuar con la pulsera.
     */
    public ZhBraceletService braceletService;

    /**
     * Es el factory por defecto para los ViewModels de la APP.
     */
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Es el ViewModel para mostrar y almacenar los records de steps.
     */
    public StepCountViewModel stepViewModel;

    /**
     * Métdo ejecutado durante la creación de la activity.
     *
     * @param savedInstanceState Esto representa el último estado de la actividad guardado. Se utiliza principalmente durante cambios de configuración.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_count);

        // Referencias a los UIs.
        pickedDateView = findViewById(R.id.tv_act_sc_picked_date);
        braceletStateIcon = findViewById(R.id.iv_act_sc_bracelet_ck_conn_state);
        currentStepsView = findViewById(R.id.tv_act_sc_current_steps);
        currentProgressView = findViewById(R.id.tv_act_sc_current_progress);
        currentCaloriesView = findViewById(R.id.tv_act_sc_current_calories);
        currentDistanceView = findViewById(R.id.tv_act_sc_current_distance);
        noDataText = findViewById(R.id.tv_act_sc_no_data);
        noDataIcon = findViewById(R.id.iv_act_sc_no_data);
        stepChart = findViewById(R.id.chart_act_sc_step_count_by_time);

        // Preferencias de la aplicación.
        prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);

        // With no stored person, both ids fall back to "1", and readings saved later carry that
        // value.
        currentPersonUuid = prefs.getString("pref_currentPersonUUID", "1");
        currentPersonDocId = prefs.getString("pref_currentPersonDocumentId", "1");

        // Mostrar la fecha actual por defecto.
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Dates are shown as day/month/four-digit year. For example, the 5th of March shows as
        // "05/03/" followed by the year. setNextDay and setPreviousDay use the same pattern.
        DateFormat defaultDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String todayStr = defaultDateFormat.format(today);
        pickedDateView.setText(todayStr);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_sc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new app.health.listeners.NavigationClickListener4(this, 2));

        // Configurar la gráfica.
        stepChart.setBackgroundColor(Color.WHITE);
        stepChart.setNoDataText(getString(R.string.msg_act_sc_no_data_available));
        stepChart.setNoDataTextColor(Color.BLACK);
        stepChart.setVisibility(View.GONE);

        // The shown range always covers one whole day, from its start to its end.
        startDate = DateUtils.getStartOfDay();
        endDate = DateUtils.getEndOfDay();

        // getApplication() is cast here to MyApplication and below to BraceletActivity, so the
        // Application class must be both.
        AppComponent appComponent = (AppComponent) ((MyApplication) getApplication()).appComponent;
        viewModelFactory = appComponent.getViewModelFactory();

        // Inicializar el servicio de pulsera.
        braceletService = BraceletServiceHolder.service;
        // If binding starts now, braceletService stays null until it is read again in onResume,
        // and bracelet calls that check for null are skipped meanwhile.
        if (braceletService == null) {
            ((BraceletActivity) getApplication()).bindBraceletService();
        }

        // Obtener el ViewModel del store, creándolo con el factory si aún no existe.
        ViewModelProvider.Factory factory = this.viewModelFactory;
        // An existing instance in this store, such as one kept across a configuration change, is
        // reused.
        ViewModelStore viewModelStore = getViewModelStore();
        stepViewModel = new ViewModelProvider(viewModelStore, factory).get(StepCountViewModel.class);

        startDate = DateUtils.getStartOfDay();
        endDate = DateUtils.getEndOfDay();

        // The range passed here must match startDate and endDate, because the day buttons shift
        // these fields and not the loaded data.
        stepViewModel.loadStepCounts(startDate, endDate);
        stepViewModel.stepCounts.observe(this, measurementObserver);

        // Estado de carga.
        stepViewModel.latestStepTime.observe(this, DataCallbacks.bytesConsumer);

        // Cargar la lista de surveys.
        stepViewModel.surveyRepository2.refreshEndpoints();
        stepViewModel.surveyRepository2.getSurveys(false).observe(this, surveysObserver);
    }

    /**
     * The picker always opens on today, not on the date currently shown.
     */
    public void openDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this,
                new StepCountDateSetListener(this),
                year, month, day);
        dialog.show();
    }

    public final void clearChart() {
        stepChart.setData(null);
        stepChart.invalidate();
        stepChart.f();
        if (stepChart.getXAxis() != null) {
            stepChart.getXAxis().g(null);
        }
    }

    /**
     * Avanza un día la fecha seleccionada.
     * @param view {@link View}
     */
    public void setNextDay(View view) {
        // Both ends move one calendar day. Calendar.add rolls the year, so the 31st of December
        // moves to the 1st of January of the next year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar tmpStart = Calendar.getInstance();
        Calendar tmpEnd = Calendar.getInstance();
        tmpStart.setTime(startDate);
        tmpEnd.setTime(endDate);

        tmpStart.add(Calendar.DAY_OF_YEAR, 1);
        tmpEnd.add(Calendar.DAY_OF_YEAR, 1);
        startDate = tmpStart.getTime();
        endDate = tmpEnd.getTime();

        EnumHelper.formatDateInto(tmpStart, dateFormat, pickedDateView);

        stepViewModel.stepCounts.removeObserver(measurementObserver);
        stepViewModel.loadStepCounts(tmpStart.getTime(), tmpEnd.getTime());
        stepViewModel.stepCounts.observe(this, measurementObserver);
    }

    /**
     * Método utilizado para por cada click cambiar al día anterior.
     * @param view {@link View}
     */
    public void setPreviousDay(View view) {
        // This mirrors setNextDay with -1, so the 1st of January moves back to the 31st of
        // December of the previous year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar tmpStart = Calendar.getInstance();
        Calendar tmpEnd = Calendar.getInstance();
        tmpStart.setTime(startDate);
        tmpEnd.setTime(endDate);

        tmpStart.add(Calendar.DAY_OF_YEAR, -1);
        tmpEnd.add(Calendar.DAY_OF_YEAR, -1);
        startDate = tmpStart.getTime();
        endDate = tmpEnd.getTime();

        EnumHelper.formatDateInto(tmpStart, dateFormat, pickedDateView);

        stepViewModel.stepCounts.removeObserver(measurementObserver);
        stepViewModel.loadStepCounts(tmpStart.getTime(), tmpEnd.getTime());
        stepViewModel.stepCounts.observe(this, measurementObserver);
    }

    /**
     * Observador de la medición de pasos del día seleccionado.
     */
    public Observer<StepCountMeasurement> measurementObserver = new SurveyResultObserver(this, 5);

    /**
     * Observador de la lista de surveys.
     */
    public Observer<List<Survey>> surveysObserver = new BraceletScreenObserver(this, 9);

    /**
     * Observador de la lista de preguntas de surveys.
     */
    public Observer<List<SurveyQuestion>> questionsObserver = new ActivityDataObserver(this, 6);

    /**
     * Observador de la lista de mediciones de pasos.
     */
    public Observer<List<StepCountMeasurement>> historyObserver = new BraceletScreenObserver(this, 8);

    @Override
    public void onResume() {
        super.onResume();

        if (braceletService == null) {
            braceletService = BraceletServiceHolder.service;
        }

        // Scanning starts only when Bluetooth is supported and a service exists. An already
        // connected bracelet only updates the icon.
        if (BluetoothSupport.isSupported(getApplicationContext())) {
            if (braceletService != null) {
                braceletService.addStateListener(braceletConnectionListener);
                braceletService.addDataListener(motionDataListener);

                if (!braceletService.connected) {
                    braceletService.startScan();
                } else {
                    braceletStateIcon.setImageResource(R.drawable.bluetooth_connected);
                }
            }
        }

        // The init command is sent on resume only once a person height is stored.
        if (braceletService != null && braceletService.connected) {
            // Enviar el comando de inicio a la pulsera.
            if (prefs.contains("pref_currentPersonHeight")) {
                braceletService.sendInitCommand();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Administrador de conexiones de la pulsera.
     */
    public BraceletConnectionListener braceletConnectionListener = new BraceletConnectionListener() {
        // Callbacks may arrive off the main thread, so they only post a message. Codes 17 and 18
        // must match the cases in UiHandler.
        @Override
        public void onConnected() {
            Message message = new Message();
            message.what = 17;

            uiHandler.sendMessage(message);
        }

        @Override
        public void onDisconnected() {
            Message message = new Message();
            message.what = 18;

            uiHandler.sendMessage(message);
        }
    };

    /**
     * Escucha de información enviada por la pulsera.
     */
    public DataListener motionDataListener = new DataListener() {

        /**
         * Recibe los datos de pasos de la pulsera y los guarda en el repositorio.
         *
         * @param data {@link SleepData}
         */
        @Override
        public void onSleepData(SleepData data) {

            // The rounded values are used only in the log line. The saved measurement stores the
            // raw calories and distance.
            float calories = MiscUtils.roundFloat(data.calories, 2);
            float distance = MiscUtils.roundFloat(data.distance, 2);

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Map the obtained step count data into a model object
            StepCountMeasurement stepCountMeasurement = new StepCountMeasurement();
            Calendar calendar = Calendar.getInstance();

            ArrayList<Integer> motionDataList = new ArrayList<>();

            Timber.i("Obtained step data: { steps: %d, calories: %s, distance: %s km, date: %s }.",
                    data.steps,
                    MiscUtils.formatFloat(calories),
                    MiscUtils.formatFloat(distance),
                    data.date);

            for (Object obtainedMotionData : data.motionData) {
                Timber.i("Motion data: %s.", obtainedMotionData.toString());
                // Each motion entry is parsed from its string form. A non-integer entry throws
                // NumberFormatException, which the ParseException catch below does not handle.
                motionDataList.add(Integer.parseInt(obtainedMotionData.toString()));
            }

            try {
                Date date = dateFormat.parse(data.date);
                calendar.setTime(date);
                // The timestamp is reduced to local midnight, so all readings of the same day get
                // the same timestamp.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                stepCountMeasurement.setPersonUUID(currentPersonUuid);
                stepCountMeasurement.setPersonDocumentId(currentPersonDocId);
                stepCountMeasurement.setTimestamp(calendar.getTime());
                stepCountMeasurement.setSteps(data.steps);
                stepCountMeasurement.setCalories(data.calories);
                stepCountMeasurement.setDistance(data.distance);
                stepCountMeasurement.setStepsByHour(motionDataList);
                stepCountMeasurement.setIsSynchronized(false);

                // Guardar la entidad en el repositorio.
                StepCountRepository repo = stepViewModel.stepCountRepository;
                StepCountRepository.StepCountSaveTask op = new StepCountRepository.StepCountSaveTask(repo.repository);
                op.execute(stepCountMeasurement);

            } catch (ParseException e) {
                // If the date cannot be parsed, the whole reading is dropped and nothing is saved.
                Timber.e(e, "An error occurred while trying to parse the obtained date. Discarding data saving.");
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();

        // The listeners are removed here in pairs with the adds in onResume, so repeated resumes
        // do not register them twice.
        if (braceletService != null) {
            braceletService.removeStateListener(braceletConnectionListener);
            braceletService.removeDataListener(motionDataListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handler del hilo principal para hacer cambios en la UI desde un hilo secundario.
     */
    public final UiHandler uiHandler = new UiHandler(this);

    /**
     * Handler del hilo grafico para hacer cambios en la UI desde un hilo secundario.
     */
    public static class UiHandler extends Handler {
        /**
         * The weak reference stops pending messages from keeping a destroyed activity alive.
         * Messages that arrive after it is collected are ignored.
         */
        public final WeakReference<StepCountActivity> activityRef;

        public UiHandler(StepCountActivity surveyQuestionsActivity) {
            this.activityRef = new WeakReference<>(surveyQuestionsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StepCountActivity activity = activityRef.get();
            switch (msg.what) {
                case 17: // conectado
                    if (activity != null) {
                        activity.runOnUiThread(
                                new app.health.listeners.StepCountImageUpdater(activity,
                                        R.drawable.bluetooth_connected));
                        // On connect, the init command is sent even when no person height is
                        // stored, unlike the check in onResume.
                        if (activity.braceletService != null) {
                            activity.braceletService.sendInitCommand();
                        }
                    }
                    break;
                case 18: // desconectado
                    if (activity != null) {
                        activity.runOnUiThread(
                                new app.health.listeners.StepCountImageUpdater(activity,
                                        R.drawable.bluetooth_disconnected));
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
