/*
 * Callback contract that receives loaded path strings with their activity, plus a confirm step
 * that takes a flag and a Kotlin Boolean callback.
 */
package app.callbacks;

import java.util.ArrayList;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PathSelectionCallback {

    void onPathsLoaded(BaseSimpleActivity activity, ArrayList<String> paths);

    void confirm(boolean allowed, Function1<? super Boolean, Unit> callback);
}
