/*
 * Supplies the factory-inspection version of the shared task-list presenter. It builds the to-do
 * and done sub-presenters over the same view, takes the title from a string resource, and passes
 * status-change passers on to the to-do part.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories.TaskFactoriesDonePresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories.TaskFactoriesTodoPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;

public class TaskFactoriesListPresent extends BaseTaskListPresent<ITaskListConcat.ITaskListV, TaskFactoryStatusChangePasser> implements ITaskListConcat.ITaskListPresent<TaskFactoryStatusChangePasser> {

	public TaskFactoriesListPresent(ITaskListConcat.ITaskListV view) {
		super(view);
	}


	@Override
	public BasePartTaskPresent buildTodoPresent() {
		return new TaskFactoriesTodoPresent(mView);
	}

	@Override
	public BasePartTaskPresent buildDonePresent() {
		return new TaskFactoriesDonePresent(mView);
	}

	@Override
	public void onRelease() {

	}

	@Override
	public String buildTitle() {
		return mView.getString(R.string.otp_factory_list_title);
	}

	@Override
	public void refreshTaskTodo(TaskFactoryStatusChangePasser passer) {
		if (mTodoPresent != null) {
			mTodoPresent.update(passer);
		}

		if (passer != null) {
			initialTodo();
		}
	}
}
