/*
 * Renders the queued view snapshots of a PdfGenerator into PNG page streams, writes each stream as
 * one page of a PDF file, then posts a step that reports the result to the ECG detail screen and
 * resets the generator. The task reads and writes the generator's public fields directly, so those
 * fields are state shared between the worker running run() and the thread behind the generator's
 * Handler. The rendering flag is set as work starts and cleared only in the posted step.
 */
package pdfgen;

import android.app.ProgressDialog;
import android.util.Log;

import app.common.util.PdfImage;
import app.common.util.PdfPage;
import app.common.util.PdfWriter;
import app.device.BleUtils;
import app.device.EnumNames;
import app.health.listeners.EcgDetailCallback;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;

import viewrender.ViewSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import logging.Logger2;

import app.pipeline.LoadRunnable;

public class PdfCreationTask implements Runnable {

    public final PdfGenerator pdfBuilder;

    public PdfCreationTask(PdfGenerator builder) {
        this.pdfBuilder = builder;
    }

    @Override
    public void run() {
        /**
         * create images
         */
        pdfBuilder.rendering = true;
        // Views are rendered into pageStreams only while done is false; with its default of true
        // this loop is skipped and only streams already queued in pageStreams become pages.
        if (!pdfBuilder.done) {
            for (ViewSnapshot renderer : pdfBuilder.viewRenderers) {
                Log.i("PDF_MY_XML", "render page");
                pdfBuilder.renderView(renderer);
            }
        }

        /**
         * generate pdf
         */
        String filename = pdfBuilder.fileName;

        // With no name given, the name becomes "pdf_" followed by the current time in
        // milliseconds; ".pdf" is then appended to whichever name is used.
        if (filename == null)
            filename = EnumNames.newBuilder("pdf_").append(System.currentTimeMillis()).toString();

        pdfBuilder.fileName = BleUtils.concatStrings(filename, ".pdf");

        File storageDir = pdfBuilder.storageDir;

        // With no directory given, the file goes to the app-specific external files directory.
        if (storageDir == null)
            storageDir = pdfBuilder.context.getExternalFilesDir(null);

        pdfBuilder.pdfFile = new File(storageDir, pdfBuilder.fileName);
        // Cleared here so that an error left from an earlier run is not reported for this one.
        pdfBuilder.error = null;

        try {
            FileOutputStream output = new FileOutputStream(pdfBuilder.pdfFile);

            PdfWriter writer = new PdfWriter(output);

            // Each queued stream becomes one page of the configured orientation's size, and the
            // stream is closed once PdfImage has been built from it.
            for (InputStream input : pdfBuilder.pageStreams) {
                PdfPage page = new PdfPage(writer, pdfBuilder.orientation.dimensions);
                PdfImage image = new PdfImage(writer, input, 1);
                Log.i("PDF_MY_XML", "add page");
                input.close();

                // One factor scales both sides, so the aspect ratio is kept while the image width
                // is set to the page height; for example, a page height of 595 and an image width
                // of 1190 give 0.5, halving both sides.
                float scale = page.height / image.width;
                image.width *= scale;
                image.height *= scale;

                image.placeOn(page);
            }

            writer.finish();

            output.close();
        } catch (Exception e) {
            // Any failure while writing is stored rather than thrown; the posted step below reads
            // it to choose between the error dialog and loading the file.
            pdfBuilder.error = e;
        }
        Log.i("PDF_MY_XML", "pdf 1");

        pdfBuilder.viewRenderers.clear();
        pdfBuilder.pageStreams.clear();
        Log.i("PDF_MY_XML", "pdf 2");

        // The handler was created with the generator, so this runs on that thread's looper, after
        // the file is finished or has failed.
        pdfBuilder.handler.post(new Runnable() {
            @Override
            public void run() {

                ProgressDialog dialog = pdfBuilder.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }

                PdfGenerator.Callback listener = pdfBuilder.listener;
                if (listener != null) {
                    Exception error = pdfBuilder.error;
                    if (error != null) {
                        // The listener is cast to EcgDetailCallback, so any other Callback
                        // implementation throws ClassCastException here.
                        EcgDetailCallback callback = (EcgDetailCallback) listener;
                        Logger2.error(error, "ECG graph PDF file could not be created.");
                        ElectrocardiographyDetailActivity activity = callback.activity;
                        String tag = ElectrocardiographyDetailActivity.packageName;
                        activity.showErrorDialog(R.string.ttl_act_ecg_detail_generate_pdf_error,
                                R.string.msg_act_ecg_detail_generate_pdf_error);
                    } else {
                        File pdfFile = pdfBuilder.pdfFile;
                        EcgDetailCallback callback = (EcgDetailCallback) listener;
                        Logger2.info("PDF file generated.");
                        ElectrocardiographyDetailActivity activity = callback.activity;
                        activity.sourceFile = pdfFile;
                        // On success the file is recorded on the activity and LoadRunnable is run
                        // on its UI thread with that file.
                        activity.runOnUiThread(new LoadRunnable(activity, pdfFile, 1));
                    }
                }

                Log.i("PDF_MY_XML", "pdf 3");
                pdfBuilder.viewRenderers.clear();
                pdfBuilder.pageStreams.clear();

                // Resetting these fields returns the generator to its starting state, so the next
                // job gets a new file name and starts with no error.
                pdfBuilder.error = null;

                pdfBuilder.rendering = false;
                pdfBuilder.fileName = null;
                pdfBuilder.pdfFile = null;


                if (pdfBuilder.progressDialog != null) {
                    pdfBuilder.progressDialog.dismiss();
                    pdfBuilder.progressDialog = null;
                }

            }
        });
    }
}
