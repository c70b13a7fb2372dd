package app.ui;

import app.activities.BaseActivity;
import app.io.ConfigFactory;

import p.d;
import p.i.a.l;
import p.i.b.k_2;
import p.i.b.n_2;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class ActivityToggleCallback extends k_2 implements l<Boolean, d> {
    public final ActivityToggleHost host;
    public final n_2 remaining;

    public ActivityToggleCallback(ActivityToggleHost activityToggleHost, n_2 counter) {
        super(1);
        this.host = activityToggleHost;
        this.remaining = counter;
    }

    @Override
    public d invoke(Boolean obj) {
        // Each true result decrements the shared counter; onSuccess fires only when it reaches
        // exactly zero, e.g. a count of 3 needs three true calls.
        if (obj.booleanValue()) {
            int i = this.remaining.d - 1;
            this.remaining.d = i;
            if (i != 0) {
                return d.a;
            }
            this.host.onSuccess.invoke(Boolean.TRUE);
        } else {
            this.host.owner.setIgnoreClicks(false);
            BaseActivity activity = this.host.owner.getActivity();
            if (activity != null) {
                ConfigFactory.showMessage(activity, R.string.unknown_error_occurred, 0, 2);
            }
        }
        return d.a;
    }
}
