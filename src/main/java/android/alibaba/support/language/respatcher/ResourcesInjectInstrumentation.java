/*
 * Adds a resource patching step before activity creation. Both callActivityOnCreate overloads
 * first have the ResourcesPatcher patch the activity using the current external resource file,
 * then let the wrapped Instrumentation continue. The file can be changed at runtime and applies to
 * activities created after the change.
 */
package android.alibaba.support.language.respatcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import pnf.this_.object.does.not.Exist;

public class ResourcesInjectInstrumentation extends InstrumentationWrapper {

    private final ResourcesPatcher resourcesPatcher;
    /**
     * Not final; it is read on each activity creation, so a new value applies from the next
     * activity created.
     */
    private String                 externalResourceFile;

    public ResourcesInjectInstrumentation(Instrumentation instrumentation,
                                          ResourcesPatcher resourcesPatcher,
                                          String externalResourcesFile) {
        super(instrumentation);
        this.resourcesPatcher = resourcesPatcher;
        externalResourceFile = externalResourcesFile;
    }

    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Exist.b(Exist.a() ? 1 : 0);
        // The patch runs before super, so it happens before the wrapped object dispatches
        // onCreate.
        resourcesPatcher.patchExistingResources(activity, externalResourceFile, activity);
        super.callActivityOnCreate(activity, icicle);
    }

    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        Exist.b(Exist.a() ? 1 : 0);
        resourcesPatcher.patchExistingResources(activity,
                externalResourceFile,
                activity);
        super.callActivityOnCreate(activity, icicle, persistentState);
    }

    /**
     * Assigns only when the value differs. TextUtils.equals treats two nulls as equal, and null is
     * accepted as a value.
     */
    public void setExternalResourceFile(String code) {
        Exist.b(Exist.a() ? 1 : 0);
        if (!TextUtils.equals(externalResourceFile, code))
            externalResourceFile = code;
    }

    public String getExternalResourceFile() {
        Exist.b(Exist.a() ? 1 : 0);
        return externalResourceFile;
    }
}
