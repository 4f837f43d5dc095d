/*
 * Opens a survey question page in a WebView with JavaScript enabled. The request URL is built from
 * static fields set elsewhere: the survey ID and timestamp from SurveyFragment, and the
 * coordinates and address from SplashScreen. Load progress appears as a percentage label and a
 * progress bar until it reaches 100. The activity must be started after SurveyFragment has set sid
 * and Date.
 */
package brti.com.brti;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewActivity extends AppCompatActivity {
    private WebView webview;
    ProgressDialog progrDialog;
    ProgressBar progressBar;
    TextView WebViewStatusTextView;

    /**
     * pid is sent as the page parameter and stays at "1".
     */
    String urll,pid="1";
    ImageView back,refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        WebViewStatusTextView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar1);



        // Only the date-time and address are URL-encoded; the survey ID and coordinates go in as
        // they are. The userid parameter is the literal 452.
        String url ="http://survey.example/Survey/DisplaySurveyQuestion?userid="+452+"&LanguageID=1&SurveyID="+SurveyFragment.sid+"&page="+pid+"&datetime="+Uri.encode(SurveyFragment.Date)+"&latitude="+SplashScreen.lattitude+"&longitude="+SplashScreen.longitude+"&address="+Uri.encode(SplashScreen.address);
        System.out.println("Recieved Url final "+url);

        webview = findViewById(R.id.webview);

        webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewStatusTextView.setText(newProgress + "%");
                progressBar.setProgress(newProgress);
                // At 100 both indicators are hidden. Nothing makes them visible again for later
                // loads in this activity.
                if (newProgress == 100) {WebViewStatusTextView.setVisibility(View.GONE);progressBar.setVisibility(View.GONE);}
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {

            }
            @Override
            public void onPageFinished(WebView view, final String url) {
                // A toast appears each time the WebView reports a finished page load.
                Toast.makeText(WebViewActivity.this, "Page Loading Finish.", Toast.LENGTH_SHORT).show();
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl(url);

    }
}
