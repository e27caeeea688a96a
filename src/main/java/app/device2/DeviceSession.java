/*
 * Runs a download and realtime session with a BLE device. onData pushes received bytes into a
 * shared queue, and one ReaderThread drains it: it reads a lead code byte, then a fixed number of
 * further bytes for that code. For each packet it handles, the thread stores decoded values in
 * fields inherited from BleConnection, sends the next request, records a numeric currentState and
 * re-arms the connect timeout. The download chains through item counts, message and note batches,
 * channel data, packets with index lists and two sample signals. Batched stages share
 * timeoutSeconds as a sequence counter and length as a block cursor.
 */
package app.device2;

import app.ble.BleConnection;
import app.oximeter.util.PacketDecoder;
import app.oximeter.OximeterConnector;
import app.oximeter.util.CommandCodes;
import app.oximeter.callback.BleEvent;
import app.oximeter.callback.SessionListener;
import app.oximeter.data.ChannelInfo;
import app.oximeter.data.FrameBase;
import app.oximeter.data.FrameInfo;
import app.oximeter.data.Message2;
import app.oximeter.data.Packet;
import app.oximeter.data.TouchRegion;
import app.oximeter.steps.Note;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * All parsing and replies use sendData, the timer helpers and the state fields of BleConnection,
 * so the reader and the callbacks work on the one shared set of fields.
 */
public class DeviceSession extends BleConnection {

    /**
     * Created lazily on the first data and dropped by handleTimeout, so the next onData call
     * starts a fresh thread on the same queue.
     */
    public ReaderThread reader = null;

    @Override
    public void onData(byte[] data) {
        // Bytes are queued one at a time as Byte objects. If pendingBytes is null the data is
        // dropped, but a reader is still started with that null queue, and it then loops without
        // reading.
        if (pendingBytes != null) {
            for (int i = 0; i < data.length; i++) {
                pendingBytes.offer(data[i]);
            }
        }
        // Queuing comes before this check, so the first chunk is already waiting when the new
        // thread starts; only one reader exists at a time.
        if (reader == null) {
            reader = new ReaderThread(pendingBytes);
            reader.start();
        }
    }

    /**
     * Processes incoming data packet.
     *
     * @param data Packet.
     */
    public void receiveFrame(byte[] data) {
        // Samples are masked to 7 bits, so each stored value is 0..127. With length 2, start is 54
        // and end is at most 81, so samples[0..26] land in bufferL[54..80]. end is clipped to the
        // buffer size and to the decoded sample count, so a short last block never overruns.
        short[] samples = PacketDecoder.unpackSamples(data);
        // Copy one block of 27 samples into the block slot given by length.
        if (bufferL != null && length >= 0) {
            int start = length * 27;
            int end = Math.min(Math.min(start + 27, bufferL.length), start + samples.length);
            for (int i = start; i < end; i++) {
                bufferL[i] = samples[i - start] & 0x7F;
            }
        }
        // The block cursor advances even when bufferL is null, so completion still fires after
        // ceil(flagW / 27) packets.
        length++;
        // With flagW 100, three packets reach only 81, so the fourth (108 ≥ 100) completes the
        // signal and resets the cursor for the next transfer.
        if (length * 27 >= flagW) {
            length = 0;
            // The result holds references to both sample arrays, bufferK from onRowData and
            // bufferL from here, with the header's name as startTime and flagW as totalNumber.
            FrameBase responseProxy = new FrameBase();
            responseProxy.caseCount = attempts;
            responseProxy.dataType = mtuSize;
            responseProxy.supportsPi = flagZ;
            responseProxy.length = 0;
            responseProxy.totalNumber = flagW;
            responseProxy.startTime = name;
            responseProxy.spo2Data = bufferL;
            responseProxy.heartRateData = bufferK;
            if (stateCallback != null) {
                stateCallback.onPieceData(responseProxy);
            }
            // When OximeterConnector.enabled is set, control code 0 goes to the device. Otherwise
            // the reader is stopped, the connect timer is cancelled and the state is reset
            // locally. stopListening runs in both cases.
            if (OximeterConnector.enabled)
                sendData(CommandCodes.sendControl(0));
            else {
                handleTimeout();
                cancelConnectTimer();
                reset();
            }
            stopListening();
        }
    }

