/*
 * Runs a blood-pressure session with a Bluetooth tensiometer whose address is stored in shared
 * preferences, either as a new measurement (measuring true) or as a download of stored records
 * (measuring false), and lists the stored readings of one selected day. startBPM and startDataSync
 * create the BluetoothConnection through initBluetooth, handing it stateHandler. stateHandler
 * detects the meter when the link is up and forwards a scanned device as message 11 to
 * communicationHandler, a TensiometerMessageHandler that drives the rest. Each downloaded reading
 * is saved twice, as a BloodPressureMeasurement and as a map of survey answers. The shared flags
 * communicating and secondMeasurementRequired (the latter persisted in preferences) block pairing
 * and back navigation while they are set.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.adapter.MeasurementAdapter;
import app.bluetooth3.BluetoothConnection;
import crashlytics.session.ResultCallback;
import app.device.ConversionUtils;
import app.device.MeterRootHelper;
import app.device.MeterUtils;
import app.component.AppComponent;
import app.meter.error.UnsupportedMeterException;
import app.helpers.EnumHelper;
import app.health.listeners.ActivityDataObserver;
import app.health.listeners.DatePickedListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogClickHandler2;
import app.health.listeners.NavigationClickListener4;
import app.health.listeners.ResultDispatcher2;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsClickListener2;
import app.health.listeners.ShowAlertRunnable;
import app.health.listeners.SurveyResultObserver;
import app.health.listeners.TensiometerMessageDialog;
import logging.Logger2;
import app.meter.command.MeterCommand;
import app.report.ReportObserver;
import app.pipeline.ActionTask;
import app.pipeline.ActivityActionTask;
import app.pipeline.PipelineTask;
import app.pipeline.TaskRunnable;
import app.pipeline.UiTask;
import app.pipeline.MessageUpdateRunnable;
import app.survey.data.PersonSurveyFillOutRepository;
import app.util4.DateUtils;
import app.viewmodel.BloodPressureReadingViewModel;
import app.viewmodel.ViewModelFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Almost every field is public because TensiometerMessageHandler and the listener and task classes
 * built with this activity read and write them, for example measuring, communicating,
 * tensiometerDevice and tensiometerConnection.
 */
