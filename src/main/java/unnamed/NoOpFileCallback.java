/*
 * File task callback whose four methods all do nothing, usable where no progress or result
 * handling is needed, or as a base that overrides only the methods it needs.
 */
package unnamed;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

public class NoOpFileCallback<Resource, Result> implements FileCallback<Resource, Result> {
    @Override
    public void onStart(FileTask task, Resource resource) {

    }

    @Override
    public void onUpdate(FileTask task, Resource resource, long length, long uploaded) {

    }

    @Override
    public void onSuccess(FileTask task, Resource resource, Result result) {

    }

    @Override
    public void onFailure(FileTask task, Resource resource, Throwable error) {

    }
}
