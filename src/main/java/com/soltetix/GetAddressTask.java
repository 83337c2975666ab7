/*
 * Turns a latitude/longitude into an address on a background thread and reports to a listener on
 * the UI thread. When a Geocoder backend exists, doInBackground stores up to one Address in the
 * addresses field. Otherwise it queries the geocoding web service and fills the shared MyAddress.
 * onPostExecute passes the result code, the list, the MyAddress and the error message in one call,
 * so the caller picks the carrier by code: 1 Geocoder returned, 2 web components found, 0 nothing,
 * -1 failure.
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
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressTask extends AsyncTask<LatLng, Integer, Integer> {
    String addr;
    String errmsg;
    private Context mContext;
    private AndroidHttpClient ANDROID_HTTP_CLIENT;
    List<Address> addresses;
    LatLng point;

    OnGetAddressTaskCompleteListener mOnGetAddressTaskCompleteListener;

    ProgressDialog progress;

    MyAddress myaddress;


    public interface OnGetAddressTaskCompleteListener {
        // Define data you like to return from AysncTask
        public void onGetAddressTaskComplete(Integer result, List<Address> addresses, MyAddress myadress, String errmsg);
    }

    public GetAddressTask(Context context, OnGetAddressTaskCompleteListener listener) {
        this.mContext = context;
        mOnGetAddressTaskCompleteListener = listener;
        // Starting as an empty string means a successful run hands the listener "" rather than
        // null.
        errmsg = "";
        myaddress = new MyAddress();
        myaddress.city = "";
        myaddress.country = "";
        myaddress.jaras = "";
        myaddress.megye = "";
        myaddress.postalcode = "";
        myaddress.street = "";
        myaddress.street_number = "";
    }

    /**
     * Only params[0] is read, so execute must be given at least one point.
     */
    @Override
    public Integer doInBackground(LatLng... params) {
        int retval = 0;
        point = params[0];

        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());


            try {

                // With maxResults 1 the list holds at most one Address and may be empty. The code
                // is still 1 in that case, so the caller has to check the size.
                addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                retval = 1;

            } catch (IOException e) {
                // On an IOException, addresses stays null and the code becomes -1. errmsg puts the
                // no-internet text first and then the exception message in parentheses on a second
                // line.
                errmsg = mContext.getResources().getString(R.string.alert_nointernet_txt) + "\n (" + e.getMessage() + ")";
                e.printStackTrace();
                retval = -1;
                if (e.getMessage() != null) Log.d("refresh_address_fields", e.getMessage());
                Log.getStackTraceString(e);

            }
        } else {

            // On this path the web fallback alone decides the code and fills myaddress, and
            // addresses stays null.
            retval = fetchCityNameUsingGoogleMap(point.latitude, point.longitude);


        }

        return retval;

    }

    @Override
    public void onPostExecute(Integer result) {
        // Runs on the UI thread with doInBackground's return value and forwards the fields exactly
        // as the worker left them.
        mOnGetAddressTaskCompleteListener.onGetAddressTaskComplete(result, addresses, myaddress, errmsg);


    }

    @Override
    protected void onCancelled() {

        // A cancelled task skips onPostExecute, so the listener is never called after cancel.
        super.onCancelled();

    }

    // Fallback when no Geocoder backend is available: query the geocoding web service directly.
    private int fetchCityNameUsingGoogleMap(double latitude, double longitude) {
        int retval = 0;

        // Resetting to empty arms the only-if-still-empty checks in the parsing loop below.
        myaddress.city = "";
        myaddress.country = "";
        myaddress.jaras = "";
        myaddress.megye = "";
        myaddress.postalcode = "";
        myaddress.street = "";
        myaddress.street_number = "";


        try {
            // The language comes from MainActivity's set_lang, so this path needs a MainActivity
            // context. Any other context throws ClassCastException, which the catch below turns
            // into -1.
            String api = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&language=" + ((MainActivity) mContext).set_lang;


            // A new client is created per call and closed in the finally block; the class name
            // serves as its user-agent.
            ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GetAddressTask.class.getName());


            HttpGet request = new HttpGet(api);

            // BasicResponseHandler returns the body for a successful status and throws for status
            // 300 or above. That error, a malformed body or a missing results array all end in the
            // catch with -1.
            JSONObject jsonObject = new JSONObject(ANDROID_HTTP_CLIENT.execute(request, new BasicResponseHandler()));

            JSONArray resultJsonArray = jsonObject.getJSONArray("results");

            // Results are scanned in order, and most fields keep the first value found. For
            // example, locality A followed later by locality B gives city A.
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject oneObject = resultJsonArray.getJSONObject(i);
                // Pulling items from the array
                if (oneObject.has("address_components")) {
                    JSONArray addressComponents = oneObject.getJSONArray("address_components");

                    for (int ii = 0; ii < addressComponents.length(); ii++) {
                        JSONObject address_temp = addressComponents.getJSONObject(ii);

                        if (oneObject.has("types")) {
                            JSONArray types = address_temp.getJSONArray("types");

                            // Each component's types are matched by name. long_name is preferred
                            // and short_name is the fallback; a component with neither leaves the
                            // field as it was.
                            for (int iii = 0; iii < types.length(); iii++) {


                                if (("locality".equals(types.getString(iii))) && (myaddress.city.compareTo("") == 0)) {


                                    if (address_temp.has("long_name")) {
                                        myaddress.city = address_temp.getString("long_name");
                                    } else if (address_temp.has("short_name")) {
                                        myaddress.city = address_temp.getString("short_name");
                                    }
                                }

                                // With no emptiness check, a sublocality overwrites city, and a
                                // later locality cannot replace it because city is no longer
                                // empty. For example, locality A plus sublocality C gives city C.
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

                                // administrative_area_level_2 fills jaras and
                                // administrative_area_level_1 fills megye, each from the first
                                // component with that type.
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
                        // Becomes 2 once any result has at least one component, even if none of
                        // its types matched. An empty results array leaves 0 and every field
                        // empty.
                        retval = 2;
                    }

                }

                // Each result with a geometry overwrites lat and lon, so the last one wins. With
                // none, they keep their default 0.0.
                if (oneObject.has("geometry")) {
                    JSONObject geometry = oneObject.getJSONObject("geometry");
                    myaddress.lat = geometry.getJSONObject("location").getDouble("lat");
                    myaddress.lon = geometry.getJSONObject("location").getDouble("lng");
                }


            } // for

        } catch (Exception e) {
            // Any failure, such as a component lacking a types array, returns -1 with the
            // exception message. Fields filled before the failure stay in myaddress.
            errmsg = e.getMessage();
            retval = -1;
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the client's connections are released.
            ANDROID_HTTP_CLIENT.close();
        }

        return retval;

    }

}
