/*
 * Loads a list of students from the server with a POST (tag "students_list", is_track "1") and
 * shows them in a searchable ListView through list_student_adapter. When module is
 * "PARENT_STUDENTS_TRACK", tapping a row opens map_student_track for that student's device id. The
 * UI language comes from the language stored by SessionManager, which is applied in
 * attachBaseContext before the layout is inflated. Back and toolbar navigation depend on the
 * "module" and "INTENT_STUDENT_MODULE" extras. A second request, "attendance_settings", sends the
 * user to one of three attendance screens based on the "flag" the server returns.
 */
package menu_items;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ralrefen.kg.AttendanceChooserPopUp;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;
import com.ralrefen.kg.View_Attendance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import locationUtils.map_student_track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

public class student_list_track extends AppCompatActivity implements AdapterView.OnItemClickListener ,
Warning.callback,SearchView.OnQueryTextListener
{
	private ListView listView;
	Bundle extras;
	private LinearLayout root;
	String uid;
	private TextView no_resultTextView;
	private String userType;
	private Warning warning;
	private Typeface headerTypeface;
	private Typeface subheaderTypeface;
	private Typeface descriptionTypeface;
	private FontTypeface typefaces;
	private ProgressDialog dialog;
	private String auth_key;
	private Long student_id;
	private Long parent_id;
	private String batch_id;
	ProgressBar progressBar;
	TextView empty;
	private String INTENT_STUDENT_MODULE;
	String module;
	list_student_adapter adapter;
	String driver_deviceid;
	/**
	 * Guards the flag 1 branch of parsejson so only one AttendanceChooserPopUp is started.
	 * onResume clears it again.
	 */
	private boolean clicked=false;
	/**
	 * Holds the path of the most recently parsed student that had one. Each model receives the
	 * value through setImagePath as it is read.
	 */
	private String imagePath="";
	private static final int SINGLE_REQUEST=155;
	HashMap<String,String> user;
	/**
	 * Backing list handed to the adapter in onCreate. parse_data appends to it, and startactivity
	 * reads rows from it by tapped position.
	 */
	ArrayList<list_student_model> models=new ArrayList<list_student_model>();
	double longitude,latitude;
	DatabaseReference location_trackReference;
	FirebaseDatabase location_track;
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is fixed before onCreate runs, so the locale must be swapped here for
		// every resource lookup in this activity to use the saved language.
		super.attachBaseContext(updateBaseContextLocale(newBase));
	}

	/**
	 * Builds a Locale from the session language and also sets it as the JVM default, so
	 * locale-dependent formatting matches the resources. API 24 and later take the
	 * configuration-context path; older devices take the legacy path.
	 */
	private Context updateBaseContextLocale(Context context) {
		SessionManager sessionManager=new SessionManager(context);
		String language=sessionManager.get_language();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return updateResourcesLocale(context, locale);
		}

		return updateResourcesLocaleLegacy(context, locale);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private Context updateResourcesLocale(Context context, Locale locale) {
		Configuration configuration = context.getResources().getConfiguration();
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}

	/**
	 * Used below API 24: it changes the configuration of the shared Resources in place and returns
	 * the same context.
	 */
	private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list_track);
		root=(LinearLayout) findViewById(R.id.root_tracklocation);
		warning=new Warning(this, root, this);
		typefaces=new FontTypeface(this);
		headerTypeface=typefaces.getHeaderTypeface();
		subheaderTypeface=typefaces.getSubheaderTypeface();
		descriptionTypeface=typefaces.getDescriptionTypeface();
		// The stored key defaults to an empty string when none is saved, and is later sent as the
		// Authorization-Key header of both requests.
		SharedPreferences preferences=getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
		auth_key=preferences.getString("AUTH_KEY","");
		extras=getIntent().getExtras();
		user=new HashMap<String, String>();
		SQLiteHandler db = new SQLiteHandler(this);
		user = db.getUserDetails();
		Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.students));
		Intent intent= getIntent();
		// Expects the launching intent to carry extras. With no extras, bundle is null and the
		// getString calls throw.
		Bundle bundle=intent.getExtras();
		uid=bundle.getString("uid");
		batch_id=bundle.getString("course_id");
		// module and INTENT_STUDENT_MODULE decide what back and up navigation do; module also
		// decides whether a tap opens the map.
		module=bundle.getString("module");
		userType=bundle.getString("userType");
		INTENT_STUDENT_MODULE=bundle.getString("INTENT_STUDENT_MODULE");
		// The request is sent before the adapter and views are assigned, which works because
		// Volley delivers responses on the main thread after onCreate has returned.
		connectserver();
		adapter=new list_student_adapter(this,models,auth_key);
		listView=(ListView) findViewById(R.id.listview_tracklocation);
		no_resultTextView=(TextView) findViewById(R.id.no_resultTextView_tracklocation);
		progressBar=(ProgressBar) findViewById(R.id.progressBar_tracklocation);
		empty=(TextView) findViewById(R.id.empty_tracklocation);
		empty.setTypeface(headerTypeface);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}


	/**
	 * On success it hides the spinner and hands the body to parse_data. On failure it hides the
	 * spinner and shows a Warning whose callback is this activity, so retrying goes through
	 * retry().
	 */
	private void connectserver() {
		StringRequest mrequest=new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("data",response);
				progressBar.setVisibility(View.GONE);
				parse_data(response);

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				progressBar.setVisibility(View.GONE);

				warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description),2);
			}
		})
		{
			@Override
			protected Map<String,String> getParams()
			{
				Log.e("data",uid+extras.getString("course_id")+user.get("user_type"));
				Map<String,String> hashMap=new HashMap<String, String>();
				hashMap.put("uid",uid);
				// batch_id (the "course_id" extra) is added only for user_type 3, 4 or 6; other
				// user types send uid, tag and is_track only. The local user details must contain
				// user_type.
				if(user.get("user_type").equals("3")||user.get("user_type").equals("4")||user.get("user_type").equals("6"))
				{
					hashMap.put("batch_id",extras.getString("course_id"));
				}
				hashMap.put("tag","students_list");
				hashMap.put("is_track","1");


				return   hashMap;
			}

			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> hashMap=new HashMap<String, String>();
				hashMap.put("Authorization-Key",auth_key);
				return hashMap;
			}
		};

		appcontroller.getInstance().addToRequestQueue(mrequest);
	}

	/**
	 * Expects {"students":[...]} where each entry has an int "id", a "name" and a "device"; "path"
	 * and "admission_no" are optional. Example: {"students":[{"id":5,"name":"A","device":"d1"}]}
	 * adds one model with id 5, device d1 and no image path. An empty array shows the empty label.
	 */
	void parse_data(String data) {
		try {

			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("students");
			if (array.length() == 0) {
				empty.setVisibility(View.VISIBLE);

			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject=array.getJSONObject(i);

				list_student_model model=new list_student_model();
				if(jsonObject.has("path"))
				{
					imagePath=jsonObject.getString("path");
					model.setImagePath(imagePath);
				}
				if(jsonObject.has("admission_no")){
					model.setAdmission_no(jsonObject.getString("admission_no"));
				}
				model.setId(jsonObject.getInt("id"));
				model.setName(jsonObject.getString("name"));
				model.setDriver_deviceid(jsonObject.getString("device"));
				models.add(model);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// A JSON error stops the loop, but rows already added stay in models.
			e.printStackTrace();
		}
		// Runs after the try block, so the adapter is handed whatever was parsed even when parsing
		// failed partway.
		adapter.set_items(models);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is passed to startactivity, which reads the matching entry from models.
		startactivity(position);
	}


	@Override
	public void onBackPressed() {
		// A non-null module other than PARENT_STUDENTS_TRACK just finishes the screen.
		// Home is reopened with CLEAR_TOP so the activities above it are dropped, and the "help"
		// extra is passed along.
		if(module!=null) {
			if (module.equals("PARENT_STUDENTS_TRACK")) {
				Intent intent = new Intent(student_list_track.this, UserHomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("help","help");
				intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
			}
			else {
				finish();
			}
		}
		else if(INTENT_STUDENT_MODULE!=null)
		{
			Intent intent = new Intent(student_list_track.this, UserHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("help","help");
			intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		else {
			finish();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The search item is handled by the SearchView listeners wired in onCreateOptionsMenu.
		if(item.getItemId()==R.id.search)
		{

		}
		else
		if(item.getItemId()==R.id.homeMenu)
		{
			// The home item reopens UserHomeActivity on the modules tab without the "help" extra
			// that the back route adds. finish only schedules destruction, so the following
			// startActivity still runs.
			finish();
			Intent intent = new Intent(student_list_track.this, UserHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		else {
			// Any other item, such as the toolbar up arrow, follows the same routing as
			// onBackPressed.
			if (module != null) {
				if (module.equals("PARENT_STUDENTS_TRACK")) {
					Intent intent = new Intent(student_list_track.this, UserHomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("help", "help");
					intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.out);
				} else {
					finish();
				}
			} else if (INTENT_STUDENT_MODULE != null) {
				Intent intent = new Intent(student_list_track.this, UserHomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("help", "help");
				intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
			} else {
				finish();
			}
		}
		// Still hands the item to the superclass after the routing above.
		return super.onOptionsItemSelected(item);
	}

	public void startactivity(int position) {
		// Taps are ignored unless module is exactly "PARENT_STUDENTS_TRACK". Comparing from the
		// literal side also covers a null module.
		if ("PARENT_STUDENTS_TRACK".equals(module)) {
			// The permission request is asynchronous, so the map screen is launched without
			// waiting for the user's answer.
			permissionCheck();
			// Takes the "device" value that parse_data stored for the tapped row and passes it to
			// the map screen together with the student's name.
			driver_deviceid=models.get(position).getDriver_deviceid();
			Intent intent1=new Intent(this,map_student_track.class);
			intent1.putExtra("driver_deviceid",driver_deviceid);
			intent1.putExtra("name",models.get(position).getName());
			startActivity(intent1);
		}
	}

	@Override
	public void retry() {
		// Removes the warning first and then resends the list request.
		warning.remove();
		connectserver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates search_home_menu and registers this activity as the query listener of the
		// SearchView in the search item, so both typing and submitting go through filiter.
		getMenuInflater().inflate(R.menu.search_home_menu, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.search);
		SearchView actionview = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		actionview.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// A true result from filiter is treated as no matches: the no-result label is shown and
		// the list hidden. Otherwise the list is shown.
		if(adapter.filiter(query))
		{
			no_resultTextView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			no_resultTextView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// An empty query always hides the no-result label; list visibility stays as filiter left
		// it.
		if(query.length()==0)
		{
			no_resultTextView.setVisibility(View.GONE);
		}
		// Returning false leaves the SearchView's default submit handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Same handling as onQueryTextSubmit, applied on every keystroke.
		if(adapter.filiter(query))
		{
			no_resultTextView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			no_resultTextView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if(query.length()==0)
		{
			no_resultTextView.setVisibility(View.GONE);
		}
		return false;
	}
	/**
	 * Asks the server for the attendance settings of one student and shows a progress dialog that
	 * outside touches cannot cancel. The dialog is dismissed on both success and error before
	 * anything else happens.
	 */
	private void connect_to_server(final  String student_id) {
		Log.e("calling","calling");
		dialog=new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();


		StringRequest strReq = new StringRequest(Request.Method.POST,
				appconfig.api_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				dialog.dismiss();
				if(response!=null)
					parsejson(response,student_id);
				Log.e("log_res", "Register Response: " + response.toString());

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialog.dismiss();
				Toast.makeText(student_list_track.this,getString(R.string.no_network_connection),Toast.LENGTH_SHORT).show();

				Log.d("volly", "Registration Error: " + error.getMessage());


			}
		}) {

			@Override
			protected Map<String, String> getParams()
			{

				Map<String, String> params = new HashMap<String, String>();
				// Sends the student id captured when the request was made, and the same id is
				// passed on to parsejson.
				params.put("uid", uid);
				params.put("tag", "attendance_settings");
				params.put("student_id",student_id);

				return params;
			}

			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> hashMap=new HashMap<String, String>();
				hashMap.put("Authorization-Key",auth_key);
				return hashMap;
			}

		};

		// Adding request to request queue
		appcontroller.getInstance().addToRequestQueue(strReq);
	}
	/**
	 * Routes on "status". Status 0 with a "message" shows an alert. Status 1 routes on "flag": 1
	 * opens AttendanceChooserPopUp, 2 opens student_attendance, and 3 opens View_Attendance, each
	 * given the student id as "id". Any other status or flag does nothing.
	 */
	private void parsejson(String data,final String student_id)
	{
		try {
			JSONObject object=new JSONObject(data);
			int status=object.getInt("status");
			if(status==0)
			{
				if(object.has("message"))
				{
					alert_display(object.getString("message"));

				}
			}
			else
			if(status==1)
			{
				if(object.has("flag"))
				{
					if(object.getInt("flag")==1)
					{
						// Stops repeated flag 1 responses from stacking several popups until the
						// activity resumes.
						if(!clicked) {
							clicked=true;
							Intent intent = new Intent(this, AttendanceChooserPopUp.class);
							intent.putExtra("id", student_id);
							intent.putExtra("module", "INTENT_STUDENT_MODULE");
							startActivity(intent);
							overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
						}
					}
					else if(object.getInt("flag")==2)
					{


								Intent intent = new Intent(this, student_attendance.class);
								intent.putExtra("id", student_id);
								intent.putExtra("module", "attendance_student");
								startActivity(intent);
								overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
							}
					else if(object.getInt("flag")==3)
					{
						Intent intent=new Intent(this, View_Attendance.class);
						intent.putExtra("id",student_id);
						intent.putExtra("INTENT_STUDENT_MODULE","INTENT_STUDENT_MODULE");
						startActivity(intent);
						overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
					}



					}


			}
		}
		 catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void alert_display(String message)
	{
		// Shows a titled alert with a single OK button that only closes it. Any exception while
		// building or showing the dialog is logged instead of being propagated.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		try
		{
			builder.setTitle(getResources().getString(R.string.alert));
			builder.setMessage(message);
			builder.setPositiveButton(getResources().getString(R.string.ok),null);
			builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen, for example from the popup, allows a new flag 1 response to
		// open the popup again.
		clicked=false;


	}

	private void permissionCheck() {

		// Requests permission when fine location, coarse location or INTERNET is not yet granted.
		// Both branches request the same three permissions with request code 1, in a different
		// order, and the answer arrives in onRequestPermissionsResult.
		if((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)|| (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)||(ActivityCompat.checkSelfPermission(this,Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)) {

			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.INTERNET}, 1);

			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1: {

				// Only the first result is checked, and it belongs to ACCESS_FINE_LOCATION in both
				// request arrays.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {


					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
					}
				} else {

					// Denying that first permission only shows a toast; the map screen has already
					// been started by startactivity.
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();

				}
				return;
			}

		}
	}
}
