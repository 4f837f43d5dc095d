package brti.com.brti;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonParser {
    /*
    Gets the url and answers its body as JSON, or null when the request or the parsing fails
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
