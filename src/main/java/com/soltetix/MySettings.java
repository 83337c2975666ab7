/*
 * Shows a settings dialog that edits language, zoom, continuous refresh and map type, which are
 * held as public fields on the owning MainActivity. Each change is written straight to the
 * activity's preference editor and committed. The constructor inflates the layout, copies the
 * activity's current values into the widgets, and wires one shared spinner listener and one shared
 * click listener. onCreate and onStart copy the values again, so a reused dialog shows the current
 * state. Picking a zoom or toggling refresh calls back into the activity to start or stop location
 * updates, and Close can clear every preference before dismissing.
 */
package com.soltetix;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.Locale;

public class MySettings extends Dialog {

	private TextView mTitle;

	/**
	 * The context must be a MainActivity: every handler casts it, so any other context fails with
	 * ClassCastException on first use.
	 */
	private Context mContext;

	private TextView lang_TV;
	public Spinner lang_SP;
	private TextView zoom_TV;
	private TextView reset_TV;
	private CheckBox reset_CB;
	private TextView contRefresh_TV;
	private CheckBox contRefresh_CB;
	
	private RadioButton MapType_N_RB;
	private RadioButton MapType_H_RB;
	private RadioButton MapType_S_RB;
	private RadioButton MapType_T_RB;

	public Button settingsClose_BT;

	private RelativeLayout settings_RL;

	/**
	 * Set when the reset box is clicked and cleared each time the dialog is shown; the Close case
	 * reads the checkbox itself rather than this flag.
	 */
	boolean reset_CB_isChecked_g = false;
	
	/**
	 * Assigned in the constructor and shared by the language and zoom spinners, which it tells
	 * apart by view id.
	 */
	public OnItemSelectedListener mSPOnItemSelectedListener;
	/**
	 * Shared by the two checkboxes, the four map type buttons and Close, and dispatched by view
	 * id.
	 */
	public View.OnClickListener msettings_onClickListener;

	public Spinner zoom_SP;
	/**
	 * Zoom value captured when the dialog is shown and after each zoom change; a zoom pick restarts
	 * location updates only if it differs from this.
	 */
	private String set_zoom_prev   = "-1";
	
