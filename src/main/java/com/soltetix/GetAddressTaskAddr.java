/*
 * Turns free text into an address on a background thread and reports back on the UI thread through
 * its listener. With a Geocoder backend, getFromLocationName fills the addresses field with at
 * most one match. Otherwise the web geocoding service is queried and its matches fill the shared
 * MyAddress, coordinates included. onPostExecute hands over the code, list, MyAddress and error
 * message together. No language parameter is sent, so unlike the reverse lookup this task never
 * casts its context to MainActivity.
 */
package com.soltetix;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forward-geocodes a free-text address off the UI thread. It uses the same result codes as
 * GetAddressTask: 0 none, 1 Geocoder, 2 web fallback, -1 error.
 */
public class GetAddressTaskAddr extends AsyncTask<String, Integer, Integer> {
    String addr;
    String errmsg;
    private Context mContext;
    private AndroidHttpClient ANDROID_HTTP_CLIENT;
    List<Address> addresses;
    LatLng point;

    OnGetAddressTaskAddrCompleteListener mOnGetAddressTaskAddrCompleteListener;

    ProgressDialog progress;

    MyAddress myaddress;


    public interface OnGetAddressTaskAddrCompleteListener {
        // Define data you like to return from AysncTask
        public void onGetAddressTaskAddrComplete(Integer result, List<Address> addresses, MyAddress myadress, String errmsg);
    }

    public GetAddressTaskAddr(Context context, OnGetAddressTaskAddrCompleteListener listener) {
        this.mContext = context;
        mOnGetAddressTaskAddrCompleteListener = listener;

        // errmsg is not set here, so after a successful run the listener receives null as the
        // message. The address parts, by contrast, start as empty strings.
        myaddress = new MyAddress();
        myaddress.city = "";
        myaddress.country = "";
        myaddress.jaras = "";
        myaddress.megye = "";
        myaddress.postalcode = "";
        myaddress.street = "";
        myaddress.street_number = "";

    }

    @Override
    public Integer doInBackground(String... params) {
        int retval = 0;
        // Only the first string is read, so execute must be given at least one.
        addr = params[0];

        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            // The code is set before the lookup, so a call that returns normally keeps 1 even with
            // an empty list. Only an IOException lowers it to -1.
            retval = 1;

            try {

                // maxResults 1 caps the list at one Address, and it may be empty when nothing
                // matches.
                addresses = geocoder.getFromLocationName(addr, 1);

            } catch (IOException e) {
                // The message is the no-internet text followed by the exception message in
                // parentheses on a new line, and addresses stays null.
                errmsg = mContext.getResources().getString(R.string.alert_nointernet_txt) + "\n (" + e.getMessage() + ")";
                e.printStackTrace();
                retval = -1;
                if (e.getMessage() != null) Log.d("refresh_address_fields by address", e.getMessage());
                Log.getStackTraceString(e);

            }
        } else {

            // Without a Geocoder the web fallback sets the code and fills myaddress, and addresses
            // is left null.
            retval = fetchCityNameUsingGoogleMap(addr);


        }

