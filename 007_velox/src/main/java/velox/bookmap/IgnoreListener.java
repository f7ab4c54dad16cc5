/*
 * Receives ignore toggles for an update channel, and channel selections, from the update dialog.
 */
package velox.bookmap;

interface IgnoreListener {
	void setIgnored(Product update_channel_type, boolean flag);
	void select(Product update_channel_type);
}
