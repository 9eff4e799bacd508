package com.ralrefen.kg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fragments.ParentChildrenFragment;

/**
 * A profile screen: it lists the students of the profile it is opened for. Its extras go on to
 * ParentChildrenFragment as arguments, with "id" as "student_id".
 */
public class CommonProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = new Bundle(getIntent().getExtras());
            args.putString("student_id", getIntent().getStringExtra("id"));
            ParentChildrenFragment fragment = new ParentChildrenFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
