/*
 * Records microphone audio on a background thread and streams it as a chunked HTTP POST to a
 * speech recognition service until stopAudio sets the shared stopped flag. The thread then closes
 * the request body, parses the JSON reply into SpitchResponse and hands the first origin and
 * destination candidates, with a random session id, to the SplitchCallback. On an exception the
 * callback gets null as the station name instead. The recorder is always stopped and released in
 * the finally block. The static submit separately sends a statistics payload for a session id and
 * ignores its outcome.
 */
package ch.sbb.mobile.android.vnext.modulevoicefahrplan.Spitch;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import ch.sbb.mobile.android.repository.spitchStatistik.StatistikPayload;
import ch.sbb.mobile.android.repository.spitchStatistik.StatistikService;
import ch.sbb.mobile.android.vnext.modulevoicefahrplan.StringResources;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpitchService {

    /**
     * Mono 16-bit PCM at the 8000 Hz rate gives 8000 × 2 = 16000 bytes of audio per second.
     */
    public static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    public static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * This rate is also sent in the Content-Type header, so the recorder and the server agree on
     * it.
     */
    private static final int rate = 8000;
    private AudioRecord recorder = null;
    private Thread listeningThread;
    private DataOutputStream dataOutputStream = null;
    protected HttpURLConnection httpURLConnection = null;
    /**
     * Written by stopAudio on the caller's thread and read by the recording loop, so it must be
     * atomic (or volatile) for the loop to see the change.
     */
    protected AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Success and failure callbacks are both empty, so the statistics send is fire-and-forget and
     * errors are dropped.
     */
    public static void submit(Context context, String session_id, String stationFromName, String stationToName) {
        StatistikPayload payload = new StatistikPayload();

        payload.setSessionId(session_id);
        payload.setStationFrom(stationFromName);
        payload.setStationTo(stationToName);

        Log.d("Statistic SPITCH", payload.toString());

        new StatistikService(context, context.getString(StringResources.language_tag_bcp47)).send(payload, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void startAudio(final Context context, final SplitchCallback splitchCallback) {
        // Resetting the flag lets a new recording start after an earlier stopAudio.
        stopped.set(false);

        listeningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The same byte count sizes both the read buffer and the AudioRecord internal
                // buffer.
                int bufferSize = AudioRecord.getMinBufferSize(rate, CHANNEL, FORMAT);

                byte[] buffer = new byte[bufferSize];
                recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, rate, CHANNEL, FORMAT, bufferSize);

                URL url;

                int bytesRead;
                String session_id = null;

                try {

                    url = new URL("https://voicefahrplan.spitch.ch:443/");

                    // Unique session identifier
                    session_id = UUID.randomUUID().toString();

                    httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    // Chunked streaming lets the body be sent while recording goes on, without a
                    // Content-Length.
                    httpURLConnection.setChunkedStreamingMode(1024);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpURLConnection.setRequestProperty("Transfer-Encoding", "chunked");
                    httpURLConnection.setRequestProperty("Expect", "100-continue");
                    httpURLConnection.setRequestProperty("Accept", "*/*");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "");
                    httpURLConnection.setRequestProperty("x-spitch-sid", session_id);
                    httpURLConnection.setRequestProperty("Host", "fahrplan.de-CHZH");
                    httpURLConnection.setRequestProperty("Content-Type", "audio/x-pcm; rate=" + rate);

                    // All request properties must be set before this call, because getOutputStream
                    // connects and later header changes throw IllegalStateException.
                    dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

                    recorder.startRecording();

                    while (!stopped.get()) {
                        // Relay formatted audio to Cloud NLU service

                        bytesRead = recorder.read(buffer, 0, buffer.length);
                        // Zero or negative results, which are AudioRecord error codes, are skipped
                        // instead of being written.
                        if (bytesRead > 0) {
                            dataOutputStream.write(buffer, 0, bytesRead);
                        }
                    }


                    // Closing the stream ends the chunked body, and only then can getResponseCode
                    // wait for the server's answer.
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    StringBuilder stringBuilder = new StringBuilder();

                    try {

                        InputStream inputStream;

                        // Statuses above 200, for example 404, are read from the error stream,
                        // which still gets parsed as JSON below.
                        if (httpURLConnection.getResponseCode() > 200) {
                            inputStream = httpURLConnection.getErrorStream();
                        } else {
                            inputStream = httpURLConnection.getInputStream();
                        }

                        SpitchResponse spitchResponse = new Gson().fromJson(new InputStreamReader(inputStream), SpitchResponse.class);

                        // A null nlu or a null station list throws here and is caught by the outer
                        // Throwable handler.
                        splitchCallback.loadStations(spitchResponse.nlu.getStationFromName(), spitchResponse.nlu.getStationToName(), session_id);

                    } catch (IOException e) {
                        e.printStackTrace();
                        splitchCallback.loadStations(null, session_id, stringBuilder.toString());
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                    splitchCallback.loadStations(null, session_id, "");
                }

                finally
                {
                    // This runs on both success and failure. AudioRecord.stop throws
                    // IllegalStateException if the recorder never initialized, so the catch keeps
                    // release from aborting the thread silently.
                    try {
                        if (recorder != null) {
                            recorder.stop();
                            recorder.release();
                            recorder = null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        listeningThread.start();

    }

    public void stopAudio() {
        // This only raises the flag. The thread finishes its current read, then sends, parses and
        // calls back later. No join is done.
        stopped.set(true);
    }
}
