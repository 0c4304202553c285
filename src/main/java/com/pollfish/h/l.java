package com.pollfish.h;

/**
 * Told when the survey queue folder has become empty.
 */
public interface l {
	/**
	 * FileCleanupTest expects one call, after the second of two queue files is deleted.
	 */
	void a();
}
