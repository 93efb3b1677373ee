/*
 * Holds the display state for a task detail view: texts, an int time colour value, enable and
 * visibility flags, and lists, in top, middle and bottom groups plus tips and a contract list. A
 * caller builds a normal model with the long constructor, which leaves type at TYPE_NORMAL. It can
 * also get a bare model from newError, newEmpty or newDefault, which set only type and title.
 * Every field can be changed through its setter, and lists are kept by reference, so the model
 * shares them with whoever passed them in. equals and hashCode use the same set of fields, so a
 * model can serve as a hash key while it is not changed.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.support.base.model.ListItemDesc;

import com.pnf.dex2jar0;

import java.util.List;

public class TaskDetailViewModel {
    /*
    业务数据
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * type takes one of these four values within this class: the full constructor leaves 0,
     * newEmpty gives 1, newError gives 2 and newDefault gives 3. setType accepts any int, so
     * nothing here keeps it in range.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_DEFAULT = 3;
    /**
     * Only the private constructor and setType change this, so a model from the full constructor
     * reports TYPE_NORMAL until setType is called.
     */
    private int type = TYPE_NORMAL;

    private String title;

    /*
   顶部视图
     */

    private String name;
    private String subName;

    private String time;
    /**
     * Plain int, compared and hashed by value; the factories never set it, so their models keep 0.
     */
    private int timeColorRes = 0;

    private String address;
    /**
     * These flags, like every boolean here, stay false in the bare models the factories return.
     */
    private boolean forwardTaskEnable;
    private boolean rejectTaskEnable;

    /*
    中间视图
     */
    private List<ListItemDesc> statusFlow;

    /**
     * The lists are stored as given, not copied, and may be null; equals and hashCode treat null
     * as a value of its own.
     */
    private List<ListItemDesc> companyInfo;

    private List<String> phones;

    private String taskRequire;
    /**
     * Declared as hint, time, above, but the constructor takes them as above, time, hint, so match
     * arguments by name and not by field order.
     */
    private String orderTimeHint;
    private String orderTime;
    private String orderTimeAbove;
    private boolean orderTimeEnable;

    /*
    底部视图
     */
    private String action;
    private boolean actionEnable;

    /**
     * The three visibility flags are separate from the enable flags above, so a part can be
     * visible yet disabled or the other way round; the class ties none of them together.
     */
    private boolean orderTimeVisiable;
    private boolean centenActionVisiable;
    private boolean bottomActionVisiable;

    /**
     * showTips is stored apart from tipsTitle and tipsContent, and nothing here clears the texts
     * when the flag is false.
     */
    private boolean showTips;
    private String tipsTitle;
    private String tipsContent;
    /**
     * contractList is the one field left out of equals, hashCode and toString, so two models that
     * differ only in their contract lists compare equal and hash alike.
     */
    private List<ListItemDesc> contractList;

    /**
     * Returns the stored list itself, so changes made through it show up in this model.
     */
    public List<ListItemDesc> getContractList() {
        return contractList;
    }

    public void setContractList(List<ListItemDesc> contractList) {
        this.contractList = contractList;
    }

    /**
     * Checks identity, then exact class, then each field in turn, and returns false at the first
     * difference; primitive fields come first and object fields after them.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (this == o) {
            return true;
        }
        // Because this uses getClass rather than instanceof, an instance of a subclass never
        // equals a TaskDetailViewModel, even when the field values match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TaskDetailViewModel that = (TaskDetailViewModel) o;

        if (type != that.type) {
            return false;
        }
        if (timeColorRes != that.timeColorRes) {
            return false;
        }
        if (forwardTaskEnable != that.forwardTaskEnable) {
            return false;
        }
        if (rejectTaskEnable != that.rejectTaskEnable) {
            return false;
        }
        if (orderTimeEnable != that.orderTimeEnable) {
            return false;
        }
        if (actionEnable != that.actionEnable) {
            return false;
        }
        if (orderTimeVisiable != that.orderTimeVisiable) {
            return false;
        }
        if (centenActionVisiable != that.centenActionVisiable) {
            return false;
        }
        if (bottomActionVisiable != that.bottomActionVisiable) {
            return false;
        }
        if (showTips != that.showTips) {
            return false;
        }
        // The same null-safe check repeats for each reference field: both null counts as equal,
        // exactly one null as unequal, and otherwise String.equals decides. For example, title
        // null against title "A" returns false here.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (subName != null ? !subName.equals(that.subName) : that.subName != null) {
            return false;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            return false;
        }
        if (address != null ? !address.equals(that.address) : that.address != null) {
            return false;
        }
        // Under the List contract, two lists match only when they have the same size and equal
        // elements in the same order, so the same items in another order make the models unequal.
        if (statusFlow != null ? !statusFlow.equals(that.statusFlow) : that.statusFlow != null) {
            return false;
        }
        if (companyInfo != null ? !companyInfo.equals(that.companyInfo) : that.companyInfo != null) {
            return false;
        }
        if (phones != null ? !phones.equals(that.phones) : that.phones != null) {
            return false;
        }
        if (taskRequire != null ? !taskRequire.equals(that.taskRequire) : that.taskRequire != null) {
            return false;
        }
        if (orderTimeAbove != null ? !orderTimeAbove.equals(that.orderTimeAbove) : that.orderTimeAbove != null) {
            return false;
        }
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null) {
            return false;
        }
        if (orderTimeHint != null ? !orderTimeHint.equals(that.orderTimeHint) : that.orderTimeHint != null) {
            return false;
        }
        if (action != null ? !action.equals(that.action) : that.action != null) {
            return false;
        }
        if (tipsTitle != null ? !tipsTitle.equals(that.tipsTitle) : that.tipsTitle != null) {
            return false;
        }
        return tipsContent != null ? tipsContent.equals(that.tipsContent) : that.tipsContent == null;

    }

    /**
     * Mixes exactly the fields equals compares, so equal models give equal hashes; contractList is
     * left out on both sides.
     */
    @Override
    public int hashCode() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Starts from type, then for each field multiplies by 31 and adds that field's hash, using
        // 0 for null. For a model from newError with a null title the value goes 2, then 62, then
        // 1922 after name.
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subName != null ? subName.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + timeColorRes;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        // Booleans count as 1 for true and 0 for false.
        result = 31 * result + (forwardTaskEnable ? 1 : 0);
        result = 31 * result + (rejectTaskEnable ? 1 : 0);
        result = 31 * result + (statusFlow != null ? statusFlow.hashCode() : 0);
        result = 31 * result + (companyInfo != null ? companyInfo.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (taskRequire != null ? taskRequire.hashCode() : 0);
        result = 31 * result + (orderTimeAbove != null ? orderTimeAbove.hashCode() : 0);
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (orderTimeHint != null ? orderTimeHint.hashCode() : 0);
        result = 31 * result + (orderTimeEnable ? 1 : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionEnable ? 1 : 0);
        result = 31 * result + (orderTimeVisiable ? 1 : 0);
        result = 31 * result + (centenActionVisiable ? 1 : 0);
        result = 31 * result + (bottomActionVisiable ? 1 : 0);
        result = 31 * result + (showTips ? 1 : 0);
        result = 31 * result + (tipsTitle != null ? tipsTitle.hashCode() : 0);
        result = 31 * result + (tipsContent != null ? tipsContent.hashCode() : 0);
        // The products can overflow int and wrap silently, which does no harm because any int is a
        // valid hash.
        return result;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeColorRes() {
        return timeColorRes;
    }

    public void setTimeColorRes(int timeColorRes) {
        this.timeColorRes = timeColorRes;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isForwardTaskEnable() {
        return forwardTaskEnable;
    }

    public void setForwardTaskEnable(boolean forwardTaskEnable) {
        this.forwardTaskEnable = forwardTaskEnable;
    }

    public boolean isRejectTaskEnable() {
        return rejectTaskEnable;
    }

    public void setRejectTaskEnable(boolean rejectTaskEnable) {
        this.rejectTaskEnable = rejectTaskEnable;
    }

    public List<ListItemDesc> getStatusFlow() {
        return statusFlow;
    }

    public void setStatusFlow(List<ListItemDesc> statusFlow) {
        this.statusFlow = statusFlow;
    }

    public List<ListItemDesc> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(List<ListItemDesc> companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getTaskRequire() {
        return taskRequire;
    }

    public void setTaskRequire(String taskRequire) {
        this.taskRequire = taskRequire;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTimeHint() {
        return orderTimeHint;
    }

    public void setOrderTimeHint(String orderTimeHint) {
        this.orderTimeHint = orderTimeHint;
    }

    public boolean isOrderTimeEnable() {
        return orderTimeEnable;
    }

    public void setOrderTimeEnable(boolean orderTimeEnable) {
        this.orderTimeEnable = orderTimeEnable;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isActionEnable() {
        return actionEnable;
    }

    public void setActionEnable(boolean actionEnable) {
        this.actionEnable = actionEnable;
    }

    public boolean isOrderTimeVisiable() {
        return orderTimeVisiable;
    }

    public void setOrderTimeVisiable(boolean orderTimeVisiable) {
        this.orderTimeVisiable = orderTimeVisiable;
    }

    public boolean isCentenActionVisiable() {
        return centenActionVisiable;
    }

    public void setCentenActionVisiable(boolean centenActionVisiable) {
        this.centenActionVisiable = centenActionVisiable;
    }

    public boolean isBottomActionVisiable() {
        return bottomActionVisiable;
    }

    public void setBottomActionVisiable(boolean bottomActionVisiable) {
        this.bottomActionVisiable = bottomActionVisiable;
    }

    /**
     * Private, so only the three factories below use it; every other field keeps its default of
     * null, false or 0.
     */
    private TaskDetailViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Assigns each argument to its field but takes no type, so the model is TYPE_NORMAL until
     * setType is called. Many neighbouring parameters share a type, such as name, subName and
     * time, or the run of booleans from orderTimeVisiable to showTips, so arguments in the wrong
     * order compile without warning.
     */
    public TaskDetailViewModel(String title,
                               String name, String subName, String time, int timeColorRes, String address,
                               boolean forwardTaskEnable, boolean rejectTaskEnable,
                               List<ListItemDesc> statusFlow, List<ListItemDesc> companyInfo, List<String> phones, String taskRequire,
                               String orderTimeAbove, String orderTime, String orderTimeHint, boolean orderTimeEnable, String action, boolean actionEnable,
                               boolean
                                       orderTimeVisiable, boolean centenActionVisiable, boolean bottomActionVisiable,
                               boolean showTips, String tipsTitle, String tipsContent, List<ListItemDesc> contractList) {
        this.contractList = contractList;
        this.title = title;
        this.name = name;
        this.subName = subName;
        this.time = time;
        this.timeColorRes = timeColorRes;
        this.address = address;
        this.forwardTaskEnable = forwardTaskEnable;
        this.rejectTaskEnable = rejectTaskEnable;
        this.statusFlow = statusFlow;
        this.companyInfo = companyInfo;
        this.phones = phones;
        this.taskRequire = taskRequire;
        this.orderTimeHint = orderTimeHint;
        this.orderTime = orderTime;
        this.orderTimeAbove = orderTimeAbove;
        this.orderTimeEnable = orderTimeEnable;

        this.action = action;
        this.actionEnable = actionEnable;

        this.orderTimeVisiable = orderTimeVisiable;
        this.centenActionVisiable = centenActionVisiable;
        this.bottomActionVisiable = bottomActionVisiable;
        this.showTips = showTips;
        this.tipsTitle = tipsTitle;
        this.tipsContent = tipsContent;
    }

    /**
     * Builds a bare TYPE_ERROR model that holds only the title, so code reading its lists gets
     * null.
     */
    public static TaskDetailViewModel newError(String title) {
        return new TaskDetailViewModel(TYPE_ERROR, title);
    }

    /**
     * newEmpty and newDefault work the same way, giving TYPE_EMPTY (1) and TYPE_DEFAULT (3).
     */
    public static TaskDetailViewModel newEmpty(String title) {
        return new TaskDetailViewModel(TYPE_EMPTY, title);
    }

    public static TaskDetailViewModel newDefault(String title) {
        return new TaskDetailViewModel(TYPE_DEFAULT, title);
    }

    public String getOrderTimeAbove() {
        return orderTimeAbove;
    }

    public void setOrderTimeAbove(String orderTimeAbove) {
        this.orderTimeAbove = orderTimeAbove;
    }


    /**
     * Prints most fields but leaves out orderTimeAbove, orderTimeHint, showTips, tipsTitle,
     * tipsContent and contractList. String values print inside single quotes, and null prints as
     * null.
     */
    @Override
    public String toString() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return "TaskDetailViewModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", subName='" + subName + '\'' +
                ", time='" + time + '\'' +
                ", timeColorRes=" + timeColorRes +
                ", address='" + address + '\'' +
                ", forwardTaskEnable=" + forwardTaskEnable +
                ", rejectTaskEnable=" + rejectTaskEnable +
                ", statusFlow=" + statusFlow +
                ", companyInfo=" + companyInfo +
                ", phones=" + phones +
                ", taskRequire='" + taskRequire + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", orderTimeEnable=" + orderTimeEnable +
                ", action='" + action + '\'' +
                ", actionEnable=" + actionEnable +
                ", orderTimeVisiable=" + orderTimeVisiable +
                ", centenActionVisiable=" + centenActionVisiable +
                ", bottomActionVisiable=" + bottomActionVisiable +
                '}';
    }
}
