/*
 * Orders files oldest first by their last-modified time.
 */
package app.core.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间升序比较文件
 */
final class LastModifiedComparator implements Comparator<File> {
		@Override
		public int compare(File object1, File object2) {
			long diff = object1.lastModified() - object2.lastModified();
			// Maps the long difference to its sign instead of casting it, since a cast to int
			// could overflow and flip the order.
			return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
		}

		@Override
		public boolean equals(Object object) {
			return true;
		}
}
