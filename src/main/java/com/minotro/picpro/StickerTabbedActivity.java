/*
 * Shows ten sticker category tabs, each hosted by its own fragment through TabsPagerAdapter.
 * Picking a sticker and returning the result are left to those fragments.
 */
package com.minotro.picpro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minotro.picpro.fragment.StickerEightFragment;
import com.minotro.picpro.fragment.StickerFiveFragment;
import com.minotro.picpro.fragment.StickerFourFragment;
import com.minotro.picpro.fragment.StickerNineFragment;
import com.minotro.picpro.fragment.StickerOneFragment;
import com.minotro.picpro.fragment.StickerSevenFragment;
import com.minotro.picpro.fragment.StickerSixFragment;
import com.minotro.picpro.fragment.StickerTenFragment;
import com.minotro.picpro.fragment.StickerThreeFragment;
import com.minotro.picpro.fragment.StickerTwoFragment;

/**
 * The sticker picker, started for result 401. A tapped sticker's fragment sets
 * helper.STICKER_IMG and finishes this activity with RESULT_OK; Back leaves RESULT_CANCELED.
 */
public class StickerTabbedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because showTabs looks up the viewpager and tabs views in it.
        setContentView(R.layout.activity_sticker_tabbed);

        // Titles and fragments are paired by position, so both lists must have the same length and
        // order. The tabs appear in the order given here.
        TabsPagerAdapter.showTabs(this,
                new String[]{"Emoji", "Birthday", "Sunglass", "Christmas", "Festival", "Ganesh",
                        "Holi", "Independence Day", "Navratri", "New Year"},
                new StickerOneFragment(), new StickerTwoFragment(), new StickerThreeFragment(),
                new StickerFourFragment(), new StickerFiveFragment(), new StickerSixFragment(),
                new StickerSevenFragment(), new StickerEightFragment(), new StickerNineFragment(),
                new StickerTenFragment());
    }
}
