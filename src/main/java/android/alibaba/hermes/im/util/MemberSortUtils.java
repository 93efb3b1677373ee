/*
 * Provides two shared comparators for sorting IM contact lists. The group-member comparator puts
 * nulls last and role 1 before role 2 before every other role. Within a role tier it compares each
 * member's group nickname, or the profile full name when the nickname is empty, by its pinyin. The
 * contact comparator moves the "@" sort letter ahead of other letters and "#" behind them, and
 * otherwise orders by upper-cased pinyin full name. Both instances are created once and returned
 * by the static getters.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import java.util.Comparator;

public class MemberSortUtils {
	/**
	 * <p>
	 * 对群成员进行排序，规则：1群主，2管理员，3普通员，并按中文拼音进行排序
	 */
	private static Comparator<ImUser> mTribeMemberDataComparator = new Comparator<ImUser>() {

		@Override
		public int compare(ImUser object1, ImUser object2) {
			int resultValue = 0;
			if (object1 == null && object2 == null) {
				resultValue = 0;
			} else if (object1 == null) {
				// A null member sorts after any non-null one, so nulls collect at the end of the
				// list.
				resultValue = 1;
			} else if (object2 == null) {
				resultValue = -1;
			} else {
				// Every non-null element must be an ImTribeContact, or this cast throws
				// ClassCastException.
				ImTribeContact leftContact = (ImTribeContact) object1;
				ImTribeContact rightContact = (ImTribeContact) object2;
				if (leftContact.getTribeRole() == 1 && rightContact.getTribeRole() != 1) { // 群主
					resultValue = -1;
				} else if (rightContact.getTribeRole() == 1 && leftContact.getTribeRole() != 1) {
					resultValue = 1;
				} else if (leftContact.getTribeRole() == 2 && rightContact.getTribeRole() != 2) { // 管理员
					resultValue = -1;
				} else if (rightContact.getTribeRole() == 2 && leftContact.getTribeRole() != 2) {
					resultValue = 1;
				} else {
					String leftValue = TextUtils.isEmpty(leftContact.getTribeNick()) ? leftContact.getUserProfile().getFullName() : leftContact.getTribeNick();
					String rightValue = TextUtils.isEmpty(rightContact.getTribeNick()) ? rightContact.getUserProfile().getFullName()
							: rightContact.getTribeNick();
					if (leftValue == null || rightValue == null) {
						// A missing name sorts before a present one, and two missing names compare
						// as equal.
						resultValue = (leftValue == rightValue) ? 0 : ((leftValue == null) ? -1 : 1);
					} else {
						HGB2PINYIN.PyData leftPyData = HGB2PINYIN.getPinyin(leftValue);
						HGB2PINYIN.PyData rightPyData = HGB2PINYIN.getPinyin(rightValue);
						boolean leftNoPy = leftPyData == null || TextUtils.isEmpty(leftPyData.fullPy);
						boolean rightNoPy = rightPyData == null || TextUtils.isEmpty(rightPyData.fullPy);
						// Names with no pinyin sort before names that have pinyin, and compare
						// among themselves case-insensitively on the raw text.
						if (leftNoPy || rightNoPy) {
							// 说明不是汉子字符串
							resultValue = (leftNoPy && rightNoPy) ? leftValue.compareToIgnoreCase(rightValue) : (leftNoPy ? -1 : 1);
						} else {
							resultValue = leftPyData.fullPy.compareToIgnoreCase(rightPyData.fullPy);
						}
					}
				}
			}
			return resultValue;
		}
	};
	private static Comparator<ContactDataH> mContactDataHComparator = new Comparator<ContactDataH>() {

		@Override
		public int compare(ContactDataH object1, ContactDataH object2) {
			// 根据ABCDEFG...来排序
			boolean sameLetter = object1.getSortLetters().equals(object2.getSortLetters());
			// Only "@" and "#" are ranked by letter here: "@" goes first and "#" goes last. Any
			// two other differing letters fall through to the pinyin-name comparison below.
			if (!sameLetter && (object1.getSortLetters().equals("@") || object2.getSortLetters().equals("#"))) {
				return -1;
			} else if (!sameLetter && (object1.getSortLetters().equals("#") || object2.getSortLetters().equals("@"))) {
				return 1;
			} else {
				String lhs = object1.getContactPinyinFullName() ;
				// A null or empty pinyin name becomes "", so that entry sorts first within its
				// letter group.
				if (TextUtils.isEmpty(lhs)) {
					lhs = "";
				}

				String rhs = object2.getContactPinyinFullName();
				if (TextUtils.isEmpty(rhs)) {
					rhs = "";
				}

				String lhsName = lhs.trim().toUpperCase();
				String rhsName = rhs.trim().toUpperCase();

				// 判断名字是否相同
				if (lhsName.equals(rhsName)) {
					return 0;
				}
				return lhsName.compareTo(rhsName);
			}
		}
	};

	// 对群成员进行排序
	public static Comparator<ImUser> getTribeMemberDataComparator() {
		return mTribeMemberDataComparator;
	}

	public static Comparator<ContactDataH> getContactDataHComparator() {
		return mContactDataHComparator;
	}

}
