/*
 * Carries one task list row as bare public fields: CharSequence texts with matching int values, a
 * progress number, and show flags, with no logic.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

public class TaskListItemViewModel {
    public CharSequence name;
    public int nameColorRes;

    public CharSequence desc;
    public int descColorRes;

    public CharSequence status;
    public int statusBackRes;
    public int statusTextColorRes;

    public CharSequence time;
    public int timeColorRes;

    public int progress;
    public boolean showProgress;

    public boolean showArrow;
}
