/*
 * Shows one ECG measurement and lets the user save or share its PDF report, which is always read
 * from sourceFile. onCreate sets up the toolbar, chart and PDF views, reads the current person's
 * document id and weight from the app preferences, gets a DeviceViewModel, observes the current
 * person and loads the ECG type labels. The save menu item goes through a storage permission check
 * (request code 0) to a save dialog, and the chosen file comes back in onFileSelected. Sharing
 * copies the report into a private folder, hands a FileProvider URI to an app chooser (request
 * code 1) and deletes that copy in onActivityResult. Both paths copy through copyFile, and
 * onDestroy deletes sourceFile.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.DeviceViewModel;
import app.viewmodel.ViewModelFactory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.mikephil.charting.charts.LineChart;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.Person;

import app.component.AppComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import base.BaseActivity;

import app.health.listeners.ActivityClickHandler;
import app.health.listeners.ActivityDataObserver;
import app.health.listeners.ActivityDialogListener;
import app.health.listeners.SettingsClickListener2;

import filepicker.FileDialog;
import app.filepicker.SaveFileDialogFragment;

import logging.Logger2;

import androidx.core.app.ActivityCompat;

import app.transport.MultiModeHandler;

import brataren.EcgDetailPdfPage;

/**
 * Implements FileDialog.OnFileSelectedListener so it can receive the target file chosen in a
 * FileDialog through onFileSelected.
 */
public class ElectrocardiographyDetailActivity extends BaseActivity implements FileDialog.OnFileSelectedListener {

    /**
     * Static, so it is shared by every instance of this activity. It is set from the application
     * context in onCreate and is the prefix of the FileProvider authority used when sharing.
     */
    public static String packageName;

    /**
     * View references are looked up once in onCreate and stay null before that.
     */
    public RelativeLayout generatingPdfLayout;
    public LineChart chart;
    public PDFView pdfView;

    public SharedPreferences preferences;

    /**
     * measurement, person and sourceFile must be set before either menu action is used. Sharing
     * reads the document id and timestamp of measurement and the names of person, and both save
     * and share copy sourceFile.
     */
    public ElectrocardiographMeasurement measurement;
    public Date date;
    /**
     * Read from preferences in onCreate, with "1" when no id is stored. It fills the subject of
     * the share message.
     */
    public String personDocumentId;
    public Person person;
    /**
     * Read from preferences in onCreate, and 0 when no weight has been stored.
     */
    public float personWeight;
    public byte[] bytes;
    /**
     * The report file that both save and share copy from. onDestroy deletes it, so only the copies
     * outlive the activity.
     */
    public File sourceFile;
    public EcgDetailPdfPage pdfPageGenerator;
    public List<Bitmap> pageBitmaps;

    /**
     * ECG type labels are resolved from string resources in each onCreate, so they follow the
     * current device language.
     */
    public String noAbnormalLabel;
    public String missedBeatLabel;
    public String accidentalVpbLabel;
    public String vpbTrigeminyLabel;
    public String vpbBigeminyLabel;
    public String vpbCoupleLabel;
    public String vpbRunsOf3Label;
    public String vpbRunsOf4Label;
    public String vpbROnTLabel;
    public String bradycardiaLabel;
    public String tachycardiaLabel;
    public String arrhythmiaLabel;

    public String stElevationLabel;
    public String stDepressionLabel;

    /**
     * Obtained through the activity's ViewModelStore, so a re-created activity after a
     * configuration change gets the same instance back.
     */
    public DeviceViewModel viewModel;

    /**
     * Registered on the current person's LiveData in onCreate, with this activity as lifecycle
     * owner.
     */
    public Observer<Person> personObserver = new ActivityDataObserver(this, 4);

    public Observer<ElectrocardiographMeasurement> measurementObserver = new MultiModeHandler(this, 6);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrocardiography_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_electrocardiography_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Replaces the navigation click behaviour installed by setSupportActionBar, so this
        // listener handles the up arrow instead of onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new ActivityClickHandler(this, 1));

        generatingPdfLayout = findViewById(R.id.rl_act_ecg_detail_generating_pdf);

        chart = findViewById(R.id.chart_act_ecg_detail_data);
        pdfView = findViewById(R.id.pdfv_act_ecg_detail_ecg_details);

