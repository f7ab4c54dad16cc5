/*
 * Maintains per-security regular, implied and consolidated order books from incremental, snapshot,
 * TCP replay and security definition packets, and reports changes to optional listeners. Four
 * inner packet handlers serialise on one lock and call processIncremental, processSnapshotPacket
 * and processSecurityDefinition, which share the book table, the sequence counters and a queue of
 * held-back incrementals. Incrementals are applied only in strict sequence. A gap raises
 * GapDetectedException, and handleRecoveryError then either fetches the missing range over TCP
 * replay or restarts snapshot recovery. During snapshot recovery incrementals are queued, and they
 * are replayed once a complete snapshot loop has been applied.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.ImpliedBookChangedListener;
import biz.norvomex.cme.md.handler.event.ImpliedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.InfoEventArgs;
import biz.norvomex.cme.md.handler.event.MessageGapDetectedListener;
import biz.norvomex.cme.md.handler.event.MessageProcessingEventArgs;
import biz.norvomex.cme.md.handler.event.MessageProcessingListener;
import biz.norvomex.cme.md.handler.event.OrderBookChangedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookUpdatedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderIdEventArgs;
import biz.norvomex.cme.md.handler.event.OrderIdListener;
import biz.norvomex.cme.md.handler.event.PacketProcessingEventArgs;
import biz.norvomex.cme.md.handler.event.PacketProcessingListener;
import biz.norvomex.cme.md.handler.event.RegularBookChangedListener;
import biz.norvomex.cme.md.handler.event.RegularBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedListener;
import biz.norvomex.cme.md.handler.event.StatisticsEventArgs;
import biz.norvomex.cme.md.handler.event.StatisticsListener;
import biz.norvomex.cme.md.handler.event.StatisticsResetEventArgs;
import biz.norvomex.cme.md.handler.event.TopOfTheConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TopOfTheImpliedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TopOfTheOrderBookUpdatedEventArgs;
import biz.norvomex.cme.md.handler.event.TopOfTheRegularBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TradeEventArgs;
import biz.norvomex.cme.md.handler.event.TradeListener;
import biz.norvomex.cme.md.handler.event.WarningEventArgs;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.TemplateNotFoundException;
import biz.norvomex.cme.sbe.refTypes.RefInt;
import biz.norvomex.cme.sbe.refTypes.RefString;
import biz.norvomex.util.ScaledDecimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains whole logic for processing of FIXical market data:
 * incremental market data, tcp replay, snapshots, security definitions and for building order books.
 */
class MarketDataBookHandler extends EventSource {    
    /**
     * Owning handler that supplies the security id, group and symbol filters, the default book
     * depths, the best bid/ask tracking options, the LIVE or REPLAY mode, and the state
     * notifications raised during recovery.
     */
    private final CmeMdHandler cmeHandler;

    /**
     * Supplies the channel id stamped on every event and the strict-mode flag, which decides
     * whether a TCP replay channel exists at all.
     */
    private final MarketDataHandlerConfig config;

    /**
     * Monitor held by all four packet handlers. Incremental, snapshot, replay and definition
     * packets therefore run one at a time against the shared books, counters and queue.
     */
    private final Object lock = new Object();
    /**
     * Books keyed by security id. Entries come from definitions, or are created with default
     * depths when market data arrives before a definition. They are removed by a delete definition
     * or by the security id filter at the end of a definition loop.
     */
    private final Hashtable<Integer, InstrumentBooks> securityBooksById = new Hashtable<Integer, InstrumentBooks>();
    
    /**
     * True while incrementals must be queued instead of applied. It is set by
     * beginSnapshotRecovery and cleared when a snapshot loop completes, when a packet numbered 1
     * arrives, or briefly when a loop is abandoned. It starts false, so the first incremental goes
     * through the sequence check.
     */
    private volatile boolean recoveringFromSnapshot = false;    
        
    /**
     * With PRE_OPENING the first incremental sets the sequence baseline itself. With any other
     * strategy, a first packet numbered above 1 raises a gap from 0, which leads straight into
     * snapshot recovery.
     */
    private HandlerStartupStrategy startupStrategy = HandlerStartupStrategy.LATE_JOIN;
    
    // Replay variable    
    private final LinkedList<ReceivedPacket> queuedPackets = new LinkedList<ReceivedPacket>();           
    /**
     * Lowest LastMsgSeqNumProcessed seen in the current snapshot loop. When the loop completes, it
     * becomes the baseline from which queued incrementals are replayed.
     */
    private long snapshotStartSeqNum = 0;    
    /**
     * Sequence number of the last incremental applied, or treated as applied. The next packet is
     * applied only if it equals this value plus one. Zero means no baseline exists yet.
     */
    private long lastProcessedSeqNum = 0;
    /**
     * Whether the head of the queue held a non-heartbeat message when recovery began. Only when
     * this is true is a snapshot rejected as older than the queue.
     */
    private boolean queuedStartsWithData;
    
    // Snapshot variable
    private final HashMap<Integer, Long> snapshotRptSeqByInstrument = new HashMap<Integer, Long>();
    /**
     * TotNumReports of the snapshot loop being collected. A snapshot message with a different
     * value starts a new loop, and zero means no loop is in progress.
     */
    private long totalSnapshotCount = 0;        

    // Incremental variable
    private HashSet<InstrumentBooks> touchedBooks = new HashSet<InstrumentBooks>();
    
    // Tcp Replay variable
    private TcpReplayChannel replayClient;
    
    // Security Definition variable
    private long expectedDefinitionCount = 0;
    /**
     * Distinct security ids whose definitions were processed in the current definition loop. Its
     * size is compared with expectedDefinitionCount to detect completion, and a repeated id is
     * counted only once.
     */
    private HashSet<Integer> receivedSecurityIds = new HashSet<Integer>();
    /**
     * Set when a definition loop starts while a security id filter is configured. The loop can
     * then finish as soon as every filtered id has arrived, without waiting for all definitions.
     */
    private boolean onlyFilteredDefinitions = false;
    /**
     * Optional cache that receives each definition packet bringing a new security id. Its consumer
     * is the same definition listener that processes live definitions.
     */
    private SecurityDefinitionsCache packetSource = null;
    
    /**
     * Created only when an order id listener is registered on the owning handler. It is given
     * every refresh message and the order ids of trade entries with their trade index, and it is
     * told when trades end or when state is reset.
     */
    private OrderIdTracker bookRecorder;
    /**
     * Running index of trade entries within the current event. It also advances for trades of
     * filtered-out securities, so indexes line up with the trade entries passed to bookRecorder.
     * It is reset at the end of trades, on recovery restart and per snapshot message.
     */
    private int tradeIndex;    
    
    /**
     * Every listener below is optional. Each fire path checks for null, so an unset listener
     * simply receives nothing.
     */
    private MessageGapDetectedListener messageGapListener;
    private MessageProcessingListener messageProcessingListener;    
    private PacketProcessingListener packetProcessingListener;    
    private SecurityStatusChangedListener securityStatusListener;    
    private TradeListener tradeListener;        
    private StatisticsListener statisticsListener;
    private RegularBookChangedListener regularBookChangedListener;    
    private ImpliedBookChangedListener impliedBookChangedListener;
    private RegularBookUpdatedListener regularBookUpdatedListener;    
    private ImpliedBookUpdatedListener impliedBookUpdatedListener;
    private ConsolidatedBookUpdatedListener consolidatedBookUpdatedListener;
    private TopOfTheRegularBookUpdatedListener topOfRegularBookUpdatedListener;
    private TopOfTheImpliedBookUpdatedListener topOfImpliedBookUpdatedListener;
    private TopOfTheConsolidatedBookUpdatedListener topOfConsolidatedBookUpdatedListener;
    private OrderIdListener orderIdListener;
    /**
     * Book kinds whose update events are fired, set together by configureBooks. All three are
     * false until it is called, so no book update events fire before then.
     */
    private boolean regularBooksEnabled;
    private boolean impliedBooksEnabled;
    private boolean consolidatedBooksEnabled;
    
    /**
     * Handlers bound to this instance. Each keeps its own reference to the outer object and takes
     * the shared lock before touching any state.
     */
    private final TcpReplayPacketListener tcpReplayListener = new TcpReplayPacketListener();
    private final IncrementalListener incrementalListener = new IncrementalListener();
    private final SnapshotListener snapshotListener = new SnapshotListener();    
    private final SecurityDefinitionListener2 securityDefinitionListener2 = new SecurityDefinitionListener2();
        
    private final static Logger logger = LoggerFactory.getLogger(MarketDataBookHandler.class);
    /**
     * Read once when the class loads, so changing the logger level at run time does not switch
     * these debug paths on or off.
     */
    private final static boolean debugEnabled = logger.isDebugEnabled();
    
    /**
     * All three flags are cleared first, so a repeated call replaces the previous choice rather
     * than adding to it. ALL is the only option that enables consolidated books, and a value
     * matching no case leaves every kind disabled.
     */
    public final void configureBooks(final BooksMaintenanceOptions value)
    {
        regularBooksEnabled = false;        
        impliedBooksEnabled = false;
        consolidatedBooksEnabled = false;
        
        switch (value)
        {
            case REGULAR_BOOKS_ONLY:
                regularBooksEnabled = true;    
                break;
            case IMPLIED_BOOKS_ONLY:
                impliedBooksEnabled = true;
                break;
            case REGULAR_AND_IMPLIED_BOOKS:
                regularBooksEnabled = true;                
				impliedBooksEnabled = true;
                break;
            case ALL:
				regularBooksEnabled = true;                
                impliedBooksEnabled = true;
                consolidatedBooksEnabled = true;
                break;
        }
    }    
    
    /**
     * Each setter stores the listener as given; passing null turns the corresponding events off.
     */
    public final void setMessageProcessingListener(final MessageProcessingListener messageProcessingListener)
    {
        this.messageProcessingListener = messageProcessingListener;
    }

    public final void setPacketProcessingListener(final PacketProcessingListener packetProcessingListener)
    {
        this.packetProcessingListener = packetProcessingListener;
    }
    
    /**
     * Notified from handleRecoveryError when a gap is found after a baseline already existed. It
     * is not notified for the gap on the very first packet.
     */
    public final void setMessageGapListener(final MessageGapDetectedListener messageGapListener)
    {
        this.messageGapListener = messageGapListener;
    }

    /**
     * Receives status changes from security status messages and from trading status fields found
     * in snapshots.
     */
    public final void setSecurityStatusListener(final SecurityStatusChangedListener securityStatusListener)
    {
        this.securityStatusListener = securityStatusListener;
    }

    /**
     * Receives every applied trade entry together with its trade index and the raw entry.
     */
    public final void setTradeListener(final TradeListener tradeListener)
    {
        this.tradeListener = tradeListener;
    }

    /**
     * Receives statistics entries and the statistics reset fired when trading closes with a reset
     * event.
     */
    public final void setStatisticsListener(final StatisticsListener statisticsListener)
    {
        this.statisticsListener = statisticsListener;
    }

    /**
     * Receives level changes and book resets of regular books whether or not configureBooks
     * enabled regular books.
     */
    public final void setRegularBookChangedListener(final RegularBookChangedListener regularBookChangedListener)
    {
        this.regularBookChangedListener = regularBookChangedListener;
    }    
    