    /**
     * Stores one block of raw samples into the first signal buffer.
     *
     * @param data Input data packet.
     */
    public void onRowData(byte[] data) {
        // Same block layout as receiveFrame, but values go to bufferK without the 7-bit mask, so
        // full short values are kept, widened to int.
        short[] samples = PacketDecoder.unpackSamples(data);
        if (bufferK != null && length >= 0) {
            int start = length * 27;
            int end = Math.min(Math.min(start + 27, bufferK.length), start + samples.length);
            for (int i = start; i < end; i++)
                bufferK[i] = samples[i - start];
        }
        length++;
        // After the last block of this signal, requestSignalInfo(1) is sent. The -48 header
        // handler allocates bufferK for signal index 0 and bufferL for index 1.
        if (length * 27 >= flagW) {
            length = 0;
            sendData(CommandCodes.requestSignalInfo(1));
            // currentState codes are stored before each timeout is armed, and
            // scheduleConnectTimeout is always handed stateCallback.
            currentState = 10486017;
            scheduleConnectTimeout(stateCallback);
        }
    }

    @Override
    public void onStatus(BleEvent status) {
        // Calls are ignored while connected or already notifying. notifying is cleared only by the
        // -21 stop sub-type, which allows realtime to be started again.
        if (connected) return;
        if (notifying) return;
        // A WeakReference created and dereferenced at once yields status itself, so deviceInfo
        // holds it strongly. A null status keeps the previous deviceInfo.
        if (status != null)
            deviceInfo = new WeakReference<>(status).get();
        notifying = true;
        // Sends report 0 and arms the open-failure timer, then blocks the calling thread for one
        // second. It then sets lastCommand to 4, sends report 1 and arms the close-failure timer.
        // While lastCommand is 4, the -32 and -47 replies take none of their lastCommand 2 or 3
        // branches.
        sendData(CommandCodes.requestReport(0));
        scheduleOpenFailure(deviceInfo);
        pause(1000);
        lastCommand = 4;
        sendData(CommandCodes.requestReport(1));
        scheduleCloseFailure(deviceInfo);
        // The keep-alive is created only once. It first fires after 5.5 s, then every 4.5 s on the
        // Timer's own thread, until stopTimer cancels it.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendData(CommandCodes.keepAlive());
                }
            }, 5500L, 4500L);
        }
    }

    /**
     * Cancelling ends the Timer thread, and nulling the field lets a later onStatus create a new
     * keep-alive.
     */
    public void stopTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    @Override
    public void handleTimeout() {
        // Emptying the queue drops any partly received packet, so a new reader does not start in
        // the middle of one. running = false makes the loop and readFully exit at their next
        // check; the thread is not joined.
        if (pendingBytes != null) pendingBytes.clear();
        if (reader != null) {
            reader.running = false;
            reader = null;
        }
    }

    /**
     * Declared as an inner class so it reads and writes the session fields directly. onData runs
     * on the caller's thread, and the queue is the only structure handed between the two threads.
     */
    public class ReaderThread extends Thread {

        public ConcurrentLinkedQueue<Byte> pending = null;

        public boolean running = false;

        /**
         * Holds one packet, with the lead code at index 0 and the payload from index 1. The
         * longest read ends at index 19.
         */
        public byte[] buffer = new byte[128];

        /**
         * running is set here, so the loop is live as soon as start is called.
         */
        public ReaderThread(ConcurrentLinkedQueue<Byte> pendingData) {
            pending = pendingData;
            running = true;
        }

        @Override
        public void run() {
            while (running) {
                // Spins without blocking until a byte is queued or running is cleared.
                if (pending == null || pending.isEmpty()) continue;
                this.readFully(buffer, 0, 1);
                // readFully returns early when stopped, leaving the buffer partly filled. Each
                // read is therefore checked so a half packet is never acted on; a break inside the
                // switch leaves the switch, and the while test then ends the thread.
                if (!running) break;
                byte code = buffer[0];
                // Unlisted lead bytes fall to default and are skipped one at a time until a known
                // code appears.
                switch (code) {
                    // The two payload bytes are ignored. requestCount(0) starts the count stage
                    // answered by -32.
                    case -12:
                        readFully(buffer, 1, 2);
                        if (!running) break;
                        sendData(CommandCodes.requestCount(0));
                        currentState = 9437440;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    // The four-byte command is built inline rather than through CommandCodes.
                    case -13:
                        readFully(buffer, 1, 2);
                        if (!running) break;
                        byte[] sps = new byte[4];
                        sps[0] = -124;
                        sps[1] = 0x00;
                        sps[2] = 0x18;
                        // The checksum is computed over the array while its last byte is still
                        // zero.
                        sps[3] = (byte) CommandCodes.checksum(sps);
                        sendData(sps);
                        currentState = 8651012;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    // The nine payload bytes are discarded. The timeout is armed before the
                    // handshake request is sent.
                    case -15:
                        readFully(buffer, 1, 9);
                        if (!running) break;
                        currentState = 8585475;
                        scheduleConnectTimeout(stateCallback);
                        sendData(CommandCodes.requestHandshake());
                        break;
                    case -21:
                        // Sub-type 0: frame info, 1: touch region, 127: stop.
                        readFully(buffer, 1, 1);
                        if (!running) break;
                        // The frame info sits in buffer[2..5], and readFrameInfo takes the whole
                        // buffer. The open-failure timer is re-armed for every wave packet, even
                        // when deviceInfo is null.
                        if (buffer[1] == 0) {
                            readFully(buffer, 2, 4);
                            if (!running) break;
                            scheduleOpenFailure(deviceInfo);
                            FrameInfo sweep = PacketDecoder.readFrameInfo(buffer);
                            if (deviceInfo != null)
                                deviceInfo.onRealtimeWave(
                                        sweep.first,
                                        sweep.second,
                                        sweep.third,
                                        sweep.fourth,
                                        sweep.fifth
                                );
                        } else if (buffer[1] == 1) {
                            readFully(buffer, 2, 6);
                            if (!running) break;
                            // The region fields are passed in the order first, third, second,
                            // fourth. The close-failure timer is re-armed only when deviceInfo
                            // exists.
                            TouchRegion impedance = PacketDecoder.readTouchRegion(buffer);
                            if (deviceInfo != null) {
                                scheduleCloseFailure(deviceInfo);
                                deviceInfo.onSpo2Data(
                                        impedance.first,
                                        impedance.third,
                                        impedance.second,
                                        impedance.fourth
                                );
                            }
                        } else if (buffer[1] == 127) {
                            readFully(buffer, 2, 1);
                            if (!running) break;
                            // Called on this reader thread, handleTimeout clears its own running
                            // flag, so the loop ends after this packet. The keep-alive and all
                            // three BleConnection timers are cancelled before onRealtimeEnd.
                            notifying = false;
                            handleTimeout();
                            stopTimer();
                            cancelConnectTimer();
                            cancelNoDataTimer();
                            cancelWriteTimer();
                            if (deviceInfo != null)
                                deviceInfo.onRealtimeEnd();
                        }
                        break;
                    case -48:
                        // Signal header: signal index and sample count.
                        readFully(buffer, 1, 13);
                        if (!running) break;
                        // The signal index is the low three bits, so only 0 and 1 lead to a
                        // transfer.
                        int signal = buffer[1] & 0x07;
                        DeviceSession.this.name = PacketDecoder.readName(buffer);
                        // The sample count is 21 bits built from three 7-bit groups, lowest first.
                        // For example, bytes 0x10, 0x01, 0x00 give 16 | 1 << 7 = 144.
                        int sampleCount = buffer[10] & 0x7F | (buffer[11] & 0x7F) << 7;
                        sampleCount = (buffer[12] & 0x7F) << 14 | sampleCount;
                        // flagW is the total that onRowData and receiveFrame compare their block
                        // cursor against.
                        flagW = sampleCount;
                        // A positive count with a signal index other than 0 or 1 allocates
                        // nothing, sends nothing and leaves the session waiting.
                        if (sampleCount > 0) {
                            if (signal == 0) {
                                bufferK = new int[sampleCount];
                                sendData(CommandCodes.requestFirstSignal(0, 0));
                                currentState = 10617088;
                                scheduleConnectTimeout(stateCallback);
                            } else if (signal == 1) {
                                bufferL = new int[sampleCount];
                                sendData(CommandCodes.requestSecondSignal(0, 0));
                                currentState = 10682624;
                                scheduleConnectTimeout(stateCallback);
                            }
                            break;
                        }
                        // A zero count ends the session. release runs when all four item counters
                        // are zero; otherwise stopListening runs. Both paths then reset.
                        handleTimeout();
                        cancelConnectTimer();
                        if (packetCount == 0 && errorCount == 0 && retryCount == 0 && sentCount == 0)
                            release();
                        else
                            stopListening();
                        reset();
                        break;
                    case -47:
                        // A first data byte of 0 answers with control code 1. A value of 1 tears
                        // the session down, and a delete result is reported only when lastCommand
                        // is 3.
                        readFully(buffer, 1, 3);
                        if (!running) break;
                        cancelConnectTimer();
                        if (buffer[1] == 0) {
                            sendData(CommandCodes.sendControl(1));
                        } else if (buffer[1] == 1) {
                            handleTimeout();
                            reset();
                            // Zero status byte reports success, any other value a failure.
                            if ((buffer[2] & 0x7F) == 0) {
                                if (lastCommand == 3 && stateCallback != null)
                                    stateCallback.onDeleteSucceeded();
                            } else if (lastCommand == 3 && stateCallback != null) {
                                stateCallback.onDeleteFailed();
                            }
                        }
                        break;
                    case -32:
                        readFully(buffer, 1, 6);
                        if (!running) break;
                        // frames is 14 bits from two 7-bit groups, at most 16383, so the 0xFFFF
                        // mask leaves it unchanged.
                        int frames = (buffer[4] & 0x7F | ((buffer[5] & 0x7F) << 7)) & 0xFFFF;

                        // Under lastCommand 3, the type selects the counter. Types 0 to 3 chain
                        // messages, notes, channel data and packets, and each stage ends by asking
                        // for the next count. A count of 0 skips straight on; for example, type 0
                        // with frames 0 sends requestCount(1). After type 3, requestSignalInfo(0)
                        // starts the signal stage.
                        if (lastCommand == 2) {
                            cancelConnectTimer();
                        } else if (lastCommand == 3) {
                            int type = buffer[1] & 0x07;
                            if (type == 0) {
                                packetCount = frames;
                                if (packetCount > 0) {
                                    // A new list is made for each stage, so a list already given
                                    // to the listener is not appended to later.
                                    pendingCommands = new ArrayList<>();
                                    sendData(CommandCodes.requestMessages(0));
                                    currentState = 9502976;
                                    scheduleConnectTimeout(stateCallback);
                                } else {
                                    sendData(CommandCodes.requestCount(1));
                                    currentState = 9437441;
                                    scheduleConnectTimeout(stateCallback);
                                }
                            } else if (type == 1) {
                                errorCount = frames;
                                if (errorCount > 0) {
                                    pendingEvents = new ArrayList<>();
                                    sendData(CommandCodes.requestNotes(0));
                                    currentState = 9568512;
                                    scheduleConnectTimeout(stateCallback);
                                } else {
                                    sendData(CommandCodes.requestCount(2));
                                    currentState = 9634048;
                                    scheduleConnectTimeout(stateCallback);
                                }
                            } else if (type == 2) {
                                retryCount = frames;
                                if (retryCount > 0) {
                                    pendingResponses = new ArrayList<>();
                                    sendData(CommandCodes.requestChannelInfo(1));
                                    currentState = 9437442;
                                    scheduleConnectTimeout(stateCallback);
                                } else {
                                    sendData(CommandCodes.requestCount(3));
                                    currentState = 9437443;
                                    scheduleConnectTimeout(stateCallback);
                                }
                            } else if (type == 3) {
                                sentCount = frames;
                                if (sentCount > 0) {
                                    sendData(CommandCodes.requestPacket(0));
                                    currentState = 9765120;
                                    scheduleConnectTimeout(stateCallback);
                                } else {
                                    sendData(CommandCodes.requestSignalInfo(0));
                                    currentState = 10486016;
                                    scheduleConnectTimeout(stateCallback);
                                }
                            }
                        }
                        break;
                    case -31:
                        readFully(buffer, 1, 10);
                        if (!running) break;
                        Message2 event = PacketDecoder.readMessage(buffer);
                        // pendingCommands exists only once a positive type-0 count has arrived.
                        pendingCommands.add(event);
                        // Checks amount of received packets.
                        if (timeoutSeconds == 10)
                            timeoutSeconds = 0;
                        // Packets numbered 0..9 without bit 0x40 move the counter to 10 and
                        // trigger requestMessages(1). The next batch then starts again at 0.
                        if (timeoutSeconds == (buffer[1] & 0x0F)) {
                            timeoutSeconds++;
                            // A batch of ten packets without the last-packet flag: ask for the next batch.
                            if (timeoutSeconds == 10 && (buffer[1] & 0x40) == 0) {
                                sendData(CommandCodes.requestMessages(1));
                                currentState = 9502976;
                                scheduleConnectTimeout(stateCallback);
                                break;
                            }
                            // Last packet received.
                            if ((buffer[1] & 0x40) != 0) {
                                // The end code is 127 or 126, depending on
                                // OximeterConnector.enabled. A 500 ms pause then precedes the next
                                // count request.
                                if (OximeterConnector.enabled)
                                    sendData(CommandCodes.requestMessages(127));
                                else
                                    sendData(CommandCodes.requestMessages(126));
                                pause(500);
                                timeoutSeconds = 0;
                                sendData(CommandCodes.requestCount(1));
                                currentState = 9437441;
                                scheduleConnectTimeout(stateCallback);
                                // The list is handed to the listener only after the next count
                                // request has been sent.
                                ArrayList<Message2> notesProxy = pendingCommands;
                                if (stateCallback != null)
                                    stateCallback.onSpo2PointData(notesProxy);
                            }
                            break;
                        }
                        // Out-of-sequence handling.
                        pause(500);
                        // After a sequence mismatch, the queued bytes are dropped. Setting 10
                        // makes the resent batch start at 0, and requestMessages(2) asks for the
                        // resend.
                        if (pending != null) pending.clear();
                        timeoutSeconds = 10;
                        sendData(CommandCodes.requestMessages(2));
                        currentState = 9502976;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    case -30:
                        // The timeout is re-armed before the payload is read. The payload serves
                        // only the sequence check, and each entry is an empty Note.
                        scheduleConnectTimeout(stateCallback);
                        readFully(buffer, 1, 10);
                        if (!running) break;
                        pendingEvents.add(new Note());
                        if (timeoutSeconds == 10)
                            timeoutSeconds = 0;
                        if (timeoutSeconds == (buffer[1] & 0x0F)) {
                            timeoutSeconds++;
                            if (timeoutSeconds == 10 && (buffer[1] & 0x40) == 0) {
                                sendData(CommandCodes.requestNotes(1));
                                currentState = 9568512;
                                scheduleConnectTimeout(stateCallback);
                                break;
                            }
                            // Last packet received.
                            if ((buffer[1] & 0x40) != 0) {
                                if (OximeterConnector.enabled)
                                    sendData(CommandCodes.requestNotes(127));
                                else
                                    sendData(CommandCodes.requestNotes(126));
                                pause(500);
                                timeoutSeconds = 0;
                                currentState = 9634048;
                                scheduleConnectTimeout(stateCallback);
                                sendData(CommandCodes.requestCount(2));
                                ArrayList<Note> eventsProxy = pendingEvents;
                                SessionListener listenerProxy = stateCallback;
                                if (listenerProxy != null)
                                    listenerProxy.onDailyStepsData(eventsProxy);
                            }
                            break;
                        }
                        // Out-of-sequence handling.
                        pause(500);
                        if (pending != null) pending.clear();
                        timeoutSeconds = 10;
                        sendData(CommandCodes.requestNotes(2));
                        currentState = 9568512;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    case -29:
                        // The value count comes from buffer[6..7] as two 7-bit groups, and
                        // shortBuffer gets twice that. For example, a count of 5 gives 10 shorts.
                        currentResponse = new ChannelInfo();
                        readFully(buffer, 1, 8);
                        if (!running) break;
                        int valueCount = (buffer[6] & 0x7F | ((buffer[7] & 0x7F) << 7)) & 0xFFFF;
                        shortBuffer = new short[valueCount * 2];
                        sendData(CommandCodes.requestChannelData(0));
                        currentState = 9699584;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    case -28:
                        readFully(buffer, 1, 16);
                        if (!running) break;
                        short[] values = PacketDecoder.readShorts(buffer);
                        if (timeoutSeconds == 10)
                            timeoutSeconds = 0;
                        // The copy comes before the sequence check, so any packet writes six
                        // values at slot length * 6. Only an in-sequence packet advances length.
                        if (shortBuffer != null && length >= 0) {
                            int start = length * 6;
                            int end = Math.min(Math.min(start + 6, shortBuffer.length), start + values.length);
                            for (int i = start; i < end; i++)
                                shortBuffer[i] = values[i - start];
                        }
                        if (timeoutSeconds == (buffer[1] & 0x0F)) {
                            timeoutSeconds++;
                            length++;
                            // Checking for last packet.
                            if (timeoutSeconds == 10 && (buffer[1] & 0x40) == 0) {
                                sendData(CommandCodes.requestChannelData(1));
                                currentState = 9699584;
                                scheduleConnectTimeout(stateCallback);
                                break;
                            }
                            if ((buffer[1] & 0x40) != 0) {
                                // On the last-packet flag, the channel completes only once enough
                                // blocks are stored. A 10-short buffer needs length 2 (12 ≥ 10);
                                // until then the handler just returns.
                                if (length * 6 < shortBuffer.length)
                                    break;
                                timeoutSeconds = 0;
                                length = 0;
                                pendingResponses.add(currentResponse);
                                if (OximeterConnector.enabled)
                                    sendData(CommandCodes.requestChannelData(127));
                                else
                                    sendData(CommandCodes.requestChannelData(126));
                                pause(500);
                                // Further channel headers are requested until pendingResponses
                                // holds retryCount entries.
                                if (pendingResponses.size() < retryCount) {
                                    sendData(CommandCodes.requestChannelInfo(1));
                                    currentState = 9634048;
                                    scheduleConnectTimeout(stateCallback);
                                    break;
                                }
                                sendData(CommandCodes.requestCount(3));
                                currentState = 9765120;
                                scheduleConnectTimeout(stateCallback);
                                ArrayList<ChannelInfo> responsesProxy = pendingResponses;
                                SessionListener callbackProxy = stateCallback;
                                if (callbackProxy != null)
                                    callbackProxy.onFiveMinuteStepsData(responsesProxy);
                            }
                        }
                        break;
                    case -27:
                        readFully(buffer, 1, 17);
                        if (!running) break;
                        // Decoding fills the packet header, and indexes is sized to its count. No
                        // timeout is armed in this case.
                        packet = PacketDecoder.readPacket(buffer);
                        indexes = new int[packet.count];
                        sendData(CommandCodes.requestIndexes(0));
                        currentState = 9830656;
                        break;
                    case -26:
                        readFully(buffer, 1, 16);
                        if (!running) break;
                        int[] idx = PacketDecoder.readIndexes(buffer);
                        if (timeoutSeconds == 10)
                            timeoutSeconds = 0;
                        if (indexes != null && length >= 0) {
                            int start = length * 6;
                            int end = Math.min(Math.min(start + 6, indexes.length), start + idx.length);
                            for (int i = start; i < end; i++)
                                indexes[i] = idx[i - start];
                        }
                        if (timeoutSeconds == (buffer[1] & 0x0F)) {
                            timeoutSeconds++;
                            length++;
                            if (timeoutSeconds == 10 && (buffer[1] & 0x40) == 0) {
                                sendData(CommandCodes.requestIndexes(1));
                                currentState = 9765120;
                                scheduleConnectTimeout(stateCallback);
                                break;
                            }
                            // Final stage of reading the packet indexes.
                            if ((buffer[1] & 0x40) != 0 && length * 6 >= packet.count) {
                                timeoutSeconds = 0;
                                length = 0;
                                if (OximeterConnector.enabled)
                                    sendData(CommandCodes.requestIndexes(127));
                                else
                                    sendData(CommandCodes.requestIndexes(126));
                                pause(500);
                                Packet packetProxy = packet;
                                SessionListener callbackProxy = stateCallback;
                                if (callbackProxy != null)
                                    callbackProxy.onEcgData(packetProxy);
                                // mode counts repeat packet requests and goes back to 0 before the
                                // signal stage begins.
                                if (mode < sentCount) {
                                    mode++;
                                    sendData(CommandCodes.requestPacket(1));
                                    currentState = 9765120;
                                    scheduleConnectTimeout(stateCallback);
                                    break;
                                }
                                mode = 0;
                                sendData(CommandCodes.requestSignalInfo(0));
                                currentState = 10486016;
                                scheduleConnectTimeout(stateCallback);
                            }
                            break;
                        }
                        // Out-of-sequence handling.
                        pause(100);
                        // Moves the cursor back by the packets accepted in this batch, so the
                        // resent batch overwrites the same slots. pendingBytes is the same queue
                        // as pending.
                        length -= timeoutSeconds;
                        timeoutSeconds = 10;
                        if (pendingBytes != null) pendingBytes.clear();
                        sendData(CommandCodes.requestIndexes(2));
                        currentState = 9830656;
                        scheduleConnectTimeout(stateCallback);
                        break;
                    // The 19-byte payload is passed with the whole buffer, so the decoder sees the
                    // lead code at index 0.
                    case -46:
                        scheduleConnectTimeout(stateCallback);
                        readFully(buffer, 1, 19);
                        if (!running) break;
                        onRowData(buffer);
                        break;
                    // The timeout is re-armed before reading, so a slow stream of sample packets
                    // keeps the session alive.
                    case -45:
                        scheduleConnectTimeout(stateCallback);
                        readFully(buffer, 1, 19);
                        if (!running) break;
                        receiveFrame(buffer);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Fills buff[offset..offset+length-1] one byte at a time. When the queue is empty, i--
         * retries the same index, so the method spins until a byte arrives, and it returns early
         * only when running is cleared.
         */
        public void readFully(byte[] buff, int offset, int length) {
            for (int i = offset; i < offset + length; i++) {
                if (!running) break;
                if (pending != null && !pending.isEmpty())
                    buff[i] = pending.poll();
                else
                    i--;
            }
        }
    }

}
