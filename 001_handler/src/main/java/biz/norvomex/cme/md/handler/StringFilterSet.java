/*
 * Passes null and empty values, and any value when the set is empty; otherwise only members pass.
 */
package biz.norvomex.cme.md.handler;

import java.util.HashSet;

final class StringFilterSet extends HashSet<String> {
	public final boolean accepts(String value) {
		return null == value || value.length() == 0 || 0 == size() || contains(value);
	}
}
