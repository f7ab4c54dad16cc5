/*
 * Kinds of broker: a default one plus two named ones.
 */
package velox.bookmap;

public enum BrokerType {
	DEFAULT, TT, CQG
}
