/*
 * Posts form-encoded parameters to a URL on a background thread, parses the reply as a JSON object
 * and hands it to a Handler on the UI thread. doInBackground builds the Message, carrying `what`
 * and the JSON on success or code 404 and the exception on any failure, and onPostExecute sends it
 * when there is one. An empty URL produces no message at all.
 */
package com.welnorio.airridebt;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class WebServiceTask extends AsyncTask<Void, Void, Message> {

    String url;
    List<NameValuePair> params;
    Handler handler;
    /**
     * Code for a successful reply; failures use 404 instead, so the receiving handler tells the
     * two apart by msg.what.
     */
    int what;

    public WebServiceTask(String url, List<NameValuePair> params, Handler handler, int what) {

        this.url = url;

        this.params = params;

        this.handler = handler;

        this.what = what;
    }

    @Override
    protected Message doInBackground(Void... urls) {
        Message msg = null;

        if (!this.url.equals("")) {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                // Create the POST object and add the parameters
                HttpPost httpost = new HttpPost(url);
                // The parameters are sent as a UTF-8 form body.
                httpost.setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));

                HttpResponse response = httpclient.execute(httpost);
                HttpEntity entity   = response.getEntity();

                InputStream instream = entity.getContent();
                // The whole body is read into one string, so a reply that is not a single JSON
                // object throws in the next step and takes the 404 path.
                String result = RestJsonClient
                        .convertStreamToString(instream);
                Log.e("Response Result", result);
                // A Simple JSON Response Read
                JSONObject json =new JSONObject(result);

                instream.close();
                msg = handler.obtainMessage(what, json);
            }
            catch (Exception e) {
                if(handler != null){
                    // delivered in onPostExecute
                    msg = handler.obtainMessage(404, e);
                }
                Log.e("error", "Webservice calling error ->" + e.toString());
            }
        }

        // Null when the URL is empty, or when a failure happened and there is no handler;
        // onPostExecute then sends nothing.
        return msg;
    }

    @Override
    protected void onPostExecute(Message msg) {
        if (handler != null && msg != null)
            handler.sendMessage(msg);
    }

}
