/*
 * Fills a PDF page layout with a person's details, the ECG text and result, and a grid of ECG
 * graph images.
 */
package brataren;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;

import viewrender.ViewSnapshot;

/**
 * Set all fields before bindView(View) fills the layout. A null text field shows as empty, and null
 * bitmaps leave the graph area without images.
 */
public class EcgDetailPdfPage extends ViewSnapshot {

    /**
     * Passed straight to setText, so any formatting or units must already be in the strings.
     */
    public String personName, documentId, age, weight, gender, timestamp, ecgDetails, ecgResult;
    /**
     * Graph images, laid out three per row in array order.
     */
    public Bitmap[] bitmaps;

    public EcgDetailPdfPage(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    public void bindView(View v) {
        TextView tvPersonName = v.findViewById(R.id.tv_ecg_detail_pdf_person_name);
        TextView tvDocumentId = v.findViewById(R.id.tv_ecg_detail_pdf_person_document_id);
        TextView tvAge = v.findViewById(R.id.tv_ecg_detail_pdf_person_age);
        TextView tvWeight = v.findViewById(R.id.tv_ecg_detail_pdf_person_weight);
        TextView tvGender = v.findViewById(R.id.tv_ecg_detail_pdf_person_gender);
        TextView tvTimestamp = v.findViewById(R.id.tv_ecg_detail_pdf_timestamp);
        TextView tvEcgDetails = v.findViewById(R.id.tv_act_ecg_detail_pdf_ecgm_details);
        TextView tvEcgResults = v.findViewById(R.id.tv_act_detail_pdf_ecg_result);
        LinearLayout llGraph = v.findViewById(R.id.ll_act_ecg_detail_pdf_ecg_graph);

        tvPersonName.setText(personName);
        tvDocumentId.setText(documentId);
        tvAge.setText(age);
        tvWeight.setText(weight);
        tvGender.setText(gender);
        tvTimestamp.setText(timestamp);
        tvEcgDetails.setText(ecgDetails);
        tvEcgResults.setText(ecgResult);

        if (bitmaps != null) {
            // Integer division drops a trailing partial row. For example, 7 bitmaps give 2 rows,
            // so only the first 6 are shown and the seventh is never drawn.
            int filas = bitmaps.length / 3;

            for (int indiceFilas = 0; indiceFilas < filas; indiceFilas++) {
                LinearLayout llFilas = new LinearLayout(context);
                llFilas.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llFilas.setOrientation(LinearLayout.HORIZONTAL);

                for (int indiceColumnas = 0; indiceColumnas < 3; indiceColumnas++) {
                    ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(llParams);
                    // Row-major index: row 1, column 2 reads bitmaps[3*1+2], which is bitmaps[5].
                    imageView.setImageBitmap(bitmaps[(3*indiceFilas)+indiceColumnas]);
                    llFilas.addView(imageView);
                }
                // Rows are appended without clearing llGraph, so binding the same view twice adds
                // the rows again.
                llGraph.addView(llFilas);
            }
        }
    }
}
