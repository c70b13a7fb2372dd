/*
 * Supplies the pages of a tabbed pager. getItem maps each tab position to a PlaceholderFragment
 * created with that same index, and getCount reports mNumOfTabs, which the setter can change. Only
 * positions 0 to 7 produce a page. The constructor checks that fm and mainActivity are not null
 * before storing its arguments.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.MainActivity;
import shareit.sharekar.midrop.easyshare.copydata.fragments.PlaceholderFragment;

public final class SectionsPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * getCount returns this value. It must not exceed eight, because getItem builds pages only for
   * positions 0 to 7.
   */
  private int mNumOfTabs;
  
  private final MainActivity mainActivity;
  
  public SectionsPagerAdapter(FragmentManager fm, int mNumOfTabs, MainActivity mainActivity) {
    // Only the visible page is resumed, and off-screen pages stop at STARTED.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    Intrinsics.checkNotNullParameter(fm, "fm");
    Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
    this.mNumOfTabs = mNumOfTabs;
    this.mainActivity = mainActivity;
  }
  
  /**
   * The state adapter calls this whenever it needs a fragment it does not currently hold. Each
   * call builds a fresh instance; for example, position 3 yields PlaceholderFragment instance(3).
   */
  public Fragment getItem(int position) {
    Fragment fragment;
    Log.d("getItem", "called");
    switch (position) {
      // Any position outside 0 to 7 reaches this branch. There checkNotNull(null) throws, so the
      // null return that follows never executes.
      default:
        fragment = null;
        Intrinsics.checkNotNull(null);
        return fragment;
      case 0:
        fragment = PlaceholderFragment.Companion.instance(0);
        return fragment;
      case 1:
        fragment = PlaceholderFragment.Companion.instance(1);
        return fragment;
      case 2:
        fragment = PlaceholderFragment.Companion.instance(2);
        return fragment;
      case 3:
        fragment = PlaceholderFragment.Companion.instance(3);
        return fragment;
      case 4:
        fragment = PlaceholderFragment.Companion.instance(4);
        return fragment;
      case 5:
        fragment = PlaceholderFragment.Companion.instance(5);
        return fragment;
      case 6:
        fragment = PlaceholderFragment.Companion.instance(6);
        return fragment;
      // Position 7 leaves the switch and is served by the statement after it, which gives
      // instance(7).
      case 7:
        break;
    } 
    fragment = PlaceholderFragment.Companion.instance(7);
    return fragment;
  }
  
  public int getCount() {
    return this.mNumOfTabs;
  }
  
  public final int getMNumOfTabs() {
    return this.mNumOfTabs;
  }
  
  public final void setMNumOfTabs(int mNumOfTabs) {
    this.mNumOfTabs = mNumOfTabs;
  }
}
