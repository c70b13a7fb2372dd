/*
 * Kotlin callback that counts down a result counter and calls the host's onSuccess with TRUE when
 * a true result brings it to zero. A false result re-enables clicks on the host's owner and shows
 * a generic error message.
 */
package app.ui;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;
import app.io.ConfigFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class ActivityToggleCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ActivityToggleHost host;
    public final Ref.IntRef remaining;

    public ActivityToggleCallback(ActivityToggleHost activityToggleHost, Ref.IntRef counter) {
        super(1);
        this.host = activityToggleHost;
        this.remaining = counter;
    }

    @Override
    public Unit invoke(Boolean obj) {
        if (obj.booleanValue()) {
            // remaining is a mutable box passed in, so every callback holding it decrements the
            // same count. With 3, the third true result fires onSuccess. A starting value of 0
            // goes to -1 and never fires.
            int i = this.remaining.element - 1;
            this.remaining.element = i;
            if (i != 0) {
                return Unit.INSTANCE;
            }
            this.host.onSuccess.invoke(Boolean.TRUE);
        } else {
            // A false result leaves the counter unchanged.
            this.host.owner.setIgnoreClicks(false);
            BaseSimpleActivity activity = this.host.owner.getActivity();
            // No message is shown when the owner has no activity attached.
            if (activity != null) {
                ConfigFactory.showMessage(activity, R.string.unknown_error_occurred, 0, 2);
            }
        }
        return Unit.INSTANCE;
    }
}
