/*
 * Callback for cancel and OK actions; OK also passes a checked flag.
 */
package shareit.sharekar.midrop.easyshare.copydata;

public interface BottomSheetListener {
    void onClickCancel();

    void onClickOk(boolean checked);
}
