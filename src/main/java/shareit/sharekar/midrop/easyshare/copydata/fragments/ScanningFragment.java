/*
 * Shows the scanning screen for one of two roles, chosen by an integer passed in at creation.
 * newInstance stores the integer in the arguments bundle under "isDiscoverer", and onCreate reads
 * it back into type. onViewCreated then labels the screen: type 0 gets a prompt to have the friend
 * swipe receive plus a SEND button, and any other value gets a waiting message plus a RECEIVE
 * button. The reject button is labelled CANCEL in both cases.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.R;
import shareit.sharekar.midrop.easyshare.copydata.SwipeButton;
import shareit.sharekar.midrop.easyshare.copydata.SwipeButtonLeft;

public final class ScanningFragment extends Fragment {
   public static final ScanningFragment.Companion Companion = new ScanningFragment.Companion(null);
   /**
    * Role read from the arguments; the layout only distinguishes 0 from non-zero.
    */
   private int type;

   public final int getType() {
      return this.type;
   }

   /**
    * Requires arguments: with no bundle, checkNotNull throws and the fragment fails to create. A
    * bundle without the key still passes, because getInt then returns 0, which gives the type-0
    * screen.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      Integer discoverer;
      if(arguments != null) {
         discoverer = Integer.valueOf(arguments.getInt("isDiscoverer"));
      } else {
         discoverer = null;
      }

      Intrinsics.checkNotNull(discoverer);
      this.type = discoverer.intValue();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_scanning, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // onCreateView has already returned the inflated layout, so getView() is non-null here. Each
      // lookup is null-checked in case the layout lacks that id.
      SwipeButtonLeft rejectButton = this.getView().findViewById(R.id.reject);
      if(rejectButton != null) {
         rejectButton.setButtonText("CANCEL");
      }

      if(this.type == 0) {
         TextView sendText = this.getView().findViewById(R.id.text);
         if(sendText != null) {
            sendText.setText("\tAsk your friend to \nswipe receive button...");
         }

         SwipeButton sendButton = this.getView().findViewById(R.id.accept);
         if(sendButton != null) {
            sendButton.setButtonText("SEND");
         }
      } else {
         TextView receiveText = this.getView().findViewById(R.id.text);
         if(receiveText != null) {
            receiveText.setText("Waiting for a device...");
         }

         SwipeButton receiveButton = this.getView().findViewById(R.id.accept);
         if(receiveButton != null) {
            receiveButton.setButtonText("RECEIVE");
         }
      }

   }

   /**
    * Only affects later reads; the labels set in onViewCreated are not refreshed.
    */
   public final void setType(int type) {
      this.type = type;
   }

   public static final ScanningFragment newInstance(int isDiscoverer) {
      return Companion.newInstance(isDiscoverer);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Use this instead of the constructor, because onCreate reads the role from the arguments
       * bundle, and the framework keeps that bundle when it recreates the fragment.
       */
      public final ScanningFragment newInstance(int isDiscoverer) {
         ScanningFragment fragment = new ScanningFragment();
         Bundle bundle = new Bundle();
         bundle.putInt("isDiscoverer", isDiscoverer);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
