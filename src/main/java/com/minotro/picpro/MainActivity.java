package com.minotro.picpro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(),
                new String[]{"Home", "Saved"}, new HomeFragment(), new ShareFragment()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
