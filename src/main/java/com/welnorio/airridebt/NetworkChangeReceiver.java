/*
 * Broadcast receiver that checks the stored license code with a web service. On each broadcast, if
 * "licenseChanged" is set (default true) and NetworkUtil reports a connection, it posts the code
 * through a WebServiceTask. The JSON reply arrives at mHandler under LICENSE_RESPONSE, and parse
 * writes the result. A status of "OK" clears both "licenseChanged" and "errorLicense", while any
 * other status sets "errorLicense", which MainActivity.onResume reads to disable controls.
 */
package com.welnorio.airridebt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	protected static final int LICENSE_RESPONSE = 0;
	/**
	 * Kept from onReceive so parse, which runs later from the handler, can open the shared
	 * preferences.
	 */
	Context context;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		SharedPreferences settings = context.getSharedPreferences(MainActivity.TAG, Context.MODE_PRIVATE);
		this.context = context;
		// Defaults to true, so a check runs when the flag was never written. It is cleared only
		// after an "OK" reply, so later broadcasts keep retrying until then.
		boolean licenseChanged = settings.getBoolean("licenseChanged", true);
		
		if(licenseChanged) {
			int status = NetworkUtil.getConnectivityStatus(context);
			// 0: no network connection
			if(status != 0) {
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(2);

				valuePairs.add( new BasicNameValuePair ("code" , settings.getString("code","")));
				try {
					// The reply goes to mHandler under LICENSE_RESPONSE. Exceptions from creating
					// or starting the task are only logged.
					new WebServiceTask("http://www.license-host.example/airride/index.php?license=check",valuePairs,mHandler,LICENSE_RESPONSE).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		
	}
	
	public void parse(JSONObject jObject)
    	throws Exception {
		// A missing "status" key throws JSONException, which the handler catches, and the
		// preferences are left unchanged.
		String status = jObject.getString("status");
		SharedPreferences settings = context.getSharedPreferences(MainActivity.TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only the exact, case-sensitive "OK" counts as valid. A failure leaves "licenseChanged"
		// as it was.
		if(status.equals("OK")) {
			editor.putBoolean("licenseChanged",false);
			editor.putBoolean("errorLicense",false);
		} else {
			editor.putBoolean("errorLicense",true);
		}
		editor.commit();
	}
	
    private final Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            case LICENSE_RESPONSE:
            	JSONObject json = (JSONObject)msg.obj;
            	// A null reply leaves the preferences unchanged.
            	if (json != null)
                {
                    try
                    {
                    	parse(json);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        //JSON error
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                        //IllegalStateException
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        //IOException
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                    }

                }
                break;	
            }
        }
    };
}