public class BloodPressureTensiometerActivity
		extends BluetoothActivity
{
	public static final int NO_FLAGS = 0;
	/**
	 * startBPM compares measurementCount with this bound only when surveyFillOutsLimitEnabled is
	 * true. If the bound is 0 while the limit is on, no measurement can start.
	 */
	public int measurementLimit;
	/**
	 * Sent as the "survey_id" answer in saveMeasurement and stored with the fill-out count in
	 * saveFillOutCount.
	 */
	public int surveyId;
	/**
	 * The three question ids become answer-map keys in saveMeasurement. The matching answer-code
	 * fields below go in as the third SurveyEncounterAnswer argument.
	 */
	public int systolicQuestionId;
	public int diastolicQuestionId;
	public int heartRateQuestionId;
	public int systolicAnswerCode;
	public int diastolicAnswerCode;
	public int heartRateQuestionAnswerCode;
	public int retryCount;
	public String tensiometerLabel;
	public int detailSurveyId;
	public String detailSurveyName;
	public boolean surveyFillOutsLimitEnabled;
	/**
	 * Read from a testing preference. When true, onStart shows the edit fields and
	 * startMeasurementFlow parses them into systolicValue, diastolicValue and heartRateValue.
	 */
	public boolean measurementModificationEnabled;
	/**
	 * While true, the pair menu item and the back key only show a toast. onStart, the connection
	 * listener and a successful sync set it back to false.
	 */
	public boolean communicating;
	/**
	 * TensiometerMessageHandler case 5 branches on this flag. True sends the measurement command;
	 * false downloads all stored records.
	 */
	public boolean measuring;
	/**
	 * Loaded from pref_2ndBPMBTTensiometerEnabled and kept in step with it by
	 * enableSecondMeasurementFlag and clearSecondMeasurementFlag. While true, pairing and back
	 * navigation only show the mandatory-second-measurement dialog.
	 */
	public boolean secondMeasurementRequired;
	/**
	 * This field and the five limits below are read in onCreate, with defaults 60, 80, 60, 140,
	 * 150 and 90 when the preference keys are absent.
	 */
	public int secondMeasurementAgeThreshold;
	public int sysMinLimit;
	public SharedPreferences preferences;
	public int sysOverThresholdMaxLimit;
	public String currentPersonUuid;
	public int sysUnderThresholdMaxLimit;
	public String currentPersonDocumentId;
	public int diaMinLimit;
	/**
	 * Computed from the stored birthday in onCreate. It is set to 0 when that birthday fails to
	 * parse, and left untouched when none is stored.
	 */
	public int age;
	public int diaMaxLimit;
	public ImageView connStateIcon;
	public String measurementType;
	public ShimmerFrameLayout loadingContainer;
	/**
	 * Created once by initBluetooth and reused by later sessions. configureBluetoothPairing and
	 * message 11 need it to be non-null.
	 */
	public BluetoothConnection tensiometerConnection;
	public TextView dateText;
	public boolean firstLoad;
	//current measured values
	public TextView currentBpText;
	/**
	 * Filled from pref_connectedTensiometerMAC by startBPM, startDataSync and onActivityResult, or
	 * from the scanned device's address after pairing.
	 */
	public String tensiometerAddress;
	public TextView latestMeasurementDateText;
	public Button startMeasurementButton;
	public BloodPressureReadingViewModel viewModel;
	public Button startDataSyncButton;
	public TextView noDataText;
	public ImageView noDataImage;
	public LinearLayout modificationLayout;
	public EditText systolicInput;
	public EditText diastolicInput;
	public EditText heartRateInput;
	public MeasurementAdapter adapter;
	public BluetoothAdapter bluetoothAdapter;
	/**
	 * startDate and endDate bound the day whose measurements are listed. The day buttons shift
	 * both by exactly one day.
	 */
	public Date startDate;
	public Date endDate;
	/**
	 * Values typed in the edit fields, parsed only when measurementModificationEnabled is true.
	 * Empty or non-numeric text becomes 0.
	 */
	public int systolicValue;
	public int diastolicValue;
	public int heartRateValue;
	/**
	 * Incremented before each fill-out count is saved and compared with measurementLimit in
	 * startBPM.
	 */
	public int measurementCount = 0;
	/**
	 * Set by MeterRootHelper.detectMeter in stateHandler state 4. TensiometerMessageHandler case 5
	 * dereferences it, so that state must come first.
	 */
	public MeterCommand tensiometerDevice = null;

	
	/**
	 * Binds the views and reads the person and feature preferences, then derives the age. After
	 * that it builds the list and view model and starts observing today's measurements, the last
	 * measurement date and the surveys.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_blood_pressure_tensiometer);

		connStateIcon = this.findViewById(R.id.iv_act_bpt_tensiometer_conn_state);

		//get references to UI elements
		//Loading view
		loadingContainer = this.findViewById(R.id.shimmer_view_container_act_bpt);
		//Lists
		dateText = findViewById(R.id.tv_act_bpt_picked_date);
		currentBpText = findViewById(R.id.tv_act_bpt_current_bp_measure);
		latestMeasurementDateText = findViewById(R.id.tv_act_bpt_latest_measurement_date);
		//buttons
		startMeasurementButton = findViewById(R.id.btn_act_bpt_start_bpm);
		startDataSyncButton = findViewById(R.id.btn_act_bpt_start_data_sync);
		noDataText = findViewById(R.id.tv_act_bpt_no_data);
		noDataImage = findViewById(R.id.iv_act_bpt_no_data);

		// Fields for modifying measured values
		modificationLayout = findViewById(R.id.ll_act_bpt_measurement_modification);
		systolicInput = findViewById(R.id.et_act_bpt_mod_systolic_pressure);
		diastolicInput = findViewById(R.id.et_act_bpt_mod_diastolic_pressure);
		heartRateInput = findViewById(R.id.et_act_bpt_mod_heartbeat_rate);

		//Get preferences
		this.preferences = this.getSharedPreferences(
			"com.lordalia.app.health.checkapp.preferences",
			Context.MODE_PRIVATE);

		// When no person is stored, both ids fall back to "1", and measurements are saved under
		// those ids.
		this.currentPersonUuid =  this.preferences.getString("pref_currentPersonUUID", "1");
		this.currentPersonDocumentId = this.preferences.getString("pref_currentPersonDocumentId", "1");

		//Check testing mode status
		this.measurementModificationEnabled = this.preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);
		this.surveyFillOutsLimitEnabled = this.preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

		//Check whether second measurement is required
		this.secondMeasurementRequired = this.preferences.getBoolean("pref_2ndBPMBTTensiometerEnabled", false);

		String currentPersonBirthdayStr = this.preferences.getString("pref_currentPersonBirthday", "");

		// An empty birthday skips the age calculation entirely.
		if (!currentPersonBirthdayStr.equals("")) {
			Date currentPersonBirthday;

			try {
				currentPersonBirthday = DateUtils.parseDate(currentPersonBirthdayStr);

				Date today = new Date();

				// Age is taken relative to the moment onCreate runs. A ParseException below resets
				// it to 0 and is only logged.
				this.age = DateUtils.calculateAge(today, currentPersonBirthday);
			} catch (ParseException e) {
				Logger2.error(e, "An error occurred while trying to parse the birth date.");
				this.age = 0;
			}

		}

		// All six limits are plain preference reads with defaults; nothing here checks that the
		// minimums stay below the maximums.
		this.secondMeasurementAgeThreshold = this.preferences.getInt("pref_2ndBPMAgeThreshold", 60);
		this.sysMinLimit = this.preferences.getInt("pref_2ndBPMSysMinLimit", 80);
		this.diaMinLimit = this.preferences.getInt("pref_2ndBPMDiaMinLimit", 60);
		this.sysUnderThresholdMaxLimit = this.preferences.getInt("pref_2ndBPMSysUnderThresholdMaxLimit", 140);
		this.sysOverThresholdMaxLimit = this.preferences.getInt("pref_2ndBPMSysOverThresholdMaxLimit", 150);
		this.diaMaxLimit = this.preferences.getInt("pref_2ndBPMDiaMaxLimit", 90);

		// Shows today's date as dd/MM/yyyy, matching the window set a few lines below.
		setCurrentDate(dateText);

		//Setup Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar_tittle);
		this.setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.ttl_act_bpt);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new NavigationClickListener4(this,1));

		boolean RVHasFixedSize = true;

		RecyclerView recyclerViewBFC = findViewById(R.id.rv_bpt);
		recyclerViewBFC.setHasFixedSize(RVHasFixedSize);

		// Set its linear layout manager in a vertical orientation
		boolean orientationIsVertical = true;
		boolean idsReversedInScreen = false;
		// Both flags are constants, so the manager is vertical and not reversed. The
		// setOrientation call below sets the same orientation again.
		LinearLayoutManager rvLinearLayoutManager = new LinearLayoutManager(getApplicationContext(),
			orientationIsVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL,
			idsReversedInScreen);
		rvLinearLayoutManager.setOrientation(orientationIsVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
		//Finally set the layout manager
		recyclerViewBFC.setLayoutManager(rvLinearLayoutManager);
		this.adapter = new MeasurementAdapter(this);
		// Set the adapter to the RecyclerView
		recyclerViewBFC.setAdapter(this.adapter);
		// Obtain the view model from the activity's view model store
		ViewModelFactory viewModelFactory = ((AppComponent) ((MyApplication)getApplication())
				.appComponent).getViewModelFactory();
		// Retrieved from the activity's ViewModelStore, so the same view model, with its observed
		// data, is returned after a configuration change.
		viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory).get(BloodPressureReadingViewModel.class);

		this.measurementType = "TypeTwo";
		this.firstLoad = true;


		// Show measurements of the current day
		this.startDate = DateUtils.startOfDay();
		this.endDate = DateUtils.endOfDay();

		//Get blood pressure readings from the database and observe them
		this.viewModel.loadMeasurements(startDate, endDate);
		// This observer instance is the one the day buttons remove and re-add.
		this.viewModel.measurements.observe(this, measurementsObserver);
		//Get last measurement date and observe it
		this.viewModel.lastDate.observe(this, new ActivityDataObserver(this, 2));

		//Load surveys from the database
		this.viewModel.surveyRepository.refreshEndpoints();
		this.viewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blood_pressure_tensiometer, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int actionId = item.getItemId();
		
		// The second-measurement check wins over the communication check. The scanner result
		// returns under request code 1, handled in onActivityResult.
		if (actionId == (R.id.action_pair_tensiometer))
		{
			// Pair Tensiometer from options menu
			if (secondMeasurementRequired) {
				showMandatorySecondMeasurementDialog();
			} else {
				if (this.communicating) {
					this.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
				} else {
					Intent launchTensiometerScanner = new Intent(this, ScanTensiometerActivity.class);
					startActivityForResult(launchTensiometerScanner, 1);
				}
			}

			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs each time the screen comes to the foreground. It hides the loading shimmer, resets the
	 * shown reading to "0" and clears communicating. The edit fields are only ever shown here,
	 * never hidden.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		this.loadingContainer.setVisibility(View.GONE);
		this.currentBpText.setText("0");

		if (this.measurementModificationEnabled) {
			this.modificationLayout.setVisibility(LinearLayout.VISIBLE);
		}
		
		this.communicating = false;
	}

	/**
	 * The picker opens on today rather than on the listed day. The chosen date goes to
	 * DatePickedListener.
	 */
	public void openDatePickerDialog(View v) {
		// Use the current date as the default date in the picker
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog
		DatePickerDialog dialog = new DatePickerDialog(
			this,
			new DatePickedListener(this, 1),
			year,
			month,
			day
		);

		//show the dialog
		dialog.show();
	}

	/**
	 * Both window ends move forward one day through Calendar, so the last day of a month rolls
	 * into the first of the next. The date label shows the new start day.
	 */
	public void setNextDay(View v){
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar.setTime(this.startDate);
		calendar2.setTime(this.endDate);
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar2.add(Calendar.DAY_OF_YEAR, 1);

		this.startDate = calendar.getTime();
		this.endDate = calendar2.getTime();

		EnumHelper.formatDateInto(calendar, format, this.dateText);

		//Get the blood pressure entries of the new day and observe them
		this.viewModel.measurements.removeObserver(measurementsObserver);
		// The observer was detached just before this reload and is re-attached after it, so it
		// stays registered once and receives the new day's list.
		this.viewModel.loadMeasurements(calendar.getTime(), calendar2.getTime());
		this.viewModel.measurements.observe(this, measurementsObserver);
	}

	/**
	 * Mirror of setNextDay; both window ends move back one day and the list is reloaded.
	 */
	public void setPreviousDay(View v){
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar.setTime(this.startDate);
		calendar2.setTime(this.endDate);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		calendar2.add(Calendar.DAY_OF_YEAR, -1);

		this.startDate = calendar.getTime();
		this.endDate = calendar2.getTime();

		EnumHelper.formatDateInto(calendar, format, this.dateText);

		//Get the blood pressure entries of the new day and observe them
		this.viewModel.measurements.removeObserver(measurementsObserver);
		this.viewModel.loadMeasurements(calendar.getTime(), calendar2.getTime());
		this.viewModel.measurements.observe(this, measurementsObserver);
	}

	/**
	 * A measurement starts only if the bound flag is set and a non-empty MAC is stored. When the
	 * fill-out limit is on, measurementCount must also be below measurementLimit. Otherwise the
	 * not-bound dialog or a limit dialog is shown.
	 */
	public void startBPM(View v) {
		// Clear current blood pressure
		this.currentBpText.setText("0");

		// Check if there is a connected tensiometer
		if (this.preferences.getBoolean("pref_connectedTensiometerIsBound", false)) {
			// Tensiometer is connected; get its address
			this.tensiometerAddress = this.preferences.getString("pref_connectedTensiometerMAC", "");

			if ((this.tensiometerAddress != null) && !this.tensiometerAddress.equals("")) {
				// Tensiometer found, setup bluetooth and start connection

				if (this.surveyFillOutsLimitEnabled) {
					// For example, with measurementLimit 3, counts 0, 1 and 2 start a measurement,
					// while count 3 shows the limit-exceeded dialog with 3 in its message.
					if (this.measurementCount < this.measurementLimit) {
						this.startMeasurementFlow();
					} else {
						String msg = getString(R.string.msg_measurement_limit_exceeded, this.measurementLimit);

						this.runOnUiThread(new TensiometerMessageDialog(this, R.string.ttl_measurement_limit_exceeded, msg));
					}
				} else {
					this.startMeasurementFlow();
				}
			} else {
				// Tensiometer has not been configured, skip rest
				this.showNotBoundDialog();
			}
		} else {
			// Tensiometer has not been configured, warn user
			this.showNotBoundDialog();
		}
	}
	
	/**
	 * Same connection steps as startMeasurementFlow, but with measuring set to false, no limit
	 * check and no reading of the edit fields. TensiometerMessageHandler case 5 therefore
	 * downloads records.
	 */
	public void startDataSync(View v)
	{
		this.currentBpText.setText("0");

		// Check if there is a connected tensiometer
		if (this.preferences.getBoolean("pref_connectedTensiometerIsBound", false))
		{
			// Disabled buttons and fields
			this.startMeasurementButton.setEnabled(false);
			this.startDataSyncButton.setEnabled(false);

			// Flag indicating that data sync started
			this.measuring = false;

			// Tensiometer is connected; get its address
			this.tensiometerAddress = this.preferences.getString("pref_connectedTensiometerMAC", "");
			
			// A bound flag with an empty or missing MAC is treated as not bound.
			if ((this.tensiometerAddress != null) && !this.tensiometerAddress.equals(""))
			{
				// Set up Android Bluetooth connection
				this.initBluetooth();
				
				// Start connection state tracking in a background thread
				new Thread(new ActionTask(this, 4)).start();
				
				// Disable interface and show progress indicators
				this.loadingContainer.setVisibility(ShimmerFrameLayout.VISIBLE);
				
				// The UI task is posted only after the connection exists and the background thread
				// has started.
				this.runOnUiThread(
					new PipelineTask(this, 2));
			}
			else
			{
				// Tensiometer has not been configured, skip rest
				this.showNotBoundDialog();
			}
		}
		else
		{
			// Tensiometer has not been configured, warn user
			this.showNotBoundDialog();
		}
	}

	/**
	 * Save the measurement and the corresponding survey answers
	 */
	private void saveMeasurement(final Date date, final int systolicPressure, final int diastolicPressure, final int hearbeatRate) {
		// First the measurement is saved through bloodPressureRepository, then the same values are
		// saved as survey answers. Both use the person ids read in onCreate.
		BloodPressureMeasurement bloodPressureMeasurement =
			new BloodPressureMeasurement();

		bloodPressureMeasurement.setPersonUuid(this.currentPersonUuid);
		bloodPressureMeasurement.setPersonDocumentId(this.currentPersonDocumentId);
		bloodPressureMeasurement.setTimestamp(date);
		bloodPressureMeasurement.setSystolicPressure(systolicPressure);
		bloodPressureMeasurement.setDiastolicPressure(diastolicPressure);
		bloodPressureMeasurement.setHeartbeatRate(hearbeatRate);

		this.viewModel.bloodPressureRepository.saveMeasurement(bloodPressureMeasurement);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		HashMap<String, SurveyEncounterAnswerHeader> answers = new HashMap<>();
		// UTC is set on the formatter before the timestamp is formatted, so the "timestamp" answer
		// is UTC time written without a zone suffix.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));

		SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(this.surveyId), 0);
		answers.put(surveyIdAnswer.name, surveyIdAnswer);
		SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp",
			format.format(bloodPressureMeasurement.getTimestamp()), 0);
		answers.put(timestampAnswer.name, timestampAnswer);
		// Answers are keyed by name, so if two of the three question ids are equal, the later put
		// replaces the earlier answer.
		SurveyEncounterAnswerHeader systolicAnswer = new SurveyEncounterAnswer(String.valueOf(this.systolicQuestionId),
			String.valueOf(bloodPressureMeasurement.getSystolicPressure()), this.systolicAnswerCode);
		answers.put(systolicAnswer.name, systolicAnswer);
		SurveyEncounterAnswerHeader diastolicAnswer = new SurveyEncounterAnswer(String.valueOf(this.diastolicQuestionId),
			String.valueOf(bloodPressureMeasurement.getDiastolicPressure()), this.diastolicAnswerCode);
		answers.put(diastolicAnswer.name, diastolicAnswer);
		SurveyEncounterAnswerHeader heartRateAnswer = new SurveyEncounterAnswer(String.valueOf(this.heartRateQuestionId),
			String.valueOf(bloodPressureMeasurement.getHeartbeatRate()), this.heartRateQuestionAnswerCode);
		answers.put(heartRateAnswer.name, heartRateAnswer);
		// The three source flags mark the answer as coming from a device: is_device is 1, is_typed
		// and is_ocr are 0.
		SurveyEncounterAnswerHeader isTypedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
		answers.put(isTypedAnswer.name, isTypedAnswer);
		SurveyEncounterAnswerHeader isDeviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
		answers.put(isDeviceAnswer.name, isDeviceAnswer);
		SurveyEncounterAnswerHeader isOcrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
		answers.put(isOcrAnswer.name, isOcrAnswer);

		// The answer map is passed through a raw Map cast, together with the value 2.
		this.viewModel.catalogRepository.saveSurvey((Map) answers, 2);
	}
	
	/**
	 * Formats the device's current date as dd/MM/yyyy into the given view.
	 */
	public final void setCurrentDate(TextView textView) {
		final Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		textView.setText(format.format(date));
	}
	
	/**
	 * Init bluetooth connection also setting up state message handler
	*/
	public final void initBluetooth()
	{
		// Set up Android Bluetooth connection
		if (this.tensiometerConnection == null)
		{
			// Only the first call creates the connection. Later sessions reuse it, along with its
			// paired addresses and its stateHandler.
			Logger2.info("Setting up Android Bluetooth connection.");
			
			this.tensiometerConnection =
				new BluetoothConnection(this.stateHandler);
			
			this.tensiometerConnection.hijackingSystemProcessDisabled = false;
		}
	}
	
	/**
	 * Show measurement results (systolic, diastolic, heart rate)
	 * 
	 * @param systolicPressure
	 * 				systolic pressure
	 * @param diastolicPressure
	 * 				diastolic pressure
	 * @param hearbeatRate
	 * 				heart rate
	*/
	public final void showMeasurementResults(int systolicPressure, int diastolicPressure, int hearbeatRate) {
		// The three values fill the placeholders of the results string, and the dialog is built on
		// the UI thread.
		String msg = getString(R.string.msg_dialog_measurement_results_blood_pressure, systolicPressure, diastolicPressure, hearbeatRate);

		// Show measurement results
		runOnUiThread(
				new TensiometerMessageDialog(this, R.string.ttl_dialog_measurement_results, msg));
	}

	/**
	 * Show mandatory second measurement dialog
	*/
	public final void showMandatorySecondMeasurementDialog() {
		showDialog(
			R.string.ttl_dialog_mandatory_2nd_measurement,
			R.string.msg_dialog_mandatory_2nd_measurement
		);
	}

	/**
	 * Show second measurement requested dialog
	*/
	public static void showSecondMeasurementRequested(BloodPressureTensiometerActivity instance) {
		// The flag is persisted before the dialog is shown, so it survives the activity being
		// closed.
		instance.enableSecondMeasurementFlag();
		instance.showDialog(
			R.string.ttl_act_bpm_2nd_measurement_requested,
			R.string.msg_act_bpm_2nd_measurement_requested_hypertension
		);
	}

	/**
	 * Show dialog with the specified text and title
	*/
	public final void showDialog(int titleResId, int textResid) {
		// Posting to the UI thread lets the handlers and background tasks call this method
		// directly.
		this.runOnUiThread(
			new ShowAlertRunnable(this, titleResId, textResid, 1));
	}

	/**
	 * Show not bound dialog
	*/
	public final void showNotBoundDialog() {
		this.showDialog(R.string.ttl_act_bpt_tensiometer_not_bound, R.string.msg_act_bpt_tensiometer_not_bound);
	}

	/**
	 * Show temporary toast with the specified text
	*/
	public final void showToast(int resId, int length) {
		// Unlike showDialog, nothing is posted to the UI thread, so callers must already run on a
		// thread with a Looper, such as the two handlers.
		Toast.makeText(this, resId, length).show();
	}

	/**
	 * Static entry point that lets TensiometerMessageHandler reach the private instance
	 * saveMeasurement.
	 */
	public static void saveMeasurement(
		BloodPressureTensiometerActivity activity, 
		Date unixTime, 
		int systolicPressure, 
		int diastolicPressure, 
		int heartRate
	) {
		activity.saveMeasurement(unixTime, systolicPressure, diastolicPressure, heartRate);
	}
	
	/**
	 * Clear second measurement flag and open the detail of the configured survey
	*/
	public final void clearSecondMeasurementAndOpenSurvey() {
		// The flag is cleared before the survey opens, so back navigation is no longer blocked
		// once the survey returns.
		this.clearSecondMeasurementFlag();
		this.openSurveyDetail(this.detailSurveyId, 17, this.detailSurveyName);
	}

	/**
	 * Open detail of specified survey
	 *
	 * @param surveyId
	 * 			survey ID
	 * @param sectionId
	 * 			section ID
	 * @param surveyName
	 * 			survey name
	*/
	public final void openSurveyDetail(int surveyId, int sectionId, String surveyName) {
		// The section id travels under the "surveyType" extra, and the survey is opened as
		// non-cancellable. A 1000 ms Explode is set as this window's exit transition.
		Intent launchSurveyDetail = new Intent(this, SurveyDetailActivity.class);
		Explode explode = new Explode();

		launchSurveyDetail.putExtra("surveyId", surveyId);
		launchSurveyDetail.putExtra("surveyType", sectionId);
		launchSurveyDetail.putExtra("surveyName", surveyName);
		launchSurveyDetail.putExtra("isCancellable", false);

		explode.setDuration(1000L);
		this.getWindow().setExitTransition(explode);
		startActivity(launchSurveyDetail);
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's Looper. what 1 is a
	 * state change with the state in arg1, and 5 is a toast notice. Any other code is only logged.
	 * An UnsupportedMeterException from state 4 is turned into a toast.
	 */
	public final Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
					case 1: // State change
						Logger2.info("State change message received. MESSAGE_STATE_CHANGE: %d.", msg.arg1);

						switch (msg.arg1) {
							case 0: // No state
								Logger2.info("Tensiometer not available. State: NONE.");

								runOnUiThread(
									new PipelineTask(BloodPressureTensiometerActivity.this,3));

								break;
							case 1: // Listening
								Logger2.info("Listening to tensiometer. State: LISTEN.");
								break;
							case 2: // Initializing outgoing connection
								Logger2.info("Connecting to tensiometer. state: CONNECTING.");

								runOnUiThread(
									new TaskRunnable(BloodPressureTensiometerActivity.this, 4));
								break;
							case 4: // Connected by listen mode
								Logger2.info("Tensiometer connected. Trying to establish communication. State: CONNECTED BY LISTEN MODE.");

								try {
									// Any detection failure is logged and rethrown as
									// UnsupportedMeterException, which the catch at the end of
									// this handler turns into a toast.
									tensiometerDevice = MeterRootHelper.detectMeter(tensiometerConnection);
								} catch (Exception e) {
									Logger2.error(e, "An error occurred while trying to communicate with tensiometer.");
									throw new UnsupportedMeterException();
								}

								// The UI task is posted before the null check, so it runs even
								// when no meter was recognised.
								runOnUiThread(
									new UiTask(BloodPressureTensiometerActivity.this, 3));

								if (tensiometerDevice == null) {
									throw new UnsupportedMeterException();
								}

								break;
							case 6: // Device scanned
								Logger2.info("Tensiometer successfully scanned. State: SCANNED DEVICE.");

								// After the UI task, message 11 asks communicationHandler to open
								// the GATT connection to the scanned device.
								runOnUiThread(
									new TaskRunnable(BloodPressureTensiometerActivity.this, 4));

								// Connect to scanned tensiometer
								communicationHandler.sendEmptyMessage(11);
								break;
						}

						break;
					case 5: // Toast message
						Logger2.info("Message toast received. Code: %d.", msg.arg1);

						// There is message too
						if (null != msg.obj) {
							Logger2.info("Message toast received. Msg: %s.", msg.obj);
						}

						break;
					default:
						Logger2.warn("Unexpected message code for connection state handler received. Code: %d.", msg.arg1);

						break;
				}
			} catch (UnsupportedMeterException e) {
				// Only UnsupportedMeterException is caught here; any other exception leaves
				// handleMessage.
				Logger2.error(e, "An error occurred while trying to communicate with Taidoc device.");

				showToast(R.string.msg_act_bpt_ble_tensiometer_comm_error, Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Receives the session messages (codes 1 to 11) and acts on this activity's public fields.
	 */
	public final Handler communicationHandler = new TensiometerMessageHandler(this);

	/**
	 * One shared instance, so removeObserver in the day buttons detaches exactly what observe
	 * attached.
	 */
	public Observer<List<BloodPressureMeasurement>> measurementsObserver = new ResultDispatcher2(this, 1);

	// Surveys observer
	public Observer<List<Survey>> surveysObserver = new ResultCallback(this, 3);

	// Questions observer
	public Observer<List<SurveyQuestion>> questionsObserver = new SurveyResultObserver(this, 2);

	// Survey fill out count observer
	public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ReportObserver(this, 3);

	/**
	 * Save survey fill out count
	*/
	public final void saveFillOutCount() {
		// The count is incremented before it is stored, so the saved value equals the number of
		// measurements so far; from 2 it becomes 3 and 3 is written. The write is submitted to the
		// fill-out repository's executor.
		PersonSurveyFillOutCount fillOutCount = new PersonSurveyFillOutCount();

		this.measurementCount++;
		fillOutCount.setPersonUUID(this.currentPersonUuid);
		fillOutCount.setPersonDocumentId(this.currentPersonDocumentId);
		ConversionUtils.fillSurveyCount(fillOutCount, this.surveyId);
		fillOutCount.setFillOutCount(this.measurementCount);
		PersonSurveyFillOutRepository fillOutRepository = this.viewModel.fillOutRepository;
		MeterUtils.submitTask(fillOutRepository, fillOutCount, 3, fillOutRepository.executor);
	}

	/**
	 * Start measurement sequence
	*/
	public final void startMeasurementFlow() {
		// Disabled buttons and fields
		this.startMeasurementButton.setEnabled(false);
		this.startDataSyncButton.setEnabled(false);

		// Flag indicating that measurement started
		this.measuring = true;

		// Each field is parsed separately. For example, "120", "" and "7x" give systolicValue 120,
		// diastolicValue 0 and heartRateValue 0.
		if (this.measurementModificationEnabled) {
			try {
				this.systolicValue = Integer.parseInt(this.systolicInput.getText().toString());
			} catch (NumberFormatException e) {
				this.systolicValue = 0;
			}

			try {
				this.diastolicValue = Integer.parseInt(this.diastolicInput.getText().toString());
			} catch (NumberFormatException e) {
				this.diastolicValue = 0;
			}

			try {
				this.heartRateValue = Integer.parseInt(this.heartRateInput.getText().toString());
			} catch (NumberFormatException e) {
				this.heartRateValue = 0;
			}
		}

		// Set up Android Bluetooth connection

		this.initBluetooth();

		// Start connection state tracking in a background thread
		new Thread(new ActionTask(this, 4)).start();

		// Disable interface and show progress indicators
		this.loadingContainer.setVisibility(ShimmerFrameLayout.VISIBLE);

		// Same start sequence as startDataSync: connection, background thread, shimmer, then the
		// UI task.
		this.runOnUiThread(
				new PipelineTask(this, 2));
	}

	/**
	 * Disable flag indicating that second measurement is required and
	 * also remove its opening date
	 */
	public final void clearSecondMeasurementFlag() {
		// Both keys are removed in one editor. apply writes them asynchronously, while the
		// in-memory flag changes at once.
		SharedPreferences.Editor prefs = this.preferences.edit();

		this.secondMeasurementRequired = false;
		prefs.remove("pref_2ndBPMBTTensiometerEnabled");
		prefs.remove("pref_2ndBPMEnabledDatetime");
		prefs.apply();
	}

	/**
	 * Enable flag indicating that second measurement is required and
	 * also save the opening date in pref_2ndBPMEnabledDatetime
	 */
	public final void enableSecondMeasurementFlag() {
		// Stores the flag together with the current moment, formatted by DateUtils.formatDateTime.
		SharedPreferences.Editor prefs = this.preferences.edit();
		Date today = new Date();

		this.secondMeasurementRequired = true;
		prefs.putBoolean("pref_2ndBPMBTTensiometerEnabled", true);
		prefs.putString("pref_2ndBPMEnabledDatetime", DateUtils.formatDateTime(today));
		prefs.apply();
	}

	/**
	 * Setup bluetooth configuration using the stored tensiometer address
	 */
	public final void configureBluetoothPairing() {
		// A single address under index 0, with a count of 1. tensiometerConnection must already
		// exist, so initBluetooth has to run first.
		HashMap<String, String> bluetoothConfiguration = new HashMap<>();
		bluetoothConfiguration.put("BLE_PAIRED_METER_ADDR_0", this.tensiometerAddress);

		this.tensiometerConnection.pairedMeterAddresses = bluetoothConfiguration;
		this.tensiometerConnection.pairedMeterCount = 1;
	}

	/**
	 * Request code 1 is the scanner's result. Codes 2 and 3 re-check location permission,
	 * Bluetooth and GPS before reading the stored address.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handle result from ScanTensiometerActivity
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanned address is kept only in this field; nothing here writes it to
				// preferences.
				if ((intent != null) && intent.hasExtra("btDevice")) {
					BluetoothDevice bluetoothDevice;
					Logger2.info("Tensiometer bound successfully.");
					bluetoothDevice = intent.getParcelableExtra("btDevice");

					this.tensiometerAddress = bluetoothDevice.getAddress();
				} else {
					this.showToast(R.string.msg_act_bpt_tensiometer_ble_bind_failed, Toast.LENGTH_SHORT);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Tensiometer connection canceled
				String msg = getString(R.string.msg_act_bpt_tensiometer_connection_canceled);

				// A reply string under this extra key replaces the default cancel message.
				if ((intent != null) && intent.hasExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY")) {
					msg = intent.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY");
				}

				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

			// Initialize bluetooth
		} else if ((requestCode == 2) || (requestCode == 3)) {
			this.bluetoothAdapter = ((BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

			if (bluetoothAdapter != null) {
				this.bluetoothAdapter.getBluetoothLeScanner();
			}

			// The readiness checks run only when a tensiometer is already bound.
			if (this.preferences.getBoolean("pref_connectedTensiometerIsBound", false)) {
				String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};

				int permissionCheck = ContextCompat.checkSelfPermission(
						this.getApplicationContext(), permissions[0]);
				boolean granted = false;

				// If permission is missing, the user either gets an explanation dialog leading to
				// settings or a new request with code 3. In both cases granted stays false and the
				// checks stop here.
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					boolean requestAgain = this.shouldShowRequestPermissionRationale(permissions[0]);

					if (requestAgain) {
						//Display an educational UI to the user.
						String accessLocationMessage = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_tensiometer));
						// Show alert dialog
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

						alertBuilder.setTitle(R.string.ttl_access_location_explanation_dialog);
						alertBuilder.setMessage(accessLocationMessage);
						alertBuilder.setPositiveButton(R.string.lbl_go_to_app_settings,
								new SettingsClickListener(this, 3));

						alertBuilder.create().show();
					} else {
						ActivityCompat.
								requestPermissions(this, permissions, 3);

					}
				} else {
					granted = true;
				}

				if (granted) {
					// Make sure bluetooth is enabled
					permissionCheck = PackageManager.PERMISSION_DENIED;

					if (this.bluetoothAdapter != null) {
						if (this.bluetoothAdapter.isEnabled()) {
							permissionCheck = PackageManager.PERMISSION_GRANTED;
						}
					}

					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// Bluetooth is off, turn it on
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

						alertBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
						alertBuilder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
						alertBuilder.setPositiveButton(R.string.lbl_yes,
								new DialogActionClickListener(this,3));
						alertBuilder.setNegativeButton(R.string.lbl_no,
								DialogCancelListener.TENSIOMETER_CANCEL);
						alertBuilder.create().show();

						granted = false;
					}
					// Verify access location is turned on
					if (granted) {
						LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

						// GPS must also be on; otherwise a dialog offers the location settings and
						// granted is cleared.
						if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							// GPS location provider is not enabled

							// Show alert dialog
							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

							alertBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
							alertBuilder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
							alertBuilder.setPositiveButton(R.string.lbl_yes,
									new SettingsClickListener2(this, 1));
							alertBuilder.setNegativeButton(R.string.lbl_no,
									DialogClickHandler2.cancelBloodPressureDialog);
							alertBuilder.create().show();

							granted = false;
						}
					}

					// Only when all three checks pass is the stored address re-read; no connection
					// is started here.
					if (granted) {
						Logger2.debug("Everything ready to start connection with tensiometer.");

						// Tensiometer is connected; get its address
						this.tensiometerAddress = this.preferences.getString("pref_connectedTensiometerMAC", "");

					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same gating as the pair menu item. When nothing blocks, the code goes to MainActivity
		// with CLEAR_TOP instead of finishing normally.
		if (this.secondMeasurementRequired) {
			this.showMandatorySecondMeasurementDialog();
		} else {
			if (this.communicating) {
				this.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
			} else {
				Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
			}
		}
	}

	/**
	 * The measurement has ended, with a reading or an error: its progress view goes. Static, like
	 * saveMeasurement, for the connection's notification callback.
	 */
	public static void updateMeasuringState(BloodPressureTensiometerActivity activity) {
		// Static form of hideMeasurementProgress for callers that hold only the activity instance.
		activity.hideMeasurementProgress();
	}

	/**
	 * Stops and hides the loading shimmer; callable from any thread.
	 */
	public final void hideMeasurementProgress() {
		// Posts the same runnable as onConnectionStopped, so it is safe to call from any thread.
		this.runOnUiThread(new MessageUpdateRunnable(this, 3));
	}

	/**
	 * Each call starts a new thread running an ActivityActionTask for this activity.
	 */
	public static void startSyncThread(BloodPressureTensiometerActivity instance) {
		new Thread(
			new ActivityActionTask(instance, 4)).start();
	}

	/**
	 * TensiometerMessageHandler calls this at the end of every sync, on success, no data, errors
	 * or an unsupported meter.
	 */
	public void onConnectionStopped() {
		this.runOnUiThread(
			new MessageUpdateRunnable(this, 3));
	}

	/**
	 * Inside this anonymous subclass, this refers to the listener, not the activity; tasks reach
	 * the screen through the listener's activity field.
	 */
	public BluetoothConnection.ConnectionListener connectionListener = new TensiometerConnectionListener() {
		public void onConnectionStateChanged(final BluetoothGatt gatt, final int status, final int newState) {
			Logger2.info("Connection state changed to disconnected.");

			// Change communication state
			communicating = false;

			runOnUiThread(
				new UiTask(this, 4));
		}

		// On a timeout the progress view is hidden and a not-available toast is shown, then
		// communicating is cleared and the same UI task as a disconnect is posted.
		public void onConnectionTimeout() {
			Logger2.info("Connection timeout occurred.");

			onConnectionStopped();

			// Show message about unavailable tensiometer
			showToast(R.string.msg_act_bpt_ble_tensiometer_not_available, Toast.LENGTH_SHORT);

			// Change communication state
			communicating = false;

			runOnUiThread(
				new UiTask(this, 4));
		}
	};

	/**
	 * The connection's listener: told of state changes and timeouts, and holding this screen for the
	 * tasks the connection runs.
	 */
	public abstract class TensiometerConnectionListener implements BluetoothConnection.ConnectionListener {
		/**
		 * Captures the enclosing activity so the connection and task code can reach it from a
		 * listener reference.
		 */
		public final BloodPressureTensiometerActivity activity = BloodPressureTensiometerActivity.this;

		public abstract void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState);

		public abstract void onConnectionTimeout();
	}

	/**
	 * Id of the survey of type 17; tensiometerLabel holds its name.
	 */
	public int tensiometerSurveyId;

	/**
	 * On the LE transfer type the connection listens in Taidoc mode (leListen, then a connect 10 s
	 * later); without it the connection only listens. Nothing clears it.
	 */
	public boolean taidocMode = true;

	/** Set when the LE connection is put in listening mode. */
	public boolean listening;
}
