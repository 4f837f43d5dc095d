/*
 * Runs the sign-up screen. The button reads both fields and, if neither is empty, posts them as
 * form fields email and pass to RegisterAPI on a background task. Back on the main thread, a toast
 * reports the outcome, and the screen closes only on success.
 */
package brti.com.brti;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegistrationPage extends AppCompatActivity implements View.OnClickListener {
    Button btn_signup;
    EditText et_username, et_passward;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        btn_signup = findViewById(R.id.btn_signup);
        et_username = findViewById(R.id.userName);
        et_passward = findViewById(R.id.userPassword);
        btn_signup.setOnClickListener(this);
    }

    /*
    Sign up method for server...
     */
    private void sendPostRequest(String userEmail, String passward) {
        // The local task reads userEmail and passward captured from the enclosing method, not the
        // params passed to execute, so those values decide what is posted.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                HttpPost httpPost = new HttpPost("https://web.service.example/Account/RegisterAPI");
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                nameValuePairList.add(new BasicNameValuePair("email", userEmail));
                nameValuePairList.add(new BasicNameValuePair("pass", passward));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                    HttpResponse response = new DefaultHttpClient().execute(httpPost);
                    // Any status other than 200 gives null, the same as a network failure. An
                    // error reply sent with status 200, such as er500, reaches onPostExecute as an
                    // ordinary string.
                    return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? EntityUtils.toString(response.getEntity()) : null;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String uid) {
                super.onPostExecute(uid);
                // A null result (no reply, failed I/O or a non-200 status) and the literal reply
                // er500 both count as failure; any other body counts as a successful sign-up.
                boolean failed = uid == null || uid.equals("er500");
                Toast toast = Toast.makeText(getApplicationContext(), failed ? "Sign up failed" : "Successfully Signed Up", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // On failure the screen stays open with the fields filled, so the user can edit
                // them and press the button again.
                if (!failed) {
                    finish();
                }
            }
        }
        new SendPostReqAsyncTask().execute(userEmail, passward);
    }

    @Override
    public void onClick(View v) {
        String userEmail = et_username.getText().toString();
        String passward = et_passward.getText().toString();
        // The check compares against the empty string only, so a field holding just spaces passes
        // and is sent as it is.
        if (!userEmail.equals("") && !passward.equals("")) {
            sendPostRequest(userEmail, passward);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "All field required", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