        packageName = getApplicationContext().getPackageName();

        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        Intent intent = getIntent();

        // With no intent the activity finishes at once, and none of the fields below are set.
        if (intent != null) {
            Calendar calendar = Calendar.getInstance();
            // A missing timestamp extra defaults to 0, which Calendar reads as the start of the
            // epoch.
            calendar.setTimeInMillis(intent.getLongExtra("timestamp", 0L));

            preferences.getString("pref_currentPersonUUID", "1");
            // When the preferences hold no current person, the document id defaults to "1" and the
            // weight to 0.
            personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
            personWeight = preferences.getFloat("pref_currentPersonWeight", 0);

            pdfPageGenerator = new EcgDetailPdfPage(getApplicationContext(), R.layout
                    .pdf_page_electrocardiography_detail);
            date = calendar.getTime();

            // Reuse the view model kept in the store, or create and store a new one with the factory
            ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent)
                    .getViewModelFactory();
            ViewModelStore viewModelStore = getViewModelStore();
            viewModel = new ViewModelProvider(viewModelStore, factory).get(DeviceViewModel.class);

            // Person updates reach personObserver only while this activity is at least started,
            // and LiveData removes the observation when the activity is destroyed.
            viewModel.personRepository.getCurrentPerson().observe(this, personObserver);

            noAbnormalLabel = this.getString(R.string.ecg_type_no_abnormal);
            missedBeatLabel = this.getString(R.string.ecg_type_missed_beat);
            accidentalVpbLabel = this.getString(R.string.ecg_type_accidental_vpb);
            vpbTrigeminyLabel = this.getString(R.string.ecg_type_vpb_trigeminy);
            vpbBigeminyLabel = this.getString(R.string.ecg_type_vpb_bigeminy);
            vpbCoupleLabel = this.getString(R.string.ecg_type_vpb_couple);
            vpbRunsOf3Label = this.getString(R.string.ecg_type_vpb_runs_of_3);
            vpbRunsOf4Label = this.getString(R.string.ecg_type_vpb_runs_of_4);
            vpbROnTLabel = this.getString(R.string.ecg_type_vpb_r_on_t);
            bradycardiaLabel = this.getString(R.string.ecg_type_bradycardia);
            tachycardiaLabel = this.getString(R.string.ecg_type_tachycardia);
            arrhythmiaLabel = this.getString(R.string.ecg_type_arrhythmia);

