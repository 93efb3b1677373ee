/*
 * Coordinates a screen holding two part lists, to-do and done, each run by its own
 * BasePartTaskPresent. Loads and load-more calls run through the platform async runner, and each
 * onFinal re-renders the combined TaskListViewModel. The part presenters have already set their
 * child models to normal, empty or error states, so onThen and onError have nothing to do.
 * Per-list flags keep at most one load-more in flight for each list.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTaskListPresent<T extends ITaskListConcat.ITaskListV, K> implements ITaskListConcat.ITaskListPresent<K>{
    protected T mView;
    /**
     * One instance reused on every render; buildViewModel overwrites its title and both child
     * models.
     */
    protected TaskListViewModel mLastVm = new TaskListViewModel();

    protected BasePartTaskPresent<?, K> mTodoPresent;
    private BasePartTaskPresent<?, K> mDonePresent;

    /**
     * Guards the to-do load-more; isLoadingMoreDone does the same for the done list.
     */
    AtomicBoolean isLoadingMore = new AtomicBoolean(false);
    private final AtomicBoolean isLoadingMoreDone = new AtomicBoolean(false);


    public BaseTaskListPresent(T v) {
        mView = v;
        mTodoPresent = buildTodoPresent();
        mDonePresent = buildDonePresent();
    }

    public abstract BasePartTaskPresent buildTodoPresent();

    public abstract BasePartTaskPresent buildDonePresent();

    public final TaskListViewModel buildViewModel() {
        mLastVm.setTitle(buildTitle());
        if(mTodoPresent != null){
            mLastVm.setTodoListViewModel(mTodoPresent.getLastViewModel());
        }
        if(mDonePresent != null){
            mLastVm.setDontListViewModel(mDonePresent.getLastViewModel());
        }
        return mLastVm;
    }

    public abstract String buildTitle();

    @Override
    public void initialAll() {
        // Renders at once with the parts' current models, initially the default loading ones, then
        // starts both loads independently; each finished load re-renders.
        mView.render(buildViewModel());
        initial(mTodoPresent);
        initial(mDonePresent);
    }

    /**
     * A failing part initial has already stored an error model, so only the re-render in onFinal
     * matters here.
     */
    private void asyncInitial(final BasePartTaskPresent partTaskPresent){
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                partTaskPresent.initial();
                return true;
            }

            @Override
            public void onThen(Boolean aBoolean) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinal() {
                mView.render(buildViewModel());
            }

            @Override
            public boolean isCallbackCanceled() {
                return mView == null;
            }
        });
    }


    @Override
    public void initialTodo() {
        asyncInitial(mTodoPresent);
    }

    @Override
    public void initialDone() {
        asyncInitial(mDonePresent);
    }

    private void asyncLoadMore(final BasePartTaskPresent partTaskPresent){
        // The flag is chosen by identity: only mDonePresent uses isLoadingMoreDone, and any other
        // presenter uses isLoadingMore.
        final AtomicBoolean loadingFlag = partTaskPresent == mDonePresent ? isLoadingMoreDone : isLoadingMore;
        // compareAndSet lets just one caller start a load; calls made while one is running are
        // dropped, and onFinal clears the flag after rendering.
        if(loadingFlag.compareAndSet(false, true)){
            PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
                @Override
                public Boolean onDo() throws Exception {
                    partTaskPresent.loadMore();
                    return true;
                }

                @Override
                public void onThen(Boolean aBoolean) {

                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onFinal() {
                    mView.render(buildViewModel());
                    loadingFlag.set(false);
                }

                @Override
                public boolean isCallbackCanceled() {
                    return mView == null;
                }
            });
        }
    }

    @Override
    public void loadMoreTodo() {
        asyncLoadMore(mTodoPresent);
    }

    @Override
    public void loadMoreDone() {
        asyncLoadMore(mDonePresent);
    }

    @Override
    public void processItemTodo(int index) {
        mTodoPresent.processItem(index);
    }

    @Override
    public void processItemDone(int index) {
        mDonePresent.processItem(index);
    }

    @Override
    public final void removeTodoSwitchAndRefreshDone(String taskId) {
        // Removes the item from the to-do list locally, then reloads the done list from scratch
        // and tells the view to switch to it.
        if(mTodoPresent != null){
            mTodoPresent.remove(taskId);
        }
        initialDone();
        mView.moveDone();
    }

    private final void initial(final ITaskListConcat.IPartTaskListPresent<?, K> present){
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                present.initial();
                return true;
            }

            @Override
            public void onThen(Boolean aBoolean) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinal() {
                mView.render(buildViewModel());
            }

            @Override
            public boolean isCallbackCanceled() {
                return mView == null;
            }
        });
    }


    @Override
    public void refreshTaskTodo(K t) {
        if(mTodoPresent != null){
            mTodoPresent.update(t);
        }
    }
}