        return retval;

    }

    @Override
    public void onPostExecute(Integer result) {
        // Called on the UI thread with doInBackground's result and the fields as the worker left
        // them.
        mOnGetAddressTaskAddrCompleteListener.onGetAddressTaskAddrComplete(result, addresses, myaddress, errmsg);


    }

    @Override
    protected void onCancelled() {

        // After cancel, onPostExecute does not run, so the listener hears nothing.
        super.onCancelled();

    }

    // Fallback when no Geocoder backend is available: query the geocoding web service directly.
    private int fetchCityNameUsingGoogleMap(String addr) {
        int retval = 0;

        // Clearing the fields lets the only-if-empty checks below take the first matching
        // component.
        myaddress.city = "";
        myaddress.country = "";
        myaddress.jaras = "";
        myaddress.megye = "";
        myaddress.postalcode = "";
        myaddress.street = "";
        myaddress.street_number = "";


        try {
            // The text is percent-encoded as UTF-8, so spaces and non-ASCII letters survive in the
            // query; for example, "Main St 5" becomes "Main+St+5".
            String api = "https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(addr, "UTF-8") + "&sensor=false";


            // A fresh client per call, closed in the finally block. GetAddressTask's class name is
            // reused as the user-agent.
            ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GetAddressTask.class.getName());


            HttpGet request = new HttpGet(api);

            // A status of 300 or above makes BasicResponseHandler throw, and a malformed body or a
            // missing results array throws too; each ends with -1.
            JSONObject jsonObject = new JSONObject(ANDROID_HTTP_CLIENT.execute(request, new BasicResponseHandler()));

            JSONArray resultJsonArray = jsonObject.getJSONArray("results");

            // Results are scanned in order, and most fields keep the first value any component
            // supplies. For example, postal codes 1111 then 2222 leave postalcode 1111.
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject oneObject = resultJsonArray.getJSONObject(i);
                // Pulling items from the array
                if (oneObject.has("address_components")) {
                    JSONArray addressComponents = oneObject.getJSONArray("address_components");

                    for (int ii = 0; ii < addressComponents.length(); ii++) {
                        JSONObject address_temp = addressComponents.getJSONObject(ii);

                        if (oneObject.has("types")) {
                            JSONArray types = address_temp.getJSONArray("types");

                            // Types are matched by name, taking long_name first and short_name
                            // otherwise; a component with neither changes nothing.
                            for (int iii = 0; iii < types.length(); iii++) {


                                if (("locality".equals(types.getString(iii))) && (myaddress.city.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.city = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.city = address_temp.getString("short_name");
                                    }
                                }

                                // A sublocality always overwrites city, and any later locality
                                // then finds city non-empty and is skipped. So sublocality wins
                                // wherever it appears.
                                if (("sublocality".equals(types.getString(iii)))) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.city = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.city = address_temp.getString("short_name");
                                    }
                                }

                                if (("street_number".equals(types.getString(iii))) && (myaddress.street_number.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.street_number = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.street_number = address_temp.getString("short_name");
                                    }
                                }

                                if (("route".equals(types.getString(iii))) && (myaddress.street.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.street = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.street = address_temp.getString("short_name");
                                    }
                                }

                                if (("locality".equals(types.getString(iii))) && (myaddress.city.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.city = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.city = address_temp.getString("short_name");
                                    }
                                }

                                // administrative_area_level_2 goes to jaras and
                                // administrative_area_level_1 to megye, first occurrence only.
                                if (("administrative_area_level_2".equals(types.getString(iii))) && (myaddress.jaras.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.jaras = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.jaras = address_temp.getString("short_name");
                                    }
                                }


                                if (("administrative_area_level_1".equals(types.getString(iii))) && (myaddress.megye.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.megye = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.megye = address_temp.getString("short_name");
                                    }
                                }


                                if (("country".equals(types.getString(iii))) && (myaddress.country.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.country = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.country = address_temp.getString("short_name");
                                    }
                                }


                                if (("postal_code".equals(types.getString(iii))) && (myaddress.postalcode.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.postalcode = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.postalcode = address_temp.getString("short_name");
                                    }
                                }
                            }
                        }
                        // Set to 2 once any result has a component, whether or not a type matched.
                        // An empty results array keeps 0 with all fields empty.
                        retval = 2;
                    }

                }

                // Each result with a geometry replaces lat and lon, so the last such result's
                // location is reported; without any, both stay 0.0.
                if (oneObject.has("geometry")) {
                    JSONObject geometry = oneObject.getJSONObject("geometry");
                    myaddress.lat = geometry.getJSONObject("location").getDouble("lat");
                    myaddress.lon = geometry.getJSONObject("location").getDouble("lng");
                }

            } // for

        } catch (UnsupportedEncodingException e) {
            // Encoding failures are handled like every other failure: the code is -1 and the
            // message is the exception's. Fields parsed before the failure remain set.
            errmsg = e.getMessage();
            retval = -1;
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception ends the same way, with partly filled fields left in myaddress.
            errmsg = e.getMessage();
            retval = -1;
            e.printStackTrace();
        } finally {
            // Runs whether parsing succeeded or threw, releasing the client.
            ANDROID_HTTP_CLIENT.close();
        }
        return retval;

    }

}
