/*
 * Parent home grid: each card opens a module screen, most of them student_list with a "module"
 * string that selects the module, and a button opens a fixed payment web page in the browser.
 * onCreateView loads fonts, the auth key, the user id and type from the local database, and a
 * student id stored in the "MODE" preferences. initialise then finds every card and routes its
 * clicks to onClick. Each onStart posts a "feature_settings" request, and its response shows or
 * hides the complaint card. The card's visibility is therefore rechecked against the server every
 * time the fragment starts.
 */
package fragments;

import Database.SQLiteHandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrefen.kg.CommentsScreen;
import com.ralrefen.kg.R;

import java.util.HashMap;
import java.util.Map;

import mailbox.mailbox_2;

import menu_items.student_list;
import menu_items.student_list_track;

import org.json.JSONException;
import org.json.JSONObject;

import support.ModuleFontTypeFace;

/**
 * The fragment is the single click listener for all cards and the pay button, and onClick tells
 * them apart by view id. A new card needs both a listener in initialise and a case in onClick.
 */
public class ParentModuleFragment extends Fragment implements View.OnClickListener {

    FrameLayout card_complaint;
    LinearLayout card_mailbax;
    LinearLayout card_news;
    FrameLayout card_students;
    FrameLayout card_course;
    FrameLayout card_timetable;
    FrameLayout card_exam;
    FrameLayout card_fee, card_logs;
    FrameLayout card_attendance;
    FrameLayout card_downloads;
    LinearLayout card_events, card_tracklocation;
    private ModuleFontTypeFace typeFace;
    private Typeface headerTypeface, subheaderTypeface;
    /**
     * Screen size in pixels, filled in initialise; set_image_dimention divides its width, so that
     * method must not run before initialise.
     */
    private Point point;
    private Button onlinePayment_PayNow;
    private String uid;
    private String user_type;
    private String auth_key;
    /**
     * Only the fee card forwards this value to the next screen.
     */
    private String studentId;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_home_grid_new, container, false);

        typeFace = new ModuleFontTypeFace(getActivity());
        headerTypeface = typeFace.getHeaderTypeface();
        subheaderTypeface = typeFace.getSubheaderTypeface();

        auth_key = getActivity().getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).getString("AUTH_KEY", "");
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        db.close();

        // Read from the "MODE" preferences under "ID"; empty if nothing was stored.
        studentId = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("ID", "");

        initialise(view);
        return view;
    }

    /**
     * onStart runs after onCreateView, so uid, auth_key and card_complaint are already set when
     * the request is built. It runs again whenever the fragment returns to the started state,
     * sending a fresh request each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("called", "onStart");
        hasComplaintAccess();
    }

    private void initialise(View view) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        point = new Point();
        // getSize fills point with the window size in pixels; only set_image_dimention reads it.
        display.getSize(point);

        // These assignments use the generic findViewById, so each field's declared type
        // (FrameLayout or LinearLayout) must match the layout's view, or a ClassCastException is
        // thrown here.
        card_news = view.findViewById(R.id.card_news);
        card_mailbax = view.findViewById(R.id.card_mailbax);
        card_events = view.findViewById(R.id.card_events);
        card_tracklocation = view.findViewById(R.id.card_track);


        card_logs = view.findViewById(R.id.card_logs);
        card_students = view.findViewById(R.id.card_students);
        card_course = view.findViewById(R.id.card_course);
        card_timetable = view.findViewById(R.id.card_timetable);
        card_complaint = view.findViewById(R.id.card_complaint);
        card_exam = view.findViewById(R.id.card_exam);
        card_fee = view.findViewById(R.id.card_fee);
        card_attendance = view.findViewById(R.id.card_attendance);
        card_downloads = view.findViewById(R.id.card_downloads);

        // A card registered here with no matching case in onClick is clickable but does nothing.
        card_news.setOnClickListener(this);
        card_mailbax.setOnClickListener(this);
        card_events.setOnClickListener(this);
        card_tracklocation.setOnClickListener(this);

        card_logs.setOnClickListener(this);
        card_students.setOnClickListener(this);
        card_course.setOnClickListener(this);
        card_timetable.setOnClickListener(this);
        card_complaint.setOnClickListener(this);
        card_exam.setOnClickListener(this);
        card_fee.setOnClickListener(this);
        card_attendance.setOnClickListener(this);
        card_downloads.setOnClickListener(this);

        onlinePayment_PayNow = (Button)view.findViewById(R.id.button_OnlinePayment_SBI);
        onlinePayment_PayNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i;

        // Every branch except the payment button starts an activity and then calls
        // overridePendingTransition with the same animation pair. That call must follow
        // startActivity to apply to that transition.
        switch (view.getId()) {
            // The fee branch is the only student_list launch that passes studentIds. Other
            // launches identify the screen by module and uid. The logs, timetable and attendance
            // branches also add marker extras whose value equals their key.
            case R.id.card_fee:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("studentIds", studentId);
                i.putExtra("module", "PARENT_FEE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_news:
                // News and events pass only the INTENT_STUDENT_MODULE marker and no uid.
                i = new Intent(getActivity(), news.class);
                i.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_events:
                i = new Intent(getActivity(), event_calender.class);
                i.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_logs:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("success1", "success1");
                i.putExtra("module", "PARENT_LOGS");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_mailbax:
                i = new Intent(getActivity(), mailbox_2.class);
                i.putExtra("uid", uid);
                i.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            // Tracking opens student_list_track rather than student_list, with module
            // PARENT_STUDENTS_TRACK.
            case R.id.card_track:
                i = new Intent(getActivity(), student_list_track.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_STUDENTS_TRACK");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_students:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_STUDENTS");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_course:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_COURSE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_timetable:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("FLAG", "FLAG");
                i.putExtra("module", "PARENT_TIMETABLE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            // This card can be set to GONE by hasComplaintAccess, and then it cannot be tapped.
            case R.id.card_complaint:
                i = new Intent(getActivity(), CommentsScreen.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_COMPLAINT");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_exam:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_EXAM");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_attendance:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("student1", "student1");
                i.putExtra("module", "PARENT_ATTENDANCE");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_downloads:
                i = new Intent(getActivity(), student_list.class);
                i.putExtra("uid", uid);
                i.putExtra("module", "PARENT_DOWNLOADS");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            // ACTION_VIEW on a web URI lets the system pick a browser activity, so no transition
            // animation is set here.
            case R.id.button_OnlinePayment_SBI:
                Uri webpage = Uri.parse("https://www.onlinesbi.com/sbicollect/icollecthome.htm?corpID=YOUR_CORP_ID");
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intentBrowser);
                break;
        }
    }

    /**
     * Sizes a view to a square one twelfth of the screen width; on a 1080-pixel-wide screen, width
     * and height both become 90. It needs point from initialise and a view that already has
     * LayoutParams.
     */
    void set_image_dimention(View v) {
        v.requestLayout();
        v.getLayoutParams().width = point.x / 12;
        v.getLayoutParams().height = point.x / 12;
    }

    // Asks the server which features are enabled and shows or hides the complaint card
    private void hasComplaintAccess() {
        Log.e("calling", "calling");
        StringRequest s = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.e("response", response);
                                // A response without "complaint_status" leaves the card as it was,
                                // which on first load is the layout's visibility. A value of 1
                                // shows the card and any other integer hides it; for example
                                // {"complaint_status":0} sets it to GONE. A non-integer value
                                // throws JSONException, which is caught and printed, and the card
                                // is left unchanged.
                                if (object.has("complaint_status")) {
                                    if (object.getInt("complaint_status") == 1) {
                                        card_complaint.setVisibility(View.VISIBLE);
                                    } else {
                                        card_complaint.setVisibility(View.GONE);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity() returns null once the fragment is detached, so this guard skips
                // the toast and log if the fragment has left its activity before the error
                // arrives.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    Log.d("volly", "Registration Error: " + error.getMessage());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sends only uid and the tag; of the reply, only complaint_status is read.
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("tag", "feature_settings");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Uses the same header name as the students list request, carrying the stored key
                // or an empty string.
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(s);
    }
}
