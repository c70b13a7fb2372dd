/*
 * Themed dialog with one message line that only appears while the context it was built from is a
 * living Activity. It holds that context through a weak reference, so keeping the dialog does not
 * keep the activity alive, and show() rechecks the reference on every call.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class AppProgressDialog extends Dialog {
    public WeakReference<Context> mContext;

    public AppProgressDialog(Context context) {
        super(context, R.style.appProgressDialog);
        mContext = new WeakReference<>(context);
        setContentView(R.layout.app_progessbar_dailog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setMessage(int message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    @Override
    public void show() {
        Activity activity;
        WeakReference<Context> weakReference = this.mContext;
        // only show while the owning activity is still alive
        boolean valid = weakReference != null && weakReference.get() != null
                && this.mContext.get() instanceof Activity
                && (activity = (Activity) this.mContext.get()) != null && !activity.isDestroyed();
        if (valid) {
            // Any exception thrown by the base show() is caught and ignored, so callers never see
            // a failed display.
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }
}
