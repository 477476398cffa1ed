/*
 * Contract for an entry that supplies a Fragment and a priority, plus a comparator by priority.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.v4.app.Fragment;

import java.util.Comparator;

public interface ModuleEntry {
	/**
	 * Declaration order sets the sort order, so the comparator ranks MUST_TO_USE first and
	 * NOT_ACTIVE last.
	 */
	enum Priority {
		MUST_TO_USE,
		DEFAULT,
		REGISTRATION,
		NOT_ACTIVE
	}
	
	public class PriorityComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return comparePriority((ModuleEntry)lhs, (ModuleEntry)rhs);
		}

		public int comparePriority(ModuleEntry f1,
				ModuleEntry f2) {
			return f1.getPriority().compareTo(f2.getPriority());
		}
	}


    Fragment getFragment();
    Priority getPriority();
}
