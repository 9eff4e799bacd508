/*
 * Builds a dashboard screen whose grid of module tiles comes from a server list. On view creation
 * it reads the uid and user type from the local database and the auth key from shared preferences,
 * then posts a "getModules" request through the shared Volley queue. Each module id in the reply
 * is turned into a localized title and an icon in two parallel lists, and a title-to-destination
 * map that the grid click handler uses to pick an activity. Three fixed cards open their screens
 * directly, and a network failure shows a warning whose retry runs the request again.
 */
package fragments;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrefen.kg.AttendanceTabbed;
import com.ralrefen.kg.CommentsScreen;
import com.ralrefen.kg.NotifyListActivity;
import com.ralrefen.kg.R;

import custom_user.adapter_grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mailbox.mailbox_2;

import menu_items.course_select;
import menu_items.leaves;
import menu_items.teacher_list;

import org.json.JSONArray;
import org.json.JSONObject;

import support.ModuleFontTypeFace;
import support.Warning;

/**
 * Acts as the Warning callback, so retry() is invoked from the warning view, and as the click
 * listener for the three fixed cards.
 */
public class CustomModuleFragment extends Fragment implements Warning.callback ,View.OnClickListener {

    // Dashboard components
    GridView androidGridView;
    ArrayList<Integer> ids = new ArrayList<>();
    /**
     * Maps each shown tile title to a start_intent case number, which is not the server id. For
     * example, server id 1 gives the queries title, which maps to 10, the comments screen. The key
     * is the localized title, so two ids with the same title would share one entry.
     */
    HashMap<String, Integer> modules;
    /**
     * Parallel to images_dashboard: index n of both lists describes grid position n, so every add
     * or remove must touch both.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<Integer> images_dashboard = new ArrayList<>();
    ArrayList<String> color_dashboard = new ArrayList<>();

    /**
     * Created after the request is queued but before any reply can arrive, because Volley delivers
     * responses later on the main thread.
     */
    adapter_grid adapterViewAndroid;
    /**
     * Holds only the module id parsed most recently in parse_data.
     */
    private int item;
    ProgressBar progressBar;
    private Warning warning;
    private String uid, user_type, auth_key;
    private SessionManager session;
    private ModuleFontTypeFace typeFace;
    private Typeface headerTypeface, subheaderTypeface;
    private String studentId;


