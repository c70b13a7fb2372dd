/*
 * Backs a two-page pager for PC transfers. Position 0 shows a PcTransferFragment built with true
 * and the sent list, and position 1 one built with false and the received list. getCount returns
 * mNumOfTabs. The setters replace the list fields, which getItem reads only when it creates a
 * page, so pages built earlier keep what they were given.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass;
import shareit.sharekar.midrop.easyshare.copydata.fragments.PcTransferFragment;

public final class SectionsPagerAdapterForPCTransfer extends FragmentStatePagerAdapter {
  /**
   * Must be at most two, because getItem builds pages only for positions 0 and 1.
   */
  private int mNumOfTabs;
  
  /**
   * Both lists may be null. The constructor does not check them, and getItem passes them on as
   * they are.
   */
  private ArrayList<TaskDataClass> receiveList;
  
  private ArrayList<TaskDataClass> sentList;
  
  public SectionsPagerAdapterForPCTransfer(FragmentManager fm, int mNumOfTabs, ArrayList<TaskDataClass> sentList, ArrayList<TaskDataClass> receiveList) {
    // Resumes only the visible page.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    Intrinsics.checkNotNullParameter(fm, "fm");
    this.mNumOfTabs = mNumOfTabs;
    this.sentList = sentList;
    this.receiveList = receiveList;
  }
  
  public Fragment getItem(int position) {
    Fragment fragment;
    Log.d("getItem", "called");
    switch (position) {
      // Positions other than 0 and 1 land here and throw from checkNotNull(null).
      default:
        fragment = null;
        Intrinsics.checkNotNull(null);
        return fragment;
      case 0:
        fragment = PcTransferFragment.Companion.newInstance(true, this.sentList);
        return fragment;
      // Position 1 leaves the switch and falls through to the receive-list page below.
      case 1:
        break;
    } 
    fragment = PcTransferFragment.Companion.newInstance(false, this.receiveList);
    return fragment;
  }
  
  public int getCount() {
    return this.mNumOfTabs;
  }
  
  public final int getMNumOfTabs() {
    return this.mNumOfTabs;
  }
  
  public final ArrayList<TaskDataClass> getReceiveList() {
    return this.receiveList;
  }
  
  public final ArrayList<TaskDataClass> getSentList() {
    return this.sentList;
  }
  
  public final void setMNumOfTabs(int mNumOfTabs) {
    this.mNumOfTabs = mNumOfTabs;
  }
  
  public final void setReceiveList(ArrayList<TaskDataClass> receiveList) {
    this.receiveList = receiveList;
  }
  
  public final void setSentList(ArrayList<TaskDataClass> sentList) {
    this.sentList = sentList;
  }
}
