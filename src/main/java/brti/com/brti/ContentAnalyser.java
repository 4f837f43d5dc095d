/*
 * Plays a video bundled in the app and lets the user tap like or dislike while it runs, sending
 * each tap with the current playback second to a web service. Each accepted tap updates the
 * counters, briefly swaps the indicator images and starts a Like or Dislike AsyncTask that
 * performs a blocking HTTP GET off the UI thread. The buttons only get click handlers while
 * connected: the fragment installs itself at creation if a connection exists, and the
 * NetworkChangeReceiver installs itself whenever a connected broadcast arrives. The receiver is
 * registered in onResume and unregistered in onPause. The fields time, likeCount, dislikeCount and
 * hitCount are shared by the click handlers, a polling thread and the background tasks.
 */
package brti.com.brti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ContentAnalyser extends Fragment implements View.OnClickListener {

    VideoView videoView;
    Button btndislike, btnlike;
    /**
     * Written from the worker threads of Like and Dislike with the status code of the last
     * finished request.
     */
    int statusCode;
    String results;
    /**
     * hitCount is always recomputed as likeCount + dislikeCount after an accepted tap, and the
     * fragment's own onClick compares it against the video length in seconds.
     */
    int likeCount = 0, dislikeCount = 0, hitCount = 0;
    ImageView im1, im2, im3;
    SharedPreferences sp;
    RadioGroup radioGroup;
    int idx;
    /**
     * Playback position in whole seconds, e.g. 12,345 ms gives 12. The polling thread and the
     * click handlers write it, and Like and Dislike read it when they build their URL.
     */
    int time;


    /**
     * Created in onCreateView and registered or unregistered only in onResume and onPause, so the
     * two calls stay paired across the fragment's lifecycle.
     */
    NetworkChangeReceiver receiver;
    IntentFilter intentFilter;
    private ProgressBar prog = null;
    /**
     * Cached activity context, used for the hit-count toasts that are later cancelled by the
     * delayed runnables.
     */
    private Context ctx = null;


    String loginID = "1";
    public ContentAnalyser() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View v = inflater.inflate(R.layout.fragment_content_analyser, container, false);

        videoView = v.findViewById(R.id.videoView);
        // The android.resource scheme with the package name and the raw resource id lets the
        // VideoView play the file from inside the APK, so playback needs no network.
        String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.test2;
        videoView.setVideoURI(Uri.parse(path));

         btndislike = v.findViewById(R.id.button2);
         btnlike = v.findViewById(R.id.button1);

        // The filter and receiver are only built here; registration waits for onResume, which runs
        // after this method, so both exist by then.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();

        // A status above zero counts as connected. Without a connection the buttons get no
        // listener at all, and taps do nothing until the receiver reports a connection.
        if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
            System.out.println("Connect");
            btnlike.setOnClickListener(this);
            btndislike.setOnClickListener(this);

        } else {
            Toast.makeText(getActivity(), "Yow dont have Internet Connection Please Connect to intenet ", Toast.LENGTH_LONG).show();
        }
        // Opens the same "login_pref" file that LoginPage writes the login flag and user id into.
        sp = getActivity().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        im1 = v.findViewById(R.id.imageView1);

        im2 = v.findViewById(R.id.image_2);
        im3 = v.findViewById(R.id.image_3);

        // Only im1 starts visible. im3 marks a like and im2 marks a dislike, each for one second.
        im2.setVisibility(View.GONE);
        im3.setVisibility(View.GONE);

        ctx=getActivity();

        prog=v.findViewById(R.id.prog);

        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The progress bar covers the wait until the media is ready and is hidden once
                // preparation finishes.
                prog.setVisibility(View.GONE);

                // Keeps the current playback second up to date while the video plays
                new Thread(new Runnable() {

                    // The thread checks isPlaying only once at start; if the video is not playing
                    // at that moment, the thread ends at once and time is never updated by it.
                    // Otherwise the loop spins without sleeping and stops only when the position
                    // reaches the duration, not when playback is paused.
                    public void run() {
                        if (videoView.isPlaying()) {
                            do {
                                time = videoView.getCurrentPosition() / 1000;
                            } while (videoView.getCurrentPosition() < videoView.getDuration());

                        }
                    }
                }).start();
            }
        });

        videoView.setMediaController(new MediaController(getActivity()) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back finishes the hosting activity. The playback is then stopped as well if it
                // is still running.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                }
                try{
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && videoView.isPlaying()) {
                        videoView.stopPlayback();

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }


                // Every key, back included, is still passed to the standard controller handling.
                return super.dispatchKeyEvent(event);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the pairing with onResume avoids.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:
                if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {

                    if (videoView.isPlaying()) {
                        // The second is refreshed here as well, so a request sent by this tap uses
                        // the position at tap time even if the polling thread is not running.
                        time = videoView.getCurrentPosition() / 1000;

                        // Attempts end once the total taps equal the video length in whole
                        // seconds. For example, a 30,500 ms video gives 30, so the 31st tap is
                        // refused while the first 30 are accepted.
                        if(hitCount==videoView.getDuration()/1000) {
                            Toast.makeText(getActivity(), "Your attempts are over", Toast.LENGTH_LONG).show();
                            im3.setVisibility(View.GONE);
                            im2.setVisibility(View.GONE);
                            im1.setVisibility(View.VISIBLE);

                        }

                        else  {
                                im3.setVisibility(View.VISIBLE);
                            // The counters are updated before the toast, so it shows the new
                            // total, e.g. the third tap shows 3.
                            likeCount++;
                            hitCount = likeCount + dislikeCount;
                            // The task reads the field time only when its background work runs, so
                            // the polling thread may have moved it on by then.
                            new Like().execute();
                            final Toast toast= Toast.makeText(ctx, "Your Hit Count is  : " + hitCount, Toast.LENGTH_SHORT);
                            // A Handler made on the UI thread posts back to that thread. After
                            // 1000 ms it cancels the toast and shows im1 again, but it does not
                            // touch im2.
                            toast.show();             Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                    im3.setVisibility(View.GONE);
                                    im1.setVisibility(View.VISIBLE);
                                }
                            }, 1000);


                            // Until the delayed runnable fires, only im3 is shown.
                            im3.setVisibility(View.VISIBLE);
                            im2.setVisibility(View.GONE);
                            im1.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Play video first", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Yow dont have Internet Connection Please Connect to intenet ", Toast.LENGTH_LONG).show();
                }
                break;


            // Dislike mirrors the like branch: it raises dislikeCount, sends a Dislike task and
            // shows im2 for one second.
            case R.id.button2:
                if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {


                    if (videoView.isPlaying()) {
                    time = videoView.getCurrentPosition() / 1000;

                        if(hitCount==videoView.getDuration()/1000) {
                            Toast.makeText(getActivity(), "Your attempts are over", Toast.LENGTH_LONG).show();
                            im3.setVisibility(View.GONE);
                            im2.setVisibility(View.GONE);
                            im1.setVisibility(View.VISIBLE);

                        }

                        else {
                                im2.setVisibility(View.VISIBLE);
                            dislikeCount++;
                            hitCount = likeCount + dislikeCount;
                            new Dislike().execute();
                            final Toast toast= Toast.makeText(ctx, "Your Hit Count is  : " + hitCount, Toast.LENGTH_SHORT);
                            toast.show();             Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();

                                    im2.setVisibility(View.GONE);
                                    im1.setVisibility(View.VISIBLE);
                                }
                            }, 1000);

                            // Until the delayed runnable fires, only im2 is shown.
                            im3.setVisibility(View.GONE);
                            im2.setVisibility(View.VISIBLE);
                            im1.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Play video first", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Yow dont have Internet Connection Please Connect to intenet ", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


    /**
     * Inner class, so it reads and changes the fragment's views and counters directly. Once a
     * connected broadcast arrives it replaces the buttons' listeners with itself, and from then on
     * taps go to its onClick instead of the fragment's.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver  implements View.OnClickListener{
        Context mContext;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            mContext=context;
            // The string is compared with Constants.NOT_CONNECT, and any other value is treated as
            // connected.
            String status = NetworkUtil.getConnectivityStatusString(context);

            Log.e("Receiver ", status);
            if (status.equals(Constants.NOT_CONNECT)) {
                Log.e("Receiver ", "not connection");
                // On disconnect the listeners are left as they are; each tap still re-checks
                // connectivity before doing anything.
                Toast.makeText(getActivity(), "No Internet Connection Please connect to internet", Toast.LENGTH_SHORT).show();

            } else {
                btnlike.setOnClickListener(this);
                btndislike.setOnClickListener(this);
                Log.e("Receiver ", "connected to internet");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                    if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {


                        if (videoView.isPlaying()) {
                            time = videoView.getCurrentPosition() / 1000;

                            // Here attempts end on position rather than on tap count: a tap is
                            // refused while the current second equals the last whole second of the
                            // video. For example, with a 30,500 ms duration, taps between 30,000
                            // and 30,499 ms are refused, and hitCount is never limited.
                            if (time == videoView.getDuration() / 1000) {
                                Toast.makeText(getActivity(), "Your attempts are over", Toast.LENGTH_LONG).show();
                                im3.setVisibility(View.GONE);
                                im2.setVisibility(View.GONE);
                                im1.setVisibility(View.VISIBLE);

                            }
                            else {
                                    im3.setVisibility(View.VISIBLE);
                                // Like the fragment's handler, this keeps hitCount equal to the
                                // sum of both counters and sends the request after updating them.
                                likeCount++;
                                hitCount = likeCount + dislikeCount;
                                new Like().execute();

                                final Toast toast = Toast.makeText(ctx, "Your Hit Count is  : " + hitCount, Toast.LENGTH_SHORT);
                                toast.show();

                                // After one second the toast is cancelled and im3 is swapped back
                                // to im1.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.cancel();

                                        im3.setVisibility(View.GONE);
                                        im1.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);

                                im3.setVisibility(View.VISIBLE);
                                im2.setVisibility(View.GONE);
                                im1.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getActivity(), "Please Play video first", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Yow dont have Internet Connection Please Connect to intenet ", Toast.LENGTH_LONG).show();
                    }
                    break;

                // Dislike branch with the same position-based end rule as the like branch above.
                case R.id.button2:

                    if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
                        if (videoView.isPlaying()) {
                            time = videoView.getCurrentPosition() / 1000;
                            System.out.println("time is"+ time);

                            if (time == videoView.getDuration() / 1000) {


                                Toast.makeText(getActivity(), "Your attempts are over", Toast.LENGTH_LONG).show();
                                im3.setVisibility(View.GONE);
                                im2.setVisibility(View.GONE);
                                im1.setVisibility(View.VISIBLE);


                            } else {
                                    // The counters are updated, the Dislike request is sent and
                                    // im2 is shown for one second before im1 returns.
                                    im2.setVisibility(View.VISIBLE);
                                dislikeCount++;
                                hitCount = likeCount + dislikeCount;
                                new Dislike().execute();
                                final Toast toast = Toast.makeText(ctx, "Your Hit Count is  : " + hitCount, Toast.LENGTH_SHORT);
                                toast.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.cancel();
                                        im2.setVisibility(View.GONE);
                                        im1.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);

                                im3.setVisibility(View.GONE);
                                im2.setVisibility(View.VISIBLE);
                                im1.setVisibility(View.GONE);


                            }

                        } else {
                            Toast.makeText(getActivity(), "Please Play video first", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Yow dont have Internet Connection Please Connect to intenet ", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Sends one like with the current second. onPreExecute and onPostExecute are empty, and the
     * Boolean result is ignored by every caller shown.
     */
    public class Like extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final Boolean valid) {
        }


        @Override
        protected Boolean doInBackground(String... params) {
            System.out.println("Time in task is " +time);
            try {
                StringBuilder builder = new StringBuilder();

                HttpClient client = new DefaultHttpClient();

                String url = "http://api.service.example/ContentAnalyser/SetContentData?VideoID="+"1"+"&UserID="+"1"+"&IsLike="+"1"+"&Time="+time;
                System.out.println("Url is hit like"+url);
                HttpGet request = new HttpGet(url);
                // Make the request
                try {
                    // A new DefaultHttpClient is made per request, and its connection manager is
                    // shut down in the finally block after each call.
                    HttpResponse response = client.execute(request);
                    statusCode = response.getStatusLine().getStatusCode();
                    Log.d("Response Code ", String.valueOf(statusCode));
                    System.out.println("Responce code is  ....>>>>" + statusCode);
                    HttpEntity entity = response.getEntity();

                    InputStream content = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));

                    String line;

                    // Reads the whole body line by line; line breaks are dropped, so the stored
                    // results string is the body joined into one line.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    results = builder.toString();
                    System.out.println("Response from server " + results);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on both caught exceptions, releasing the connections of
                    // this one-off client.
                    client.getConnectionManager().shutdown();
                }


            } catch (Exception e) {
                Log.e("ClientServerDemo", "Error:", e);
            }

            // Always returns true, whatever the request's outcome.
            return true;
        }
    }


    /**
     * Same as Like but with IsLike set to 0. Its hooks are also empty, and its result is ignored.
     */
    public class Dislike extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final Boolean valid) {
        }


        @Override
        protected Boolean doInBackground(String... params) {

            try {


                StringBuilder builder = new StringBuilder();

                HttpClient client = new DefaultHttpClient();

                String url = "http://api.service.example/ContentAnalyser/SetContentData?VideoID=" + "1" + "&UserID=" + "1" + "&IsLike=" + "0" + "&Time="+time;
                System.out.println("Url is hit dislike"+url);
                HttpGet request = new HttpGet(url);
                // Make the request
                try {
                    HttpResponse response = client.execute(request);
                    statusCode = response.getStatusLine().getStatusCode();
                    Log.d("Response Code ", String.valueOf(statusCode));
                    System.out.println("Responce code is  ....>>>>" + statusCode);
                    HttpEntity entity = response.getEntity();

                    InputStream content = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));

                    String line;

                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    content.close();
                    // The joined body and the status code overwrite the same fields that Like
                    // writes, so the last task to finish wins.
                    results = builder.toString();
                    System.out.println("Response from server " + results);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Shuts down this request's client whether the call succeeded or threw.
                    client.getConnectionManager().shutdown();
                }


            } catch (Exception e) {
                Log.e("ClientServerDemo", "Error:", e);
            }

            // Returns true even when the request failed.
            return true;
    }
    }

}
