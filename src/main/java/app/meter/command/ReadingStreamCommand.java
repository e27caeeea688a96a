/*
 * Receives body composition results that a scale pushes without being asked. A background thread
 * started by the constructor consumes the channel's receivedBytes list from the front and keeps
 * the latest 5-byte header packet. When a 12-byte data packet follows a header, it decodes the
 * values, computes BMI, stores a BodyCompositionReading in result and hands it to the listener.
 * readMeasurement therefore returns null, and readings reach callers only through the listener.
 */
package app.meter.command;

import android.os.Looper;

import app.bluetooth3.BluetoothCommandChannel;
import app.bluetooth3.BluetoothConnection;

import response.BodyCompositionReading;
import response.MeterResponse;

import model.UserType;

import callback.MeterListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadingStreamCommand extends MeterCommand {
    public MeterListener listener;
    /**
     * Bytes 1 to 4 of the latest header packet as unsigned values: visceral fat, gender flag, age
     * and height. The field stays null until a header arrives.
     */
    public List<Integer> headerBytes;
    public List<Integer> dataBytes;
    public BodyCompositionReading result;
    public ReceiverThread receiver;

    public class ReceiverThread extends Thread {
        @Override
        public void run() {

            // Gives this thread a Looper, so Looper.loop() can run after the result is delivered.
            Looper.prepare();

            while (true) {
                BluetoothConnection connection = BluetoothConnection.connectedInstance;
                // The loop ends only when there is no connected GATT and the channel is missing or
                // no longer receiving.
                if ((connection != null ? connection.gatt : null) == null) {
                    if (link == null || !link.receiving) {
                        break;
                    }
                }
                if (link.receivedBytes.size() > 0) {
                    byte first = link.receivedBytes.get(0);
                    // A leading 0 or 86 is a one-byte packet: it is removed and the listener is
                    // called with null.
                    if (first == 0 || first == 86) {
                        link.receivedBytes.remove(0);
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                    // ヘッダ
                    else if (first == 51) {
                        try {
                            // With fewer than five bytes buffered nothing is removed, so the
                            // header is parsed on a later pass once the rest arrives.
                            if (link != null && link.receivedBytes.size() >= 5) {
                                headerBytes = new ArrayList<>();
                                for (byte b : link.receivedBytes.subList(1, 5)) {
                                    headerBytes.add(b & 0xff);
                                }
                                link.receivedBytes.subList(0, 5).clear();
                            }
                        } catch (Exception ex) {
                            // 例外は無視して受信を続ける
                        }
                    }
                    // 測定結果
                    else if (first == 85) {
                        // A data packet seen before any header is discarded whole. With fewer than
                        // 12 bytes buffered, both branches skip and the loop waits.
                        if (link.receivedBytes.size() >= 12 && headerBytes == null) {
                            link.receivedBytes.subList(0, 12).clear();
                        } else if (link.receivedBytes.size() >= 12) {
                            dataBytes = new ArrayList<>();
                            for (byte b : link.receivedBytes.subList(1, 12)) {
                                dataBytes.add(b & 0xff);
                            }

                            List<List<Integer>> responses = new ArrayList<>();

                            responses.add(headerBytes);
                            responses.add(dataBytes);

                            List<int[]> frames = new ArrayList<>();
                            for (List<Integer> _response : responses) {
                                int[] frame = new int[_response.size()];
                                for (int i = 0; i < _response.size(); i++) {
                                    frame[i] = _response.get(i);
                                }
                                frames.add(frame);
                            }

                            // The packets carry no timestamp, so the reading is stamped with the
                            // time it is decoded, and the user number is 0.
                            Date now = Calendar.getInstance().getTime();
                            int gender;
                            if (headerBytes.get(1) == 0) {
                                gender = 1;
                            } else {
                                gender = 2;
                            }
                            int userNo = 0;
                            int height = headerBytes.get(3);

                            int r = 0;
                            // Two-byte values are big-endian tenths: bytes 0x02 and 0xBC give 700,
                            // about 70.0 after the float multiply.
                            r = (dataBytes.get(0) << 8) | dataBytes.get(1);
                            double weight = (float) r * 0.1f;
                            int age = headerBytes.get(2);
                            double bmi = 0;
                            // BMI is weight over height in metres squared, rounded to one decimal.
                            // A weight of 70.0 and height of 175 give 70 / 3.0625 = 22.857, so
                            // 22.9. A height of 0 leaves BMI at 0.
                            if (height > 0) {
                                bmi = Math.round(weight / Math.pow((double) height / 100, 2) * 10) / 10.0;
                            }
                            r = 0;
                            // Both bytes at 0xFF mark a missing value, reported as 0. The same
                            // rule holds for fat, muscle and water, and for bone mass a single
                            // 0xFF byte marks it.
                            if (dataBytes.get(4) == 0xff && dataBytes.get(5) == 0xff) {
                                r = 0;
                            } else {
                                r = (dataBytes.get(4) << 8) | dataBytes.get(5);
                            }
                            int bmr = r;


                            float fat = 0.0f;
                            if (dataBytes.get(2) == 0xff && dataBytes.get(3) == 0xff) {
                                fat = 0;
                            } else {
                                r = (dataBytes.get(2) << 8) | dataBytes.get(3);
                                fat = (float) r * 0.1f;
                            }
                            int bodyVisceralFat = headerBytes.get(0);


                            float muscle = 0.0f;
                            if (dataBytes.get(6) == 0xff && dataBytes.get(7) == 0xff) {
                                muscle = 0;
                            } else {
                                r = (dataBytes.get(6) << 8) | dataBytes.get(7);
                                muscle = (float) r * 0.1f;
                            }


                            float bodyWaterContent = 0.0f;
                            if (dataBytes.get(8) == 0xff && dataBytes.get(9) == 0xff) {
                                bodyWaterContent = 0;
                            } else {
                                r = (dataBytes.get(8) << 8) | dataBytes.get(9);
                                bodyWaterContent = (float) r * 0.1f;
                            }


                            float boneMass = 0.0f;
                            if (dataBytes.get(10) == 0xff) {
                                boneMass = 0;
                            } else {
                                r = dataBytes.get(10);
                                boneMass = (float) r * 0.1f;
                            }


                            result = new BodyCompositionReading(frames, now, userNo, gender, height, weight, age, bmi, bmr, fat, bodyVisceralFat, muscle, bodyWaterContent, boneMass);
                        }
                    } else {
                        // Any other leading byte is dropped one at a time until a known marker
                        // reaches the front.
                        link.receivedBytes.remove(0);
                    }
                    // The loop exits as soon as result holds a reading, so a thread decodes at
                    // most one.
                    if (result != null) {
                        break;
                    }
                }

                Thread.yield();
            }
            // Called after the loop with the decoded reading, or with null if the loop ended on
            // disconnect first.
            if (listener != null) {
                listener.onResult(result);
            }
            Looper.loop();
        }
    }

    //region コンストラクタ
    public ReadingStreamCommand(BluetoothCommandChannel link, int protocol,
                                int sleepInterval, int packetSize, int timeoutMillis, int retryCount,
                                MeterListener listener) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
        this.listener = listener;
        // The user check runs with User1 before the receiver starts, so an unsupported meter
        // throws from the constructor and no thread is started.
        checkUser(UserType.User1);
        if (receiver == null) {
            receiver = new ReceiverThread();
            receiver.start();
        }
    }
    //endregion

    //region メソッド
    @Override
    public MeterResponse readMeasurement(int index, UserType user) {

        checkUser(user);
        // The constructor has already started a receiver, so this normally starts nothing and just
        // returns null.
        if (receiver == null) {
            receiver = new ReceiverThread();
            receiver.start();
        }
        return null;
    }

    @Override
    public boolean sendFlagCommand(UserType user) {
        return false;
    }
    //endregion
}