    public final void setImpliedBookChangedListener(final ImpliedBookChangedListener impliedBookChangedListener)
    {
        this.impliedBookChangedListener = impliedBookChangedListener;
    }

    /**
     * Called once per touched book at the end of real quotes, and only when regular books are
     * enabled and the book's regular side changed in that event.
     */
    public final void setRegularBookUpdatedListener(final RegularBookUpdatedListener regularBookUpdatedListener)
    {
        this.regularBookUpdatedListener = regularBookUpdatedListener;
    }

    public final void setImpliedBookUpdatedListener(final ImpliedBookUpdatedListener impliedBookUpdatedListener)
    {
        this.impliedBookUpdatedListener = impliedBookUpdatedListener;
    }

    /**
     * Called after the consolidated book has been rebuilt at the end of an event.
     */
    public final void setConsolidatedBookUpdatedListener(
        final ConsolidatedBookUpdatedListener consolidatedBookUpdatedListener)
    {
        this.consolidatedBookUpdatedListener = consolidatedBookUpdatedListener;
    }

    public final void setOrderIdListener(final OrderIdListener value)
    {
        orderIdListener = value;
    }   
    
    /**
     * Top-of-book listeners are called only when trackBestBidAsk returns true for the book under
     * the handler's tracking options.
     */
    public final void setTopOfTheRegularBookUpdatedListener(final TopOfTheRegularBookUpdatedListener value)
    {
        topOfRegularBookUpdatedListener = value;
    }
    
    public final void setTopOfTheImpliedBookUpdatedListener(final TopOfTheImpliedBookUpdatedListener value)
    {
        topOfImpliedBookUpdatedListener = value;
    }

    public final void setTopOfTheConsolidatedBookUpdatedListener(final TopOfTheConsolidatedBookUpdatedListener value)
    {
        topOfConsolidatedBookUpdatedListener = value;
    }

    /**
     * The TCP replay channel is created only in strict mode. Gap handling relies on this, because
     * it tests strict mode before it touches replayClient.
     */
    public MarketDataBookHandler(
            final CmeMdHandler cmeHandler,
            final MarketDataHandlerConfig config,
            final HandlerStartupStrategy startupStrategy)
    { 
    	super("Repository", config.getChannelId());
    	
        if (config.isStrictMode())
            this.replayClient = new TcpReplayChannel(config);          
        
        // redirect error, warning and info messages
        getErrorDispatcher().registerSubscriptionHandler(new EventSource2<EventSource, ErrorEventArgs>()
		{			
			@Override
			public final void subscribe(EventCallback<EventSource, ErrorEventArgs> listener) 
			{
            	// A subscriber to this handler's errors is also subscribed to the replay channel's
            	// errors, so replay failures reach the same listener. Without a replay client
            	// nothing more is done.
            	if (replayClient != null)
            	{
            	    replayClient.getErrorDispatcher().subscribe(listener); 
            	}
			}
		});
        
        getWarningDispatcher().registerSubscriptionHandler(new EventSource2<EventSource, WarningEventArgs>()
		{			
			@Override
			public final void subscribe(EventCallback<EventSource, WarningEventArgs> listener) 
			{
            	// Same forwarding as for errors, applied to warnings.
            	if (replayClient != null)
            	{
            	    replayClient.getWarningDispatcher().subscribe(listener); 
            	}
			}
		});   

        getInfoDispatcher().registerSubscriptionHandler(new EventSource2<EventSource, InfoEventArgs>()
                {                   
                    @Override
                    public final void subscribe(EventCallback<EventSource, InfoEventArgs> listener) 
                    {
                        // Same forwarding again, for info messages.
                        if (replayClient != null)
                        {
                            replayClient.getInfoDispatcher().subscribe(listener); 
                        }
                    }
                });   
        
        this.cmeHandler = cmeHandler;
        this.config = config;
        this.startupStrategy = startupStrategy;        
    }    
    
    /**
     * Forgets all definitions and books, so a new definition loop starts from scratch. Sequence
     * numbers, queued incrementals and snapshot state are left as they are. It is called when
     * processing a definition packet fails before its loop completed.
     */
    public final void reset()
    {
        this.expectedDefinitionCount = 0;
        this.receivedSecurityIds.clear();
        this.securityBooksById.clear();
        this.onlyFilteredDefinitions = false;
    }  

    public final void attachDispatchers(
        final FeedGroup instrumentFeed,
        final FeedGroup snapshotFeed,
        final FeedGroup incrementalFeed)
    {
        // Each non-null feed gets its handler; a null feed is simply not attached.
        if (incrementalFeed != null)
            incrementalFeed.setPacketListener(incrementalListener);

        if (snapshotFeed != null)
            snapshotFeed.setPacketListener(snapshotListener);
        
        if(instrumentFeed != null)
            instrumentFeed.setPacketListener(securityDefinitionListener2);

        // bookRecorder is created here and again in registerChannels, and only when an order id
        // listener was registered on the owning handler.
        if (cmeHandler.orderIdListenerRegistered)
            bookRecorder = new OrderIdTracker(this);
    }    
    
    /**
     * Used for log playback. Each handler is registered under the channel name it is replayed
     * from, including the TCP replay handler, which acts only in REPLAY mode.
     */
    public final void registerChannels(final LogPlayer logPlayer)
    {
        if (logPlayer != null)
        {
            logPlayer.registerHandler("InstrumentFeedGroup", securityDefinitionListener2);
            logPlayer.registerHandler("SnapshotFeedGroup", snapshotListener);
            logPlayer.registerHandler("IncrementalFeedGroup", incrementalListener);
            logPlayer.registerHandler("TcpReplayChannel", tcpReplayListener);
        }

        if (cmeHandler.orderIdListenerRegistered)
            bookRecorder = new OrderIdTracker(this);
    }
    
    /**
     * A null source disables caching of newly seen definitions. A non-null source is wired to feed
     * definitions back through the same listener that processes live ones.
     */
    public final void setPacketSource(SecurityDefinitionsCache source)
    {
        this.packetSource = source;
        
        if (null != source)
        	this.packetSource.setConsumer(securityDefinitionListener2);
    }

    /**
     * Clears only the per-loop snapshot bookkeeping. recoveringFromSnapshot and the incremental
     * queue are left untouched.
     */
    private void resetSnapshotState()
    {
        snapshotRptSeqByInstrument.clear();        
        totalSnapshotCount = 0;        
    }
       
    /**
     * Enters snapshot recovery with empty loop state and records whether the queue head starts
     * with real data.
     */
    private void beginSnapshotRecovery()
    {
        this.resetSnapshotState();
        
        this.recoveringFromSnapshot = true;
        
        try
        {
            // Example: if the first message of the queue head is a heartbeat "0", the flag is
            // false and any snapshot passes the age check. An empty queue, or an exception while
            // reading the head, also gives false.
            this.queuedStartsWithData = queuedPackets.size() > 0 && queuedPackets.getFirst().getMessageCount() > 0 && !queuedPackets.getFirst().get(0).getType().equals("0");
        }
        catch (Exception ex)
        {
            this.queuedStartsWithData = false;
        }        
    }
    
    /**
     * Both definition recovery notifications are skipped when there is no owning handler.
     */
    final void startDefinitionsRecovery()
    {
        if (cmeHandler != null)
            cmeHandler.startSecurityDefinitionsRecovery();
    }
    
    final void finishDefinitionsRecovery()
    {
        if (cmeHandler != null)
            cmeHandler.finishSecurityDefinitionsRecovery();
    }
    
    private void notifyState(HandlerState value)
    {
        if (cmeHandler != null)
            cmeHandler.setState(value);
    }
    
    /**
     * Full resynchronisation. Trade numbering and order id state are cleared, snapshot recovery
     * restarts so incrementals queue up again, and the owning handler is asked to resynchronise
     * its books.
     */
    private void restartRecovery()
    {
        resetPerPacketState();
        beginSnapshotRecovery();

        if (cmeHandler != null)
            cmeHandler.resynchronizeBooks();
    }
    
