/*
 * Shows a list of students fetched from the server and, for some user types, opens a profile
 * screen when a row is tapped. When the view is created it reads the auth key from shared
 * preferences and the user id and type from the local database, and takes the student, module,
 * type and batch ids from the fragment arguments. It then posts a "students_list" request whose
 * parameters depend on the user type. The response is parsed into list_student_model rows held in
 * models, which the adapter displays and which a tap reads by list position.
 */
package fragments;

import Database.SQLiteHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrefen.kg.CommonProfileActivity;
import com.ralrefen.kg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import menu_items.list_student_adapter;
import menu_items.list_student_model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * models is shared by three paths: parse_data appends to it and notifies adapter, the adapter
 * displays it, and onItemClick reads it by position. The adapter must therefore be built over this
 * same list instance, and models must never be replaced by a new list.
 */
public class ParentChildrenFragment extends Fragment implements AdapterView.OnItemClickListener {
    list_student_adapter adapter;
    ArrayList<list_student_model> models = new ArrayList<list_student_model>();
    private String auth_key;
    private TextView empty;
    private String uId, user_type;
    private String student_id, module, type, batch_id;
    /**
     * Each row keeps its own path in its model; this field just ends up holding the path of the
     * last parsed row that had one.
     */
    private String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_parent_children, container, false);
        // A missing key yields an empty string, which is still sent unchanged as the
        // Authorization-Key header.
        auth_key = getActivity().getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).getString("AUTH_KEY", "");
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        uId = user.get("uid");
        user_type = user.get("user_type");
        db.close();

        // Arguments are optional; without them student_id, module, type and batch_id all stay
        // null.
        if (getArguments() != null) {
            student_id = getArguments().getString("student_id");
            module = getArguments().getString("module");
            type = getArguments().getString("type");
            batch_id = getArguments().getString("batch_id");
        }
        // Volley delivers the response on the main thread, and this method is already running
        // there, so parse_data cannot run before the adapter and the empty label below are
        // assigned. A view made again (back from the back stack) starts from an empty list.
        models.clear();
        connetserver();
        adapter = new list_student_adapter(getActivity(), models, auth_key);
        ListView listview = (ListView) v.findViewById(R.id.listview);
        empty = (TextView) v.findViewById(R.id.empty);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        return v;
    }

    private void connetserver() {
        StringRequest s = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("data", response);
                        parse_data(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters depend on the user type. Type "1" sends only uid. Type "2" also sends
                // student_id as parent_id. Any other value sends batch_id as well. For example,
                // type "3" with batch "7" sends batch_id=7, uid, parent_id and tag. Every branch
                // uses the tag "students_list".
                Map<String, String> params = new HashMap<>();

                if (user_type.equals("1")) {
                    params.put("uid", uId);
                    params.put("tag", "students_list");
                } else if (user_type.equals("2")) {
                    params.put("parent_id", student_id);
                    params.put("tag", "students_list");
                    params.put("uid", uId);
                } else {
                    params.put("batch_id", batch_id);
                    params.put("uid", uId);
                    params.put("parent_id", student_id);
                    params.put("tag", "students_list");
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(s);
    }

    /**
     * Expects a JSON object with a "students" array whose elements each need an int "id" and a
     * "name", while "path" and "admission_no" are optional. Any parse failure is caught and
     * printed. If an element fails, rows added before it stay in models, but notifyDataSetChanged
     * is not reached.
     */
    void parse_data(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONArray array = object.getJSONArray("students");
            // The empty label is only ever shown here, never hidden, so a non-empty response
            // leaves it as the layout set it.
            if (array.length() == 0) {
                empty.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                list_student_model m = new list_student_model();
                if (object.has("path")) {
                    imagePath = object.getString("path");
                    m.setImagePath(imagePath);
                }
                m.setId(object.getInt("id"));
                m.setName(object.getString("name"));
                if (object.has("admission_no"))
                    m.setAdmission_no(object.getString("admission_no"));
                // models is emptied only when the view is made, so a second response to the same
                // view would add its rows after the first.
                models.add(m);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only user types other than "2" and "3" open a profile; for those two a tap does nothing.
        // For example, type "1" opens CommonProfileActivity with the row's id, module
        // PARENT_STUDENTS and type "2".
        if (!(user_type.equals("2") || user_type.equals("3"))) {
            Intent myIntent = new Intent(getActivity(), CommonProfileActivity.class);
            Log.e("idi", String.valueOf(models.get(position).id));
            // The model id is an int, so prefixing "" makes this extra a String rather than an int
            // extra.
            myIntent.putExtra("id", "" + models.get(position).id);
            myIntent.putExtra("batch_id", batch_id);
            myIntent.putExtra("module", "PARENT_STUDENTS");
            myIntent.putExtra("type", "2");
            startActivity(myIntent);
        }
    }
}
