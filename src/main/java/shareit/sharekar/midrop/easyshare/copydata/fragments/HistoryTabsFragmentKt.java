/*
 * Styles two TextViews as the left and right halves of a toggle. A selected half gets white text
 * on a blue drawable, and an unselected half gets dark blue text on an unselected-state drawable,
 * with separate drawables for each side.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class HistoryTabsFragmentKt {
   private static final String isReceived = "received";

   /**
    * Both branches set the text colour and the background together, so toggling either way leaves
    * no styling from the previous state.
    */
   static final void selectLeft(TextView view, boolean selected) {
      if(selected) {
         view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.White));
         view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.blue_left));
      } else {
         view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue_dark));
         view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.un_selected_state_left));
      }

   }

   /**
    * Same as selectLeft, but with the right-hand drawables.
    */
   static final void selectRight(TextView view, boolean selected) {
      if(selected) {
         view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.White));
         view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.blue_right));
      } else {
         view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue_dark));
         view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.un_selected_state_right));
      }

   }
}
