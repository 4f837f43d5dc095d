/*
 * Login screen that skips straight to MainActivity when a saved login flag exists, and otherwise
 * shows an email/password form. The login button checks that both fields are non-empty, shows a
 * progress dialog and posts the credentials as a URL-encoded form from a background AsyncTask. On
 * the UI thread, a 200 response whose body is not "er500" counts as a user id: it is saved with
 * the login flag in "login_pref" (the same file ContentAnalyser opens), then MainActivity is
 * started and this activity finishes. The sign-up button opens RegistrationPage.
 */
package brti.com.brti;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginPage extends AppCompatActivity implements View.OnClickListener {
    Button btn_login,btn_signup;
    EditText et_username,et_passward;
    String userEmail;
    String passward;
    ProgressDialog progressDialog;
    /**
     * Static, so the last login response body is shared across instances of this class.
     */
    static String uid;
    SharedPreferences sp;
    Boolean isLogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written, so a first launch shows the form.
        isLogin = sp.getBoolean("login", false);
        // finish removes this activity, so going back from MainActivity does not return to the
        // login form. On this path the layout is never inflated and the view fields stay null.
        if (isLogin) {
            /*
            we check wether user is already Logged in or not.. if it is true than it goes to main_activity
            */
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.login_page);
            btn_login = findViewById(R.id.btn_login);
            btn_signup = findViewById(R.id.btn_signup);
            et_username = findViewById(R.id.userName);
            et_passward = findViewById(R.id.userPassword);
            btn_login.setOnClickListener(this);
            btn_signup.setOnClickListener(this);


        }
    }
    /*
    Login method for server...
     */
    private void sendPostRequest(String userEmail, String passward) {
        // Local class that reads the enclosing method's parameters directly. The strings passed to
        // execute arrive in params but are not read.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://web.service.example/Account/LoginAPI");
                BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("email", userEmail);        // BasicNameValuePair is an Objrct of NameValuePair;
                BasicNameValuePair passwordBasicNameValuePAir = new BasicNameValuePair("pass", passward);

                // We add the content that we want to pass with the POST request to as name-value pairs
                //Now we put those sending details to an ArrayList with type safe of NameValuePair
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                nameValuePairList.add(usernameBasicNameValuePair);
                nameValuePairList.add(passwordBasicNameValuePAir);


                // The UnsupportedEncodingException caught below can only come from building the
                // form entity.
                try {
                    // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                    //This is typically useful while sending an HTTP POST request.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    // setEntity() Sets the entity that represents the request body.
                    httpPost.setEntity(urlEncodedFormEntity);

                    try {
                        // HttpResponse is an Interface...
                        HttpResponse httpResponse = httpClient.execute(httpPost); // Execute the POST request and store teh result of the request
                        InputStream inputStream = httpResponse.getEntity().getContent();        // .getContent() Creates a new InputStream object of the entity. It is a programming idiom for "allows you to write the content yourself".
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk);
                        }
                        // The body is read in full in any case, but only a 200 status returns it.
                        // Any other status, e.g. 500, returns null and leads to the error toast.
                        return httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? stringBuilder.toString() : null;

                    } catch (ClientProtocolException cpe) {
                        System.out.println("Firstption caz of HttpResponese :" + cpe);
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        System.out.println("Secondption caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                    } finally {
                        // Runs after the return value has been computed, so the client is shut
                        // down on success, on failure and on the early return.
                        httpClient.getConnectionManager().shutdown();
                    }

                } catch (UnsupportedEncodingException uee) {
                    System.out.println("Anption given because of UrlEncodedFormEntity argument :" + uee);
                    uee.printStackTrace();
                }
                // Reached after any of the caught exceptions, which the UI side treats the same as
                // a rejected login.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // progressDialog is always set in onClick before sendPostRequest starts this task,
                // so it is non-null here.
                progressDialog.dismiss();
                uid = result;
                // null covers non-200 replies, network errors and encoding errors, and the body
                // "er500" is treated as a rejected login too.
                if (uid == null || uid.equals("er500")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter correct user Id and Password", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    SharedPreferences.Editor editor;
                    SharedPreferences sp = getSharedPreferences("login_pref", Context.MODE_PRIVATE);
                    editor = sp.edit();
                    editor.putBoolean("login", true);
                    editor.putString("userid", uid);
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts and the next launch skips the form.
                    editor.commit();
                    Intent intent = new Intent(LoginPage.this, MainActivity.class);
                    startActivity(intent);
                    Toast toast = Toast.makeText(getApplicationContext(), "Successfully Signed In", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                }
            }
        }
        // execute must be called on the UI thread; onPostExecute then runs back on it.
        new SendPostReqAsyncTask().execute(userEmail, passward);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup:
                Intent intent = new Intent(this, RegistrationPage.class);
                startActivity(intent);
                break;

            case R.id.btn_login:
                // The fields are read at tap time and passed down as arguments; the task uses
                // those arguments, not these fields.
                userEmail = et_username.getText().toString();
                passward = et_passward.getText().toString();
                // Both values must be non-empty, while whitespace-only input still passes this
                // check.
                if (!userEmail.equals("") && !passward.equals("")) {

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Login...");
                    progressDialog.show();
                    // Cancelling only closes the dialog; the request keeps running and its result
                    // is still handled in onPostExecute.
                    progressDialog.setCancelable(true);
                    sendPostRequest(userEmail, passward);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "All field required", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
                break;
        }


    }



}
