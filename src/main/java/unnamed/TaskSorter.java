/*
 * Sorts SortKeys by priority from high to low, then by index from low to high, where index is the
 * task's position in the request's fileIds. Collections.sort is stable, so keys that compare equal
 * keep their input order.
 */
package unnamed;

import com.pnf.dex2jar2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * sort tasks by priority and filesId
 */
public class TaskSorter {

    private RankComparator comparator;

    public TaskSorter() {
        this.comparator = new RankComparator();
    }

    /**
     * sort tasks by downloadParams priority
     */
    public void sort(List<SortKey> tasks) {
        Collections.sort(tasks, comparator);
    }

    static class RankComparator implements Comparator {

        private RankComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRank((SortKey) lhs, (SortKey) rhs);
        }

        /**
         * Example: priorities 20 and 10 give 10 - 20 = -10, so the 20 comes first. Equal
         * priorities with indexes 3 and 1 give 2, so index 1 comes first.
         */
        public int compareRank(SortKey left, SortKey right) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            //priority
            int rank = right.priority - left.priority;

            //offset index
            if (rank == 0) {
                rank = left.index - right.index;
            }

            return rank;
        }
    }
}
