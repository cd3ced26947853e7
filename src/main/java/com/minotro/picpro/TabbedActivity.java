package com.minotro.picpro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minotro.picpro.fragment.FiveFragment;
import com.minotro.picpro.fragment.FourFragment;
import com.minotro.picpro.fragment.OneFragment;
import com.minotro.picpro.fragment.SevenFragment;
import com.minotro.picpro.fragment.SixFragment;
import com.minotro.picpro.fragment.ThreeFragment;
import com.minotro.picpro.fragment.TwoFragment;

/**
 * The design template picker. Tab n hosts the fragment whose number DesignActivity reads from
 * helper.FRAGMENT_NUMBER. Each tab handles its own gallery result (111), so onActivityResult is
 * left to FragmentActivity, which routes it to the fragment.
 */
public class TabbedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);

        TabsPagerAdapter.showTabs(this,
                new String[]{"Birthday", "Cartoon", "Phone", "Festival", "Shape", "Design", "Xmas"},
                new OneFragment(), new TwoFragment(), new ThreeFragment(), new FourFragment(),
                new FiveFragment(), new SixFragment(), new SevenFragment());
    }
}
