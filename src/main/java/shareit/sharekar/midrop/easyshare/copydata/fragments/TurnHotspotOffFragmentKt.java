/*
 * Holds only two private string constants named as fragment argument keys.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments;

public final class TurnHotspotOffFragmentKt {
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
}
