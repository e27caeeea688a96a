/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.callback;

import java.util.ArrayList;

import app.oximeter.data.ChannelInfo;
import app.oximeter.data.FrameBase;
import app.oximeter.data.Message2;
import app.oximeter.data.Packet;
import app.oximeter.steps.Note;

/** Sync of the stored records, one call per kind of record the device holds. */
public interface SessionListener extends DataCallback {
    void onDataEmpty();

    void onPieceData(FrameBase frameBase);

    void onSpo2PointData(ArrayList<Message2> records);

    void onDeleteFailed();

    void onDeleteSucceeded();

    void onDataComplete();

    void onEcgData(Packet packet);

    void onFiveMinuteStepsData(ArrayList<ChannelInfo> records);

    void onDailyStepsData(ArrayList<Note> records);
}
