/*
 * Shows a feedback form and sends its text to the server as a Volley form POST. The user id, text
 * and time zone travel with the request. The server's JSON reply is parsed for a message, which is
 * always shown as a toast, and a success flag that clears the field when it is 1. Parse errors and
 * network errors each end in a toast of their own. Callbacks that arrive after the fragment has
 * lost its activity are dropped.
 */
package com.sollario.zonemingle.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback text to the server and shows its answer.
 */
public class FeedbackFragment extends Fragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();
    /**
     * Kept as a field so the response callback can clear it after a successful send.
     */
    EditText etFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        etFeedback = v.findViewById(R.id.etFeedback);
        Button send = v.findViewById(R.id.btnSendFeedback);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first makes whitespace-only input count as empty: "   " becomes "", a
                // toast is shown and no request is made.
                String text = etFeedback.getText().toString().trim();
                if (text.isEmpty()) {
                    new ShowToast(getActivity()).show("Write your feedback first");
                    return;
                }
                sendFeedback(text);
            }
        });
        return v;
    }

    private void sendFeedback(final String feedback) {
        // Read once when sending and turned into a string, so getParams sends the id of the user
        // who tapped send.
        final String userId = "" + new CurrentUser(getActivity()).getId();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.SEND_FEEDBACK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "feedback response : " + s);
                // The reply can arrive after the fragment is detached; getActivity is then null
                // and the reply is ignored.
                if (getActivity() == null) return;
                try {
                    JSONObject jObj = new JSONObject(s);
                    // The message is shown whether or not the send succeeded; a reply missing
                    // "message" or "success" throws JSONException and ends in the generic error
                    // toast.
                    new ShowToast(getActivity()).show(jObj.getString("message"));
                    if (jObj.getInt("success") == 1) {
                        etFeedback.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ShowToast(getActivity()).show("An error occurred, please try again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    new ShowToast(getActivity()).show("Check your network connection");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the form body of the POST.
                Map<String, String> params = new Hashtable<>();
                params.put("user_id", userId);
                params.put("feedback", feedback);
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        // Zero retries, so a failed send is not posted to the server a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag "sendFeedback" lets AppBase.cancelPendingRequests("sendFeedback") cancel a send
        // that is still pending.
        AppBase.getInstance().addToRequestQueue(strReq, "sendFeedback");
    }
}