    /**
     * Sequences one incremental packet. If lastProcessedSeqNum is 100, packet 101 is applied.
     * Packet 105 is queued at the front and raises a gap from 100 to 105, with the baseline moved
     * to 104. Packet 99 only has its security definitions reprocessed. During recovery every
     * packet is appended to the queue instead.
     */
    private void processIncremental(ReceivedPacket incrementalPacket)
        throws FieldNotFoundException, TemplateNotFoundException, IOException
    {
        boolean process = false;
        long incomePacketSeqNum = incrementalPacket.getSeqNum();

        // A packet numbered 1 takes the handler straight out of recovery. The baseline becomes 1,
        // snapshot loop state is dropped, recovery is switched off, resynchronisation start and
        // finish are reported back to back, and the packet is applied.
        if ((1 == incomePacketSeqNum)) 
        {
            fireInfo("Incremental with SeqNum=1 received. Backup and state reset will be performed.");
            
            lastProcessedSeqNum = 1;                        
            beginSnapshotRecovery();                        
            resetSnapshotState();
                
            recoveringFromSnapshot = false;
            
            notifyState(HandlerState.BOOKS_RESYNCHRONIZATION_STARTED);         
            notifyState(HandlerState.BOOKS_RESYNCHRONIZATION_FINISHED);
            
            process = true;
        }
        else if (recoveringFromSnapshot)
        {
            // The first queued packet defines the last processed sequence number.
            if (0 == queuedPackets.size())
                lastProcessedSeqNum = incrementalPacket.getSeqNum() - 1;

            // When the queue is full, the oldest queued packet is dropped;
            // only its security definitions are processed.
            if (queuedPackets.size() >= CmeMdHandler.getMaximumNumberOfQueuedIncrementalRefreshMessages())
            {
                logger.warn("{} : Number of queued incremental messages exceeded the configured limit value ({}, getMaximumNumberOfQueuedIncrementalRefreshMessages).",  toString(), CmeMdHandler.getMaximumNumberOfQueuedIncrementalRefreshMessages());

                // The oldest queued packet is discarded to make room. Its definition messages are
                // still applied, with the usual packet and message events around them, but its
                // market data is not applied.
                ReceivedPacket queuedIncremental = queuedPackets.getFirst();
                if (queuedIncremental != null)
                {
                    firePacketStarted(queuedIncremental);
                    
                    for (int j = 0; j < queuedIncremental.getMessageCount(); j++)
                    {
                        if ("d".equals(queuedIncremental.get(j).getType()))
                        {
                            fireMessageStarted(queuedIncremental.get(j));
                            processSecurityDefinition(queuedIncremental.get(j));
                            fireMessageFinished(queuedIncremental.get(j));
                        }
                    }
                    
                    firePacketFinished(queuedIncremental);
                    queuedPackets.removeFirst();
                }
            }
            
            incrementalPacket.resetReceivingTimestamp();
            queuedPackets.addLast(incrementalPacket);
        }
        else
        {
            // With PRE_OPENING and no baseline yet, the first packet sets the baseline to its own
            // number minus one, so it is applied instead of raising a gap. The owning handler is
            // told that the late join is done.
            if (lastProcessedSeqNum == 0 && HandlerStartupStrategy.PRE_OPENING == startupStrategy)
            {
                lastProcessedSeqNum = incomePacketSeqNum - 1;
                
                cmeHandler.markLateJoinDone(false);
            }

            // Only the exact successor of the baseline is applied, and it moves the baseline
            // forward by one.
            if (incomePacketSeqNum == lastProcessedSeqNum + 1)
            {
                lastProcessedSeqNum = incomePacketSeqNum;
                process = true;
            }        
            else if (incomePacketSeqNum > lastProcessedSeqNum)
            {
                // The old baseline is kept for the exception. The baseline moves to just below the
                // incoming packet, so that later checks, such as the snapshot age test, compare
                // against the packet that now heads the queue.
                long oldLastProcessedSeqNum = lastProcessedSeqNum;

                lastProcessedSeqNum = incrementalPacket.getSeqNum() - 1;

			    // The packet goes to the front of the queue, ahead of anything already queued. If
			    // the queue is full it is dropped with a warning, but the gap is raised either
			    // way.
			    if (queuedPackets.size() < CmeMdHandler.getMaximumNumberOfQueuedIncrementalRefreshMessages())
	            {
		            incrementalPacket.resetReceivingTimestamp();
                    queuedPackets.addFirst(incrementalPacket);
			    }
                else
                {
				    logger.warn("{} : Number of queued incremental messages exceeded the configured limit value ({}).", toString(), CmeMdHandler.getMaximumNumberOfQueuedIncrementalRefreshMessages());                
                }

                // The exception leaves this method and is caught by the calling packet handler,
                // which passes it to handleRecoveryError.
                throw new GapDetectedException(oldLastProcessedSeqNum, incomePacketSeqNum);
            }        
            else
            {
                // Outdated packet. Only its security definitions are reprocessed, with packet and
                // message events around them, and all other messages are skipped.
                firePacketStarted(incrementalPacket);
                
                for (int j = 0; j < incrementalPacket.getMessageCount(); j++)
                {
                    if ("d".equals(incrementalPacket.get(j).getType()))
                    {
                        if (debugEnabled) 
                            logger.debug("{} : Processing outdated security definition (SeqNum={}).", toString(), incomePacketSeqNum);

                        fireMessageStarted(incrementalPacket.get(j));
                        processSecurityDefinition(incrementalPacket.get(j));
                        fireMessageFinished(incrementalPacket.get(j));
                    }
                }

                firePacketFinished(incrementalPacket);
                
                if (debugEnabled) 
                    logger.debug("{} : Outdated incremental is ignored (SeqNum={}).", toString(), incomePacketSeqNum);
            }
        }
        
        // Applies every message in order, with start and finish events around each. After each
        // message, its event indicator decides which book events to flush.
        if (process)
        {
            firePacketStarted(incrementalPacket);
            
            for (int i = 0; i < incrementalPacket.getMessageCount(); i++)
            {
                fireMessageStarted(incrementalPacket.get(i));                
                // A security status message may carry a security id. With one, the status is
                // reported only if the id and the book pass the filters; without one, it is
                // reported with no book.
                if ("f".equals(incrementalPacket.get(i).getType()))
                {
                    Message message = incrementalPacket.get(i);
                    long seqNum = incrementalPacket.getSeqNum();

                    RefInt securityId = new RefInt();
                    // tryGet reports a missing field as false instead of failing, so status
                    // messages without an id or symbol are still handled.
                    boolean hasSecurityId = message.tryGet(48, securityId);
                        
                    RefString symbol = new RefString();
                    boolean hasSymbol = message.tryGet(1151, symbol);
                    
                    if (hasSecurityId)
                    {
                        if (isSecurityIdAccepted(securityId.value))
                        {
                            // A status for a security with no definition yet creates a
                            // default-depth book here, which then goes through the group and
                            // symbol filters.
                            InstrumentBooks books = getOrCreateSecurityBook(securityId.value);
                            
                            if (isSecurityAccepted(books))
                                processSecurityStatus(message, seqNum, books, symbol, securityId, true, hasSymbol);                            
                        }
                    }
                    else
                    {
                        // A status without a security id is reported with no book, a zero id, and
                        // the symbol only if one was present.
                        processSecurityStatus(message, seqNum, null, symbol, securityId, false, hasSymbol);
                    }
                }
                else if ("0".equals(incrementalPacket.get(i).getType()))
                {
                    if (debugEnabled) logger.debug("{} : Heartbeat is ignored.", toString());
                }
                else if ("X".equals(incrementalPacket.get(i).getType()))
                {
                    Message m = incrementalPacket.get(i);                   
                    long seqNo = incrementalPacket.getSeqNum();
                    long receivingTimestamp = incrementalPacket.getReceivingTimestamp();
                    long timestamp = incrementalPacket.getTimeStamp();

                    // Refresh entries update books and fill touchedBooks, whose book events are
                    // fired by the end-of-quote and end-of-event checks below.
                    processRefresh(m, seqNo, timestamp);
                }
                else if ("d".equals(incrementalPacket.get(i).getType()))
                {
                    processSecurityDefinition(incrementalPacket.get(i));
                }
                else if ("R".equals(incrementalPacket.get(i).getType()))
                {
                    // Quote requests are only logged.
                    logger.debug("{} : Quote Request incremental message received.", toString());
                }
                else
                {
                    // Any other message type is logged as a warning; the end-of-event checks below
                    // still run for it.
                    logger.warn("{} : Unsupported incremental message (MsgType={}).", toString(), incrementalPacket.get(i).getType());
                }
                
                                
                long receivingTimestamp = incrementalPacket.getReceivingTimestamp();
                Message message = incrementalPacket.get(i);
                long seqNum = incrementalPacket.getSeqNum();
                long timestamp = incrementalPacket.getTimeStamp();
                // EventIndicator reads the event flags of the current message. If the field is
                // absent, FieldNotFoundException skips every flush for this message, and touched
                // books wait for a later message that carries the flags.
                try
                {
                    // Reset tradeIndex at the end of trades and fire book updates at the end of quotes and events
                    EventIndicator eventIndicator = new EventIndicator(message);
                    
                    if (eventIndicator.isEndOfTrades())
                    {
                        // Trade numbering restarts for the next event, and the order id tracker
                        // completes the trades gathered so far.
                        tradeIndex = 0;                                           
                        if (bookRecorder != null) 
                            bookRecorder.finish();
                    }
                    
                    if (eventIndicator.isEndOfRealQuotes())
                    {                   
                        fireRegularBookUpdates(receivingTimestamp, message, seqNum, timestamp);
                    }                    
                    // End of implied quotes flushes implied book events for every book touched
                    // since the last end of event.
                    if (eventIndicator.isEndOfImpliedQuotes())
                    {
                        fireImpliedBookUpdates(receivingTimestamp, message, seqNum, timestamp);
                    }                                        
                    // touchedBooks is cleared only at the end of an event, so earlier regular and
                    // implied flushes in the same event see the same set. The next refresh entry
                    // for a book then resets its feed flags again.
                    if (eventIndicator.isEndOfEvent())
                    {
                        fireConsolidatedBookUpdates(receivingTimestamp, message, seqNum, timestamp);
                        touchedBooks.clear();                                                
                    }
                }
                catch (FieldNotFoundException ex)
                {
                    // ignore error: book updates are not fired
                }
                
                fireMessageFinished(incrementalPacket.get(i));
            }
            
            firePacketFinished(incrementalPacket);
        }
    }

    /**
     * Fires one update per touched book whose regular side changed in this event, as shown by the
     * feed A flag set in applyMarketDataEntry.
     */
    private void fireRegularBookUpdates(long receivingTimestamp, Message message, long seqNum, long timestamp)
    {
        for (InstrumentBooks book : touchedBooks) 
        {                    
            if (regularBooksEnabled && book.isFeedAReceived())
            {
                if (regularBookUpdatedListener != null)
                {
                    regularBookUpdatedListener.onRegularBookUpdated(
                        new OrderBookUpdatedEventArgs(book.getRegularBook(), receivingTimestamp, message, seqNum, timestamp));
                }                                    
                
                // trackBestBidAsk is evaluated only when a top-of-book listener exists, and the
                // event fires only when it returns true.
                if (topOfRegularBookUpdatedListener != null && book.getRegularBook().trackBestBidAsk(cmeHandler.getBestBidAskTrackingOptions()))
                {
                    topOfRegularBookUpdatedListener.onTopOfTheRegularBookUpdated(new TopOfTheOrderBookUpdatedEventArgs(book.getRegularBook(), receivingTimestamp, message, seqNum, timestamp));
                }
            }
        }
    }
    
    /**
     * Same as the regular flush but for implied books, keyed on the feed B flag.
     */
    private void fireImpliedBookUpdates(long receivingTimestamp, Message message, long seqNum, long timestamp)
    {
        for (InstrumentBooks book : touchedBooks) 
        {                    
            if (impliedBooksEnabled && book.isFeedBReceived())
            {
                if (impliedBookUpdatedListener != null)
                {
                    impliedBookUpdatedListener.onImpliedBookUpdated(
                        new OrderBookUpdatedEventArgs(book.getImpliedBook(), receivingTimestamp, message, seqNum, timestamp));
                }                                    

                if (topOfImpliedBookUpdatedListener != null && book.getImpliedBook().trackBestBidAsk(cmeHandler.getBestBidAskTrackingOptions()))
                {
                    topOfImpliedBookUpdatedListener.onTopOfTheImpliedBookUpdated(new TopOfTheOrderBookUpdatedEventArgs(book.getImpliedBook(), receivingTimestamp, message, seqNum, timestamp));
                }
            }
        }
    }

    /**
     * Fires consolidated events for touched books for which isReceived holds, but only when
     * consolidated books are enabled.
     */
    private void fireConsolidatedBookUpdates(long receivingTimestamp, Message message, long seqNum, long timestamp)
    {
        for (InstrumentBooks book : touchedBooks) 
        {                    
            if (consolidatedBooksEnabled && book.isReceived())
            {
                ConsolidatedOrderBook combinedOrderBook = book.getCombinedBook();
                // The consolidated book is rebuilt from its parts before any listener sees it,
                // even when no consolidated listener is set.
                combinedOrderBook.rebuild();
                
                if (consolidatedBookUpdatedListener != null)
                {
                    consolidatedBookUpdatedListener.onConsolidatedBookUpdated(new OrderBookUpdatedEventArgs(combinedOrderBook, receivingTimestamp, message, seqNum, timestamp));
                }
                
                if (topOfConsolidatedBookUpdatedListener != null && combinedOrderBook.trackBestBidAsk(cmeHandler.getBestBidAskTrackingOptions()))
                {
                    topOfConsolidatedBookUpdatedListener.onTopOfTheConsolidatedBookUpdated(new TopOfTheOrderBookUpdatedEventArgs(combinedOrderBook, receivingTimestamp, message, seqNum, timestamp));
                }
            }
        }
    }
    
