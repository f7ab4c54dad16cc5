/*
 * Callback that MemoryReduceTask invokes to shrink tracked memory usage.
 */
package velox.bookmap;

public interface MemoryReducer
{
	void reduce();
}
