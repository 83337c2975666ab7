/*
 * Shows the device's position as coordinates, speed, fix time and a reverse-geocoded address
 * beside a Google map, and lets the user pick a point by long-pressing the map or searching an
 * address. onCreate loads preferences, builds a high-accuracy location request and a Play Services
 * client, then builds the main screen. Each successful connect leads through onConnected to
 * startLocationUpdates, whose listener fills the text views, starts address lookups and lazily
 * attaches the map fragment. stopLocationUpdates is its counterpart, and the two swap which
 * progress bar is visible. Banner and interstitial ads are paced by counters kept in the
 * activity's preferences.
 */
package com.soltetix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    String TAG = "WhereAmI";
    Context mContext;

    /**
     * Bound by show_main_screen each time it calls setContentView; anything touching these views,
     * such as set_nodata_txt, needs that to have run first.
     */
    TextView date_TV,waiting_GPS_TV,speed_lab_TV;
    TextView country_TV,city_TV,megye_TV,jaras_TV,postalcode_TV,lng_TV,lat_TV,latitude_TV,longitude_TV,speed_TV,street_TV,overlay_TV;
    ImageButton map_max_BT;
    RelativeLayout container_RL=null;
    LinearLayout main_LL=null,data_LL=null,map_LL=null,map_LL2=null;
    FrameLayout ad_view_LL=null;
    boolean amazonAdEnabled=false;
    Display display;
    /**
     * Read from the default display in onCreate and read again in onConfigurationChanged.
     */
    int screen_width_g,screen_height_g;
    SharedPreferences settings;
    SharedPreferences.Editor pref_editor;
    PendingResult mpendingResult;
    String testDeviceId;
    PublisherAdRequest.Builder publisherAdRequestBuilder;
    com.google.android.gms.ads.AdRequest.Builder mAdRequestG=null;
    PublisherAdView mPublisherAdViewG;
    AdView mAdViewG=null;
    boolean mRequestingLocationUpdates;
    /**
     * show_main_screen sets the first flag and clears the other two, and onConfigurationChanged
     * uses them to choose which screen to rebuild. onConfigurationChanged_fl lets the next
     * onMapReady keep updates running once after a rotation.
     */
    boolean show_main_screen_fl = true,show_settings_screen_fl=false,show_help_screen_fl=false,onConfigurationChanged_fl=false;
    /**
     * Throttles repeated failure toasts from the address lookups; both lookup listeners in
     * show_main_screen read and advance it.
     */
    int alert_nointernet_cntr=0;

    DialogWifi dialogWifi;
    MySettings mySettings=null;

    String set_zoom,set_lang;
    int set_MapType;
    /**
     * onMapLongClick_fl and search_fl force failure toasts to show. set_ContRefresh chooses
     * continuous tracking over stopping after the first map draw, and is loaded from the
     * ContRefresh preference.
     */
    boolean onMapLongClick_fl=false,search_fl=false,set_ContRefresh=false;
    //For admob control
    int set_admob_click_cnt,set_admob_click_cnt_day;
    /**
     * Click pacing state for the banner overlay, loaded in init_pref and written back by
     * check_admob_click; the date is kept as yyyyMMdd text and the time as HHmmss text.
     */
    String set_admob_click_last_date,set_admob_click_last_time;

    DialogAddrSearch dialogAddrSearch;
    GetAddressTask.OnGetAddressTaskCompleteListener mOnGetAddressTaskCompleteListener;
    GetAddressTaskAddr.OnGetAddressTaskAddrCompleteListener mOnGetAddressTaskAddrCompleteListener;

    /**
     * Created on the first location fix and nulled in onCreate and onConfigurationChanged, so that
     * a fresh fragment is attached to the current layout.
     */
    SupportMapFragment mapFragment;
    OnMapReadyCallback mOnMapReadyCallback;

    private AlertDialog mAlertDialog;
    private InterstitialAd mInterstitial;
    private LocationManager lm;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    LocationListener locationListenerGps=null;
    /**
     * The flag is true between a request and its removal, and it guards stopLocationUpdates so
     * that removal and disconnect run once per request. The counter goes up on each request and
     * down on each removal, and is only logged.
     */
    boolean requestLocationUpdates_fl=false;
    int requestLocationUpdates_cnt=0;
    Location gps_loc=null,net_loc=null,mCurrentLocation;

    String mLastUpdateTime;
    /**
     * The _g pair holds the latest fix and the _prev_g pair the one before it; speedInKm_g is in
     * km/h.
     */
    double mLatitude_g = 0,mLongitude_g=0,mLatitude_prev_g=0,mLongitude_prev_g=0,speedInKm_g=0;
    String cityName_g;
    /**
     * True while the map fills the screen and the data panel is collapsed.
     */
    boolean map_max_fl=false;

    Button map_cont_BT;
    ProgressBar map_cont_PB,map_notcont_PB;

    /**
     * Bundle keys used by onSaveInstanceState.
     */
    String REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES_KEY";
    String LOCATION_KEY = "LOCATION_KEY";
    String LAST_UPDATED_TIME_STRING_KEY = "LAST_UPDATED_TIME_STRING_KEY";

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }
    /**
     * Removes location updates and disconnects before pausing. onResume's connect then leads
     * through onConnected to a fresh startLocationUpdates, so updates stop while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        Log.d(TAG,"onPause");
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates(true);
        }
        Log.d(TAG,"onPause:diconnect()");
        // stopLocationUpdates(true) may already have disconnected; this call also covers the case
        // where no updates were registered.
        mGoogleApiClient.disconnect();
        if (mAdViewG!=null)
            mAdViewG.pause();
        super.onPause();
    }
    /**
     * Connecting triggers onConnected, which restarts location updates; the banner resumes if one
     * is bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResum");
        mGoogleApiClient.connect();
        if (mAdViewG!=null)
            mAdViewG.resume();
    }
    /**
     * Releases the banner before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (mAdViewG!=null)
            mAdViewG.destroy();
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        Log.d(TAG,"onStart");
        super.onStart();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * ------------------------------    MAP           mMap     -----------------------------
     ***********************************************************************************/
    GoogleMap mMap=null;
    /**
     * mMap is set in onMapReady and stays null until a fix has attached the map fragment, so code
     * outside the map's own listeners checks it for null.
     */
    UiSettings mapUiSettings;
    //////////////////////////////
    // onMapLongClick Listener
    private GoogleMap.OnMapLongClickListener myOnMapLongClickListener = new GoogleMap.OnMapLongClickListener(){
        // Treats the pressed point as the chosen location. It marks the point and shows its
        // decimal coordinates to eight places with a dot separator. It then starts a reverse
        // lookup whose result fills the address fields through mOnGetAddressTaskCompleteListener.
        // Setting onMapLongClick_fl makes a failed lookup show its toast.
        @Override
        public void onMapLongClick(LatLng point) {
            Log.d(TAG,"onMapLongClick() lat:"+point.latitude+" lon:"+point.longitude);
            onMapLongClick_fl=true;
            set_nodata_txt();
            latitude_TV.setText(String.format(Locale.US,"%.8f",point.latitude));
            longitude_TV.setText(String.format(Locale.US,"%.8f",point.longitude));
            // Clears all markers first, so only this point stays marked.
            mMap.clear();
            MarkerOptions markerOptions= new MarkerOptions();
            markerOptions.position(point);
            markerOptions.title("You are here");
            mMap.addMarker(markerOptions);
            // With continuous refresh on, a later fix would overwrite the chosen point's data;
            // stopping here also disconnects the client.
            if (set_ContRefresh)
                stopLocationUpdates(true);
            new GetAddressTask(mContext, mOnGetAddressTaskCompleteListener).execute(point);
        }
    };

    /**
     * The failure listener given to the client builder in onCreate; it only shows a long toast.
     */
    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Toast.makeText(mContext, "Connection to Play Services failed", Toast.LENGTH_LONG).show();
        }
    };
    /*********************************************************************************************************/
    /**
     * Called when the Activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences, and with them the language, load before show_main_screen inflates the
        // layout, so resources resolve in the chosen locale. The first try block reports any
        // failure in a dialog with delay 0, which stays up until OK is pressed.
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        // Nulled so that the first fix creates and attaches a new map fragment.
        mapFragment=null;
        try {
            display = getWindowManager().getDefaultDisplay();
            screen_width_g = display.getWidth();
            screen_height_g = display.getHeight();

            init_pref();
            mContext = this;

            // Requests high-accuracy fixes at a 15000 ms interval. The builder below registers
            // this activity for connection callbacks, so connect() ends in onConnected.
            mLocationRequest=LocationRequest.create();
            mLocationRequest.setInterval(15000);
            mLocationRequest.setFastestInterval(15001);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .build();

            show_main_screen();
        }
        catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage()!=null) Log.d("OnCreate():", e.getMessage());
            String errorString=Log.getStackTraceString(e);
            Log.d("OnCreate():",errorString);
            timedDialog(errorString,0);
        }
        try {
            // Only the GPS provider is checked. If it is off, the user sees an alert built from a
            // string resource; if the check itself fails, the exception message is shown instead.
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showAlert("", mContext.getResources().getString(R.string.alert_no_gps_provider_txt));
        }
        catch (Exception e) {
            showAlert("",e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are read again from the same Display object after the change.
        screen_width_g = display.getWidth();
        screen_height_g = display.getHeight();
        // Cleared again by the next onMapReady, which uses it to skip stopping updates.
        onConfigurationChanged_fl=true;
        // show_main_screen() calls setContentView again, so every view field is rebound. The map
        // fragment and banner are nulled first so they are recreated for the new layout; the old
        // banner is destroyed.
        if (show_main_screen_fl) {
            mapFragment=null;
            if (mAdViewG!=null)
                mAdViewG.destroy();
            mAdViewG =null;
            show_main_screen();
        }
        else if (show_settings_screen_fl) {
            mySettings.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The dialogs are created once and reused. The gps item opens the system location settings and
     * then falls through to the superclass call, returning its result; every other handled item
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id== R.id.action_wifi) {
            if (dialogWifi==null)
                dialogWifi=new DialogWifi(mContext);
            dialogWifi.show();
            return true;
        }

        if (id==R.id.action_gps) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
        else if (id == R.id.action_settings) {
            if (mySettings==null)
                mySettings=new MySettings(mContext);
            mySettings.show();
            return true;
        }
        else if (id == R.id.action_search) {
            if (dialogAddrSearch==null)
                dialogAddrSearch =new DialogAddrSearch(mContext);
            dialogAddrSearch.show();
            return true;
        }
        else if (id == R.id.action_refresh) {
            // Refresh drops any long-click or search point so that the next fix's data is shown
            // again. When the client is disconnected, connecting leads to startLocationUpdates
            // through onConnected.
            onMapLongClick_fl=false;
            search_fl=false;
            if (show_main_screen_fl) {
                if (mGoogleApiClient.isConnected()) {
                    startLocationUpdates();
                }
                else {
                    mGoogleApiClient.connect();
                }
            }
            // update_interstitial_ad_settings counts this action and returns nonzero only on the
            // counts that should show the ad.
            if (mInterstitial!=null) {
                if (update_interstitial_ad_settings()>0)
                    mInterstitial.show();
            }
            return true;
        }
        else if (id == R.id.action_exit) {
            finish();

            return true;
        }
        else if (id == R.id.action_send) {
            send_email(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Every successful connect starts updates, including the reconnect that
        // startLocationUpdates itself asks for.
        Log.d("onConnected", "onConnected");
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        showAlert("onConnectionSuspended", String.valueOf(cause));
    }
    /**
     * Runs when a GoogleApiClient object returns error after trying to connect.
     * Handles connection failures.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        showAlert("onConnectionFailed", result.toString());
    }

    /**
     * Rebuilds the whole main screen. It inflates the layout, creates and loads a new
     * interstitial, loads the banner, and rebinds every view field and click handler. It also
     * rebuilds both address listeners and sets the panel orientation. It does not start location
     * updates itself.
     */
    public void show_main_screen() {
        show_main_screen_fl=true;
        show_settings_screen_fl=false;
        show_help_screen_fl=false;

        if (container_RL==null)
            Log.d(TAG,"show_main_screen(): container_RL==null");
        else
            Log.d(TAG,"show_main_screen(): container_RL==not null");

        // setContentView replaces any previous layout, so the views found below are new objects on
        // each call.
        setContentView(R.layout.activity_main);
        setupInterAds();
        container_RL = (RelativeLayout) findViewById(R.id.container_RL);
        // Needs container_RL, so it must follow the lookup above.
        init_admob_ad_xml();

        city_TV = (TextView) container_RL.findViewById(R.id.city_TV);
        street_TV = (TextView) container_RL.findViewById(R.id.street_TV);
        postalcode_TV = (TextView) container_RL.findViewById(R.id.postalcode_TV);
        megye_TV = (TextView) container_RL.findViewById(R.id.megye_TV);
        jaras_TV = (TextView) container_RL.findViewById(R.id.jaras_TV);
        country_TV = (TextView) container_RL.findViewById(R.id.country_TV);
        lng_TV = (TextView) container_RL.findViewById(R.id.lng_TV);
        lat_TV = (TextView) container_RL.findViewById(R.id.lat_TV);
        latitude_TV = (TextView) container_RL.findViewById(R.id.latitude_TV);
        longitude_TV = (TextView) container_RL.findViewById(R.id.longitude_TV);
        speed_TV = (TextView) container_RL.findViewById(R.id.speed_TV);
        waiting_GPS_TV = (TextView) container_RL.findViewById(R.id.waiting_GPS_TV);
        map_max_BT = (ImageButton) container_RL.findViewById(R.id.map_max_BT);
        map_cont_PB= (ProgressBar) container_RL.findViewById(R.id.map_cont_PB);
        // A max and progress of 1 make the determinate bar look full whenever it is not spinning.
        map_cont_PB.setMax(1);
        map_cont_PB.setProgress(1);
        map_notcont_PB= (ProgressBar) container_RL.findViewById(R.id.map_notcont_PB);
        date_TV = (TextView) container_RL.findViewById(R.id.date_TV);

        main_LL =(LinearLayout) container_RL.findViewById(R.id.main_LL);
        data_LL =(LinearLayout) container_RL.findViewById(R.id.data_LL);
        map_LL =(LinearLayout) container_RL.findViewById(R.id.map_LL);
        map_LL2 =(LinearLayout)container_RL.findViewById(R.id.map_LL2);

        // The two progress bars act as one toggle for continuous refresh: tapping either flips
        // set_ContRefresh and starts or stops updates. The flag is not written to preferences
        // here. Each handled tap also counts toward the interstitial pacing.
        View.OnClickListener myViewOnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.map_cont_PB:
                        if (set_ContRefresh) {
                            set_ContRefresh = false;
                            stopLocationUpdates(true);
                        }
                        else {
                            set_ContRefresh=true;
                            startLocationUpdates();
                        }
                        if (mInterstitial != null) {
                            if (update_interstitial_ad_settings() > 0)
                                mInterstitial.show();
                        }
                        break;
                    // Maximizing collapses the data panel to zero height and zero weight.
                    // Restoring gives it its content height, plus an equal weight share in
                    // landscape, where it sits beside the map.
                    case R.id.map_max_BT:
                        if (map_max_fl) {
                            map_max_fl = false;
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)map_LL.getLayoutParams();
                            lp.weight=1f;
                            map_LL.setLayoutParams(lp);
                            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) data_LL.getLayoutParams();
                            lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                lp3.weight=1f;
                            else
                                lp3.weight=0;
                            data_LL.setLayoutParams(lp3);
                            map_max_BT.setBackgroundResource(R.drawable.ic_fullscreen_black_36dp);
                        } else {
                            map_max_fl = true;
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) map_LL.getLayoutParams();
                            lp.weight = 1f;
                            map_LL.setLayoutParams(lp);
                            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) data_LL.getLayoutParams();
                            lp2.weight = 0;
                            lp2.height=0;
                            data_LL.setLayoutParams(lp2);
                            map_max_BT.setBackgroundResource(R.drawable.ic_fullscreen_exit_black_36dp);
                        }
                        if (mInterstitial != null) {
                            if (update_interstitial_ad_settings() > 0)
                                mInterstitial.show();
                        }
                    // The map_max_BT case has no break and falls into default, which breaks;
                    // map_notcont_PB, the last case, ends the switch.
                    default:
                        break;
                    case R.id.map_notcont_PB:
                        if (set_ContRefresh) {
                            set_ContRefresh = false;
                            stopLocationUpdates(true);
                        }
                        else {
                            set_ContRefresh=true;
                            startLocationUpdates();
                        }
                        if (mInterstitial != null) {
                            if (update_interstitial_ad_settings() > 0)
                                mInterstitial.show();
                        }
                }
            }
        };
        map_max_BT.setOnClickListener(myViewOnClickListener);
        map_cont_PB.setOnClickListener(myViewOnClickListener);
        map_notcont_PB.setOnClickListener(myViewOnClickListener);

        // Handles reverse lookups of a point. type -1 only toasts toastText. type 1 carries a list
        // of Address, of which only the first is used, and an empty list leaves the fields
        // untouched. type 2 carries a MyAddress.
        mOnGetAddressTaskCompleteListener= new GetAddressTask.OnGetAddressTaskCompleteListener() {
            @Override
            public void onGetAddressTaskComplete(Integer type,List<Address> addresses,MyAddress myAddr,String toastText) {
                if (type==-1) {
                    // The counter starts at 0, so the first failure toasts. After that it runs 1
                    // to 5 and wraps to 1: at 5 it is reset to 0 and then incremented. With only
                    // these listeners changing it, later failures toast only while
                    // onMapLongClick_fl or search_fl is set.
                    if (onMapLongClick_fl || search_fl || alert_nointernet_cntr == 0 || alert_nointernet_cntr >= 10)
                        Toast.makeText(mContext, toastText, Toast.LENGTH_LONG).show();
                    if (alert_nointernet_cntr >= 5)
                        alert_nointernet_cntr = 0;
                    alert_nointernet_cntr++;
                }
                else if (type==1) {
                    if (addresses.size() > 0) {
                        city_TV.setText(addresses.get(0).getLocality());
                        country_TV.setText(addresses.get(0).getCountryName());
                        postalcode_TV.setText(addresses.get(0).getPostalCode());
                        // Street and number are joined with a space; a missing part appears as the
                        // text null through string concatenation.
                        street_TV.setText(addresses.get(0).getThoroughfare() + " " + addresses.get(0).getSubThoroughfare());
                        megye_TV.setText(addresses.get(0).getAdminArea());
                        jaras_TV.setText(addresses.get(0).getSubAdminArea());
                        // FORMAT_SECONDS renders degrees:minutes:seconds; for example, 47.5
                        // becomes 47:30:0.
                        lat_TV.setText(Location.convert(addresses.get(0).getLatitude(), Location.FORMAT_SECONDS));
                        lng_TV.setText(Location.convert(addresses.get(0).getLongitude(), Location.FORMAT_SECONDS));
                    }
                }
                else if (type==2) {
                    city_TV.setText(myAddr.city);
                    country_TV.setText(myAddr.country);
                    postalcode_TV.setText(myAddr.postalcode);
                    street_TV.setText(myAddr.street + " " + myAddr.street_number);
                    megye_TV.setText(myAddr.megye);
                    jaras_TV.setText(myAddr.jaras);
                    lat_TV.setText(Location.convert(myAddr.lat, Location.FORMAT_SECONDS));
                    lng_TV.setText(Location.convert(myAddr.lon, Location.FORMAT_SECONDS));
                }
            }
        };
        // Handles the text search started by addrsearc. Besides the address fields, it writes the
        // decimal coordinates. Once the map exists, it replaces the markers with the found point
        // and moves the camera there at the stored zoom.
        mOnGetAddressTaskAddrCompleteListener = new GetAddressTaskAddr.OnGetAddressTaskAddrCompleteListener() {
            @Override
            public void onGetAddressTaskAddrComplete(Integer type, List<Address> addresses, MyAddress myAddr, String toastText) {
                if (type==-1) {
                    if (onMapLongClick_fl || search_fl || alert_nointernet_cntr == 0 || alert_nointernet_cntr >= 10)
                        Toast.makeText(mContext, toastText, Toast.LENGTH_LONG).show();
                    if (alert_nointernet_cntr >= 5)
                        alert_nointernet_cntr = 0;
                    alert_nointernet_cntr++;
                }
                else if (type==1) {
                    if (addresses.size() > 0) {
                        city_TV.setText(addresses.get(0).getLocality());
                        country_TV.setText(addresses.get(0).getCountryName());
                        postalcode_TV.setText(addresses.get(0).getPostalCode());
                        street_TV.setText(addresses.get(0).getThoroughfare() + " " + addresses.get(0).getSubThoroughfare());
                        megye_TV.setText(addresses.get(0).getAdminArea());
                        jaras_TV.setText(addresses.get(0).getSubAdminArea());
                        lat_TV.setText(Location.convert(addresses.get(0).getLatitude(), Location.FORMAT_SECONDS));
                        lng_TV.setText(Location.convert(addresses.get(0).getLongitude(), Location.FORMAT_SECONDS));
                        latitude_TV.setText(String.format(Locale.US, "%.8f", addresses.get(0).getLatitude()));
                        longitude_TV.setText(String.format(Locale.US, "%.8f", addresses.get(0).getLongitude()));
                        if (mMap!=null) {
                            mMap.clear();
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()));
                            markerOptions.title("You are here");
                            mMap.addMarker(markerOptions);
                            // set_zoom is a string preference with default 15; Integer.valueOf
                            // throws on non-numeric text.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()), Integer.valueOf(set_zoom)));
                        }
                    }
                }
                else if (type==2) {
                    city_TV.setText(myAddr.city);
                    country_TV.setText(myAddr.country);
                    postalcode_TV.setText(myAddr.postalcode);
                    street_TV.setText(myAddr.street + " " + myAddr.street_number);
                    megye_TV.setText(myAddr.megye);
                    jaras_TV.setText(myAddr.jaras);
                    lat_TV.setText(Location.convert(myAddr.lat, Location.FORMAT_SECONDS));
                    lng_TV.setText(Location.convert(myAddr.lon, Location.FORMAT_SECONDS));
                    latitude_TV.setText(String.format(Locale.US, "%.8f", myAddr.lat));
                    longitude_TV.setText(String.format(Locale.US, "%.8f", myAddr.lon));
                    if (mMap != null) {
                        mMap.clear();
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(myAddr.lat, myAddr.lon));
                        markerOptions.title("You are here");
                        mMap.addMarker(markerOptions);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myAddr.lat, myAddr.lon), Integer.valueOf(set_zoom)));
                    }
                }
            }
        };

        // Matches the continuous bar's brightness and the map's my-location layer to
        // set_ContRefresh. If location permission is missing, the SecurityException is printed and
        // the layer is left unchanged.
        if (set_ContRefresh) {
            map_cont_PB.setAlpha(1.0f);
            if (mMap!=null) {
                try {
                    mMap.setMyLocationEnabled(true);
                }
                catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
        }
        else {
            map_cont_PB.setAlpha(0.2f);
            if (mMap!=null) {
                try {
                    mMap.setMyLocationEnabled(false);
                }
                catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
        }
        // Checking screen orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) data_LL.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            data_LL.setLayoutParams(lp);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) map_LL.getLayoutParams();
            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            map_LL.setLayoutParams(lp2);
            main_LL.setOrientation(LinearLayout.VERTICAL);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) data_LL.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = 0;
            lp.weight=1f;
            data_LL.setLayoutParams(lp);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) map_LL.getLayoutParams();
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp2.width = 0;
            lp2.weight=1f;
            map_LL.setLayoutParams(lp2);
            main_LL.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Begins with stopLocationUpdates(true), which disconnects the client if updates were
     * registered. The connected check then fails, so connect() is called and the method returns.
     * onConnected then calls it again with nothing registered, which means a restart goes through
     * one reconnect. Only a connected client reaches the request below.
     */
    protected void startLocationUpdates() {
        Log.d(TAG, "startLocationUpdates(): mLatitude_g="+mLatitude_g+" mLongitude_g="+mLongitude_g);

        stopLocationUpdates(true);

        // The waiting text stays visible until the next fix arrives in onLocationChanged.
        waiting_GPS_TV.setVisibility(TextView.VISIBLE);
        if (mGoogleApiClient!=null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            return;
        }


        set_nodata_txt();
        // The listener is created once and reused by every later request, so its map callback
        // persists across restarts.
        if (locationListenerGps==null) {
            locationListenerGps=new LocationListener() {
                // Each fix updates the stored coordinates and starts a reverse lookup. It fills
                // speed, coordinates and fix time, then refreshes the map. The first fix attaches
                // a new SupportMapFragment; later fixes clear the existing map and request the
                // ready callback again, which redraws the marker and moves the camera.
                @Override
                public void onLocationChanged(Location location) {
                    Log.d(TAG, "onLocationChanged");
                    Calendar to_date=Calendar.getInstance();
                    waiting_GPS_TV.setVisibility(TextView.INVISIBLE);
                    // Only a positive value is kept as the previous one, so the initial 0 and any
                    // negative coordinate are not copied.
                    if (mLatitude_g>.0)
                        mLatitude_prev_g=mLatitude_g;
                    if (mLongitude_g>.0)
                        mLongitude_prev_g=mLongitude_g;
                    mLatitude_g=location.getLatitude();
                    mLongitude_g=location.getLongitude();

                    new GetAddressTask(mContext, mOnGetAddressTaskCompleteListener).execute(new LatLng(mLatitude_g,mLongitude_g));

                    // getSpeed is in m/s, and multiplying by 3.6 gives km/h; for example, 10 m/s
                    // shows as 36.0. Without speed data it shows 0.0, formatted in the default
                    // locale, unlike the coordinates.
                    if (location.hasSpeed())
                        speedInKm_g=location.getSpeed()*3.6;
                    else
                        speedInKm_g=0;
                    speed_TV.setText(String.format("%.1f",speedInKm_g));
                    latitude_TV.setText(String.format(Locale.US,"%.8f",location.getLatitude()));
                    longitude_TV.setText(String.format(Locale.US,"%.8f",location.getLongitude()));
                    lat_TV.setText(Location.convert(location.getLatitude(), Location.FORMAT_SECONDS));
                    lng_TV.setText(Location.convert(location.getLongitude(), Location.FORMAT_SECONDS));
                    to_date.setTimeInMillis(location.getTime());
                    // The time shown comes from the location, not the clock, and is formatted in
                    // the default time zone.
                    SimpleDateFormat formatter_from = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                    date_TV.setText(formatter_from.format(to_date.getTime()));
                    if (mapFragment == null) {
                        mapFragment = SupportMapFragment.newInstance();
                        FragmentTransaction fragmentTransaction =
                                getSupportFragmentManager().beginTransaction();
                        // The fragment goes into map_LL2 under the tag map. The commit runs
                        // asynchronously, and getMapAsync delivers the map later.
                        fragmentTransaction.replace(R.id.map_LL2, mapFragment, "map");
                        fragmentTransaction.commit();
                        mOnMapReadyCallback =new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // Stores the map for the rest of the class and applies the saved
                                // map type. It marks the latest fix, moves the camera there at
                                // set_zoom, and enables the long-press picker.
                                mMap=googleMap;
                                Log.d(TAG, "onMapReady()  mLatitude_g="+mLatitude_g+" mLongitude_g="+mLongitude_g);

                                mMap.setMapType(set_MapType);
                                try {
                                    mMap.setMyLocationEnabled(true);
                                }
                                catch (SecurityException se) {
                                    se.printStackTrace();
                                }
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(mLatitude_g, mLongitude_g))
                                        .title("Marker"));
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(mLatitude_g, mLongitude_g), Integer.valueOf(set_zoom)));
                                mapUiSettings=mMap.getUiSettings();
                                mapUiSettings.setZoomControlsEnabled(true);
                                mMap.setOnMapLongClickListener(myOnMapLongClickListener);
                                // Parsed as (!set_ContRefresh && !onConfigurationChanged_fl) ||
                                // search_fl. In single-fix mode, updates stop after the first map
                                // draw, except right after a configuration change. An active
                                // search stops them in either mode.
                                if (!set_ContRefresh && !onConfigurationChanged_fl || search_fl) {
                                    stopLocationUpdates(true);
                                }
                                onConfigurationChanged_fl=false;
                            }
                        };
                        mapFragment.getMapAsync(mOnMapReadyCallback);
                    } else {
                        // getMap can return null before the map is ready; in that case only the
                        // callback below runs.
                        if (mapFragment.getMap()!=null) {
                            mapFragment.getMap().clear();
                            mapFragment.getMap().setMapType(set_MapType);
                        }
                        mapFragment.getMapAsync(mOnMapReadyCallback);
                    }
                }

                // The provider callbacks only log.
                public void onProviderDisabled(String provider) {
                    Log.d(TAG, "onProviderDisabled");
                }

                public void onProviderEnabled(String provider) {
                    Log.d(TAG, "onProviderEnabled");
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.d(TAG, "onStatusChanged");
                }
            };
        }
        try {
            // A SecurityException from missing location permission is printed, and execution
            // continues.
            mpendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListenerGps);
        }
        catch (SecurityException se) {
            se.printStackTrace();
        }
        requestLocationUpdates_fl=true;
        requestLocationUpdates_cnt++;
        Log.d("startLocationUpdates",Integer.toString(requestLocationUpdates_cnt));

        // Shows the spinning continuous bar at 60 by 60 pixels and hides the other bar by giving
        // it zero size; stopLocationUpdates does the reverse.
        map_cont_PB.setAlpha(1.0f);
        map_cont_PB.setIndeterminate(true);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) map_notcont_PB.getLayoutParams();
        lp3.height = 0;
        lp3.width = 0;
        map_notcont_PB.setLayoutParams(lp3);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) map_cont_PB.getLayoutParams();
        lp2.height = 60;
        lp2.width = 60;
        map_cont_PB.setLayoutParams(lp2);
        if (mMap!=null){
            try {
                mMap.setMyLocationEnabled(true);
            }
            catch (SecurityException se) {
                se.printStackTrace();
            }
        }
    }
    /**
     * Removes updates, and disconnects when disconnect_gac is true, only if the client is
     * connected, the listener exists and a request is outstanding. Otherwise it only resets the
     * UI, so a repeated call changes nothing but the views. Each call in this class passes true.
     */
    protected void stopLocationUpdates(boolean disconnect_gac) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && locationListenerGps != null && requestLocationUpdates_fl) {
            requestLocationUpdates_cnt--;
            Log.d("stopLocationUpdates",Integer.toString(requestLocationUpdates_cnt));
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListenerGps);
            if (disconnect_gac && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
            requestLocationUpdates_fl = false;
        }
        // The UI reset runs even when nothing was removed, so the stopped state is shown after any
        // call; the non-continuous bar is dimmed to 0.3 alpha.
        map_cont_PB.setIndeterminate(false);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) map_notcont_PB.getLayoutParams();
        lp3.height = 60;
        lp3.width = 60;
        map_notcont_PB.setLayoutParams(lp3);
        map_notcont_PB.setAlpha(0.3f);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) map_cont_PB.getLayoutParams();
        lp2.height = 0;
        lp2.width = 0;
        map_cont_PB.setLayoutParams(lp2);
        if (mMap!=null){
            try {
                mMap.setMyLocationEnabled(false);
            }
            catch (SecurityException se) {
                se.printStackTrace();
            }
        }
    }

    /**
     * Builds and shows a new dialog on each call; OK just cancels it.
     */
    public void showAlert(String title, String txt){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(txt);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Offers to open the system location settings, using literal strings rather than resources.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    //----------------------
    public void init_pref(){
        // The keys read here are the ones written by check_admob_click() and
        // update_interstitial_ad_settings(). Defaults: device language, zoom "15", normal map type,
        // continuous refresh on, and zero ad counters.
        settings = getPreferences(Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by every later commit.
        pref_editor = settings.edit();
        set_lang = settings.getString("Lang", this.getResources().getConfiguration().locale.getLanguage());
        // Applied before any layout is inflated, so resource strings follow the chosen language.
        configureLang(set_lang);
        // Zoom is stored as text and parsed with Integer.valueOf wherever the camera moves.
        set_zoom = settings.getString("Zoom", "15");
        set_MapType= settings.getInt("MapType", GoogleMap.MAP_TYPE_NORMAL);
        set_ContRefresh=settings.getBoolean("ContRefresh", true);
        set_admob_click_cnt = settings.getInt("set_admob_click_cnt", 0);
        set_admob_click_cnt_day = settings.getInt("set_admob_click_cnt_day", 0);
        set_admob_click_last_date= settings.getString("set_admob_click_last_date", "");
        set_admob_click_last_time= settings.getString("set_admob_click_last_time", "");
    }

    //----------------------
    private void configureLang(String lang) {
        // Sets both the JVM default locale and the resource configuration, so later getString
        // calls and default-locale formatting use the given language code.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(this.getResources().getConfiguration());
        config.locale = locale;
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
    }

    //--------------------------
    int get_actionbar_height(){
        // Resolves the theme's action bar size and converts it to pixels for the current density;
        // returns 0 if the theme lacks the attribute.
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
            return TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
        else
            return 0;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; an identifier of 0 means it
        // was not found, and the height stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * The only message the handler acts on; any other is ignored.
     */
    static final int MSG_DISMISS_DIALOG = 0;
    /**
     * Both the OK button and the delayed message end up here; whichever comes second finds the
     * dialog gone and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Shows alertText with an OK button and, for a positive delay in milliseconds, schedules a
     * dismissal; with delay 0, as in onCreate, it stays until OK is pressed. mAlertDialog holds
     * only the latest dialog, so a pending dismissal closes whichever dialog is current at that
     * moment.
     */
    private void timedDialog(String alertText,int delay) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(alertText);
        builder.setPositiveButton(mContext.getResources().getString(R.string.OK_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
        });

        mAlertDialog = builder.create();

        mAlertDialog.show();
        if (delay>0)
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, delay);
    }

    /**
     * Clears the fields and geocodes the typed text in the background; the result arrives in
     * mOnGetAddressTaskAddrCompleteListener.
     */
    public void addrsearc(String addr_txt) {
        set_nodata_txt();
        new GetAddressTaskAddr(mContext, mOnGetAddressTaskAddrCompleteListener).execute(addr_txt);
    }

    /**
     * Binds the banner and its overlay only when no banner is held, which is why
     * onConfigurationChanged nulls mAdViewG before rebuilding. The request builder is created once
     * and reused, and each call loads a new banner ad.
     */
    public void init_admob_ad_xml() {
        if (mAdViewG==null) {
            overlay_TV=(TextView)container_RL.findViewById(R.id.overlay_TV);
            // Every overlay tap goes through check_admob_click, which either shrinks the overlay
            // to zero size or stretches it to fill its parent.
            overlay_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_admob_click();
                }
            });
            mAdViewG = (AdView) container_RL.findViewById(R.id.adView);
            mAdViewG.setAdListener(new ToastAdListener(mContext));
        }

        if (mAdRequestG==null) {
            mAdRequestG = new com.google.android.gms.ads.AdRequest.Builder();
            mAdRequestG.addTestDevice("A23B0058117F364F21E8FFEECB9DBD49");
            mAdRequestG.addTestDevice("CC9BAA78746246C41D50639E55F9DEA6");
        }
        mAdViewG.loadAd(mAdRequestG.build());
    }

    /**
     * Each call makes a new interstitial with the unit id from resources and starts loading it;
     * show_main_screen calls it on every rebuild.
     */
    private void setupInterAds(){
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));

        loadInterAds();
    }
    /**
     * Starts a load only when the current interstitial is neither loaded nor loading, so the
     * frequent calls from update_interstitial_ad_settings do not restart a load in progress.
     */
    private void loadInterAds(){
        if (mInterstitial==null)
            return;
        if(!mInterstitial.isLoaded()&&!mInterstitial.isLoading()) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("A23B0058117F364F21E8FFEECB9DBD49").addTestDevice("CC9BAA78746246C41D50639E55F9DEA6").build();
            mInterstitial.loadAd(adRequest);
        }
    }
    /**
     * Counts ad-eligible actions per clock hour in the last_interstitial_ad preference. The value
     * is stored as a 14-digit timestamp, a colon and a five-digit count. The method returns the
     * new count when the interstitial should show and 0 otherwise, and asks for a preload in every
     * case.
     */
    public int update_interstitial_ad_settings() {
        Calendar now = Calendar.getInstance();
        // The digits are year, month as Calendar's zero-based value, day, hour, minute and second;
        // only the first 10, up to the hour, are compared below.
        String now_str=   String.format("%04d",now.get(Calendar.YEAR))+
                String.format("%02d",now.get(Calendar.MONTH))+
                String.format("%02d",now.get(Calendar.DAY_OF_MONTH))+
                String.format("%02d",now.get(Calendar.HOUR_OF_DAY))+
                String.format("%02d",now.get(Calendar.MINUTE))+
                String.format("%02d",now.get(Calendar.SECOND));
        // The default entry's prefix sorts before the current one, so the first call takes the
        // new-hour branch.
        String last_interstitial_ad= settings.getString("last_interstitial_ad", "19740101000000:00000");
        int cnt=0;
        // A stored hour earlier than now starts a new window with count 1 and no ad; an equal or
        // later hour keeps counting.
        if (last_interstitial_ad.substring(0,10).compareTo(now_str.substring(0,10))<0) {
            pref_editor.putString("last_interstitial_ad", now_str+":"+String.format("%05d",1));
            pref_editor.commit();
            loadInterAds();
            return 0;
        }
        else {
            // Characters 15 to 19 hold the count after the colon. Within one hour, a stored 1
            // becomes 2 and returns 2, then 3 returns 3, 4 and 5 return 0, and 6 returns 6.
            cnt=Integer.parseInt(last_interstitial_ad.substring(15, 20))+1;
            pref_editor.putString("last_interstitial_ad", now_str+":"+String.format("%05d",cnt));
            pref_editor.commit();
            if (cnt==2 || cnt % 3==0) {
                loadInterAds();
            }
            else {
                loadInterAds();
                return 0;
            }
        }
        return cnt;
    }
    //Admob click control
    boolean check_admob_click() {
        // Decides whether a tap on the banner overlay is allowed. A new day resets both counters
        // and records the time without changing the overlay. Otherwise, a tap within five minutes
        // of the last allowed one is refused once two have been counted, and any tap is refused
        // once the day has 20. A refusal stretches the overlay to its parent and returns false
        // without saving. An allowed tap shrinks the overlay to zero size, counts it and saves all
        // four values.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat formatterTime = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String now_str_date=   formatterDate.format(now.getTime());
        String now_str_time= formatterTime.format(now.getTime());
        // yyyyMMdd strings compare in date order, and the empty default sorts first, so the first
        // call takes this branch.
        if (now_str_date.compareTo(set_admob_click_last_date)>0) {
            //count reset each new day
            set_admob_click_cnt = 0;
            set_admob_click_cnt_day=0;
            set_admob_click_last_date = now_str_date;
            set_admob_click_last_time = now_str_time;
        }
        else {
            //Outside a 5 min interval the count resets
            now.add(Calendar.MINUTE, -5);
            if (formatterTime.format(now.getTime()).compareTo(set_admob_click_last_time) < 0) {
                if (set_admob_click_cnt>=2) {
                    ViewGroup.LayoutParams lp2 = overlay_TV.getLayoutParams();
                    lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    overlay_TV.setLayoutParams(lp2);
                    return false;
                }
            }
            else {
                // A gap of more than five minutes starts a new burst but keeps the daily count.
                set_admob_click_cnt = 0;
            }
            if (set_admob_click_cnt_day>=20) {
                ViewGroup.LayoutParams lp2 = overlay_TV.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                overlay_TV.setLayoutParams(lp2);
                return false;
            }
            ViewGroup.LayoutParams lp2 = overlay_TV.getLayoutParams();
            lp2.height =0;
            lp2.width = 0;
            overlay_TV.setLayoutParams(lp2);
            set_admob_click_cnt++;
            set_admob_click_cnt_day++;
            set_admob_click_last_date = now_str_date;
            set_admob_click_last_time = now_str_time;
        }
        // Written under the same keys that init_pref reads.
        pref_editor.putInt("set_admob_click_cnt", set_admob_click_cnt);
        pref_editor.putInt("set_admob_click_cnt_day", set_admob_click_cnt_day);
        pref_editor.putString("set_admob_click_last_date", set_admob_click_last_date);
        pref_editor.putString("set_admob_click_last_time", set_admob_click_last_time);
        pref_editor.commit();
        return true;
    }
    /**
     * Puts the no-data string in each address, coordinate and date field and leaves speed_TV
     * unchanged; show_main_screen must have bound the views first.
     */
    void set_nodata_txt(){
        country_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        city_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        postalcode_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        street_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        megye_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        jaras_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        lat_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        lng_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        date_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        latitude_TV.setText(mContext.getResources().getString(R.string.nodata_txt));
        longitude_TV.setText(mContext.getResources().getString(R.string.nodata_txt));

    }
    //---------------------
    public int send_email(MainActivity activity){
        // Shares, through the system chooser, the SendText string followed by the displayed date,
        // place fields and street, then a maps query built from the decimal coordinate text. The
        // caller receives 0 in every case.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT,activity.getResources().getString(R.string.SendSubject));
        i.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.SendText));
        String addr_txt="";
        addr_txt=date_TV.getText()+":\n";
        addr_txt=addr_txt+city_TV.getText()+" "+megye_TV.getText()+" "+postalcode_TV.getText()+" ("+jaras_TV.getText()+") \n";
        addr_txt=addr_txt+street_TV.getText()+"\n\n";
        // The text extra is read back and replaced, so the resource text comes first. Before any
        // fix, the coordinates hold the no-data string, which goes into the query unchanged.
        i.putExtra(Intent.EXTRA_TEXT,i.getStringExtra(Intent.EXTRA_TEXT)+"\n"+addr_txt+"http://maps.google.com/maps?q="+latitude_TV.getText()+","+longitude_TV.getText()+"\n");
        activity.startActivity(Intent.createChooser(i, "Pick an message provider"));
        return 0;
    }
}
