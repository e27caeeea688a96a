/*
 * Shared callback singletons for several unrelated roles: extract turns a Context into its target
 * SDK version string, apply drains a cursor into a list of built event metadata, onChanged logs a
 * formatted date, and accept takes a byte array. No method reads instance fields, so the three
 * static instances behave the same and any of them answers all four callbacks.
 */
package callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.StepCountActivity;

import encoding.PayloadEncoding;
import logging.Logger2;
import priority.PriorityMapping;
import io.reactivex.functions.Consumer;
import app.util4.DateUtils;
import v4.EventMetadata;
import v4.EventMetadataImpl;
import versions.VersionComponent;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shared callback instances.
 *
 * Provides the application's target SDK version as a string, maps cursor rows into
 * {@link EventMetadata} objects, logs the latest step count date and accepts byte arrays
 * without using them.
 */
public final class DataCallbacks implements Sink2.CursorMapperCallback, VersionComponent.Extractor, Consumer, Observer {
    public static final DataCallbacks contextSdkReader = new DataCallbacks();

    public static final DataCallbacks recordReader = new DataCallbacks();

    public static final DataCallbacks bytesConsumer = new DataCallbacks();

    @Override
    public String extract(Object obj){
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();

        // A missing ApplicationInfo yields an empty string instead of null. For example, target
        // SDK 33 becomes "33".
        String s = (applicationInfo != null) ? String.valueOf(
                applicationInfo.targetSdkVersion) : "";

        return s;
    }

    @Override
    public Object apply(Object obj){
        Cursor cursor = (Cursor) obj;
        PayloadEncoding encoding;
        EventMetadata.Builder builder;
        byte[] extras;
        ArrayList list = new ArrayList();

        encoding = Sink2.DEFAULT_ENCODING;
        // Reads from the cursor's current position to its end, so an empty or already exhausted
        // cursor returns an empty list. Column 1 holds the backend name, column 2 the priority
        // value and column 3 the Base64 extras.
        while(cursor.moveToNext()){
            builder = EventMetadata.builder();
            builder.setBackendName(cursor.getString(1));
            builder.setPriority(PriorityMapping.fromValue(cursor.getInt(2)));
            String encodedExtras = cursor.getString(3);

            // A null extras column stays null instead of decoding to an empty array. Flag 0 is
            // Base64.DEFAULT.
            if(encodedExtras == null)
                extras = null;
            else
                extras = Base64.decode(encodedExtras,0);

            // The cast requires builder() to return the impl builder, because extras is assigned
            // straight to its field rather than through a setter.
            EventMetadataImpl.Builder implBuilder = (EventMetadataImpl.Builder) builder;
            implBuilder.extras = extras;
            list.add(implBuilder.build());
        }
        return list;
    }

    @Override
    public void onChanged(Object obj){
        Date _date = (Date)obj;

        int dateField = StepCountActivity.defaultIndex;
        if(_date != null){
            // A null date logs nothing.
            Logger2.debug("Latest SCM date: %s", DateUtils.formatDateTime(_date));
        }
    }

    @Override
    public void accept(Object obj){
        byte[] _code = (byte[]) obj;

        int defaultLevel = GlucoseLevelActivity.defaultCode;
    }
}