  private LinearLayout root,header_cardview,card_news,card_events,card_mailbax;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21. The draw-system-bar flag must be set and the
        // translucent flag cleared for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.dash_board_blue));
        }


        View view=inflater.inflate(R.layout.dashboard_custom,container,false);

        root = (LinearLayout) view.findViewById(R.id.root);
        // Shows its messages inside root and calls back into this fragment for retry.
        warning = new Warning(getActivity(), root, CustomModuleFragment.this);

        if (isAdded()) {
            session = new SessionManager(getActivity());
            // Resets the create flag on every new view. parse_data raises it to "1" only when the
            // server list contains module "1".
            session.setEnableCreate("0");
        }
        typeFace = new ModuleFontTypeFace(getActivity());
        headerTypeface = typeFace.getHeaderTypeface();
        subheaderTypeface = typeFace.getSubheaderTypeface();
        // getUserDetails is read once here. Every later request and intent uses the uid and
        // user_type copied out before the database is closed.
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> profile = db.getUserDetails();
        uid = profile.get("uid");
        user_type = profile.get("user_type");
        db.close();
        SharedPreferences sp =getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        studentId = sp.getString("ID","");
        // A missing key yields an empty string, which is still sent as the Authorization-Key
        // header.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        auth_key = sharedPreferences.getString("AUTH_KEY", "");
        intilise_custom_user(view);
        return view;
    }
    /**
     * Wires the three fixed cards, starts the module fetch and binds the adapter to the title and
     * image lists. Those lists are still empty at this point and are filled when the reply
     * arrives.
     */
    public void intilise_custom_user(View view){

        // initilise dashboard
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        header_cardview= (LinearLayout) view.findViewById(R.id.header_cardview);


        card_news = (LinearLayout) view.findViewById(R.id.card_news);
        card_mailbax= (LinearLayout) view.findViewById(R.id.card_mailbax);
        card_events= (LinearLayout) view.findViewById(R.id.card_events);

        card_news.setOnClickListener(this);
        card_mailbax.setOnClickListener(this);
        card_events.setOnClickListener(this);


        // This runs before the adapter is built. That order is allowed only because the reply is
        // handled asynchronously after this method returns.
        get_data_dashboard_server();

        adapterViewAndroid = new adapter_grid(getActivity(),titles, images_dashboard);

        androidGridView = (GridView) view.findViewById(R.id.grid_view_image_text);
        LinearLayout card_container= (LinearLayout) view.findViewById(R.id.main_layout);
        androidGridView.setAdapter(adapterViewAndroid);
        // implement setOnItemClickListener event on GridView
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // set an Intent to Another Activity
               Log.e("hashmap", modules.toString());
                // The tapped position indexes titles, that title is looked up in modules, and the
                // resulting case number picks the activity in start_intent.
                start_intent(modules.get(titles.get(position)));
            }
        });
    }

    /**
     * Posts tag "getModules" with the user's uid and sends the stored auth key as a header. It
     * rebuilds modules and empties the tiles on every call, including calls from retry() and from
     * a view made again.
     */
    void get_data_dashboard_server() {
        // A fresh map and cleared lists keep tiles from a previous call from doubling up. ids is
        // not cleared here.
        modules = new HashMap<>();
        titles.clear();
        images_dashboard.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The progress bar is hidden before parsing, so it disappears even if the reply
                // fails to parse.
                progressBar.setVisibility(View.GONE);
                parse_data(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A fragment that has left its screen can no longer read its strings.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("tag", "getModules");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };

        // Adding request to url queue
        appcontroller.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Expects a JSON object whose "modules" array holds numeric ids. It adds a title and an icon
     * for each id it knows, then applies the compliance rule and refreshes the grid.
     */
    void parse_data(String response) {

        Log.e("Params", uid);
        Log.e("response", " " + response);

        try {
            JSONObject object = new JSONObject(response);
            JSONArray modules_array = object.getJSONArray("modules");
            Log.e("size", "" + modules_array.length());
            for (int i = 0; i < modules_array.length(); i++) {
                // The enable-create flag depends on the string form "1". A numeric 1 in the array
                // also matches, because getString converts it.
                if (modules_array.getString(i).equals("1")) {
                    session.setEnableCreate("1");
                }
                // A non-numeric entry makes parseInt throw. The catch below then ends the loop,
                // and the tiles added before it are kept.
                item = Integer.parseInt(modules_array.get(i).toString());
                ids.add(item);
                    // Both helpers switch on the same nine ids: 0, 1, 2, 3, 5, 6, 7, 14 and 18.
                    // Any other id adds neither a title nor an image, so the two lists stay
                    // aligned. For example, the ids ["0","4","14"] give the titles leaves and
                    // downloads at positions 0 and 1.
                    set_titles_values(item);
                    set_images_array(item);
            }

            // when not compliant, drop the first module from the dashboard
            if (object.has("is_compliant")) {
                // A value of 0 removes whatever tile sits at position 0, whichever module that is.
                // Its modules entry remains, but no grid position leads to it any longer. With no
                // tiles, remove(0) throws and the catch absorbs it.
                if (object.getInt("is_compliant") == 0) {
                    titles.remove(0);
                    images_dashboard.remove(0);
                    adapterViewAndroid.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            // Parse errors are logged and do not propagate, so the screen keeps what was built
            // before the error.
            e.printStackTrace();

        }
        // Runs on both the success and failure paths, so the grid always reflects the lists as
        // they stand after parsing.
        adapterViewAndroid.notifyDataSetChanged();
    }


    /*
        method to start particular activity on grid item click
     */
    public void start_intent(Integer id) {
        // Switching on an Integer unboxes it, so a null id throws NullPointerException. That
        // happens when a title has no entry in modules. Ids outside 0 to 11 start nothing.
        switch (id) {
            case 0:
                //Leaves
                Intent leaves_intent = new Intent(getActivity(), leaves.class);
                leaves_intent.putExtra("uid", uid);
                leaves_intent.putExtra("INTENT_TEACHER_PROFILE", "INTENT_TEACHER_PROFILE");
                startActivity(leaves_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 1:
                //News
                Intent news_intent = new Intent(getActivity(), news.class);
                news_intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(news_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 2:
                //Mailbox
                Intent mailbox_intent = new Intent(getActivity(), mailbox_2.class);
                mailbox_intent.putExtra("uid", uid);
                mailbox_intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(mailbox_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 3:
                Intent event_intent = new Intent(getActivity(), event_calender.class);
                event_intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(event_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 4:
                //Student
                Intent students_intent = new Intent(getActivity(), course_select.class);
                students_intent.putExtra("intent", "student_list");
                students_intent.putExtra("uid", uid);
                students_intent.putExtra("userType", user_type);
                students_intent.putExtra("module", "mainactivity_students");
                startActivity(students_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case 5:
                //Teachers
                Intent teacher_list_intent = new Intent(getActivity(), teacher_list.class);
                teacher_list_intent.putExtra("uid", uid);
                teacher_list_intent.putExtra("INTENT_ADMIN_MODULE", "INTENT_ADMIN_MODULE");
                startActivity(teacher_list_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case 6:
                //Exam
                Intent admin_exam_intent = new Intent(getActivity(), course_select.class);
                admin_exam_intent.putExtra("uid", uid);
                admin_exam_intent.putExtra("intent", "exams");
                startActivity(admin_exam_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 7:
                //Attendance Report
                Intent attendance_intent = new Intent(getActivity(), AttendanceTabbed.class);
                attendance_intent.putExtra("intent", "attendance_admin");
                startActivity(attendance_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);

                break;
            case 8:
                //Timetable
                Intent intent = new Intent(getActivity(), course_select.class);
                intent.putExtra("intent", "timetable");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);

                break;
            case 9:
                //Downloads
                Intent downloads_intent = new Intent(getActivity(), downloads.class);
                downloads_intent.putExtra("uid", uid);
                downloads_intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(downloads_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 10:
                //Comments/Queries
                Intent comment_intent = new Intent(getActivity(), CommentsScreen.class);
                comment_intent.putExtra("uid", uid);
                comment_intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(comment_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case 11:
                //Notification
                Intent notify_intent = new Intent(getActivity(), NotifyListActivity.class);
                notify_intent.putExtra("module", "ADMIN_NOTIFY");
                startActivity(notify_intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;


        }

    }

    /**
     * Adds the localized title for a server module id and records which start_intent case it leads
     * to. The server id and the case number differ. For example, server id 2 maps to case 4, the
     * student course selection, and server id 18 maps to case 11, notifications.
     */
    void set_titles_values(int id) {
        switch (id) {
            case 0:
                titles.add(getResources().getString(R.string.leaves));
                // The same string resource is read twice, so the map key always equals the title
                // added to the list, which is what the click lookup depends on.
                modules.put(getResources().getString(R.string.leaves), 0);
                break;
            case 1:
                titles.add(getResources().getString(R.string.queries));
                modules.put(getResources().getString(R.string.queries), 10);
                break;

            case 2:
                titles.add(getResources().getString(R.string.students_corrected));
                modules.put(getResources().getString(R.string.students_corrected), 4);
                break;
            case 3:
                titles.add(getResources().getString(R.string.teachers));
                modules.put(getResources().getString(R.string.teachers), 5);
                break;
            case 5:
                titles.add(getResources().getString(R.string.exam));
                modules.put(getResources().getString(R.string.exam), 6);
                break;
            case 6:
                titles.add(getResources().getString(R.string.attendance));
                modules.put(getResources().getString(R.string.attendance), 7);
                break;
            case 7:
                titles.add(getResources().getString(R.string.timetable));
                modules.put(getResources().getString(R.string.timetable), 8);
                break;
            case 18:
                titles.add(getResources().getString(R.string.notify));
                modules.put(getResources().getString(R.string.notify), 11);
                break;
            case 14:
                titles.add(getResources().getString(R.string.downloads));
                modules.put(getResources().getString(R.string.downloads), 9);
                break;


        }
    }

    /**
     * Adds the icon for a server module id. Its cases must match set_titles_values exactly, or
     * titles and images would fall out of step.
     */
    void set_images_array(int id) {
        switch (id) {
            case 0:
                images_dashboard.add(R.drawable.icon_new_ic_leaves);
                break;
            case 1:
                images_dashboard.add(R.drawable.icon_new_ic_feedback);
                break;
            case 2:
                images_dashboard.add(R.drawable.icon_new_ic_student);
                break;
            case 3:
                images_dashboard.add(R.drawable.icon_new_ic_teacher);
                break;
            case 5:
                images_dashboard.add(R.drawable.icon_new_ic_exams);
                break;
            case 6:
                images_dashboard.add(R.drawable.icon_new_ic_attendance);
                break;
            case 7:
                images_dashboard.add(R.drawable.icon_new_ic_timetable);
                break;
            case 18:
                images_dashboard.add(R.drawable.icon_new_ic_notify);
                break;
            case 14:
                images_dashboard.add(R.drawable.icon_new_ic_download);
                break;
        }
    }

    /**
     * Clears the warning before fetching again. get_data_dashboard_server resets the map and lists
     * itself, and the progress bar is hidden again when the reply or error arrives.
     */
    @Override
    public void retry() {
        warning.remove();
        get_data_dashboard_server();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // These cards open the same screens with the same extras as start_intent cases 3, 2 and 1.
        switch (v.getId()) {
            case R.id.card_events:
                intent = new Intent(getActivity(), event_calender.class);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case R.id.card_mailbax:
                intent = new Intent(getActivity(), mailbox_2.class);
                intent.putExtra("uid", uid);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;
            case R.id.card_news:
                intent = new Intent(getActivity(), news.class);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

        }
    }
}
