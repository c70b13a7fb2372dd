package app.ui;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What ActivityToggleCallback and ActivityToggleErrorCallback report to: the part of a screen that
 * started the toggle, and the outcome callbacks.
 */
public final class ActivityToggleHost {
    public interface Owner {
        void setIgnoreClicks(boolean ignoreClicks);

        BaseSimpleActivity getActivity();
    }

    public final Owner owner;
    public final Function1<Boolean, Unit> onSuccess;
    public final Function1<Boolean, Unit> onFailure;

    public ActivityToggleHost(Owner owner, Function1<Boolean, Unit> onSuccess, Function1<Boolean, Unit> onFailure) {
        this.owner = owner;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
