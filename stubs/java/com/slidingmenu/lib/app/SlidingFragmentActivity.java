// Stand-in for SlidingMenu's com.slidingmenu.lib.app.SlidingFragmentActivity (not served by any Maven
// registry): a SherlockFragmentActivity whose content sits in a SlidingMenu above the menu view.
package com.slidingmenu.lib.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
        super.setContentView(mSlidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    // The action bar stays in place here; only the content below it slides.
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showBehind() {
        mSlidingMenu.showBehind();
    }

    public void showAbove() {
        mSlidingMenu.showAbove();
    }
}
