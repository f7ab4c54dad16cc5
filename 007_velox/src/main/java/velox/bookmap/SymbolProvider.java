package velox.bookmap;

/**
 * Source of symbol subscriptions. IqFeedConnection implements it over the IQFeed socket connections.
 */
public interface SymbolProvider
{
	public abstract void registerSymbol(TradeTick symbolInfo);	
	
	public abstract void unsubscribeSymbol(String symbol);

	public abstract void subscribeSymbol(String symbol);

	public abstract void disconnect();
}
