/*
 * Loads the logged-in user's survey list from a web API on a background task and shows it in a
 * ListView. Tapping a row opens WebViewActivity. The user ID is read from the "login_pref"
 * preferences. GetSurvey shows a progress dialog, fills surveylist from the "Surveys" JSON array
 * off the main thread, then either shows a toast or attaches MyListAdapter. Before the next screen
 * starts, the row's survey ID and a timestamp are stored in static fields, because WebViewActivity
 * reads them there.
 */
package brti.com.brti;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyFragment extends Fragment {
    String userID;

    ListView listSurvey;
    ProgressDialog progressDialog;
    /**
     * sid and Date are static so WebViewActivity can read them without intent extras. They keep
     * the last tapped survey until the next tap.
     */
    public static String sid,Date;    ArrayList<Survey> surveylist;
    JSONObject jsonobject;
    JSONArray jsonarray;
    SimpleDateFormat simpledateformat;
    Calendar calander;
    SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_survey,container,false);

        listSurvey=view.findViewById(R.id.list_survey);

        sp=getActivity().getSharedPreferences("login_pref",Context.MODE_PRIVATE);
        // This is null when no user ID was saved; string concatenation then puts "uid=null" into
        // the request.
        userID=sp.getString("userid",null);

        // A new fetch starts every time the fragment's view is created.
        new GetSurvey().execute();
        return view;
    }


    private class GetSurvey extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list is recreated on each run, so repeated fetches replace entries instead of
            // appending duplicates.
            surveylist = new ArrayList<Survey>();

            String url = "http://survey.example/api/SurveyAPI/GetSurveyList?uid=" + userID;
            JsonParser jParser = new JsonParser();
            JSONObject json = jParser.getJSONFromUrl(url);
            System.out.println("JAson  is " + json);
            try {
                // A null response or a missing "Surveys" key throws here. The catch below handles
                // it, and jsonarray keeps its earlier value.
                jsonarray = json.getJSONArray("Surveys");

                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);
                    // optString gives an empty string for absent keys, so entries with missing
                    // fields are still added.
                    surveylist.add(new Survey(jsonobject.optString("SurveyID"),jsonobject.optString("SurveyName")));
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            progressDialog.dismiss();

            // The check uses jsonarray, not surveylist. It is null when nothing was ever parsed
            // and empty when the API returned no surveys.
            if (jsonarray == null || jsonarray.length() == 0) {
                Toast toast = Toast.makeText(getActivity(), "No records available please contact our executive !!!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                listSurvey.setAdapter(new MyListAdapter());
        listSurvey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes surveylist directly because the adapter maps rows one to one
                // onto it.
                sid = surveylist.get(position).getSid();

                calander = Calendar.getInstance();
                // The pattern is month/day/year followed by 24-hour time with seconds.
                simpledateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date = simpledateformat.format(calander.getTime());

                // The activity is started only after sid and Date are set, because WebViewActivity
                // builds its URL from them in onCreate.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent);

            }
        });
            }
        }
    }


    private class MyListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the view shows no rows instead of failing.
            return surveylist != null && surveylist.size() != 0 ? surveylist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Survey, so callers read surveylist themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyListAdapter.viewHolder holder;

            // A new row is inflated and its child views are looked up once. Recycled rows get the
            // cached holder back from the tag.
            if (convertView == null) {
                holder = new MyListAdapter.viewHolder();

                convertView=getActivity().getLayoutInflater().inflate(R.layout.list_item_survey_page, null);

                holder.title=convertView.findViewById(R.id.surveyname);
                holder.startDate=convertView.findViewById(R.id.startdate);
                holder.endDate=convertView.findViewById(R.id.enddate);

                convertView.setTag(holder);

            }else {
                holder = (MyListAdapter.viewHolder) convertView.getTag();
            }
            holder.ref=position;

            holder.title.setText(surveylist.get(position).getsName());
            // The start and end dates are fixed text, identical on every row.
            holder.startDate.setText("02-02-2018");
            holder.endDate.setText("12-02-2018");
            return convertView;
        }

        private class viewHolder {

            TextView title;
            TextView response;
            TextView startDate;
            TextView endDate;

            int ref;
        }
    }
}
