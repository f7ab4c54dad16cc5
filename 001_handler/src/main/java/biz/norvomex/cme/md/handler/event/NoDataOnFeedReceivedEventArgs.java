/*
 * Reports that one feed stayed silent. FeedGroup fills it with the feed's name, connection type
 * and feed type, plus the receive timeout in milliseconds. No fields are checked for null.
 * toString shows only the feed name and timeout, for example "[Feed:X, Timeout: 500 ms]".
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.ConnectionType;
import biz.norvomex.cme.md.handler.FeedType;

public class NoDataOnFeedReceivedEventArgs
{

    private String feedName;
    private ConnectionType connectionType;
    private FeedType feedType;
    private int timeout;
    
    public NoDataOnFeedReceivedEventArgs(String feedName, ConnectionType connectionType, FeedType feedType, int timeout)
    {
        this.feedName = feedName;
        this.connectionType = connectionType;
        this.feedType = feedType;
        this.timeout = timeout;
    }
    
    public String getFeedName()
    {
        return feedName;
    }
    
    public ConnectionType getConnectionType()
    {
        return connectionType;
    }
    
    public FeedType getFeedType()
    {
        return feedType;
    }
    
    public int getTimeout()
    {
        return timeout;
    }
    
    @Override
    public String toString()
    {
        return "NoDataOnFeedReceivedEventArgs [Feed:" + feedName + ", Timeout: " + timeout + " ms]";
    }
}
