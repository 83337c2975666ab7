/*
 * Builds a full-width address prompt from the dialog_addr_search layout and wires one shared click
 * listener to its OK and Cancel buttons. Cancel only dismisses. OK sets the activity's search_fl
 * flag, passes the typed text to its addrsearc method, then dismisses. The dialog keeps no result
 * of its own, so whatever happens next happens in the activity.
 */
package com.soltetix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-width, untitled dialog that reads a free-text address and hands it to the owning activity.
 * The context must be a MainActivity, because the OK action casts to it.
 */
public class DialogAddrSearch extends Dialog {

    private TextView mTitle;
    private Context mContext;
    private LinearLayout dialogAddrSearch_LL;

    TextView AddrSearch_TV;
    EditText AddrSearch_ET;
    Button AddrSearch_OK_BT;
    Button AddrSearch_Cancel_BT;


    public DialogAddrSearch(Context context) {
        super(context);
        mContext = context;

        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this call has to stay above the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it, so the two buttons are the intended way out.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_addr_search);

        dialogAddrSearch_LL = (LinearLayout) findViewById(R.id.dialogAddrSearch_LL);

        // Copying the current attributes first keeps the window's other settings and changes only
        // the size: as wide as its parent and as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);


        AddrSearch_TV = (TextView) dialogAddrSearch_LL.findViewById(R.id.AddrSearch_TV);
        AddrSearch_TV.setText(mContext.getResources().getString(R.string.DialogAddrSearch_label_txt));

        AddrSearch_ET = (EditText) dialogAddrSearch_LL.findViewById(R.id.AddrSearch_ET);

        AddrSearch_OK_BT = (Button) dialogAddrSearch_LL.findViewById(R.id.AddrSearch_OK_BT);
        AddrSearch_OK_BT.setText(mContext.getResources().getString(R.string.DialogAddrSearch_BTN));

        AddrSearch_Cancel_BT = (Button) dialogAddrSearch_LL.findViewById(R.id.AddrSearch_Cancel_BT);
        AddrSearch_Cancel_BT.setText(mContext.getResources().getString(R.string.Cancel_BTN));

        // One listener serves both buttons and tells them apart by view id; any other id falls to
        // the default branch and does nothing.
        addr_onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.AddrSearch_Cancel_BT:
                        dismiss();
                        break;
                    // The flag is set before addrsearc runs, so the activity already sees it
                    // during that call. The text is passed unchecked, so an empty field sends an
                    // empty string.
                    case R.id.AddrSearch_OK_BT:
                        ((MainActivity) mContext).search_fl = true;
                        ((MainActivity) mContext).addrsearc(AddrSearch_ET.getText().toString());

                        dismiss();
                        break;
                    default:
                        break;
                }

            }

        };
        AddrSearch_OK_BT.setOnClickListener(addr_onClickListener);
        AddrSearch_Cancel_BT.setOnClickListener(addr_onClickListener);

    }

    public View.OnClickListener addr_onClickListener;
}
