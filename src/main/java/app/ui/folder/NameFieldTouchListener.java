package app.ui.folder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.common.AppUtils;

/** A touch on the name field brings the keyboard back; the field handles the touch as usual. */
public final class NameFieldTouchListener implements View.OnTouchListener {
    public final FolderDialogSetup setup;

    public NameFieldTouchListener(FolderDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AppUtils.showKeyboard(setup.dialog, (EditText) view);
        return false;
    }
}
