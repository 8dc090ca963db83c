package com.syvitia.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * Stand-in for the maker's SDK real-name verification (not available here; no network): the panel
 * is a plain dialog naming the player from the proxy, with a close button, and closing it in any
 * way calls the panel listener. The state query answers, at once, the result its runner set with
 * setResult, or fails with code NO_STATE when none was set.
 */
public class IGGRealNameVerification {
    /** Error code of a state query when the runner set no result. */
    public static final String NO_STATE = "NO_STATE";

    private static IGGRealNameVerificationResult s_result = null;

    private IGGRealNameVerificationCompatProxy m_proxy;

    /** Runner: the result state queries answer; null makes them fail. */
    public static void setResult(IGGRealNameVerificationResult result) {
        s_result = result;
    }

    public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy proxy) {
        m_proxy = proxy;
    }

    public void showPanel(Activity activity, final IGGVerificationPanelListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Real-name verification");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("IGG ID: " + m_proxy.getIGGId() + "\nGame ID: " + m_proxy.getGameId());
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClose();
            }
        });
        dialog.show();
    }

    public void requestState(IGGVerificationStateListener listener) {
        if (s_result != null) {
            listener.onResult(IGGException.noneException(), s_result);
        } else {
            listener.onResult(IGGException.exception(NO_STATE), null);
        }
    }
}