	/**
	 * Constructor of the dialog
	 */
	public MySettings(Context context) {
		super(context);
		this.mContext = context;

		// An outside tap cannot close the dialog, so closing by touch goes through the Close
		// button, where any reset is applied.
		this.setCanceledOnTouchOutside(false);

		this.setContentView(R.layout.settings);

		settings_RL = (RelativeLayout) findViewById(R.id.Settings_RL);

		// Uses the dialog's own title view, made multi-line, 28sp and centred to hold the settings
		// title.
		mTitle = (TextView) findViewById(android.R.id.title);
		mTitle.setSingleLine(false);
		mTitle.setTextSize(28);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setText(mContext.getResources().getString(R.string.Settings_Title));
		
		settingsClose_BT = (Button) settings_RL.findViewById(R.id.SettingsClose_BT);
	    settingsClose_BT.setText(R.string.Close_BTN);

	    lang_SP = (Spinner) settings_RL.findViewById(R.id.Lang_SP);
		// Preselects the adapter entry whose text equals the activity's stored language; the zoom
		// spinner below does the same with the stored zoom string.
		lang_SP.setSelection(
			((ArrayAdapter) lang_SP.getAdapter()).getPosition(((MainActivity) mContext).set_lang)
		);

		zoom_SP = (Spinner) settings_RL.findViewById(R.id.Zoom_SP);
		zoom_SP.setSelection(
			((ArrayAdapter) zoom_SP.getAdapter()).getPosition(((MainActivity) mContext).set_zoom)
		);
			
		mSPOnItemSelectedListener = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				switch (parent.getId()) {
				// Stores the picked text, applies it as the default locale and resource
				// configuration, then persists it under Lang; this runs on every selection event,
				// including one that repeats the current language.
				case R.id.Lang_SP:
					((MainActivity) mContext).set_lang = parent.getItemAtPosition(pos).toString();
					
					configureLang(((MainActivity) mContext).set_lang);
					
					((MainActivity) mContext).pref_editor.putString("Lang", parent.getItemAtPosition(pos).toString());
					((MainActivity) mContext).pref_editor.commit();
			
					break;
					
				// Zoom is kept as the spinner's item string and persisted under Zoom before the
				// restart check below.
				case R.id.Zoom_SP:
					((MainActivity) mContext).set_zoom = parent.getItemAtPosition(pos).toString();

					((MainActivity) mContext).pref_editor.putString("Zoom", parent.getItemAtPosition(pos).toString());
					((MainActivity) mContext).pref_editor.commit();
					
					// Compares with the zoom in force before this pick, so re-selecting it never
					// restarts updates.
					if (((MainActivity) mContext).set_zoom.compareTo(set_zoom_prev) != 0) {
						set_zoom_prev = ((MainActivity) mContext).set_zoom;
						((MainActivity) mContext).startLocationUpdates();
					}
					
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		lang_SP.setOnItemSelectedListener(mSPOnItemSelectedListener);
		zoom_SP.setOnItemSelectedListener(mSPOnItemSelectedListener);
		
		reset_CB = (CheckBox) settings_RL.findViewById(R.id.Reset_CB);
		reset_CB_isChecked_g = false;
		contRefresh_CB = (CheckBox) settings_RL.findViewById(R.id.ContRefresh_CB);
		contRefresh_CB.setChecked(((MainActivity) mContext).set_ContRefresh);
		
		MapType_N_RB = (RadioButton) settings_RL.findViewById(R.id.MapType_N_RB);
		MapType_H_RB = (RadioButton) settings_RL.findViewById(R.id.MapType_H_RB);
		MapType_S_RB = (RadioButton) settings_RL.findViewById(R.id.MapType_S_RB);
		MapType_T_RB = (RadioButton) settings_RL.findViewById(R.id.MapType_T_RB);
		
		// Clears all four buttons and then checks only the one matching the activity's map type; a
		// type other than these four leaves none checked.
		MapType_N_RB.setChecked(false);
		MapType_H_RB.setChecked(false);
		MapType_S_RB.setChecked(false);
		MapType_T_RB.setChecked(false);
		
		if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_NORMAL) {
			MapType_N_RB.setChecked(true);
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_HYBRID) {
			MapType_H_RB.setChecked(true);
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_SATELLITE) {
			MapType_S_RB.setChecked(true);			
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_TERRAIN) {
			MapType_T_RB.setChecked(true);
		}
		

		msettings_onClickListener = new View.OnClickListener() {

		      @Override
		      public void onClick(View view) {
		        switch (view.getId()) {
		        
			        case R.id.Reset_CB:
		
			        	// Only records the choice; nothing is cleared until Close is pressed with
			        	// the box still ticked.
			        	reset_CB_isChecked_g = reset_CB.isChecked();
		
			        	break;
		
			        case R.id.ContRefresh_CB:
		
			        	((MainActivity) mContext).set_ContRefresh = contRefresh_CB.isChecked();
		
			        	((MainActivity) mContext).pref_editor.putBoolean("ContRefresh", contRefresh_CB.isChecked());
			        	((MainActivity) mContext).pref_editor.commit();
		
						// Updates are started or stopped only when the activity already has a GPS
						// listener; otherwise only the field and the preference change.
						if (((MainActivity) mContext).locationListenerGps != null) {
				        	if (((MainActivity) mContext).set_ContRefresh) {
				    			((MainActivity) mContext).startLocationUpdates();
				        	} else {
				    			((MainActivity) mContext).stopLocationUpdates(true);
				        	}
						}
		
			        	break;
			        	
			        // Each map type case persists its type under MapType, checks its own button
			        // and unchecks the other three by hand, then sets the activity field and
			        // applies the type to the fragment's map at once.
			        case R.id.MapType_N_RB:

			        	((MainActivity) mContext).pref_editor.putInt("MapType", GoogleMap.MAP_TYPE_NORMAL);
			        	((MainActivity) mContext).pref_editor.commit();

			        	MapType_N_RB.setChecked(true);
			        	MapType_H_RB.setChecked(false);
			        	MapType_S_RB.setChecked(false);
			        	MapType_T_RB.setChecked(false);

				        ((MainActivity) mContext).set_MapType = GoogleMap.MAP_TYPE_NORMAL;
					    ((MainActivity) mContext).mapFragment.getMap().setMapType(((MainActivity) mContext).set_MapType);
	
				        break;

			        case R.id.MapType_H_RB:

			        	((MainActivity) mContext).pref_editor.putInt("MapType", GoogleMap.MAP_TYPE_HYBRID);
			        	((MainActivity) mContext).pref_editor.commit();

			        	MapType_N_RB.setChecked(false);
			        	MapType_H_RB.setChecked(true);
			        	MapType_S_RB.setChecked(false);
			        	MapType_T_RB.setChecked(false);

				        ((MainActivity) mContext).set_MapType = GoogleMap.MAP_TYPE_HYBRID;
					    ((MainActivity) mContext).mapFragment.getMap().setMapType(((MainActivity) mContext).set_MapType);
	
				        break;

			        case R.id.MapType_S_RB:

			        	((MainActivity) mContext).pref_editor.putInt("MapType", GoogleMap.MAP_TYPE_SATELLITE);
			        	((MainActivity) mContext).pref_editor.commit();

			        	MapType_N_RB.setChecked(false);
			        	MapType_H_RB.setChecked(false);
			        	MapType_S_RB.setChecked(true);
			        	MapType_T_RB.setChecked(false);

				        ((MainActivity) mContext).set_MapType = GoogleMap.MAP_TYPE_SATELLITE;
					    ((MainActivity) mContext).mapFragment.getMap().setMapType(((MainActivity) mContext).set_MapType);
	
				        break;

			        case R.id.MapType_T_RB:

			        	((MainActivity) mContext).pref_editor.putInt("MapType", GoogleMap.MAP_TYPE_TERRAIN);
			        	((MainActivity) mContext).pref_editor.commit();

			        	MapType_N_RB.setChecked(false);
			        	MapType_H_RB.setChecked(false);
			        	MapType_S_RB.setChecked(false);
			        	MapType_T_RB.setChecked(true);

				        ((MainActivity) mContext).set_MapType = GoogleMap.MAP_TYPE_TERRAIN;
					    ((MainActivity) mContext).mapFragment.getMap().setMapType(((MainActivity) mContext).set_MapType);
	
				        break;

			        case R.id.SettingsClose_BT:

			    	  	// With reset ticked, all stored preferences are cleared and committed and
			    	  	// init_pref is called on the activity, before the menu and map layout are
			    	  	// invalidated below.
			    	  	if (reset_CB.isChecked()) {
			    	  		((MainActivity) mContext).pref_editor.clear();
			    	  		((MainActivity) mContext).pref_editor.commit();
			        	
			    	  		((MainActivity) mContext).init_pref();
			    	  	}
			    	  	
			        	dismiss();

			        	((MainActivity) mContext).invalidateOptionsMenu();
			        	((MainActivity) mContext).map_LL.invalidate();
			        	
				        break;	
				        
		        }
		      }
		};

	     reset_CB.setOnClickListener(msettings_onClickListener);
	     contRefresh_CB.setOnClickListener(msettings_onClickListener);
	     settingsClose_BT.setOnClickListener(msettings_onClickListener);
	    	
	     MapType_N_RB.setOnClickListener(msettings_onClickListener);
	     MapType_H_RB.setOnClickListener(msettings_onClickListener);
	     MapType_S_RB.setOnClickListener(msettings_onClickListener);
	     MapType_T_RB.setOnClickListener(msettings_onClickListener);
	     
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captures the zoom in force when the dialog is created and unticks reset; onStart repeats
		// this each time the dialog is shown.
		set_zoom_prev   = ((MainActivity) mContext).set_zoom;
		reset_CB_isChecked_g = false;
		reset_CB.setChecked(false);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Example: with stored zoom "15", set_zoom_prev becomes "15", so if restoring the spinner
		// to "15" below fires the listener, compareTo returns 0 and updates are not restarted.
		set_zoom_prev   = ((MainActivity) mContext).set_zoom;
		reset_CB_isChecked_g = false;
		reset_CB.setChecked(false);
		
		// Re-syncs every widget from the activity, since the same dialog instance can be shown
		// again after those values changed elsewhere.
		lang_SP.setSelection(
			((ArrayAdapter) lang_SP.getAdapter()).getPosition(((MainActivity) mContext).set_lang)
		);
		zoom_SP.setSelection(
			((ArrayAdapter) zoom_SP.getAdapter()).getPosition(((MainActivity) mContext).set_zoom)
		);
	
		contRefresh_CB.setChecked(((MainActivity) mContext).set_ContRefresh);

		MapType_N_RB.setChecked(false);
		MapType_H_RB.setChecked(false);
		MapType_S_RB.setChecked(false);
		MapType_T_RB.setChecked(false);
		
		if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_NORMAL) {
			MapType_N_RB.setChecked(true);
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_HYBRID) {
			MapType_H_RB.setChecked(true);
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_SATELLITE) {
			MapType_S_RB.setChecked(true);			
		} else if (((MainActivity) mContext).set_MapType == GoogleMap.MAP_TYPE_TERRAIN) {
			MapType_T_RB.setChecked(true);
		}
	}
	
    /**
     * Configuration.locale and updateConfiguration are deprecated in newer Android APIs, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
	private void configureLang(String lang) {
        // The spinner item text is passed as-is as the Locale's language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        // Changes a copy of the current configuration, then pushes it back, so later resource
        // lookups through this context use the chosen language.
        Configuration config = new Configuration(mContext.getResources().getConfiguration());

        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
	
}