    /**
     * Drains the queue from its head through processIncremental, which applies, skips or re-queues
     * each packet against the current baseline. Any exception, including a new gap, is rethrown as
     * ReplayException, which handleRecoveryError answers by restarting recovery. Example: with
     * baseline 200 and queue 195 to 203, packets 195 to 200 only reprocess definitions and 201 to
     * 203 are applied.
     */
    private void replayQueuedIncrementals()
    {
        logger.info("{} : Starting replaying queued incrementals (Qty={}).", toString(), queuedPackets.size());

        while (queuedPackets.size() > 0)
        {
            try
            {
                ReceivedPacket queuedIncremental = queuedPackets.getFirst();
                // Removing the head before processing means a packet that throws is not retried by
                // this loop. A gap, however, puts the packet back at the front of the queue.
                queuedPackets.removeFirst();                

                if (debugEnabled)
                {
                    logger.debug("{} : Replaying incremental SeqNum={}.", toString(), queuedIncremental.getSeqNum());
                }

                processIncremental(queuedIncremental);
            }
            catch (Exception ex)
            {
                throw new ReplayException(toString() + " : Exception during the replay of the queued incrementals: " + ex.getMessage());
            }
        }

        logger.info("{} : Queued incrementals have been replayed.", toString());
    }

    /**
     * True only when a security id filter is set and every filtered id already has a snapshot in
     * this loop. With no filter, a loop can complete only by reaching the report count.
     */
    private boolean hasAllFilteredSnapshots()
    {
        if (cmeHandler.securityIdFilters.size() == 0)
            return false;
        
        for (Integer limitedSecurityId : cmeHandler.securityIdFilters)
        {
            if (!snapshotRptSeqByInstrument.containsKey(limitedSecurityId))
                return false;
        }
        
        return true;
    }
    
    /**
     * Applies the entries of one refresh message. Each entry with a security id passes the id
     * filter, is added to touchedBooks, and then goes through the group and symbol filters and the
     * book's rptSeq check before being applied. An entry with neither a security id nor an rptSeq
     * that is a 'J' with update action 0 resets every book.
     */
    private void processRefresh(Message message, long seqNo, long timestamp) throws FieldNotFoundException
    {
        if (debugEnabled) 
            logger.debug("{} : Processing refresh with SeqNum={}.", toString(), seqNo);
            
        // The order id tracker sees every refresh message, whether or not any of its entries is
        // applied.
        if (bookRecorder != null)
            bookRecorder.processMessage(message);

        if (message.contains(268))
        {
            Group mdEntries = message.getGroup(268);                
            for (int entryIndex = 0; entryIndex < mdEntries.getNumberOfInstances(); entryIndex++)
            {                    
                if (mdEntries.get(entryIndex).contains(48))
                {
                    int securityId = mdEntries.get(entryIndex).getInteger(48);
                    
                    if (isSecurityIdAccepted(securityId))
                    {
                        final InstrumentBooks books = getOrCreateSecurityBook(securityId);

                        // The first touch of a book in an event clears its feed flags, so the
                        // end-of-quote flushes report only books that changed in this event.
                        if (touchedBooks.add(books))
                            books.resetFeeds();
                        
                        if (isSecurityAccepted(books))
                        {
                            final long rptSeq = mdEntries.get(entryIndex).getLong(83);
                                            
                            // An entry is applied only when isBefore holds for its rptSeq.
                            // updateTimes records the rptSeq and packet sequence number before the
                            // entry is applied.
                            if (books.isBefore(rptSeq))
                            {
                                books.updateTimes(rptSeq, seqNo);
                                applyMarketDataEntry(
                                    books, 
                                    message, 
                                    mdEntries, 
                                    entryIndex,
                                    getUpdateAction(mdEntries, entryIndex),                                                             
                                    rptSeq,
                                    seqNo,
                                    timestamp);
                            }
                        }
                        else if ('2' == mdEntries.get(entryIndex).getChar(269)) 
                        {
                            // Trades of securities rejected by the group or symbol filter still
                            // feed the order id tracker and advance tradeIndex, which keeps
                            // indexes aligned with the message's trade entries.
                            if (bookRecorder != null)
                                bookRecorder.readOrderIds(tradeIndex, mdEntries.get(entryIndex), true);
                                
                            tradeIndex++;                                    
                        }
                    }
                    else if ('2' == mdEntries.get(entryIndex).getChar(269)) 
                    {
                        // The same applies to trades of ids rejected by the security id filter.
                        if (bookRecorder != null)
                            bookRecorder.readOrderIds(tradeIndex, mdEntries.get(entryIndex), true);
                            
                        tradeIndex++;                                                                
                    }
                }
                else if (!mdEntries.get(entryIndex).contains(83) && 0 == getUpdateAction(mdEntries, entryIndex))
                {
                    // A channel-wide reset resets every book in the table and sends reset events
                    // to both change listeners, whatever book kinds configureBooks enabled.
                    if ('J' == mdEntries.get(entryIndex).getChar(269))
                    {
                        Enumeration<InstrumentBooks> elements = securityBooksById.elements();
                        while (elements.hasMoreElements())
                        {
                            final InstrumentBooks book = elements.nextElement();
                            book.reset();
                                                        
                            if (regularBookChangedListener != null)
                            {
                                regularBookChangedListener.onRegularBookChangesReset(
                                    new OrderBookEventArgs(book.getRegularBook()));
                            }
                                
                            if (impliedBookChangedListener != null)
                            {
                                impliedBookChangedListener.onImpliedBookChangesReset(
                                    new OrderBookEventArgs(book.getImpliedBook()));
                            }
                        }
                        
                        fireInfo("Order Book Reset Process Started.");
                    }
                }
            }
        }
   }
    
    /**
     * An id that the security id filter does not accept is logged at debug level and rejected.
     */
    private boolean isSecurityIdAccepted(final int securityId)
    {
        if (!cmeHandler.securityIdFilters.accepts(securityId))
        {
            if (debugEnabled) 
                logger.debug("{} : Market data entry is filtered (SecurityId={}).", toString(), securityId);
            
            return false;
        }

        return true;
    }
    
    /**
     * The group filter is applied to the book's secondary tag and the symbol filter to its primary
     * tag. Both tags are set by processSecurityDefinition.
     */
    private boolean isSecurityAccepted(final InstrumentBooks book)
    {        
        // The group filter is checked before the symbol filter
        if (!cmeHandler.securityGroupFilters.accepts(book.getSecondaryTag()))
        {
            if (debugEnabled) 
                logger.debug("{} : Market data entry is filtered (Group={}).", toString(), book.getSecondaryTag());
            
            return false;
        }
    
        if (!cmeHandler.symbolFilters.accepts(book.getPrimaryTag()))
        {
            if (debugEnabled) 
                logger.debug("{} : Market data entry is filtered (Symbol={}).", toString(), book.getPrimaryTag());
            
            return false;
        }

        return true;
    }
    
    /**
     * Dispatches one entry by its entry type. Level entries go to the regular book ('0' BUY, '1'
     * SELL) or the implied book ('E' BUY, 'F' SELL) and set that side's feed flag. '2' is a trade,
     * the listed statistic types fire statistics events, and 'J' clears both books. Snapshots call
     * this with update action 0 for every entry.
     */
    private void applyMarketDataEntry(
        final InstrumentBooks book,         
        final Message message,
        final Group mdEntries, 
        final int mdEntryIndex,
        final int updateAction,
        final long rptSeq,
        final long packetSeqNo,
        final long timestamp) throws FieldNotFoundException 
    {      
        if (consolidatedBooksEnabled) 
            book.getCombinedBook();

        final char entryType = mdEntries.get(mdEntryIndex).getChar(269);

        // 'J' clears both books even if only one kind is enabled. It then marks both feeds
        // received, so the following flushes publish the emptied books.
        if ('J' == entryType)
        {
            // Both real and implied books are cleared.            
            book.getRegularBook().clear2();
            book.getImpliedBook().clear2();

            if (impliedBooksEnabled)
            {
                if (impliedBookChangedListener != null)
                {
                    impliedBookChangedListener.onImpliedBookChangesReset(new OrderBookEventArgs(book.getImpliedBook()));
                }

            }
            
            if (regularBooksEnabled)
            {
                if (regularBookChangedListener != null)
                {
                    regularBookChangedListener.onRegularBookChangesReset(new OrderBookEventArgs(book.getRegularBook()));
                }
            }

            book.setFeedAReceived(true);
            book.setFeedBReceived(true);
            
            return;
        }            
        
        // Handle price level events                     
        if ('0' == entryType)
        {
            // Bid and offer levels of the regular book feed the feed A flag that
            // fireRegularBookUpdates checks.
            applyBookUpdate(
                book.getRegularBook(), 
                mdEntries, 
                mdEntryIndex, 
                Side.BUY,
                updateAction,
                message,
                rptSeq,
                packetSeqNo,
                timestamp);
            
            book.setFeedAReceived(true);
            
            return;
        }
        else if ('1' == entryType)
        {
            applyBookUpdate(
                book.getRegularBook(), 
                mdEntries, 
                mdEntryIndex, 
                Side.SELL,
                updateAction,
                message,
                rptSeq,
                packetSeqNo,
                timestamp);
            
            book.setFeedAReceived(true);
            
            return;
        }
        else if ('F' == entryType)
        {
            applyBookUpdate(
                book.getImpliedBook(), 
                mdEntries, 
                mdEntryIndex, 
                Side.SELL,
                updateAction,
                message,
                rptSeq,
                packetSeqNo,
                timestamp);
            
            book.setFeedBReceived(true);
            
            return;
        }
        else if ('E' == entryType)
        {
            applyBookUpdate(
                book.getImpliedBook(), 
                mdEntries, 
                mdEntryIndex, 
                Side.BUY,
                updateAction,
                message,
                rptSeq,
                packetSeqNo,
                timestamp);

            book.setFeedBReceived(true);
            
            return;
        }
        // Handle trade event
        else if ('2' == entryType)
        {
            final SecurityDefinition definition = book.getDefinition();
            
            // this field may be absent
            ScaledDecimal tradePrice = mdEntries.get(mdEntryIndex).getDecimal(270);
            if (tradePrice != null)
            {
                definition.setMinPriceIncrement(tradePrice);
            }
            else
            {
                // A trade without a price is reported with a default ScaledDecimal instead of
                // null.
                tradePrice = new ScaledDecimal();
            }
            
            final int tradeFlags = mdEntries.get(mdEntryIndex).getInteger(271);
            definition.setFlags(tradeFlags);
            
            if (tradeListener != null)
            {
                tradeListener.onTrade(new TradeEventArgs(
                    this.config.getChannelId(),
                    definition.getSecurityId(),
                    tradeIndex,
                    tradePrice,
                    tradeFlags, 
                    mdEntries,
                    mdEntryIndex,
                    message,
                    rptSeq,
                    packetSeqNo,
                    timestamp));
            }
            
            // Order ids are read with the same tradeIndex that the trade event carried, before the
            // index advances.
            if (bookRecorder != null)
                bookRecorder.readOrderIds(tradeIndex, mdEntries.get(mdEntryIndex), false);
            
            tradeIndex++;

            return;
        }
        // Handle security statistics events
        else if ('W' == entryType)
        {
            // Price-type statistics read the price field and volume-type statistics read the size
            // field, both through fireStatistics.
            fireStatistics(book.getDefinition(), StatisticsType.FIXING_PRICE, timestamp, 270, message, mdEntries, mdEntryIndex);

            return;
        }
        else if ('C' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.OPEN_INTEREST, timestamp, 271, message, mdEntries, mdEntryIndex);

            return;
        }
        else if ('4' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.OPENING_PRICE, timestamp, 270, message, mdEntries, mdEntryIndex);
            
