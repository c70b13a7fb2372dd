package app.callbacks;

import java.util.ArrayList;

import app.activities.BaseActivity;

import p.d;
import p.i.a.l;

public interface PathSelectionCallback {

    void onPathsLoaded(BaseActivity activity, ArrayList<String> paths);

    /**
     * confirm passes its outcome to callback as a Boolean.
     */
    void confirm(boolean allowed, l<? super Boolean, d> callback);
}
