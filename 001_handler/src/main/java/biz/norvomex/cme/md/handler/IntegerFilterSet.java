/*
 * An empty set accepts every integer; otherwise only members pass.
 */
package biz.norvomex.cme.md.handler;

import java.util.HashSet;

final class IntegerFilterSet extends HashSet<Integer> {
	public final boolean accepts(int value) {
		return 0 == size() || contains(value);
	}
}
