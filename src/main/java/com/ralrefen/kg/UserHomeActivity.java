package com.ralrefen.kg;

import Database.SQLiteHandler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import fragments.CustomModuleFragment;
import fragments.ParentModuleFragment;

/**
 * The launcher. It shows the modules tab of the signed-in user: the parent cards for user_type
 * "2", the staff dashboard for every other type. Screens come back here with the "FRAGMENT" extra
 * holding the modules tab's id.
 */
public class UserHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.modules));

        SQLiteHandler db = new SQLiteHandler(this);
        String user_type = db.getUserDetails().get("user_type");
        db.close();

        if (savedInstanceState == null) {
            Fragment fragment = "2".equals(user_type) ? new ParentModuleFragment() : new CustomModuleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.tab_modules, fragment).commit();
        }
    }
}
