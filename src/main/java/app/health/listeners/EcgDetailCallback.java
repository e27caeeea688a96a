/*
 * Hands the ECG detail screen to PdfGenerator as its callback; it overrides nothing, so the
 * interface's own method bodies apply.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;

import pdfgen.PdfGenerator;

public class EcgDetailCallback implements PdfGenerator.Callback {

    public final ElectrocardiographyDetailActivity activity;

    public EcgDetailCallback(ElectrocardiographyDetailActivity activity) {
        this.activity = activity;
    }

}
