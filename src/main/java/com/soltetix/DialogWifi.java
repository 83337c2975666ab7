/*
 * Shows a full-width dialog whose checkbox starts out matching whether Wi-Fi is enabled. Clicking
 * the box asks WifiManager to switch the radio to the box's new state. The checkbox and the close
 * button share one listener, and either click dismisses the dialog. The box is set only at
 * construction, so it does not follow Wi-Fi changes made elsewhere while the dialog is open.
 */
package com.soltetix;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog whose checkbox mirrors and toggles the Wi-Fi radio, plus a close button.
 */
public class DialogWifi extends Dialog {
    WifiManager wifiManager;
    private TextView mTitle;
    private Context mContext;
    private LinearLayout dialogWifi_LL;
    CheckBox wifi_CB;
    TextView wifi_Label_TV;
    TextView wifi_Message_TV;
    Button wifiCANCEL_BT;


    public DialogWifi(Context context) {
        super(context);
        mContext = context;
        // Fetched once and used both for the initial read below and for every later toggle.
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // Window features have to be requested before setContentView, which the framework
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_wifi);

        dialogWifi_LL = (LinearLayout) findViewById(R.id.dialogWifi);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        wifi_CB = (CheckBox) dialogWifi_LL.findViewById(R.id.Wifi_CB);
        wifi_CB.setText(mContext.getResources().getString(R.string.DialogWifi_CB));

        wifiCANCEL_BT = (Button) dialogWifi_LL.findViewById(R.id.Wifi_CANCEL_BT);
        wifiCANCEL_BT.setText(mContext.getResources().getString(R.string.Close_BTN));
        // The box starts from the radio's current state: Wi-Fi on gives a ticked box, off an empty
        // one.
        if (wifiManager.isWifiEnabled()) {
            wifi_CB.setChecked(true);
        } else {
            wifi_CB.setChecked(false);
        }


        wifi_onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.Wifi_CANCEL_BT:
                        dismiss();
                        break;

                    case R.id.Wifi_CB:
                        // A CheckBox flips its checked state before the click listener runs, so
                        // isChecked is the state the user just chose. For example, ticking an
                        // empty box reads true here and enables Wi-Fi.
                        if (wifi_CB.isChecked()) {
                            wifiManager.setWifiEnabled(true);
                        } else {
                            wifiManager.setWifiEnabled(false);
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }

            }

        };
        wifi_CB.setOnClickListener(wifi_onClickListener);
        wifiCANCEL_BT.setOnClickListener(wifi_onClickListener);

    }

    public View.OnClickListener wifi_onClickListener;
}
