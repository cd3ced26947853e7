package com.minotro.picpro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minotro.picpro.fragment.HomeFragment;
import com.minotro.picpro.fragment.ShareFragment;

/**
 * The launcher and task root: the home tiles and the saved images, as two tabs. It does not
 * override onActivityResult, so the fragments' own requests (100 to 103, 301) reach them.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabsPagerAdapter.showTabs(this,
                new String[]{"Home", "Saved"}, new HomeFragment(), new ShareFragment());
    }
}
