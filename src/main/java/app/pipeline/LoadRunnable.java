/*
 * Runs one of three UI tasks chosen by kind, with target and argument cast to that branch's types.
 * Kind 0 notifies a sink that it has been connected to a session. Kind 1 loads a PDF file into the
 * detail activity's viewer with fixed settings and posts the load. Any other kind appends a
 * programmed measurement and hands the whole list to the adapter.
 */
package app.pipeline;

import com.github.barteksc.pdfviewer.PDFView;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement;

import java.io.File;
import java.util.Objects;

import app.crashreport.CallbackDispatcher;
import app.crashreport.ResultDispatcher;
import pdfgesture.TouchHandler;
import pdfsource.FileDocumentSource;

public final class LoadRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object argument;

    public LoadRunnable(final Object target, final Object argument, final int kind)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                final ModuleSession that = (ModuleSession) target;
                final Sink listener = (Sink) this.argument;
                Objects.requireNonNull(that);
                // ModuleSession.connect posts this right after putting the sink in its modules
                // map, so the sink hears from the session only once it is registered.
                listener.onEvent(that);
                return;
            }
            case 1:
            {
                final ElectrocardiographyDetailActivity detailActivity = (ElectrocardiographyDetailActivity) target;
                final File contextWrapper = (File) this.argument;
                final PDFView chatService = detailActivity.pdfView;
                // Builds a load configuration around a file source. Its fields are set next and
                // then copied onto the view before loading is posted.
                final PDFView.b_2 notification = chatService.new b_2(new FileDocumentSource(contextWrapper), null);
                notification.b = true;
                notification.g = false;
                notification.c = true; // enable double tap
                notification.f = 0;
                notification.e = new ResultDispatcher(detailActivity, 4);
                notification.d = new CallbackDispatcher(detailActivity, 5);
                notification.h = true;

                chatService.v();

                PDFView.a(chatService, null);
                PDFView.d(chatService, null);
                PDFView.e(chatService, null);
                PDFView.f(chatService, null);
                PDFView.g(chatService, notification.e);
                PDFView.h(chatService, null);
                PDFView.i(chatService, null);

                final TouchHandler compatActivity = chatService.g;
                // The touch handler's enabled flag is copied from b, which is true here. Because c
                // is true, the handler registers itself for double taps; a false c would clear
                // that listener.
                compatActivity.enabled = notification.b;
                if (notification.c)
                    compatActivity.gestureDetector.setOnDoubleTapListener(compatActivity);
                else compatActivity.gestureDetector.setOnDoubleTapListener(null);

                PDFView.j(chatService, notification.f);
                // g is false, so setSwipeVertical receives true.
                chatService.setSwipeVertical(!notification.g);
                chatService.b0 = false;
                PDFView.k(chatService, null);
                chatService.c0 = notification.h;

                PDFView.b(chatService, 0);
                PDFView.c(chatService, -1);

                Objects.requireNonNull(chatService.g);
                // Loading is posted to the view's queue instead of running here, so it starts only
                // after this runnable returns, with every setting above already applied.
                chatService.post(new com.github.barteksc.pdfviewer.a_2(notification));
                return;
            }
            default:
            {
                final WristTensiometerProgrammedMeasurementsActivity measurementsActivity = (WristTensiometerProgrammedMeasurementsActivity) target;
                final WristTensiometerProgrammedMeasurement ups = (WristTensiometerProgrammedMeasurement) this.argument;
                // The adapter receives the whole list, including the new entry, not just the added
                // measurement.
                measurementsActivity.measurements.add(ups);
                measurementsActivity.adap.setMeasurements(measurementsActivity.measurements);
            }
        }
    }
}
