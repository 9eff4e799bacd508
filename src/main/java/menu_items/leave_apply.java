/*
 * Lets a signed-in user apply for leave. On start it fetches the leave types from the API and
 * fills a spinner with them, then submits the form either as a plain Volley POST or, when an
 * attachment was accepted, through LeaveFileUploadTask. Three parallel lists hold the spinner
 * labels, type ids and medical flags, and the selected spinner position indexes all three, so they
 * must keep the same length and order. Server validation errors are mapped back onto per-field
 * error views, and success leads to the leaves screen. Every request carries the uid extra and the
 * stored auth key.
 */
package menu_items;

import Database.SessionManager;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import data.LeaveFileUploadModel;
import data.LeaveFileUploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

public class leave_apply extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        Warning.callback, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Raw leave_types array from the last get_leave_types reply that parse_data read.
     */
    JSONArray array;
    DatePickerDialog startdate,
            enddate;
    ProgressDialog dialog1;
    CardView apply;
    ArrayAdapter<String> adapter;
    Spinner leave_types;
    EditText startdate_text,
            enddate_text,
            reason;
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Spinner labels. Once parse_data has run, index 0 is the placeholder prompt, and every later
     * index matches the same index in leave_Id_Array and leave_isMedical_Array.
     */
    ArrayList<String> leave_array = new ArrayList<>();
    ArrayList<String> leave_Id_Array = new ArrayList<>();
    ArrayList<String> leave_isMedical_Array = new ArrayList<>();
    /**
     * Format of both date fields. The displayed text is sent unchanged as the dates, so the server
     * receives this pattern. Locale.US keeps the month abbreviations in English whatever language
     * attachBaseContext applies.
     */
    SimpleDateFormat view_date = new SimpleDateFormat("dd MMM , yyyy", Locale.US);
    RadioGroup radioGroup;
    RadioButton leave_Paytype_Full, leave_Paytype_Half;
    /**
     * pay_type holds the tag of the checked radio button and starts as the Half button's tag. half
     * is set to "0" on each submit.
     */
    String pay_type = "", uid, half;
    private InputMethodManager inputManager;
    private LinearLayout root, ll_LeavePayType;
    private FontTypeface typefaces;
    private Typeface descriptionTypeface, headerTypeface, subheaderTypeface;
    private Warning warning;
    private TextView err_LeaveType, err_LeavePayType, err_LeaveFromDate, err_LeaveToDate,
            err_LeaveReason,
            tv_ChooseFile,
            tv_ChoosenFileName,
            tv_File_Condition;
    /**
     * Colour of the server error text in the file-upload reply path.
     */
    private int errorMessageColor = Color.WHITE;
    private String leave_type_id = "", auth_key;
    /**
     * Blocks a second applyLeave request while one is pending. It is reset on an error status or a
     * network failure and stays set after success.
     */
    private boolean clicked = false;
    private DialogProperties properties;
    private File filePath;
    private long fileSize;
    private String fileType;
    /**
     * True while an attachment that passed the extension check is held. It decides both what the
     * browse button does (pick or remove) and which submit path apply takes.
     */
    private boolean is_File_Choosen = false;
    /**
     * Allowed attachment extensions. They are compared exactly and case-sensitively, so "JPG" does
     * not match "jpg".
     */
    private static String[] validExtension = {"jpg", "jpeg", "png", "pdf", "doc", "docx", "txt"};
    private Uri fileuri = null;
    private LeaveFileUploadModel uploadModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources load, so layouts and strings use the
        // language saved in the session rather than the device default.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }
    /**
     * Sets the JVM default locale as well, then applies it to resources in the way the running API
     * level supports.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new SessionManager(context).get_language();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        // From Android N the changed configuration produces a new context, which replaces the one
        // passed in.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        // Before N the shared Resources object is updated in place and the same context is
        // returned.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_apply);
        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(this, root, this);
        typefaces = new FontTypeface(this);
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        // Falls back to an empty string when no key is stored, and that value is still sent as the
        // Authorization-Key header.
        auth_key = this.getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).getString("AUTH_KEY", "");

        Toolbar myToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getString(R.string.apply_leave));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching Intent must carry extras with "uid". Without extras getExtras() returns
        // null and this line throws.
        uid = getIntent().getExtras().getString("uid");
        // Picker setup: a single file, starting at the library's default directory. extensions
        // stays null, so every file is listed and its type is checked only after selection, by
        // checkFileExtension.
        properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root = new File(DialogConfigs.DEFAULT_DIR);
        properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
        properties.offset = new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions = null;
        // Runs after the typefaces and picker properties are set, because intilise applies
        // descriptionTypeface and the browse button opens the picker with properties.
        intilise();
    }


    private void intilise() {
        // One Calendar is shared by both date listeners and seeds both pickers with the date at
        // screen creation. Each pick overwrites it, so it holds whichever date was set last.
        final Calendar calendar = Calendar.getInstance();
        leave_types = (Spinner) findViewById(R.id.leave_types);
        ll_LeavePayType = findViewById(R.id.ll_LeaveApply_PayType);
        startdate_text = (EditText) findViewById(R.id.startdate);
        // TYPE_NULL keeps the soft keyboard from editing the dates. The only way to fill them is
        // the picker that onTouch opens.
        startdate_text.setInputType(InputType.TYPE_NULL);
        enddate_text = (EditText) findViewById(R.id.enddate);
        enddate_text.setInputType(InputType.TYPE_NULL);
        reason = (EditText) findViewById(R.id.reason);
        startdate_text.setOnTouchListener(this);
        enddate_text.setOnTouchListener(this);
        // The adapter wraps leave_array itself, so parse_data can add to the list and then just
        // call notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, leave_array);
        apply = (CardView) findViewById(R.id.apply);
        leave_types.setAdapter(adapter);
        leave_Paytype_Full = findViewById(R.id.leave_PayType_Full);
        leave_Paytype_Half = findViewById(R.id.leave_PayType_Half);
        // Half is checked before the change listener is attached, so pay_type is seeded here from
        // the button's tag rather than by onCheckedChanged.
        leave_Paytype_Half.setChecked(true);
        pay_type = leave_Paytype_Half.getTag().toString();
        radioGroup = findViewById(R.id.radiogroup);
        startdate_text.setTypeface(descriptionTypeface);
        enddate_text.setTypeface(descriptionTypeface);
        reason.setTypeface(descriptionTypeface);
        dialog1 = new ProgressDialog(this);
        leave_Paytype_Full.setTypeface(descriptionTypeface);
        leave_Paytype_Half.setTypeface(descriptionTypeface);
        leave_types.setOnItemSelectedListener(this);
        tv_ChooseFile = findViewById(R.id.browse_button);
        tv_ChoosenFileName = findViewById(R.id.filename_view);
        err_LeaveType = findViewById(R.id.error_LeaveType);
        err_LeavePayType = findViewById(R.id.error_LeavePayType);
        err_LeaveFromDate = findViewById(R.id.error_LeaveFromDate);
        err_LeaveToDate = findViewById(R.id.error_LeaveToDate);
        err_LeaveReason = findViewById(R.id.error_LeaveReason);
        tv_File_Condition = findViewById(R.id.condition_message);

        is_File_Choosen = false;
        tv_ChooseFile.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // dialog1 must already exist, because connent_server shows it while the leave types load.
        connent_server();
        apply.setOnClickListener(this);

        startdate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                startdate_text.setText(view_date.format(calendar.getTime()));
                // Clears any error set on the field itself. The separate err_ views are reset only
                // when the form is submitted.
                startdate_text.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        enddate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                enddate_text.setText(view_date.format(calendar.getTime()));
                enddate_text.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Opens the matching picker. Returning false lets the EditText also handle the touch in
        // its usual way.
        if (v == startdate_text) {
            startdate.show();
        }
        if (v == enddate_text) {
            enddate.show();
        }
        return false;
    }

    /**
     * Loads leave types with a POST tagged get_leave_types. The reply goes to parse_data, and a
     * failure shows the warning whose retry action calls retry(), which runs this method again.
     */
    private void connent_server() {


        if (!dialog1.isShowing()) {
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog1.dismiss();
                        Log.e("data", response);
                        parse_data(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog1.dismiss();
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("tag", "get_leave_types");
                map.put("uid", uid);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Requests in this class authenticate with this header rather than with a body
                // field.
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fills the three parallel lists and puts the placeholder first. Example: leave_types [{name
     * "Sick", id "3", is_medical "1"}, {name "Casual", id "5", is_medical "0"}] gives labels
     * [prompt, Sick, Casual], ids ["", "3", "5"] and flags ["", "1", "0"]. An empty array adds
     * only the placeholder row. A parse or missing-key error is only printed, and
     * notifyDataSetChanged is then skipped.
     */
    void parse_data(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            array = jobj.getJSONArray("leave_types");
            Log.e("size", "" + array.length());
            if (array.length() == 0) {
                leave_array.add(0, getResources().getString(R.string.select_leave_type));
                leave_isMedical_Array.add(0, "");
                leave_Id_Array.add(0, "");
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    leave_array.add(obj.getString("name"));
                    leave_isMedical_Array.add(obj.getString("is_medical"));
                    leave_Id_Array.add(obj.getString("id"));
                }
                // Inserting the placeholder last, at index 0, shifts the server rows up by one so
                // they match the spinner positions read in onItemSelected.
                leave_array.add(0, getResources().getString(R.string.select_leave_type));
                leave_isMedical_Array.add(0, "");
                leave_Id_Array.add(0, "");
                Log.e("size", "" + leave_array.size());
            }
            adapter.notifyDataSetChanged();


        } catch (Exception e)

        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The browse button toggles. With no file held it opens the picker; otherwise it drops
            // the current attachment and restores the labels.
            case R.id.browse_button:
                if (!is_File_Choosen) {
                    FilePickerDialog dialog = new FilePickerDialog(leave_apply.this, properties);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setDialogSelectionListener(new DialogSelectionListener() {
                        @Override
                        public void onSelectedFilePaths(String[] files) {
                            if (files.length != 0) {
                                is_File_Choosen = true;
                                String filePathSt = files[0];
                                filePath = new File(filePathSt);
                                // The size is read from disk and truncated to whole megabytes by
                                // convertToMB, and here it is only logged.
                                long fileSizeInBytes = filePath.length();
                                fileSize = convertToMB(fileSizeInBytes);
                                Log.d("fileSize", String.valueOf(fileSize));
                                Log.d("fileName", filePath.getName());
                                // Example: "scan.v2.pdf" splits into [scan, v2, pdf] and gives
                                // "pdf", while "README" splits into one part and gives "".
                                String[] str = filePath.getName().split("\\.");
                                // extension is the part after the last dot; none means no extension
                                fileType = str.length > 1 ? str[str.length - 1] : "";
                                // A rejected extension drops the selection and turns the condition
                                // message red, which is the only feedback the user gets.
                                if (!checkFileExtension(fileType)) {
                                    is_File_Choosen = false;
                                    tv_ChooseFile.setText(getResources().getString(R.string.choose_file));
                                    tv_File_Condition.setTextColor(Color.RED);
                                } else {
                                    Log.d("fileType", fileType);
                                    // applyLeaveWithFile hands this Uri's path to the upload task.
                                    fileuri = Uri.fromFile(filePath);
                                    tv_ChoosenFileName.setText(filePath.getName());
                                    tv_ChooseFile.setText(getResources().getString(R.string.remove));
                                    tv_File_Condition.setTextColor(getResources().getColor(R.color.description_text_color));
                                }
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Removing only resets the flag and the labels; fileuri keeps its value, and
                    // the submit path reads it only after a new file is accepted.
                    is_File_Choosen = false;
                    tv_ChooseFile.setText(getResources().getString(R.string.choose_file));
                    tv_ChoosenFileName.setText(getResources().getString(R.string.no_file_chosen));
                    tv_File_Condition.setTextColor(getResources().getColor(R.color.description_text_color));
                }
                break;
            case R.id.apply:
                half = "0";
                // Clicks are blocked while the request is built and restored right after, because
                // both send paths return before the server replies. For the plain path,
                // applyLeave's clicked flag is what stops a second submission.
                apply.setClickable(false);
                // Hides the previous attempt's server errors so only the errors from the new reply
                // show.
                err_LeaveType.setVisibility(View.GONE);
                err_LeaveFromDate.setVisibility(View.GONE);
                err_LeaveToDate.setVisibility(View.GONE);
                err_LeaveReason.setVisibility(View.GONE);

                try {
                    Log.e("reason", reason.getText().toString());
                    Log.e("endate", startdate_text.getText().toString());
                    // An accepted attachment goes through the upload task. Otherwise the progress
                    // dialog is shown here, and applyLeave's response listeners dismiss it.
                    if (is_File_Choosen) {
                        applyLeaveWithFile();
                        apply.setClickable(true);
                    } else {
                        dialog1.show();
                        dialog1.setCanceledOnTouchOutside(false);
                        applyLeave();
                        apply.setClickable(true);
                    }

                } catch (Exception e) {
                    // Dismisses the progress dialog if building either request throws.
                    dialog1.dismiss();
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Whole megabytes by two integer divisions, rounding down. Example: 1,572,864 bytes gives
     * 1,536 KB and then 1 MB, and anything below 1,048,576 bytes gives 0.
     */
    public static long convertToMB(long bytes) {
        long kb = bytes / 1024;
        long mb = kb / 1024;

        return mb;
    }

    /**
     * Linear scan of validExtension using equals, so a match must be exact and case-sensitive.
     * Both "" and "PDF" return false.
     */
    public boolean checkFileExtension(String value) {
        boolean found = false;
        for (int i = 0; i < validExtension.length; i++) {
            if (value.equals(validExtension[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Copies the trimmed form values, pay_type and the attachment's path into a model, then starts
     * the upload task with the API URL, uid and auth key. The same path is also passed to the task
     * separately.
     */
    private void applyLeaveWithFile() {
        LeaveFileUploadModel uploadModel = new LeaveFileUploadModel();

        uploadModel.setLeave_Type(leave_type_id);
        uploadModel.setFrom_Date(startdate_text.getText().toString().trim());
        uploadModel.setTo_Date(enddate_text.getText().toString().trim());
        uploadModel.setLeave_PayType(pay_type);
        uploadModel.setLeave_Reason(reason.getText().toString().trim());
        uploadModel.setLeave_File(fileuri.getPath());
        new LeaveFileUploadTask(this,
                                fileuri.getPath(),
                                appconfig.api_url,
                                uid,
                                auth_key,
                                uploadModel).execute();
    }

    /**
     * Reads a reply with status "error" and an errors object of field-to-message arrays, or status
     * "success" with its text under "messsage". For each field present, the first message is shown
     * in errorMessageColor through setError on that field's error view, and focus is requested on
     * the input; with several failures the last one checked (reason) keeps focus. Any exception,
     * including a missing key, shows the no-connection toast. Any other status does nothing.
     */
    public void parseData_LeaveWithFile(String response) {
        final ForegroundColorSpan fcs = new ForegroundColorSpan(errorMessageColor);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("status").equals("error")) {

                JSONObject errorobj = obj.getJSONObject("errors");
                if (errorobj.has("leave_type_id")) {
                    JSONArray array = errorobj.getJSONArray("leave_type_id");
                    leave_types.requestFocus();
                    String error = array.get(0).toString();
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                    ssbuilder.setSpan(fcs, 0, error.length(), 0);
                    err_LeaveType.setVisibility(View.VISIBLE);
                    err_LeaveType.setError(ssbuilder);
                }
                if (errorobj.has("from_date")) {
                    JSONArray array = errorobj.getJSONArray("from_date");
                    startdate_text.requestFocus();
                    String error = array.get(0).toString();
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                    ssbuilder.setSpan(fcs, 0, error.length(), 0);
                    err_LeaveFromDate.setVisibility(View.VISIBLE);
                    err_LeaveFromDate.setError(ssbuilder);
                }
                if (errorobj.has("to_date")) {
                    JSONArray array = errorobj.getJSONArray("to_date");
                    enddate_text.requestFocus();
                    String error = array.get(0).toString();
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                    ssbuilder.setSpan(fcs, 0, error.length(), 0);
                    err_LeaveToDate.setVisibility(View.VISIBLE);
                    err_LeaveToDate.setError(ssbuilder);
                }
                if (errorobj.has("reason")) {
                    JSONArray array = errorobj.getJSONArray("reason");
                    reason.requestFocus();
                    String error = array.get(0).toString();
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                    ssbuilder.setSpan(fcs, 0, error.length(), 0);
                    err_LeaveReason.setVisibility(View.VISIBLE);
                    err_LeaveReason.setError(ssbuilder);
                }

            } else if (obj.getString("status").equals("success")) {
                // On success, nothing happens until the user presses OK; the leaves list then
                // opens with the uid and the INTENT_TEACHER_PROFILE extra.
                final android.app.AlertDialog message = new android.app.AlertDialog.Builder(this).create();
                message.setTitle("SUCCESS");
                message.setMessage(obj.getString("messsage"));
                message.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        message.dismiss();
                        Intent intent = new Intent(getApplicationContext(), leaves.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("INTENT_TEACHER_PROFILE", "INTENT_TEACHER_PROFILE");

                        startActivity(intent);
                    }

                });
                message.show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the form as an add_leave POST unless an earlier one is still pending. Success shows a
     * toast and opens the leaves list. On an error status it reads "errors" as a string, parses it
     * again as an object, and shows each field's first message as plain text in its error view.
     */
    private void applyLeave() {

        if (!clicked) {
            clicked = true;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, appconfig.api_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("flag", response);
                            dialog1.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("status").equals("success")) {
                                    Intent intent = new Intent(getApplicationContext(), leaves.class);
                                    intent.putExtra("uid", uid);
                                    intent.putExtra("INTENT_TEACHER_PROFILE", "INTENT_TEACHER_PROFILE");
                                    Toast.makeText(getApplicationContext(), getString(R.string.Leave_Add_Succesfully), Toast.LENGTH_SHORT).show();
                                    startActivity(intent);

                                } else {
                                    final ForegroundColorSpan fcs = new ForegroundColorSpan(errorMessageColor);
                                    // Clearing the flag lets the user correct the form and submit
                                    // again. After success the flag stays set.
                                    clicked = false;
                                    String string = obj.getString("errors");
                                    JSONObject errorobj = new JSONObject(string);
                                    if (errorobj.has("leave_type_id")) {
                                        // Focus is requested on each error view in turn, so when
                                        // several errors come back the last one present keeps
                                        // focus.
                                        err_LeaveType.requestFocus();
                                        JSONArray array = errorobj.getJSONArray("leave_type_id");
                                        err_LeaveType.setVisibility(View.VISIBLE);
                                        err_LeaveType.setText(array.get(0).toString());
                                    }
                                    if (errorobj.has("from_date")) {
                                        err_LeaveFromDate.requestFocus();
                                        JSONArray array = errorobj.getJSONArray("from_date");
                                        err_LeaveFromDate.setVisibility(View.VISIBLE);
                                        err_LeaveFromDate.setText(array.get(0).toString());
                                    }
                                    if (errorobj.has("to_date")) {
                                        err_LeaveToDate.requestFocus();
                                        JSONArray array = errorobj.getJSONArray("to_date");
                                        err_LeaveToDate.setVisibility(View.VISIBLE);
                                        err_LeaveToDate.setText(array.get(0).toString());
                                    }
                                    if (errorobj.has("reason")) {
                                        err_LeaveReason.requestFocus();
                                        JSONArray array = errorobj.getJSONArray("reason");
                                        err_LeaveReason.setVisibility(View.VISIBLE);
                                        err_LeaveReason.setText(array.get(0).toString());
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the progress dialog was
                                // already dismissed above.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog1.dismiss();
                    // allow the user to submit again after a failed request
                    clicked = false;
                    warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
                    error.printStackTrace();
                }
            }) {
                @Override
                protected HashMap<String, String> getParams() {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tag", "add_leave");
                    map.put("uid", uid);
                    map.put("leave_type_id", leave_type_id);
                    map.put("reason", reason.getText().toString());
                    // The dates go as the visible "dd MMM , yyyy" text. The reason is sent here as
                    // typed, while the file path trims it.
                    map.put("start_date", startdate_text.getText().toString());
                    map.put("end_date", enddate_text.getText().toString());
                    map.put("pay_type", pay_type);
                    // The plain path always sends an empty file field.
                    map.put("file", "");

                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        Log.e("values ", "key " + entry.getKey() + " value " + entry.getValue());
                    }
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization-Key", auth_key);
                    return headers;
                }
            };
            // A 500,000 ms timeout with zero retries, so Volley never resends add_leave when a
            // reply is slow.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            appcontroller.getInstance().addToRequestQueue(stringRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home menu item goes back to UserHomeActivity with CLEAR_TOP and passes the
        // tab_modules id as a string in FRAGMENT. Any other item, the up arrow included, returns
        // to the leaves list.
        if (item.getItemId() == R.id.homeMenu) {
            finish();
            Intent intent_home = new Intent(leave_apply.this, UserHomeActivity.class);
            intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_home.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent_home);
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {
            Intent intent = new Intent(leave_apply.this, leaves.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opens the leaves list with the uid before finishing, so back always lands there whatever
        // screen sits below this one.
        Intent intent = new Intent(leave_apply.this, leaves.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void retry() {
        warning.remove();
        connent_server();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        leave_type_id = leave_Id_Array.get(position);
        if (leave_isMedical_Array.get(position).equals("1")) {
            ll_LeavePayType.setVisibility(View.VISIBLE);
        } else {
            ll_LeavePayType.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sends the tag set on the checked button in the layout, not its visible label.
        pay_type = ((RadioButton) findViewById(checkedId)).getTag().toString();
    }
}