            return;
        }
        else if ('6' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.SETTLEMENT_PRICE, timestamp, 270, message, mdEntries, mdEntryIndex);

            return;
        }
        else if ('7' == entryType)
        {
            // Session high and low are also stored on the definition. The stored value is null
            // when the entry has no price, since getDecimal returns null for an absent field.
            ScaledDecimal highPrice = fireStatistics(book.getDefinition(), StatisticsType.TRADING_SESSION_HIGH_PRICE, timestamp, 270, message, mdEntries, mdEntryIndex);
            book.getDefinition().setSessionHighPrice(highPrice);            

            return;
        }
        else if ('8' == entryType)
        {
            ScaledDecimal lowPrice = fireStatistics(book.getDefinition(), StatisticsType.TRADING_SESSION_LOW_PRICE, timestamp, 270, message, mdEntries, mdEntryIndex);
            book.getDefinition().setSessionLowPrice(lowPrice);            

            return;
        }
        else if ('B' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.TRADE_VOLUME, timestamp, 271, message, mdEntries, mdEntryIndex);

            return;
        }        
        else if ('N' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.SESSION_HIGH_BID, timestamp, 270, message, mdEntries, mdEntryIndex);

            return;
        }
        else if ('O' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.SESSION_LOW_OFFER, timestamp, 270, message, mdEntries, mdEntryIndex);

            return;
        }
        else if ('e' == entryType)
        {
            fireStatistics(book.getDefinition(), StatisticsType.ELECTRONIC_VOLUME, timestamp, 271, message, mdEntries, mdEntryIndex);
            
            return;
        }
        else if ('g' == entryType)
        {
            // Threshold limits pass -1 so no price is read, and the event carries a null price.
            fireStatistics(book.getDefinition(), StatisticsType.THRESHOLD_LIMITS, timestamp, -1, message, mdEntries, mdEntryIndex);
            
            return;
        }
        else
        {
            // Unknown entry types are logged at info level and otherwise ignored.
            logger.info("{} : Ignored unsupported market data entry (MDEntryType={}, Index={}).", toString(), entryType, mdEntryIndex);            
        }
    }

    // Fires the statistics event and returns the entry price
    private ScaledDecimal fireStatistics(
        SecurityDefinition definition, 
        StatisticsType statisticsType,
        long timestamp,
        int priceTag,
        Message message,
        Group mdEntries, 
        int mdEntryIndex) throws FieldNotFoundException
    {
        // A negative tag means no field is read. Otherwise a missing field gives null, which
        // listeners must expect. The event carries the definition's last sequence number, not the
        // packet's.
        ScaledDecimal price = priceTag >= 0 ? mdEntries.get(mdEntryIndex).getDecimal(priceTag) : null;        
        
        if (statisticsListener != null)
        {
            statisticsListener.onStatistics(
                new StatisticsEventArgs(
                    this.config.getChannelId(),
                    definition.getSecurityId(), 
                    statisticsType, 
                    price, 
                    definition.getLastSeqNum(),
                    timestamp, 
                    message,
                    mdEntries,
                    mdEntryIndex));
        }
        
        return price;
    }

    /**
     * Creates, completes or removes the books for one definition and returns its security id. A
     * "D" in the update field removes the book; otherwise depths are read from the underlyings
     * group, a new book is created or a book without a definition is completed, tags are set and
     * the definition is published. A definition for a book that already has one is ignored, as is
     * any known security while definition recovery is running.
     */
    @SuppressWarnings("unchecked")
    private int processSecurityDefinition(Message message) throws FieldNotFoundException
    {
        int securityId = (Integer)message.getInteger(48);

        if ("D".equals(message.getString(980)))
        {
            // Removing the book from touchedBooks as well keeps a pending flush from firing events
            // for a deleted security.
            if (securityBooksById.containsKey(securityId))
            {
                touchedBooks.remove(securityBooksById.get(securityId));                
                securityBooksById.remove(securityId);
            }      
            
            if (cmeHandler != null)
            {
                cmeHandler.notifySecurityDefinitionRemoved(new SecurityDefinitionEventArgs(new SecurityDefinition(message)));
            }
        }
        else
        {
            // Implied depth starts at the handler default and direct depth at 0, and underlying
            // entries marked "GBX" or "GBI" override them. Example: a lone "GBI" entry with depth
            // 2 gives implied depth 2 and leaves direct depth at 0, which triggers the warning and
            // the default direct depth.
            Holder<Integer> directBookDepth = new Holder<Integer>(0);
            Holder<Integer> implierBookDepth = new Holder<Integer>(cmeHandler.getImpliedBookDefaultDepth());

            Group underlyings = message.getGroup(1141);
            if (underlyings != null)
            {
                for (int i = 0; i < underlyings.getNumberOfInstances(); i++)
                {
                    if (underlyings.get(i).contains(1022))
                    {                
                        if ("GBX".equals(underlyings.get(i).getString(1022)))
                        {
                            directBookDepth.value = underlyings.get(i).getInteger(264);
                        }
                        else if ("GBI".equals(underlyings.get(i).getString(1022)))
                        {
                            implierBookDepth.value = underlyings.get(i).getInteger(264);
                        }
                    }
                }
            }

            if (0 == directBookDepth.value) 
            {
                fireWarning("Security definition has no valid direct book depth specification '" + message.toString() + "'.");                            
                directBookDepth.value = cmeHandler.getDirectBookDefaultDepth(); 
            }
            
            InstrumentBooks books;
            // A new security gets a book built from this definition and the parsed depths.
            if (!securityBooksById.containsKey(securityId))
            {
                books = new InstrumentBooks(
                        this.cmeHandler.getChannelId(), 
                        securityId, 
                        new SecurityDefinition(message), 
                        directBookDepth.value, 
                        implierBookDepth.value);
                
                securityBooksById.put(securityId, books);
            }
            else
            {
                // While definitions are being recovered, a known security keeps its current book
                // untouched and nothing is published.
                if (cmeHandler.getState() == HandlerState.SECURITY_DEFINITIONS_RECOVERY_STARTED)
                    return securityId;
                
                books = securityBooksById.get(securityId);
                // A book that exists without a full definition receives this definition and the
                // parsed depths. Depths are not changed on a book that already has a definition.
                if (books.getDefinition() == null || books.getDefinition().getDefinition() == null)
                {
                    books.setDefinition(new SecurityDefinition(message));
                    books.setDepths(directBookDepth.value, implierBookDepth.value);
                }             
                else
                    return securityId;
            }
                
            // These tags are what isSecurityAccepted filters on, so data for the security can pass
            // the group and symbol filters only after they are set.
            books.setPrimaryTag(message.getString(55));
            books.setSecondaryTag(message.getString(1151));
            
            // The published event gets its own SecurityDefinition, built separately from the one
            // stored in the book.
            cmeHandler.notifySecurityDefinition(new SecurityDefinitionEventArgs(new SecurityDefinition(message)));
        }
        
        return securityId;
    }
    
    /**
     * Returns the book for an id, creating one with default depths and a warning when no
     * definition has been seen. The created book stays in the table, and a later definition can
     * complete it.
     */
    private InstrumentBooks getOrCreateSecurityBook(int securityId)
    {
        InstrumentBooks book;
        if (!securityBooksById.containsKey(securityId))
        {
            fireWarning(toString() + " : Security (SecurityId=" + securityId + ") has no definition available. Constructing order books of default depth (DirectBookDepth=" + cmeHandler.getDirectBookDefaultDepth() + ", ImpliedBookDepth=" + cmeHandler.getImpliedBookDefaultDepth() + ").");

            book = new InstrumentBooks(
                    cmeHandler.getChannelId(), 
                    securityId, 
                    new SecurityDefinition(securityId), 
                    cmeHandler.getDirectBookDefaultDepth(), 
                    cmeHandler.getImpliedBookDefaultDepth());
            
            securityBooksById.put(securityId, book);
        }
        else
        {
            book = securityBooksById.get(securityId);
        }
        
        return book;
    }
    
    /**
     * Applies one price-level action to a book and fires a change event to the listener matching
     * the book type. Level numbers arrive 1-based and are used 0-based, so level 1 becomes index
     * 0. An absent price becomes a default ScaledDecimal. Any HandlerException, including the one
     * thrown for an unknown action, is reported through fireError and no change event fires.
     */
    @SuppressWarnings("unchecked")
    private void applyBookUpdate(
        final OrderBookImpl book, 
        final Group mdEntries, 
        final int mdEntryIndex, 
        final Side side,
        final int updateAction,
        final Message message,
        final long rptSeq,
        final long packetSeqNo,
        final long timestamp) throws FieldNotFoundException
    {        
        final int priceLevel = (Integer)mdEntries.get(mdEntryIndex).getInteger(1023);     
        OrderBookChangedEventArgs args = null;
        try
        {
            // 0 - new, 1 - change, 2 - delete, 3 - delete thru, 4 - delete from, 5 - overlay
            if (0 == updateAction)
            {
                // A new level reads quantity, price and order count, and inserts at the 0-based
                // index.
                int quantity = (Integer)mdEntries.get(mdEntryIndex).getInteger(271);
                ScaledDecimal price = mdEntries.get(mdEntryIndex).getDecimal(270);
                if (price == null) 
                    price = new ScaledDecimal(); 
                
                int orders = mdEntries.get(mdEntryIndex).getInteger(346);
                
                book.addLevel(
                    side, 
                    priceLevel - 1, 
                    quantity,
                    price,
                    orders);

	            args = new OrderBookChangedEventArgs(
                        book, 
                        BookChangeType.ADD, 
                        side,
                        priceLevel - 1,
	            		quantity,
	            		price, 
	            		orders,
		                mdEntries,
		                mdEntryIndex,
		                message,
		                rptSeq,
		                packetSeqNo,
		                timestamp);
            }
            else if (1 == updateAction)
            {
                int quantity = (Integer)mdEntries.get(mdEntryIndex).getInteger(271);
                ScaledDecimal price = mdEntries.get(mdEntryIndex).getDecimal(270);
                if (price == null) 
                    price = new ScaledDecimal(); 
                
                int orders = mdEntries.get(mdEntryIndex).getInteger(346);
                
                book.changeLevel(
                    side,
                    priceLevel - 1,
                    quantity, 
                    price,
                    orders);

			args = new OrderBookChangedEventArgs(
                        book,
                        BookChangeType.CHANGE, 
                        side, 
                        priceLevel - 1,
						quantity,
						price,
						orders,
		                mdEntries,
		                mdEntryIndex,
		                message,
		                rptSeq,
		                packetSeqNo,
		                timestamp);
            }
            else if (2 == updateAction)
            {
                // A delete needs only the level and price; the event reports zero quantity and
                // zero orders.
                ScaledDecimal price = mdEntries.get(mdEntryIndex).getDecimal(270);
                if (price == null)
                	price = new ScaledDecimal();                 
                
                book.removeLevel(
                    side,
                    priceLevel -1,
                    price);
                
			args = new OrderBookChangedEventArgs(
                        book, 
                        BookChangeType.REMOVE, 
                        side,
                        priceLevel - 1,
			            0.0, 
						price, 
						0,
		                mdEntries,
		                mdEntryIndex,
		                message,
		                rptSeq, 
		                packetSeqNo,
		                timestamp);		                
            }
            else if (3 == updateAction)
            {
                // Delete-thru clears the whole side, so the event carries level 0 with no price,
                // quantity or orders.
                book.removeThru(side);

			args = new OrderBookChangedEventArgs(
					book, 
					BookChangeType.DELETE_THRU, 
					side, 
					0, 
					0.0, 
					null,
					0,
		            mdEntries, 
		            mdEntryIndex, 
		            message, 
		            rptSeq,
		            packetSeqNo, 
		            timestamp);		                
            }
            else if (4 == updateAction)
            {
                // Delete-from passes the 0-based level to removeLevels; level 3 arrives as index
                // 2.
                book.removeLevels(
                    side, 
                    priceLevel - 1);

			args = new OrderBookChangedEventArgs(
                    book, 
                    BookChangeType.DELETE_FROM, 
                    side, 
                    priceLevel - 1,
                    0.0, 
                    null,
					0,
                    mdEntries, 
                    mdEntryIndex,
                    message,
                    rptSeq, 
                    packetSeqNo,
                    timestamp);		                
            }
            else if (5 == updateAction)
            {
                // Overlay reads the same fields as a new level.
                int quantity = (Integer)mdEntries.get(mdEntryIndex).getInteger(271);
                ScaledDecimal price = mdEntries.get(mdEntryIndex).getDecimal(270);                
                if (price == null)
                	price = new ScaledDecimal(); 
                
                int orders = mdEntries.get(mdEntryIndex).getInteger(346);

                book.overlayLevel(
                    side, 
                    priceLevel - 1,
                    quantity, 
                    price,
                    orders);

                args = new OrderBookChangedEventArgs(
                        book,
                        BookChangeType.OVERLAY, 
                        side, 
                        priceLevel - 1,
                        quantity,
                        price,
                        orders,
                        mdEntries,
                        mdEntryIndex,
                        message,
                        rptSeq,
                        packetSeqNo,
                        timestamp);
            }
            else
            {
                // An unknown action is caught just below rather than leaving this method.
                throw new HandlerException("Unsupported MDUpdateAction: " + updateAction + ", index=" + mdEntryIndex + '.');
            }
        }
        catch (HandlerException ex)
        {
            fireError("Error occurred while updating price level", ex);

            return;
        }
        
        // Change events are routed by book type and fire whether or not that book kind was enabled
        // by configureBooks.
        if (book.getType() == OrderBookType.IMPLIED)
        {
            if (impliedBookChangedListener != null)
                impliedBookChangedListener.onImpliedBookChanged(args);
        }
        else if (book.getType() == OrderBookType.REGULAR)
        {
            if (regularBookChangedListener != null)
                regularBookChangedListener.onRegularBookChanged(args);
        }
    }
    
    // Handle security status change event
    private void processSecurityStatus(
        Message message, 
        long packetSeqNo, 
        InstrumentBooks book, 
        RefString symbol, 
        RefInt securityId, 
        boolean hasSecurityId, 
        boolean hasSymbol) throws FieldNotFoundException
    {
        // Absent status or event fields fall back to UNDEFINED and NO_EVENT. The event carries the
        // book's primary tag and the security id only when the message had an id, and the symbol
        // only when it was present.
        SecurityStatus securityStatus = SecurityStatus.UNDEFINED;
        if (message.contains(326))
        {
            securityStatus = SecurityStatus.forValue(message.getInteger(326));
        }                        
        
        SecurityTradingEvent tradingEvent = SecurityTradingEvent.NO_EVENT;
        if (message.contains(1174))
        {
            tradingEvent = SecurityTradingEvent.forValue(message.getInteger(1174));
        }

        if (securityStatusListener != null)
        {
            securityStatusListener.onSecurityStatusChanged(
                new SecurityStatusChangedEventArgs(
                    hasSecurityId ? book.getPrimaryTag() : null,
                    hasSecurityId ? securityId.value : 0,
                    hasSymbol ? symbol.value : null,
                    securityStatus,
                    tradingEvent,
                    message,
                    packetSeqNo));
        }
        
        // Reset Statistics Upon Trading Session close
        if (securityStatus == SecurityStatus.NOT_AVAILABLE_FOR_TRADING && tradingEvent == SecurityTradingEvent.RESET_STATISTICS) 
        {
            // Without a book, only the statistics reset event is fired.
            if (book != null)
            {
                book.getDefinition().reset();
            }
            
            if (statisticsListener != null)
            {
                statisticsListener.onStatisticsReset(
                    new StatisticsResetEventArgs(this.config.getChannelId(), securityId.value, book != null ? book.getPrimaryTag() : null));
            }                
        }        
    }
    
    /**
     * Debug-only dump of a packet, one line per message. If a message cannot be rendered as FIX,
     * the raw packet bytes are printed to standard output as Base64, once for each failing
     * message. Any other failure is logged as an error and never propagates.
     */
    private void logPacketMessages(ReceivedPacket packet) 
    {        
        if (debugEnabled)
        {
            try
            {
                for (int i = 0; i < packet.getMessageCount(); i++) 
                {               
                    try
                    {
                        logger.debug("{} : Decoded message (SegNum={}, MsgType={}, FIX: {}).", toString(), packet.getSeqNum(), packet.get(i).getType(), packet.get(i).toFixString());
                    }
                    catch (Exception ex)
                    {
                		// debug code but encoding failed
                        byte[] packetData = new byte[packet.getChunk().getSize()];
                        System.arraycopy(packet.getChunk().getArray(), packet.getChunk().getOffset(), packetData, 0, packet.getChunk().getSize());
                        
                        final String str = Base64.encodeBase64String(packetData);
                        System.out.println(str);
                    }
                }
            }
            catch (Exception e)
            {
                logger.error("Cannot log packet: ",e);
            }          
        }
    }
                
    final void fireOrderIds(OrderIdEventArgs orderIdEventArgs)
    {        
        if (orderIdListener != null)
        {
            orderIdListener.onOrderIdsReceived(orderIdEventArgs);
        }        
    }
    
    /**
     * Packet and message events are stamped with the configured channel id and skipped when no
     * listener is set.
     */
    private void firePacketStarted(ReceivedPacket packet)
    {        
        if (packetProcessingListener != null)
        {
            packetProcessingListener.onPacketProcessingStarted(new PacketProcessingEventArgs(this.config.getChannelId(), packet));
        }        
    }
    
    private void firePacketFinished(ReceivedPacket packet)
    {        
        if (packetProcessingListener != null)
        {
            packetProcessingListener.onPacketProcessingFinished(new PacketProcessingEventArgs(this.config.getChannelId(), packet));
        }        
    }
    
    private void fireMessageStarted(Message message)
    {        
        if (messageProcessingListener != null)
        {
            messageProcessingListener.onMessageProcessingStarted(new MessageProcessingEventArgs(this.config.getChannelId(), message));
        }        
    }
    
    private void fireMessageFinished(Message message)
    {        
        if (messageProcessingListener != null)
        {
            messageProcessingListener.onMessageProcessingFinished(new MessageProcessingEventArgs(this.config.getChannelId(), message));
        }        
    }

    private static int getUpdateAction(Group mdEntries, int index) throws FieldNotFoundException {
        return (Integer)mdEntries.get(index).getInteger(279);
    }

    /**
     * Resets trade numbering and order id tracking, and is called when recovery restarts.
     */
    final void resetPerPacketState()
    {                
        tradeIndex = 0;                

        if (bookRecorder != null)
            bookRecorder.reset();        
    }
    
    /**
     * Central recovery for packet failures. A gap is answered with a warning and snapshot recovery
     * when it is the first packet, when strict mode is off, or when no replay endpoints exist. In
     * LIVE strict mode, the missing range is instead fetched over TCP and applied. Replay
     * exceptions and all other errors also restart recovery, and other errors are also reported as
     * errors.
     */
    static void handleRecoveryError(MarketDataBookHandler owner, Exception ex)
    {
        if (GapDetectedException.class.isInstance(ex))
        {
            GapDetectedException gapEx = (GapDetectedException)ex;                            
            // The strict-mode test comes before replayClient is used, and replayClient exists only
            // in strict mode. A previous number of 0 means no baseline yet, as on the first packet
            // of a late join, which goes straight to recovery.
            boolean isWarningOnly = 0 == gapEx.getPreviousSequenceNumber() || !owner.config.isStrictMode() || !owner.replayClient.hasReplayEndpoints();            

            if (isWarningOnly)
            {
                // The first-packet case is silent: it fires no warning and no gap event.
                if (0 != gapEx.getPreviousSequenceNumber())
                {
                    owner.fireWarning(gapEx.getMessage());
                
                    if (owner.messageGapListener != null)
                        owner.messageGapListener.onMessageGapDetected();
                }
                
                owner.restartRecovery();
                
                return;
            }
            
            // Outside LIVE mode nothing is done. The gapped packet stays queued and the baseline
            // stays just below it.
            if (owner.cmeHandler.getMode() != MarketDataMode.LIVE)
                return;            
            
            try
            {                                                    
                owner.notifyState(HandlerState.TCP_REPLAY_STARTED);
                
                owner.fireInfo("TCP Replay Started.");                                
                List<ReceivedPacket> newPackets = new ArrayList<ReceivedPacket>();
                // Missing packets are requested in batches of 2000
                for (long i = gapEx.getPreviousSequenceNumber() + 1; i <= gapEx.getCurrentSequenceNumber(); i += 2000L)
                {                    
                    // Example: previous 100 and current 4600 request 101 to 2100, 2101 to 4100 and
                    // 4101 to 4600. The packet that raised the gap is requested too.
                    List<ReceivedPacket> bound = owner.replayClient.requestMessages(i, Math.min(gapEx.getCurrentSequenceNumber(), i + 2000L - 1L));
                    newPackets.addAll(bound);
                }
                
                // Replayed packets continue from the sequence number before the gap
                owner.lastProcessedSeqNum = gapEx.getPreviousSequenceNumber();
                
                owner.fireInfo("TCP Replay Finished. " + Integer.toString(newPackets.size()) + " packet(s) received.");                                

                // Replayed packets go through processIncremental like live ones, so a gap inside
                // the replay throws and ends in the restart below. If the replay covered the
                // packet that raised the gap, that packet is outdated when the queue is replayed,
                // and only its definitions are reprocessed.
                for (ReceivedPacket p : newPackets)
                {
                    owner.logPacketMessages(p);
                    owner.processIncremental(p);
                }                        
                
                owner.replayQueuedIncrementals();
                owner.notifyState(HandlerState.TCP_REPLAY_FINISHED);                                
            }
            catch (Exception ex2)
            {                                    
                // Any failure during the TCP replay falls back to snapshot recovery.
                owner.restartRecovery();
            }
        }
        else if (ReplayException.class.isInstance(ex))
        {
            // A failed queue replay is reported as a warning and restarts recovery.
            owner.fireWarning(ex.getMessage());
            owner.restartRecovery();
        }
        else
        {
            // Any other error is reported with the exception, then recovery restarts.
            owner.fireError("Cannot process packet", ex);
            owner.restartRecovery();
        }        
    }
    
    /**
     * Applies snapshot messages while recovering, and gathers one loop per TotNumReports value.
     * Each accepted snapshot replaces its security's books. When the loop is complete (all
     * reports, or all filtered ids), the baseline is set from the loop's lowest
     * LastMsgSeqNumProcessed, recovery ends and the queue is replayed. isPacketAccepted is set
     * only when a loop completes.
     */
    static void processSnapshotPacket(MarketDataBookHandler owner, ReceivedPacket snapshot, Holder<Boolean> isPacketAccepted) 
        throws FieldNotFoundException, TemplateNotFoundException, IOException
    {
        owner.firePacketStarted(snapshot);
        
        for (int i = 0; i < snapshot.getMessageCount(); i++)
        {
            Message snapshotMessage = snapshot.get(i);
            // A heartbeat ends processing of the whole packet, including any messages after it.
            if ("0".equals(snapshotMessage.getType()))
            {
                owner.firePacketFinished(snapshot);
                return;
            }

            // Outside recovery, snapshot messages are read but skipped.
            if (!owner.recoveringFromSnapshot)
                continue;
            
            long lastMsgSeqProcessed = snapshotMessage.getLong(369);
            if (debugEnabled) 
                logger.debug("{} : Analyzing snapshot from packet (SeqNum={}, LastMsgSeqNumProcessed={}).", owner.toString(), snapshot.getSeqNum(), lastMsgSeqProcessed);
            
            // Skip the message while no incrementals are queued.
            if (0 == owner.queuedPackets.size())
            {
                if (debugEnabled) 
                    logger.debug("{} : No cached incremental messages yet available.", owner.toString());

                continue; 
            }
            
            // Stop if the snapshot is older than the queued incrementals
            if (owner.queuedStartsWithData && owner.lastProcessedSeqNum >= lastMsgSeqProcessed)
            {
                if (debugEnabled) 
                    logger.debug("{} : Snapshot is too old. Snapshot LastMsgSeqNumProcessed={}, but the first cached incremental SeqNum={}.", owner.toString(), lastMsgSeqProcessed, owner.lastProcessedSeqNum + 1);
                
                // The snapshot must be newer than the baseline just below the first queued packet.
                // Example: a queue head of 101 gives baseline 100, so a LastMsgSeqNumProcessed of
                // 105 passes and one of 100 stops here. Returning skips the rest of the packet.
                return;
            }
            
            long currentPacketTotalNumReports = snapshotMessage.getLong(911);                               

            // a changed total number of reports starts a new snapshot loop
            if (currentPacketTotalNumReports != owner.totalSnapshotCount)
            {
                // A loop already in progress is abandoned. Its bookkeeping is cleared, recovery is
                // briefly switched off, and resynchronisation is reported finished before a new
                // start is reported.
                if (0 != owner.totalSnapshotCount)
                {
                    // discard the pending snapshot loop
                    owner.resetSnapshotState();
                    owner.recoveringFromSnapshot = false;

                    owner.notifyState(HandlerState.BOOKS_RESYNCHRONIZATION_FINISHED);
                }
                
                // begin processing snapshots for a new loop
                owner.beginSnapshotRecovery();
                
                owner.notifyState(HandlerState.BOOKS_RESYNCHRONIZATION_STARTED);
                
                // The total is set after beginSnapshotRecovery, because that call zeroes it
                // through resetSnapshotState.
                owner.totalSnapshotCount = currentPacketTotalNumReports;

                logger.info("{} : Total number of snapshots to be processed is {}.", owner.toString(), currentPacketTotalNumReports);
            }

            // Security id and rptSeq are read before any filtering, so every report counts toward
            // the loop total.
            int securityId = (Integer)snapshotMessage.getInteger(48);
            long rptSeq = (Long)snapshotMessage.getLong(83);

            // Skip snapshot if security book has newer snapshot
            if (owner.snapshotRptSeqByInstrument.containsKey(securityId) && rptSeq <= owner.snapshotRptSeqByInstrument.get(securityId))
            {
                if (debugEnabled) 
                    logger.debug("{} : Already processed snapshot for Instrument={}, RptSeq={}, ignored.", owner.toString(), securityId, rptSeq);

                continue;
            }

            // Keep the lowest LastMsgSeqNumProcessed of the current snapshot loop
            owner.snapshotStartSeqNum =  0 != owner.snapshotRptSeqByInstrument.size() && lastMsgSeqProcessed >= owner.snapshotStartSeqNum ? owner.snapshotStartSeqNum : lastMsgSeqProcessed;                    
            // Example for the minimum above: LastMsgSeqNumProcessed values 120, 115 and 130 leave
            // snapshotStartSeqNum at 120, then 115, then 115. The first report of a loop always
            // takes its own value.
            owner.snapshotRptSeqByInstrument.put(securityId, rptSeq);

            owner.fireMessageStarted(snapshotMessage);
            long packetSeqNo = snapshot.getSeqNum();
            long timestamp = snapshot.getTimeStamp();

            int instrumentID = (Integer)snapshotMessage.getInteger(48);
            if (owner.isSecurityIdAccepted(instrumentID))
            {
                final InstrumentBooks books = owner.getOrCreateSecurityBook(instrumentID);
                
                if (owner.isSecurityAccepted(books))
                {                        
                    long rptSeqBook = snapshotMessage.getLong(83);
                    
                    // A snapshot replaces a book only when isBefore holds for its rptSeq. The book
                    // is then reset and its times are set from the snapshot's rptSeq and
                    // LastMsgSeqNumProcessed.
                    if (books.isBefore(rptSeqBook))
                    {                        
                        if (debugEnabled) logger.debug("{} : Snapshot SeqNum={} is taken for processing.", owner.toString(), packetSeqNo);
                        books.reset();
                        books.updateTimes(rptSeqBook, snapshotMessage.getLong(369));
                    
                        // if available extract security trading status from snapshot message                    
                        String securityTradingStatus;
                        // A trading status in the snapshot is reported with NO_EVENT and without a
                        // message. The status text is parsed as an integer, so non-numeric text
                        // throws and ends in handleRecoveryError.
                        if (owner.securityStatusListener != null && (securityTradingStatus = snapshotMessage.getString(1682)) != null && securityTradingStatus.length() > 0)
                        {
                            int status = new Integer(securityTradingStatus);             
                            owner.securityStatusListener.onSecurityStatusChanged(new SecurityStatusChangedEventArgs(
                                books.getPrimaryTag(), 
                                instrumentID, 
                                books.getSecondaryTag(), 
                                SecurityStatus.forValue(status), 
                                SecurityTradingEvent.NO_EVENT, 
                                null,
                                packetSeqNo));
                        }
                    
                        // for each market data entry                    
                        if (snapshotMessage.contains(268))
                        {
                            Group mdEntries = snapshotMessage.getGroup(268);
                                
                            // Every entry is applied as a new level (update action 0) onto the
                            // just-reset book, and trade numbering restarts for each snapshot
                            // message.
                            owner.tradeIndex = 0;
                            for (int j = 0; j < mdEntries.getNumberOfInstances(); j++)
                            {                   
                                owner.applyMarketDataEntry(books, snapshotMessage, mdEntries, j, 0, rptSeqBook, packetSeqNo, timestamp);      
                            }

                            // Update events from snapshots use a receiving timestamp of 0 and fire
                            // only for book kinds that are enabled and whose feed flag the entries
                            // set.
                            if (owner.regularBooksEnabled && books.isFeedAReceived())
                            {
                                if (owner.regularBookUpdatedListener != null)
                                {
                                    owner.regularBookUpdatedListener.onRegularBookUpdated(
                                        new OrderBookUpdatedEventArgs(books.getRegularBook(), 0, snapshotMessage, packetSeqNo, timestamp));                       
                                }
                                                
                                if (owner.topOfRegularBookUpdatedListener != null && books.getRegularBook().trackBestBidAsk(owner.cmeHandler.getBestBidAskTrackingOptions()))
                                {
                                    owner.topOfRegularBookUpdatedListener.onTopOfTheRegularBookUpdated(
                                        new TopOfTheOrderBookUpdatedEventArgs(books.getRegularBook(), 0, snapshotMessage, packetSeqNo, timestamp));
                                }
                            }
                            
                            if (owner.impliedBooksEnabled && books.isFeedBReceived())
                            {
                                if (owner.impliedBookUpdatedListener != null)
                                {
                                    owner.impliedBookUpdatedListener.onImpliedBookUpdated(
                                        new OrderBookUpdatedEventArgs(books.getImpliedBook(), 0, snapshotMessage, packetSeqNo, timestamp));                       
                                }
                                
                                if (owner.topOfImpliedBookUpdatedListener != null && books.getImpliedBook().trackBestBidAsk(owner.cmeHandler.getBestBidAskTrackingOptions()))
                                {
                                    owner.topOfImpliedBookUpdatedListener.onTopOfTheImpliedBookUpdated(
                                        new TopOfTheOrderBookUpdatedEventArgs(books.getImpliedBook(), 0, snapshotMessage, packetSeqNo, timestamp));
                                }
                            }

                            // The consolidated book is rebuilt before its events, as in the
                            // incremental flush.
                            if (owner.consolidatedBooksEnabled && books.isReceived())
                            {
                                ConsolidatedOrderBook combinedOrderBook = books.getCombinedBook();
                                combinedOrderBook.rebuild();
                                
                                if (owner.consolidatedBookUpdatedListener != null)
                                {
                                    owner.consolidatedBookUpdatedListener.onConsolidatedBookUpdated(
                                        new OrderBookUpdatedEventArgs(combinedOrderBook, 0, snapshotMessage, packetSeqNo, timestamp));                       
                                }
                                
                                if (owner.topOfConsolidatedBookUpdatedListener != null && combinedOrderBook.trackBestBidAsk(owner.cmeHandler.getBestBidAskTrackingOptions()))
                                {
                                    owner.topOfConsolidatedBookUpdatedListener.onTopOfTheConsolidatedBookUpdated(
                                        new TopOfTheOrderBookUpdatedEventArgs(combinedOrderBook, 0, snapshotMessage, packetSeqNo, timestamp));
                                }
                            }
                        }      
                    }
                    else
                    {
                        if (debugEnabled) 
                            logger.debug("{} : Snapshot SeqNum={} duplicates another entry from snapshots pack!", owner.toString(), packetSeqNo);
                    }
                }                    
            }
                                        
            // The message-finished event fires even when the filters rejected the security.
            owner.fireMessageFinished(snapshotMessage);
            
            // Now we should know when the current loop is ready                    
            if (owner.totalSnapshotCount > owner.snapshotRptSeqByInstrument.size() && !owner.hasAllFilteredSnapshots())
                continue;
                
            // The loop is complete. Example: with TotNumReports 3 it completes on the third
            // distinct security; with a filter of ids 5 and 7 it completes as soon as both have
            // snapshots, even if other reports are still outstanding.
            isPacketAccepted.value = true;
                
            // Mark as last processed sequence number, right before queued. That is, since the min lastMsgSeqProcessed
            owner.lastProcessedSeqNum = Math.max(owner.lastProcessedSeqNum, owner.snapshotStartSeqNum);
            
            // The baseline never moves backwards: it is the larger of the current baseline and the
            // loop's lowest LastMsgSeqNumProcessed. Example: baseline 100 and minimum 115 give
            // 115, so queued packets 101 to 115 only reprocess definitions and 116 onwards is
            // applied.
            owner.firePacketFinished(snapshot);
            
            owner.resetSnapshotState();

            // Snapshot is processed and the state of recovering from snapshot is reset
            owner.recoveringFromSnapshot = false;

            // Recovery is switched off before replaying; otherwise processIncremental would queue
            // the replayed packets again.
            owner.replayQueuedIncrementals();

            owner.notifyState(HandlerState.BOOKS_RESYNCHRONIZATION_FINISHED);            
            owner.fireInfo("Normal processing is restarted.");
                
            return;
        }
        
        owner.firePacketFinished(snapshot);
    }
    
    /**
     * Switches definition processing to filtered mode and returns true in every case.
     */
    static boolean enableSecurityDefinitionFilter(MarketDataBookHandler owner, boolean appliedToSnapshot)
    {
    	owner.onlyFilteredDefinitions = true;
        return true;
    }
    
    /**
     * Feeds incremental packets into sequencing under the shared lock. Any exception, including a
     * detected gap, goes to handleRecoveryError while the lock is still held, so a TCP replay
     * blocks the other feeds until it finishes.
     */
    final class IncrementalListener implements FeedGroup.PacketHandler
    {
        private MarketDataBookHandler owner;
        
        IncrementalListener()
        {
            owner = MarketDataBookHandler.this;
        }
        
        @Override
        public final void handlePacket(ReceivedPacket packet, Holder<Boolean> isPacketAccepted)
        {
        	synchronized (owner.lock) 
            {
                try
                { 
                    owner.logPacketMessages(packet);
                    owner.processIncremental(packet); 
                }
                catch (Exception ex)
                {                            
                    handleRecoveryError(owner, ex);
                }
            }
        }
    }
    
    /**
     * Feeds snapshot packets into processSnapshotPacket under the shared lock. On failure the
     * packet is marked accepted before the error goes to handleRecoveryError.
     */
    final class SnapshotListener implements FeedGroup.PacketHandler
    {
        private MarketDataBookHandler owner;
        
        SnapshotListener()
        {
            owner = MarketDataBookHandler.this;
        }
        
        @Override
        public final void handlePacket(ReceivedPacket snapshot, Holder<Boolean> isPacketAccepted)
        {
            synchronized (owner.lock) 
            {
                try
                {                    
                    owner.logPacketMessages(snapshot);
                    processSnapshotPacket(owner, snapshot, isPacketAccepted);
                }
                catch (Exception ex)
                {
                    isPacketAccepted.value = true;
                    handleRecoveryError(owner, ex);
                }
            }
        }
    }
    
    /**
     * Used for recorded TCP replay traffic during log playback; packets are handled only in REPLAY
     * mode.
     */
    final class TcpReplayPacketListener implements FeedGroup.PacketHandler
    {
        private MarketDataBookHandler owner;
        
        TcpReplayPacketListener()
        {
            owner = MarketDataBookHandler.this;
        }
        
        @Override
        public final void handlePacket(ReceivedPacket packet, Holder<Boolean> isPacketAccepted) 
        { 
            synchronized (owner.lock) 
            { 
                if (owner.cmeHandler.getMode() == MarketDataMode.REPLAY)
                {
                    try
                    {
                        long currentPacketSeqNum = packet.getSeqNum();
                        
                        // A non-contiguous packet realigns the baseline to itself minus one, so
                        // processIncremental applies it, and reports that a TCP replay started.
                        if (owner.lastProcessedSeqNum != (currentPacketSeqNum - 1))
                        {
                            owner.cmeHandler.setState(HandlerState.TCP_REPLAY_STARTED);  
                            owner.lastProcessedSeqNum = currentPacketSeqNum - 1;
                        }

                        owner.logPacketMessages(packet);
                        owner.processIncremental(packet);
                        
                        // Once the replayed packets reach the one just before the queue head, the
                        // queue is replayed and the replay is reported finished. Example: with a
                        // queue head of 500, replay packet 499 triggers it.
                        if (owner.queuedPackets.size() > 0 && (currentPacketSeqNum + 1) == owner.queuedPackets.getFirst().getSeqNum()) 
                        {
                            owner.replayQueuedIncrementals();
                            owner.cmeHandler.setState(HandlerState.TCP_REPLAY_FINISHED);
                        }                                
                    }
                    catch (Exception ex)
                    {
                        handleRecoveryError(owner, ex);
                    }
                }
            } 
        }
    }

    /**
     * Collects a definition loop. It tracks TotNumReports and distinct ids, caches packets that
     * bring new ids, and finishes definition recovery when all definitions, or all filtered ones,
     * have arrived.
     */
    final class SecurityDefinitionListener2 implements FeedGroup.PacketHandler
    {
        private MarketDataBookHandler owner;
        
        SecurityDefinitionListener2()
        {
            owner = MarketDataBookHandler.this;
        }
        
        @Override
        public final void handlePacket(ReceivedPacket packet, Holder<Boolean> isPacketAccepted)
        { 
        	try
        	{
    	        synchronized (owner.lock) 
    	        { 
                    owner.firePacketStarted(packet);
                    
    	            for (int i = 0; i < packet.getMessageCount(); i++)
    	            {
    	                Message message = packet.get(i);

    	                if ("d".equals(message.getType()))
    	                {                   
                            // The whole packet is logged once for each definition message in it.
                            owner.logPacketMessages(packet);

                            // Filtered mode is chosen at the start of a loop, when no id has been
                            // received yet and a security id filter exists.
                            if (owner.receivedSecurityIds.size() == 0 && owner.cmeHandler.securityIdFilters.size() != 0)
                            {
                                logger.info("{} : Will process only definitions filtered by securityIdFilter", toString());
                                 
                                // processing of security definitions will be restricted to the filter
                                enableSecurityDefinitionFilter(owner, true);                            
                            }
                            
                            // Packets numbered 0 are applied directly, without count tracking,
                            // caching or completion checks.
                            if (0 == packet.getSeqNum())
                            {                    
                                owner.fireMessageStarted(message);
    	                        owner.processSecurityDefinition(message);
                                owner.fireMessageFinished(message);
    	                    }
    	                    else
    	                    {                                
    	                        boolean isTotNumReportsPresented = true;

    	                        // Without TotNumReports the message is reported as an error and
    	                        // skipped entirely.
    	                        if (!message.contains(911))
    	                        {
    	                            owner.fireError("The TotNumReports (tag=911) field is absent in Security Definition (d) message  " + message + ".", null);
    	                            isTotNumReportsPresented = false;
    	                        }

    	                        if (isTotNumReportsPresented)
    	                        {
                                    long totalSecurityDefinitionCount = (Long)message.getLong(911);    	                        
                                    // A new total starts definition recovery only when no total
                                    // was known yet. A change of total later just updates the
                                    // expected count and keeps the ids already received.
                                    if (owner.expectedDefinitionCount != totalSecurityDefinitionCount)
                                    {
                                        if (0 == owner.expectedDefinitionCount)
                                            owner.startDefinitionsRecovery();
                                        
                                        owner.expectedDefinitionCount = totalSecurityDefinitionCount;
                                        owner.fireInfo("Total number of Security Definitions (d) to receive is " + owner.expectedDefinitionCount + ".");
                                    }
                                }
    	                            
    	                        if (isTotNumReportsPresented) 
    	                        {
                                    owner.fireMessageStarted(message);
    	                            int securityId = owner.processSecurityDefinition(message);
                                    owner.fireMessageFinished(message);
    	                            
                                    // Completion example: with a total of 3 and ids 10, 11, 10,
                                    // 12, the sizes are 1, 2, 2 and 3. The repeated 10 is neither
                                    // counted nor cached, and the loop finishes on 12.
                                    if (owner.receivedSecurityIds.add(securityId))
    	                            {
                                        // Only packets that bring a new id are cached; a packet
                                        // with several new ids is written once per new id.
                                        if (null != owner.packetSource)
                                            owner.packetSource.writePacket(packet, false);
                                        
                                        // whenever we have received all definitions, or have filtered by security id and have got all filtered definitions, then close the loop
                                        if ((owner.expectedDefinitionCount == owner.receivedSecurityIds.size()) 
                                        		|| (owner.onlyFilteredDefinitions && allFilteredSecurityIdsReceived() ))
                                        {
                                            // Books outside the filter are dropped before recovery
                                            // is reported finished, so only filtered securities
                                            // remain.
                                            removeFilteredSecurities();                                            
                                            owner.finishDefinitionsRecovery();                                        
                                            isPacketAccepted.value = true;                                            
                                        }
    	                            }                                                                    
    	                        }                                    
                            }
    	                }
    	            }
                    
                    owner.firePacketFinished(packet);
    	        }
        	}
        	catch (Exception ex)
    	    {
    	        // A failure before the loop completed discards all definitions and books, so the
    	        // next loop starts clean. A packet already marked accepted keeps them.
    	        if (!isPacketAccepted.value)
                	owner.reset();
                
                owner.fireError("Error occurred while processing instrument definition message", ex);
    	    }
        }
        
        // Drops the books of securities that are not in the security id filter
    	private void removeFilteredSecurities()
        {
    	    // Ids are collected first so the table is not modified while its values view is being
    	    // iterated. With no filter nothing is removed.
    	    if (owner.cmeHandler.securityIdFilters.size() > 0)
            {
                ArrayList<Integer> toRemoveSecurityIds = new ArrayList<Integer>();
                for (InstrumentBooks books : owner.securityBooksById.values())
                {
                    if (!(owner.cmeHandler.securityIdFilters.contains(books.getInstrumentId())))
                    {
                        toRemoveSecurityIds.add(books.getInstrumentId());
                    }
                }
                
                for(Integer securityId : toRemoveSecurityIds)
                {
                    if (debugEnabled) logger.debug("{} : Will remove security info for security: {}", toString(), securityId);

                    owner.securityBooksById.remove(securityId);
                }            
            }
        }
    	
    	// Checks whether definitions of all filtered securities were received
    	private boolean allFilteredSecurityIdsReceived()
        {
            // Every filtered id must appear in receivedSecurityIds. An empty filter never counts
            // as complete, so unfiltered loops finish only by count.
            if (owner.cmeHandler.securityIdFilters.size() == 0)
                return false;
            
            for (Integer limitedSecurityId : owner.cmeHandler.securityIdFilters)
            {
						boolean limitedSecurityDefinitionReceived = false;

                for (Integer securityId : owner.receivedSecurityIds)
                {
                    if (limitedSecurityId.equals(securityId))
                    {
								limitedSecurityDefinitionReceived = true;
                        break;
                    }
                }
                
						if (!limitedSecurityDefinitionReceived)
                    return false;
            }
            
            return true;
        }
    }
}