            stElevationLabel = this.getString(R.string.ecg_type_st_elevation);
            stDepressionLabel = this.getString(R.string.ecg_type_st_depression);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ecg_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save_ecg_pdf_file:
                // If the permission is already granted, the chooser opens at once. Otherwise the
                // flow continues in the explanation dialog or in onRequestPermissionsResult.
                boolean canWriteToExternalStorage = (checkSelfPermission
                        (Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                // Request the permission
                if (!canWriteToExternalStorage) {
                    // This is true when the user has denied the permission before without asking
                    // not to be asked again. In that case a dialog explains the need and offers
                    // the app settings, and no new request is made.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Display an AlertDialog with a friendly "explanation" of why it is needed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(R.string.ttl_storage_explanation_dialog);
                        builder.setMessage(R.string.msg_act_ecg_detail_storage_explanation_dialog);

                        builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener2(this, 2));

                        builder.create().show();

                    } else {
                        // Request for the permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    }
                }

                // This uses the value read before any request, so only a permission that was
                // already granted opens the chooser here. A fresh grant opens it from
                // onRequestPermissionsResult instead.
                if (canWriteToExternalStorage)
                    showFileChooser();

                return true;
            case R.id.action_share_ecg_pdf_file:
                Logger2.info("Sharing PDF File");

                DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name combines the measurement's document id with its timestamp as
                // yyyyMMddHHmmss. For example, id A1 gives ecgGraph_A1_ followed by 14 digits and
                // .pdf. onActivityResult rebuilds the same name to delete this copy, so both
                // formats must stay identical.
                String pdfName = String.format("ecgGraph_%s_%s.pdf",
                        measurement.getPersonDocumentId(),
                        dateFormatPDF.format(measurement.getTimestamp()));

                File filesDir = getFilesDir();
                // The copy goes to files/pdf/ecg in app-private storage. If that folder does not
                // exist, createNewFile in copyFile throws an IOException and the share error
                // dialog is shown.
                File pdfDir = new File(filesDir, "pdf");
                File sharedPDFDir = new File(pdfDir, "ecg");
                File sharedPDFFile = new File(sharedPDFDir, pdfName);

                try {
                    copyFile(sourceFile, sharedPDFFile);
                } catch (IOException e) {
                    Logger2.error(e, "Error on copying PDF file. Src filename: %s. Dest filename: %s", sourceFile.getName(),
                            sharedPDFFile.getName());

                    // A failed copy may leave a partial file behind, so it is removed before the
                    // error dialog is shown.
                    if (sharedPDFFile.exists()) sharedPDFFile.delete();

                    showSharePdfError();
                    return true;
                } catch (SecurityException e) {
                    // SecurityException is unchecked and is not an IOException, so it needs its
                    // own catch with the same cleanup.
                    Logger2.error(e, "Error on copying PDF file. Src filename: %s. Dest filename: %s", sourceFile.getName(),
                            sharedPDFFile.getName());

                    if (sharedPDFFile.exists()) sharedPDFFile.delete();

                    showSharePdfError();
                    return true;
                }

                Uri pdfUri = null;
                try {
                     // getUriForFile throws IllegalArgumentException when the file lies outside
                     // the paths configured for a FileProvider with this authority. The authority
                     // is the package name plus .ecgpdffileprovider.
                     pdfUri = FileProvider.getUriForFile(this, packageName + ".ecgpdffileprovider", sharedPDFFile);
                } catch (IllegalArgumentException e) {
                    Logger2.error(e, "File URI could not be generated.");
                    showSharePdfError();
                    return true;
                }

                if (pdfUri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    // Lets the receiving app read the content URI without holding any storage
                    // permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // This is a 12-hour clock with an AM/PM marker, so 14:05:09 is written as
                    // 02:05:09 PM.
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                    String formattedDate = dateFormat.format(measurement.getTimestamp());
                    // Reads person, which must be set by this point.
                    String personFullname = person.getFirstName() + " " + person.getFirstLastName();

                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_act_ecg_detail_pdf_share_email_subject,
                            personDocumentId, formattedDate));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_act_ecg_detail_pdf_share_text,
                            personFullname, formattedDate));

                    intent.putExtra(Intent.EXTRA_STREAM, pdfUri);

                    // Request code 1 routes the chooser's return to onActivityResult, which
                    // deletes the shared copy.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string
                            .ttl_act_ecg_detail_pdf_share_app_chooser)), 1);
                } else {
                    showSharePdfError();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens a SaveFileDialogFragment limited to .pdf, starting at the external storage root, and
     * the chosen file arrives in onFileSelected. The extension and start directory go through the
     * arguments Bundle, which survives fragment re-creation, while fileMode and themeResId are
     * plain fields set on this instance.
     */
    public final void showFileChooser() {
        Logger2.info("Saving PDF file.");

        SaveFileDialogFragment fileDialog = new SaveFileDialogFragment();
        Bundle fileDialogArgs = new Bundle();
        fileDialogArgs.putString("extension", ".pdf");
        fileDialogArgs.putSerializable("start_directory", Environment.getExternalStorageDirectory());

        fileDialog.fileMode = 1;
        fileDialog.themeResId = R.style.AppTheme;

        fileDialog.setArguments(fileDialogArgs);
        fileDialog.show(getSupportFragmentManager(), SaveFileDialogFragment.class.getName());
    }

    /**
     * Shared by showSavePdfError and showSharePdfError, which only supply the title and message
     * string resources.
     */
    public final void showErrorDialog(int titleId, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(titleId);
        builder.setMessage(msgId);

        builder.setPositiveButton(R.string.lbl_ok, new ActivityDialogListener(this, 2));
        builder.create().show();
    }

    public final void showSavePdfError() {
        showErrorDialog(R.string.ttl_act_ecg_detail_save_pdf_error_dialog, R.string
                .msg_act_ecg_detail_save_pdf_error_dialog);
    }

    public final void showSharePdfError() {
        showErrorDialog(R.string.ttl_act_ecg_detail_share_pdf_error_dialog, R.string
                .msg_act_ecg_detail_share_pdf_error_dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 0 is the request code that onOptionsItemSelected passes to requestPermissions. Other
        // codes are left to the base class.
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant goes straight on to the save dialog, so the user does not have to pick
                // the menu item again.
                Logger2.info("Permission %s was granted.", permissions[0]);
                showFileChooser();
            } else {
                // A denial only shows a toast, and the next tap on the menu item checks the
                // permission again.
                Toast.makeText(this, R.string.msg_act_ecg_detail_request_storage_permission_not_granted,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // The data is always read from sourceFile; src is only used in log messages.
    public final File copyFile(File src, File dst) throws SecurityException, FileNotFoundException, IOException {
        // Copies the whole content into dst starting at position 0 and returns dst. Every failure
        // is logged with the destination path and both file names and then rethrown, so the
        // callers decide which dialog to show.
        final String failureMessage = "Error at copying PDF file to path: %s. Src filename: %s. Dest filename: %s";
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            if (!dst.exists()) {
                dst.createNewFile();
            }

            // Get the file source and destination
            inChannel = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing dst, so saving over a file replaces its old
            // content.
            outChannel = new FileOutputStream(dst).getChannel();

            // Write data to destination
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass of
            // it.
            Logger2.error(e, "Error at copying PDF file to path: %s, because one file was not found. Src filename: %s. Dest filename: %s",
                    dst.getAbsolutePath(), src.getName(), dst.getName());
            throw e;
        } catch (SecurityException e) {
            Logger2.error(e, "Error at copying PDF file to path: %s, because one file did not have enough permissions. Src filename: %s. Dest filename: %s",
                    dst.getAbsolutePath(), src.getName(), dst.getName());
            throw e;
        } catch (IOException e) {
            Logger2.error(e, failureMessage, dst.getAbsolutePath(), src.getName(), dst.getName());
            throw e;
        } finally {
            // The channels are closed after both success and failure. A close error is only
            // logged, so it neither replaces the exception being thrown nor fails a copy that has
            // finished.
            try {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            } catch (IOException e) {
                Logger2.error(e, "Error at closing file channels.");
            }
        }

        return dst;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs when the share chooser started with request code 1 returns.
        if (requestCode == 1) {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String pdfName = String.format("ecgGraph_%s_%s.pdf",
                    measurement.getPersonDocumentId(),
                    dateFormat.format(measurement.getTimestamp()));

            File filesDir = getFilesDir();
            File pdfDir = new File(filesDir, "pdf");
            File sharedPDFDir = new File(pdfDir, "ecg");
            File sharedPDFFile = new File(sharedPDFDir, pdfName);

            // The shared copy is deleted whatever the result code. Only the log message depends on
            // it.
            if (sharedPDFFile.exists()) sharedPDFFile.delete();

            if (resultCode == Activity.RESULT_OK) {
                Logger2.debug("ECG PDF file successfully shared.");
            } else {
                Logger2.debug("ECG PDF file not shared.");
            }
        }
    }

    @Override
    public void onFileSelected(FileDialog fileDialog, File file) {
        // A null file, or one with an empty name, is treated as a failed save.
        if (file != null && !file.getName().equals("")) {
            try {
                // Copies sourceFile over the chosen file. On success, a toast shows the path it
                // was saved to.
                copyFile(sourceFile, file);
                Toast.makeText(ElectrocardiographyDetailActivity.this, getString(R.string
                        .msg_act_ecg_detail_pdf_saved_successfully, file.getPath()), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Logger2.error(e, "Error at saving pdf file to path: %s.", file.getAbsolutePath());
                showSavePdfError();
            } catch (SecurityException e) {
                Logger2.error(e, "Error at saving pdf file to path: %s.", file.getAbsolutePath());
                showSavePdfError();
            }
        } else {
            showSavePdfError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because sourceFile is deleted on every destroy, including one caused by a configuration
        // change, a re-created instance cannot reuse it.
        if (sourceFile != null && sourceFile.exists()) {
            sourceFile.delete();
        }
    }
}
