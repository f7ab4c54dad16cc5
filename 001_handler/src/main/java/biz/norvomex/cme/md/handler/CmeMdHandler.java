/*
 * Runs one market-data channel: it holds the settings, the security filters and one forwarding
 * object per kind of listener, and it moves the handler through its HandlerState values. A live
 * start loads the channel configuration, builds the incremental, snapshot and instrument-replay
 * feed handlers and a MarketDataBookHandler wired to every forwarder, and then begins instrument
 * recovery or replays a definitions cache. A replay start swaps the network feeds for a LogPlayer
 * fed from log files. Afterwards the feed and book components call back into the package-private
 * methods (resynchronizeBooks, startSecurityDefinitionsRecovery,
 * finishSecurityDefinitionsRecovery, setState) to move the state machine along. The mode field and
 * the lateJoinPending flag decide which feed each step starts next.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.ErrorListener;
import biz.norvomex.cme.md.handler.event.HandlerStateChangedListener;
import biz.norvomex.cme.md.handler.event.ImpliedBookChangedListener;
import biz.norvomex.cme.md.handler.event.ImpliedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.InfoListener;
import biz.norvomex.cme.md.handler.event.MessageGapDetectedListener;
import biz.norvomex.cme.md.handler.event.MessageProcessingListener;
import biz.norvomex.cme.md.handler.event.OrderIdListener;
import biz.norvomex.cme.md.handler.event.PacketProcessingListener;
import biz.norvomex.cme.md.handler.event.RegularBookChangedListener;
import biz.norvomex.cme.md.handler.event.RegularBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.ReplayListener;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionListener;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedListener;
import biz.norvomex.cme.md.handler.event.StatisticsListener;
import biz.norvomex.cme.md.handler.event.TopOfTheConsolidatedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TopOfTheImpliedBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TopOfTheRegularBookUpdatedListener;
import biz.norvomex.cme.md.handler.event.TradeListener;
import biz.norvomex.cme.md.handler.event.WarningListener;
import biz.norvomex.util.Utils;
import biz.norvomex.util.settings.PropertyBasedSettings;
import biz.norvomex.util.settings.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Set;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public entry point for one channel. Configure it and register listeners on it, call one of the
 * start overloads, and call stop before starting it again.
 */
public class CmeMdHandler
{
  private static final Logger logger = LoggerFactory.getLogger(CmeMdHandler.class);
  /**
   * Read once when the class loads, so changing the logger level later does not turn these debug
   * messages on or off.
   */
  private static final boolean debugEnabled = logger.isDebugEnabled();
  public static final String DIALECT_ID = "CME.MarketData";
  /**
   * Loaded in the constructor. getLicenseExpirationDate reads the end of its interval.
   */
  private License license;
  boolean orderIdListenerRegistered;

  /**
   * Defaults to 36000 ms, which is 36 seconds. This class only stores the value and logs it.
   */
  private int receiveTimeoutInMilliseconds;

  /**
   * Many public properties read and write this object instead of fields on the handler. Both start
   * paths call load() on it, so they see the values set before start.
   */
  private MarketDataHandlerConfig channelConfig;

  /**
   * Static, so one value is shared by every handler in the JVM. This class only stores it.
   */
  private static int maximumQueuedIncrementalRefreshMessages = 10000;
  private NetworkInterface localNetworkInterface;
  private NetworkInterface localNetworkInterfaceA;
  private NetworkInterface localNetworkInterfaceB;
  /**
   * Each forwarder below is created once in the constructor and never replaced. Listeners
   * registered before or after start therefore reach the same objects that
   * configureBooksMaintainer hands to the book handler.
   */
  private ErrorReporter errorDispatcher;
  private InfoNotifier infoDispatcher;
  private WarningEventForwarder warningDispatcher;
  private HandlerStateNotifier stateChangedDispatcher;
  /**
   * Set as the absence listener on all three feed handlers in the live start.
   */
  private PacketAbsenceLogger instrumentDefinitionProcessor;
  /**
   * Held directly, without a forwarder, so notifySecurityDefinition has to check it for null.
   */
  private SecurityDefinitionListener securityDefinitionListener;
  private MessageGapListenerWrapper messageGapDispatcher;
  private RegularBookChangedForwarder regularBookChangedDispatcher;
  private RegularBookUpdatedForwarder regularBookUpdatedDispatcher;
  private ImpliedBookChangedDispatcher impliedBookChangedDispatcher;
  private ImpliedBookUpdatedDispatcher impliedBookUpdatedDispatcher;
  private ConsolidatedBookListenerWrapper consolidatedBookUpdatedDispatcher;
  private SafeRegularBookListener topOfRegularBookUpdatedDispatcher;
  private SafeImpliedBookListener topOfImpliedBookUpdatedDispatcher;
  private SafeConsolidatedBookListener topOfConsolidatedBookUpdatedDispatcher;
  private StatisticsDispatcher statisticsDispatcher;
  private SafeTradeListener tradeDispatcher;
  private SecurityStatusDispatcher securityStatusDispatcher;
  private MessageProcessingListenerWrapper messageProcessingDispatcher;
  private PacketProcessingListenerForwarder packetProcessingDispatcher;
  private OrderIdListenerForwarder orderIdDispatcher;
  private ReplayDispatcher replayDispatcher;
  /**
   * Defaults to a multicast factory and can be replaced before start.
   */
  private UdpClientFactory udpClientFactory;
  private int socketBufferSize;
  private int incrementalCacheSize;
  /**
   * A new instance is built on every start by configureBooksMaintainer. recoverBooks resets it.
   */
  private MarketDataBookHandler booksMaintainer;
  /**
   * Non-null only after a live start with caching enabled. resetStartupState closes it and sets it
   * to null at the start of each run.
   */
  private SecurityDefinitionsCache securityDefinitionsCache;
  private InstrumentReplayHandler instrumentReplayFeedHandler;
  private GapRecoveryHandler incrementalFeedHandler;
  private SnapshotChannel snapshotRecoveryHandler;
  /**
   * Created only by the replay start, and closed and cleared there if that start fails.
   */
  private LogPlayer logPlayer;

  /**
   * LIVE lets recovery steps start the network feed handlers. In REPLAY those starts are skipped
   * and the LogPlayer drives the data.
   */
  private MarketDataMode mode;
  /**
   * In replay, this is read from the first log instead of being passed in. recoverBooks checks it
   * for PRE_OPENING.
   */
  private HandlerStartupStrategy startupStrategy;
  /**
   * True from each start until the first resynchronization. While it is true, resynchronizeBooks
   * skips full recovery, and finishSecurityDefinitionsRecovery starts the incremental feed instead
   * of the snapshot feed. Volatile, so a write on one thread is seen by the others.
   */
  private volatile boolean lateJoinPending;

  /**
   * validateStartSettings requires at least one incremental feed, and exactly one snapshot feed
   * and one instrument-replay feed. The defaults (A on, B off) pass all three checks.
   */
  private boolean useIncrementalFeedA;
  private boolean useIncrementalFeedB;
  private boolean useSnapshotFeedA;
  private boolean useSnapshotFeedB;
  private boolean useInstrumentReplayFeedA;
  private boolean useInstrumentReplayFeedB;
  private boolean recoverSecurityDefinitionsOnGap;
  private boolean reportNoDataWarning;

  private BestBidAskTrackingOptions bestBidAskTrackingOptions;
  /**
   * Changed only through setState, which notifies the state listener. The start methods, the
   * filter checks and stop all depend on it.
   */
  private HandlerState state;
  /**
   * Package-private, so other classes in the package can read these sets directly. The public
   * getters return read-only views.
   */
  IntegerFilterSet securityIdFilters;
  StringFilterSet securityGroupFilters;
  StringFilterSet symbolFilters;
  /**
   * Defaults are 10 levels for direct books and 2 for implied books. In this class they are only
   * stored and logged.
   */
  private int directBookDefaultDepth = 10;

  private int impliedBookDefaultDepth = 2;

  public int getDirectBookDefaultDepth()
  {
    return this.directBookDefaultDepth;
  }

  public void setDirectBookDefaultDepth(int value)
  {
    this.directBookDefaultDepth = value;
  }

  public int getImpliedBookDefaultDepth()
  {
    return this.impliedBookDefaultDepth;
  }

  public void setImpliedBookDefaultDepth(int value)
  {
    this.impliedBookDefaultDepth = value;
  }

  final MarketDataMode getMode()
  {
    return this.mode;
  }

  /**
   * Clears the pending flag so that the next resynchronizeBooks call is treated as a recovery from
   * a failure, not a late join.
   */
  final void markLateJoinDone(boolean b) {
    this.lateJoinPending = false;
  }

  /**
   * Collections.unmodifiableSet gives a live read-only view. Later adds or removals show through
   * it, and calling its mutators throws UnsupportedOperationException.
   */
  public Set<Integer> getSecurityIdFilters()
  {
    return Collections.unmodifiableSet(this.securityIdFilters);
  }

  public Set<String> getSecurityGroupFilters()
  {
    return Collections.unmodifiableSet(this.securityGroupFilters);
  }

  public Set<String> getSymbolFilters()
  {
    return Collections.unmodifiableSet(this.symbolFilters);
  }

  /**
   * Accepted in any state. Set.add returns false for a duplicate, so adding an id twice logs only
   * once.
   */
  public void addSecurityIdFilter(int securityId)
  {
    if (this.securityIdFilters.add(securityId))
      logger.info("{} : Filter for SecurityId={} added.", toString(), Integer.valueOf(securityId));
  }

  /**
   * Throws HandlerException unless the state permits filter changes. Returns false, with no log
   * line, when the id was not present.
   */
  public final boolean removeSecurityIdFilter(int securityId)
  {
    checkFilterChangeAllowed("securityId [" + securityId + "]");
    if (this.securityIdFilters.remove(securityId))
    {
      logger.info("{} : Filter for SecurityId={} removed.", toString(), Integer.valueOf(securityId));
      return true;
    }
    return false;
  }

  /**
   * Subject to the same state check as removal. Logs even when the set was already empty.
   */
  public final void clearSecurityIdFilters()
  {
    checkFilterChangeAllowed("securityId");

    this.securityIdFilters.clear();
    logger.info("{} : Filters for SecurityIds cleared.", toString());
  }

  /**
   * Like addSecurityIdFilter, this skips the state check, and a duplicate symbol is not logged
   * again.
   */
  public final void addSymbolFilter(String symbol)
  {
    if (this.symbolFilters.add(symbol))
      logger.info("{} : Filter for Symbol={} added.", toString(), symbol);
  }

  public final boolean removeSymbolFilter(String symbol)
  {
    checkFilterChangeAllowed("symbol [" + symbol + "]");
    if (this.symbolFilters.remove(symbol))
    {
      logger.info("{} : Filter for Symbol={} removed.", toString(), symbol);
      return true;
    }
    return false;
  }

  public final void clearSymbolFilters()
  {
    checkFilterChangeAllowed("symbol");

    this.symbolFilters.clear();
    logger.info("{} : Filters for Symbols cleared.", toString());
  }

  /**
   * Unlike the id and symbol adds, group additions go through the state check first.
   */
  public final void addGroupIdFilter(String groupId)
  {
    checkFilterChangeAllowed("Security Group [" + groupId + "]");
    if (this.securityGroupFilters.add(groupId))
      logger.info("{} : Filter for SecurityGroup={} added.", toString(), groupId);
  }

  public final boolean removeGroupIdFilter(String groupId)
  {
    checkFilterChangeAllowed("Security Group [" + groupId + "]");
    if (this.securityGroupFilters.remove(groupId))
    {
      logger.info("{} : Filter for SecurityGroup={} removed.", toString(), groupId);
      return true;
    }

    return false;
  }

  public final void clearGroupIdFilters()
  {
    checkFilterChangeAllowed("Security Group");

    this.securityGroupFilters.clear();
    logger.info("{} : Filters for SecurityGroups cleared.", toString());
  }

  /**
   * Allows changes only in STOPPED, STARTED or SECURITY_DEFINITIONS_RECOVERY_STARTED. In any other
   * state, for example during book resynchronization, it throws HandlerException with the current
   * state in the message.
   */
  private void checkFilterChangeAllowed(String filterName) {
    if ((this.state != HandlerState.STOPPED) && (this.state != HandlerState.STARTED) && (this.state != HandlerState.SECURITY_DEFINITIONS_RECOVERY_STARTED)) {
      throw new HandlerException(new StringBuilder().append("Filter for ").append(filterName).append(" can be added or removed only when Handler is in STOPPED or SECURITY_DEFINITIONS_RECOVERY_STARTED state, ").append("but the current state is ").append(this.state).append('.').toString());
    }
  }

  public final HandlerState getState()
  {
    return this.state;
  }

  public boolean getReportNoDataWarning()
  {
    return this.reportNoDataWarning;
  }

  public void setReportNoDataWarning(boolean value) {
    this.reportNoDataWarning = value;
  }

  public boolean getUseIncrementalFeedA() {
    return this.useIncrementalFeedA;
  }

  public void setUseIncrementalFeedA(boolean value) {
    this.useIncrementalFeedA = value;
  }

  public boolean getUseIncrementalFeedB() {
    return this.useIncrementalFeedB;
  }

  public void setUseIncrementalFeedB(boolean value) {
    this.useIncrementalFeedB = value;
  }

  public final boolean getUseSnapshotFeedA() {
    return this.useSnapshotFeedA;
  }

  public final void setUseSnapshotFeedA(boolean value) {
    this.useSnapshotFeedA = value;
  }

  public final boolean getUseSnapshotFeedB() {
    return this.useSnapshotFeedB;
  }

  public final void setUseSnapshotFeedB(boolean value) {
    this.useSnapshotFeedB = value;
  }

  public final boolean getUseInstrumentReplayFeedA() {
    return this.useInstrumentReplayFeedA;
  }

  public final void setUseInstrumentReplayFeedA(boolean value) {
    this.useInstrumentReplayFeedA = value;
  }

  public final boolean getUseInstrumentReplayFeedB() {
    return this.useInstrumentReplayFeedB;
  }

  public final void setUseInstrumentReplayFeedB(boolean value) {
    this.useInstrumentReplayFeedB = value;
  }

  /**
   * Backed by the channel configuration's running flag instead of a field here.
   */
  public boolean getUseOneReceiverOnSamePort() {
    return this.channelConfig.isRunning();
  }

  public void setUseOneReceiverOnSamePort(boolean value) {
    this.channelConfig.setRunning(value);
  }

  public UdpClientFactory getUdpClientFactory() {
    return this.udpClientFactory;
  }

  public void setUdpClientFactory(UdpClientFactory factory) {
    this.udpClientFactory = factory;
  }

  public int getSocketBufferSize() {
    return this.socketBufferSize;
  }

  public void setSocketBufferSize(int value) {
    this.socketBufferSize = value;
  }

  public int getIncrementalCacheSize() {
    return this.incrementalCacheSize;
  }

  public void setIncrementalCacheSize(int value) {
    this.incrementalCacheSize = value;
  }

  public BestBidAskTrackingOptions getBestBidAskTrackingOptions() {
    return this.bestBidAskTrackingOptions;
  }

  /**
   * Static accessors, so setting the limit on one handler changes it for every handler.
   */
  public static int getMaximumNumberOfQueuedIncrementalRefreshMessages() {
    return maximumQueuedIncrementalRefreshMessages;
  }

  public static void setMaximumNumberOfQueuedIncrementalRefreshMessages(int value) {
    maximumQueuedIncrementalRefreshMessages = value;
  }

  /**
   * Each register method replaces the single listener held by its forwarder, and each unregister
   * clears it. Because the forwarder stays the same, this can be done while the handler is
   * running.
   */
  public void registerInfoListener(InfoListener infoListener) {
    this.infoDispatcher.setInfoListener(infoListener);
  }

  public void unregisterInfoListener() {
    this.infoDispatcher.clearInfoListener();
  }

  public void registerErrorListener(ErrorListener errorListener) {
    this.errorDispatcher.setListener(errorListener);
  }

  public void unregisterErrorListener() {
    this.errorDispatcher.clearListener();
  }

  public void registerWarningListener(WarningListener warningListener) {
    this.warningDispatcher.setListener(warningListener);
  }

  public void unregisterWarningListener() {
    this.warningDispatcher.clearListener();
  }

  public void registerSecurityDefinitionListener(SecurityDefinitionListener listener) {
    this.securityDefinitionListener = listener;
  }

  public void unregisterSecurityDefinitionListener() {
    this.securityDefinitionListener = null;
  }

  public void registerStateChangedListener(HandlerStateChangedListener listener) {
    this.stateChangedDispatcher.setListener(listener);
  }

  public void unregisterStateChangedListener() {
    this.stateChangedDispatcher.clearListener();
  }

  public void registerLogReplayListener(ReplayListener listener) {
    this.replayDispatcher.setListener(listener);
  }

  public void unregisterLogReplayListener() {
    this.replayDispatcher.clearListener();
  }

  public void registerStatisticsListener(StatisticsListener statisticsListener) {
    this.statisticsDispatcher.setListener(statisticsListener);
  }

  public void unregisterStatisticsListener() {
    this.statisticsDispatcher.clearListener();
  }

  public void registerRegularBookChangedListener(RegularBookChangedListener listener) {
    this.regularBookChangedDispatcher.setListener(listener);
  }

  public void unregisterRegularBookChangedListener() {
    this.regularBookChangedDispatcher.clearListener();
  }

  public void registerRegularBookUpdatedListener(RegularBookUpdatedListener listener) {
    this.regularBookUpdatedDispatcher.setListener(listener);
  }

  public void unregisterRegularBookUpdatedListener() {
    this.regularBookUpdatedDispatcher.clearListener();
  }

  public void registerImpliedBookChangedListener(ImpliedBookChangedListener listener) {
    this.impliedBookChangedDispatcher.setListener(listener);
  }

  public void unregisterImpliedBookChangedListener() {
    this.impliedBookChangedDispatcher.clearListener();
  }

  public void registerImpliedBookUpdatedListener(ImpliedBookUpdatedListener listener) {
    this.impliedBookUpdatedDispatcher.setListener(listener);
  }

  public void unregisterImpliedBookUpdatedListener() {
    this.impliedBookUpdatedDispatcher.clearListener();
  }

  public void registerTopOfTheRegularBookUpdatedListener(TopOfTheRegularBookUpdatedListener listener) {
    this.topOfRegularBookUpdatedDispatcher.setListener(listener);
  }

  public void unregisterTopOfTheRegularBookUpdatedListener() {
    this.topOfRegularBookUpdatedDispatcher.clearListener();
  }

  public void registerTopOfTheImpliedBookUpdatedListener(TopOfTheImpliedBookUpdatedListener listener) {
    this.topOfImpliedBookUpdatedDispatcher.setListener(listener);
  }

  public void unregisterTopOfTheImpliedBookUpdatedListener() {
    this.topOfImpliedBookUpdatedDispatcher.clearListener();
  }

  public void registerTopOfTheConsolidatedBookUpdatedListener(TopOfTheConsolidatedBookUpdatedListener listener) {
    this.topOfConsolidatedBookUpdatedDispatcher.setListener(listener);
  }

  public void unregisterTopOfTheConsolidatedBookUpdatedListener() {
    this.topOfConsolidatedBookUpdatedDispatcher.clearListener();
  }

  public void registerConsolidatedBookUpdatedListener(ConsolidatedBookUpdatedListener listener){
    this.consolidatedBookUpdatedDispatcher.setDelegate(listener);
  }

  public void unregisterConsolidatedBookUpdatedListener() {
    this.consolidatedBookUpdatedDispatcher.clearDelegate();
  }

  /**
   * Besides setting the forwarder's listener, this records the orderIdListenerRegistered flag,
   * which is package-visible.
   */
  public void registerOrderIdListener(OrderIdListener listener) {
    this.orderIdListenerRegistered = true;
    this.orderIdDispatcher.setListener(listener);
  }

  public void unregisterOrderIdUpdatedListener() {
    this.orderIdListenerRegistered = true;
    this.orderIdDispatcher.clearListener();
  }

  public void registerSecurityStatusListener(SecurityStatusChangedListener listener) {
    this.securityStatusDispatcher.setListener(listener);
  }

  public void unregisterSecurityStatusListener() {
    this.securityStatusDispatcher.clearListener();
  }

  public void registerTradeListener(TradeListener listener) {
    this.tradeDispatcher.setListener(listener);
  }

  public void unregisterTradeListener() {
    this.tradeDispatcher.clearListener();
  }

  public void registerMessageGapDetectedListener(MessageGapDetectedListener listener) {
    this.messageGapDispatcher.setListener(listener);
  }

  /**
   * Clears the listener by passing null, unlike the other unregister methods, which call a clear
   * method.
   */
  public void unregisterMessageGapDetectedListener() {
    this.messageGapDispatcher.setListener(null);
  }

  public void registerMessageProcessingListener(MessageProcessingListener listener) {
    this.messageProcessingDispatcher.setListener(listener);
  }

  public void unregisterMessageProcessingListener() {
    this.messageProcessingDispatcher.clearListener();
  }

  public void registerPacketProcessingListener(PacketProcessingListener listener) {
    this.packetProcessingDispatcher.setListener(listener);
  }

  public void unregisterPacketProcessingListener() {
    this.packetProcessingDispatcher.clearListener();
  }

  /**
   * Stored in the channel configuration as its cache name, which SecurityDefinitionsCache receives
   * with the whole configuration.
   */
  public String getSecurityDefinitionsCacheRoot() {
    return this.channelConfig.getCacheName();
  }

  public void setSecurityDefinitionsCacheRoot(String value) {
    this.channelConfig.setCacheName(value);
  }

  public final NetworkInterface getLocalNetworkInterface() {
    return this.localNetworkInterface;
  }

  /**
   * Each network-interface setter also sends an info event with the new value, tagged with the
   * channel id that the constructor has already set.
   */
  public final void setLocalNetworkInterface(NetworkInterface value)
  {
    this.localNetworkInterface = value;
    this.infoDispatcher.notifyInfo(getChannelId(), new StringBuilder().append("LocalNetworkInterface=").append(value).toString());
  }

  public final NetworkInterface getLocalNetworkInterfaceA() {
    return this.localNetworkInterfaceA;
  }

  public final void setLocalNetworkInterfaceA(NetworkInterface value)
  {
    this.localNetworkInterfaceA = value;
    this.infoDispatcher.notifyInfo(getChannelId(), new StringBuilder().append("LocalNetworkInterfaceA=").append(value).toString());
  }

  public final NetworkInterface getLocalNetworkInterfaceB() {
    return this.localNetworkInterfaceB;
  }

  public final void setLocalNetworkInterfaceB(NetworkInterface value)
  {
    this.localNetworkInterfaceB = value;
    this.infoDispatcher.notifyInfo(getChannelId(), new StringBuilder().append("LocalNetworkInterfaceB=").append(value).toString());
  }

  public final int getReceiveTimeoutInMilliseconds() {
    return this.receiveTimeoutInMilliseconds;
  }

  public final void setReceiveTimeoutInMilliseconds(int value) {
    this.receiveTimeoutInMilliseconds = value;
  }

  public final boolean getRecoverSecurityDefinitionsOnGap() {
    return this.recoverSecurityDefinitionsOnGap;
  }

  public final void setRecoverSecurityDefinitionsOnGap(boolean value)
  {
    this.recoverSecurityDefinitionsOnGap = value;
  }

  /**
   * Set once in the constructor. It tags every error, info and state event and appears in
   * toString.
   */
  public final String getChannelId() {
    return this.channelConfig.getChannelId();
  }

  /**
   * Reads the end of the license's time interval, as a Joda DateTime.
   */
  public final DateTime getLicenseExpirationDate() {
    return this.license.getInterval().getEnd();
  }

  public final String getChannelConfigurationFile() {
    return this.channelConfig.getConfigFileName();
  }

  public final void setChannelConfigurationFile(String value) {
    this.channelConfig.setConfigFileName(value);
  }

  /**
   * The TcpReplay settings below are all kept in channelConfig fields and are read only after
   * channelConfig.load() during start.
   */
  public final boolean getTcpReplay() {
    return this.channelConfig.isStrictMode();
  }

  public final void setTcpReplay(boolean value) {
    this.channelConfig.setStrictMode(value);
  }

  public final String getTcpReplayUsername() {
    return this.channelConfig.getSenderId();
  }

  public final void setTcpReplayUsername(String value) {
    this.channelConfig.setSenderId(value);
  }

  public final String getTcpReplayPassword() {
    return this.channelConfig.getTargetId();
  }

  public final void setTcpReplayPassword(String value) {
    this.channelConfig.setTargetId(value);
  }

  public final int getTcpReplayReconnectAttempts() {
    return this.channelConfig.getHistoryDepth();
  }

  public final void setTcpReplayReconnectAttempts(int value) {
    this.channelConfig.setHistoryDepth(value);
  }

  public final int getTcpReplayReconnectIntervalInMilliseconds() {
    return this.channelConfig.getBufferSize();
  }

  public final void setTcpReplayReconnectIntervalInMilliseconds(int value) {
    this.channelConfig.setBufferSize(value);
  }

  public final String getTemplateFile() {
    return this.channelConfig.getTemplatesFileName();
  }

  public final void setTemplateFile(String value) {
    this.channelConfig.setTemplatesFileName(value);
  }

  /**
   * Static and held in MarketDataHandlerConfig. The constructor reads the file and directory to
   * locate the license, so they must be set before a handler is created.
   */
  public static String getLicenseFile() {
    return MarketDataHandlerConfig.getLicenseFile();
  }

  public static void setLicenseFile(String value)
  {
    MarketDataHandlerConfig.setLicenseFile(value);
  }

  public static String getLicenseDirectory() {
    return MarketDataHandlerConfig.getLicenseDirectory();
  }

  public static void setLicenseDirectory(String value)
  {
    MarketDataHandlerConfig.setLicenseDirectory(value);
  }

  /**
   * Sets every default, builds all forwarders and filter sets, loads the license (which can throw
   * LicenseException), and finally moves to STOPPED so that a start is allowed.
   */
  public CmeMdHandler(String channelId)
    throws LicenseException
  {
    this.receiveTimeoutInMilliseconds = 36000;
    this.channelConfig = new MarketDataHandlerConfig();

    this.errorDispatcher = new ErrorReporter();
    this.infoDispatcher = new InfoNotifier();
    this.warningDispatcher = new WarningEventForwarder();
    this.stateChangedDispatcher = new HandlerStateNotifier();
    this.instrumentDefinitionProcessor = new PacketAbsenceLogger();
    this.messageGapDispatcher = new MessageGapListenerWrapper();
    this.regularBookChangedDispatcher = new RegularBookChangedForwarder();
    this.regularBookUpdatedDispatcher = new RegularBookUpdatedForwarder();
    this.impliedBookChangedDispatcher = new ImpliedBookChangedDispatcher();
    this.impliedBookUpdatedDispatcher = new ImpliedBookUpdatedDispatcher();
    this.consolidatedBookUpdatedDispatcher = new ConsolidatedBookListenerWrapper();
    this.topOfRegularBookUpdatedDispatcher = new SafeRegularBookListener();
    this.topOfImpliedBookUpdatedDispatcher = new SafeImpliedBookListener();
    this.topOfConsolidatedBookUpdatedDispatcher = new SafeConsolidatedBookListener();
    this.statisticsDispatcher = new StatisticsDispatcher();
    this.tradeDispatcher = new SafeTradeListener();
    this.securityStatusDispatcher = new SecurityStatusDispatcher();
    this.messageProcessingDispatcher = new MessageProcessingListenerWrapper();
    this.packetProcessingDispatcher = new PacketProcessingListenerForwarder();
    this.orderIdDispatcher = new OrderIdListenerForwarder();
    // The replay forwarder is the only one given the handler itself; it is also handed to the
    // LogPlayer in replay mode.
    this.replayDispatcher = new ReplayDispatcher(this);
    this.udpClientFactory = new MulticastUdpClientFactory();
    // 4194304 bytes is 4 × 1024 × 1024, that is 4 MiB, passed to each feed handler built in the
    // live start.
    this.socketBufferSize = 4194304;
    this.incrementalCacheSize = 5;

    this.mode = MarketDataMode.LIVE;

    this.startupStrategy = HandlerStartupStrategy.LATE_JOIN;
    this.lateJoinPending = true;

    this.useIncrementalFeedA = true;
    this.useIncrementalFeedB = false;
    this.useSnapshotFeedA = true;
    this.useSnapshotFeedB = false;
    this.useInstrumentReplayFeedA = true;
    this.useInstrumentReplayFeedB = false;

    this.recoverSecurityDefinitionsOnGap = false;
    this.reportNoDataWarning = false;

    this.bestBidAskTrackingOptions = new BestBidAskTrackingOptions();

    // The starting state comes from forValue(0). setState(STOPPED) below sends a notification only
    // if that value differs from STOPPED.
    this.state = HandlerState.forValue(0);

    this.securityIdFilters = new IntegerFilterSet();
    this.securityGroupFilters = new StringFilterSet();
    this.symbolFilters = new StringFilterSet();

    // Uses the static directory and file only when they are set; otherwise the license manager
    // keeps its own settings.
    LicenseManager licenseManager = new LicenseManager();
    if (getLicenseDirectory() != null) {
      licenseManager.setLicenseDirectory(getLicenseDirectory());
    }
    if (getLicenseFile() != null) {
      licenseManager.setLicenseFile(getLicenseFile());
    }
    this.license = licenseManager.getLicense("6");

    this.channelConfig.setChannelId(channelId);

    if (debugEnabled) {
      logger.debug(Utils.systemProperties2String());
    }
    // Putting the handler in STOPPED is what lets validateStartSettings accept the first start
    // call.
    setState(HandlerState.STOPPED);
    // Reads the version key from a properties resource on the classpath, only to log it.
    Settings settings = new PropertyBasedSettings("biz/norvomex/cme/md/handler/CmeMdHandler.properties", false);
    logger.info("{} : version {}.", toString(), settings.getString("version"));
  }

  /**
   * Replay start. Unlike the live start, it never throws. A validation failure or any later
   * exception is reported to the error listener, and the method returns with the handler STOPPED.
   */
  public final void start(BooksMaintenanceOptions booksMaintenanceOptions, ReplayOptions options)
  {
    try
    {
      // Done before any state is touched. A handler that is already running reports the error and
      // keeps its current run.
      validateStartSettings();
    }
    catch (HandlerException e) {
      this.errorDispatcher.reportError(getChannelId(), new StringBuilder().append("Failed to start log replay: ").append(e).toString());
      return;
    }
    try
    {
      // Clears any cache left from an earlier run and sets lateJoinPending again, so recovery
      // starts as if joining late.
      resetStartupState();

      logger.info("{} : Starting (ChannelId={}, booksMaintenanceOptions={}, mode=REPLAY).", new Object[] { toString(), getChannelId(), booksMaintenanceOptions });

      this.channelConfig.load();
      logConfiguration();

      StartupStrategyReader startupReader = new StartupStrategyReader();

      this.logPlayer = new LogPlayer(options, this.channelConfig.getChannelId(), this.channelConfig.getSchema(), this.replayDispatcher);

      // The startup strategy has to come from the first log file. With no logs, or a log the
      // reader cannot parse, the exception below goes to the catch block.
      if ((options.getLogs().size() != 0) && (startupReader.loadStartupStrategy((String)options.getLogs().get(0))))
        this.startupStrategy = startupReader.getStartupStrategy();
      else {
        throw new Exception("Cannot extract settings used by the Handler to replay specified logs. Either log file is bad or doesn't start from the beginning of live execution. ");
      }

      // Set before configureBooksMaintainer, so the recovery steps it triggers do not start
      // network feeds.
      this.mode = MarketDataMode.REPLAY;
      configureBooksMaintainer(booksMaintenanceOptions);
      setState(HandlerState.STARTED);
      this.logPlayer.start();
    }
    catch (Exception e) {
      // Falls back to STOPPED so that a later start passes validation. The LogPlayer is closed and
      // dropped, so it is not stopped again by stop().
      if (HandlerState.STOPPED != this.state) {
        setState(HandlerState.STOPPED);
      }
      this.errorDispatcher.reportError(getChannelId(), new StringBuilder().append("Failed to start log replay: ").append(e).toString());

      if (this.logPlayer != null) {
        this.logPlayer.close();
        this.logPlayer = null;
      }
    }
  }

  /**
   * All live overloads default to BooksMaintenanceOptions.ALL, the LATE_JOIN strategy and no
   * definitions cache, unless an argument overrides them.
   */
  public final void start()
  {
    start(BooksMaintenanceOptions.ALL, HandlerStartupStrategy.LATE_JOIN, false);
  }

  public final void start(HandlerStartupStrategy startupStrategy) {
    start(BooksMaintenanceOptions.ALL, startupStrategy, false);
  }

  public final void start(boolean cacheSecurityDefinitions) {
    start(BooksMaintenanceOptions.ALL, HandlerStartupStrategy.LATE_JOIN, cacheSecurityDefinitions);
  }

  public final void start(HandlerStartupStrategy startupStrategy, boolean cacheSecurityDefinitions) {
    start(BooksMaintenanceOptions.ALL, startupStrategy, cacheSecurityDefinitions);
  }

  public final void start(BooksMaintenanceOptions booksMaintenanceOptions)
  {
    start(booksMaintenanceOptions, HandlerStartupStrategy.LATE_JOIN, false);
  }

  public final void start(BooksMaintenanceOptions booksMaintenanceOptions, HandlerStartupStrategy startupStrategy) {
    start(booksMaintenanceOptions, startupStrategy, false);
  }

  public final void start(BooksMaintenanceOptions booksMaintenanceOptions, boolean cacheSecurityDefinitions)
  {
    start(booksMaintenanceOptions, HandlerStartupStrategy.LATE_JOIN, cacheSecurityDefinitions);
  }

  /**
   * Live start. Unlike the replay start, validation errors are thrown to the caller as
   * HandlerException. The books maintainer is configured after the three feed handlers exist,
   * because it receives them.
   */
  public final void start(BooksMaintenanceOptions booksMaintenanceOptions, HandlerStartupStrategy startupStrategy, boolean cacheSecurityDefinitions)
  {
    validateStartSettings();
    resetStartupState();

    logger.info("{} : Starting market data processing[ChannelId={} , booksMaintenanceOptions={}, startupStrategy={}, cacheSecurityDefinitions={}].", new Object[] { toString(), getChannelId(), booksMaintenanceOptions, startupStrategy, Boolean.valueOf(cacheSecurityDefinitions) });

    this.channelConfig.load();
    logConfiguration();

    // The cache forwards its info, warning and error events into this handler's forwarders, as the
    // feed handlers do below.
    if (cacheSecurityDefinitions) {
      this.securityDefinitionsCache = new SecurityDefinitionsCache(this.channelConfig);

      this.securityDefinitionsCache.getInfoDispatcher().subscribe(this.infoDispatcher);
      this.securityDefinitionsCache.getWarningDispatcher().subscribe(this.warningDispatcher);
      this.securityDefinitionsCache.getErrorDispatcher().subscribe(this.errorDispatcher);
    }

    // Every live start builds new feed handlers. Handlers from a previous run are replaced, not
    // reused.
    this.incrementalFeedHandler = new GapRecoveryHandler(this, this.channelConfig, this.socketBufferSize, this.incrementalCacheSize);

    this.incrementalFeedHandler.setAbsenceListener(this.instrumentDefinitionProcessor);

    this.incrementalFeedHandler.getInfoDispatcher().subscribe(this.infoDispatcher);
    this.incrementalFeedHandler.getWarningDispatcher().subscribe(this.warningDispatcher);
    this.incrementalFeedHandler.getErrorDispatcher().subscribe(this.errorDispatcher);

    this.snapshotRecoveryHandler = new SnapshotChannel(this, this.channelConfig, this.socketBufferSize);

    this.snapshotRecoveryHandler.setAbsenceListener(this.instrumentDefinitionProcessor);

    this.snapshotRecoveryHandler.getInfoDispatcher().subscribe(this.infoDispatcher);
    this.snapshotRecoveryHandler.getWarningDispatcher().subscribe(this.warningDispatcher);
    this.snapshotRecoveryHandler.getErrorDispatcher().subscribe(this.errorDispatcher);

    this.instrumentReplayFeedHandler = new InstrumentReplayHandler(this, this.channelConfig, this.socketBufferSize);

    this.instrumentReplayFeedHandler.setAbsenceListener(this.instrumentDefinitionProcessor);

    this.instrumentReplayFeedHandler.getInfoDispatcher().subscribe(this.infoDispatcher);
    this.instrumentReplayFeedHandler.getWarningDispatcher().subscribe(this.warningDispatcher);
    this.instrumentReplayFeedHandler.getErrorDispatcher().subscribe(this.errorDispatcher);

    // Recorded before configureBooksMaintainer, which passes the strategy to the book handler.
    this.startupStrategy = startupStrategy;
    this.mode = MarketDataMode.LIVE;
    configureBooksMaintainer(booksMaintenanceOptions);
    setState(HandlerState.STARTED);

    // With caching off, the check short-circuits and replayCache is never called. With caching on,
    // a successful replay (true) skips the instrument recovery below. Otherwise the cache is
    // backed up and recovery runs.
    if ((!cacheSecurityDefinitions) || (!this.securityDefinitionsCache.replayCache())) {
      if (this.securityDefinitionsCache != null) {
        this.securityDefinitionsCache.backupCache();
      }
      // If the cache replay moved the state to SECURITY_DEFINITIONS_RECOVERY_STARTED and then
      // failed, the state is moved to FINISHED before recovery starts again.
      if (this.state == HandlerState.SECURITY_DEFINITIONS_RECOVERY_STARTED) {
        setState(HandlerState.SECURITY_DEFINITIONS_RECOVERY_FINISHED);
      }
      recoverBooks();
    }
  }

  /**
   * Called on every start. It closes the stream of any earlier cache and nulls it, so a
   * non-caching run cannot replay or back up an old cache.
   */
  private void resetStartupState() {
    this.lateJoinPending = true;

    if (this.securityDefinitionsCache != null)    {
      this.securityDefinitionsCache.closeStream();
      this.securityDefinitionsCache = null;
    }
  }

  /**
   * Checks, in order: the handler is STOPPED, at least one incremental feed is on, and exactly one
   * instrument-replay feed and exactly one snapshot feed are on. The first failing rule throws.
   */
  private void validateStartSettings() {
    if (HandlerState.STOPPED != this.state) {
      throw new HandlerException("Handler is already being executed.");
    }

    if ((!getUseIncrementalFeedA()) && (!getUseIncrementalFeedB())) {
      throw new HandlerException("At least one Incremental Feed must be enabled. Set one of UseIncrementalFeedA or UseIncrementalFeedB properties to true.");
    }

    // For example, A=true and B=true fails here, and A=false and B=false fails in the next check,
    // so only one of the two may be on.
    if ((getUseInstrumentReplayFeedA()) && (getUseInstrumentReplayFeedB())) {
      throw new HandlerException("Cannot use both Instrument Feeds. Please set only one of UseInstrumentReplayFeedA or UseInstrumentReplayFeedB properties to true.");
    }

    if ((!getUseInstrumentReplayFeedA()) && (!getUseInstrumentReplayFeedB())) {
      throw new HandlerException("Both Instrument Feeds was disabled. Please set only one of UseInstrumentReplayFeedA or UseInstrumentReplayFeedB properties to true.");
    }

    if ((getUseSnapshotFeedA()) && (getUseSnapshotFeedB())) {
      throw new HandlerException("Cannot use both Snapshot Feeds. Please set only one of UseSnapshotFeedA or UseSnapshotFeedB properties to true.");
    }

    if ((!getUseSnapshotFeedA()) && (!getUseSnapshotFeedB()))
      throw new HandlerException("Both Snapshot Feeds was disabled. Please set only one of UseSnapshotFeedA or UseSnapshotFeedB properties to true.");
  }

  /**
   * Does nothing when already STOPPED. Otherwise it stops the log player and the feed handlers
   * that exist, then sets STOPPED. The references stay in place until the next start replaces
   * them.
   */
  public final void stop() throws InterruptedException {
    if (this.state != HandlerState.STOPPED) {
      if (this.logPlayer != null) {
        this.logPlayer.stop();
      }
      if (this.instrumentReplayFeedHandler != null) {
        this.instrumentReplayFeedHandler.stop();
      }
      if (this.incrementalFeedHandler != null) {
        this.incrementalFeedHandler.stop();
      }
      if (this.snapshotRecoveryHandler != null) {
        this.snapshotRecoveryHandler.stop();
      }
      setState(HandlerState.STOPPED);
      logger.info("{} : Stopped.", toString());
    }
  }

  /**
   * Builds a fresh book handler for this run and wires every forwarder into it. A listener
   * registered on this handler therefore receives book events through the forwarder, whenever it
   * was registered.
   */
  private void configureBooksMaintainer(BooksMaintenanceOptions booksMaintenanceOptions)
  {
    this.booksMaintainer = new MarketDataBookHandler(this, this.channelConfig, this.startupStrategy);
    this.booksMaintainer.configureBooks(booksMaintenanceOptions);
    // In replay these fields hold whatever the last live start left, or null. The same holds for
    // the log player field in a live run.
    this.booksMaintainer.attachDispatchers(this.instrumentReplayFeedHandler, this.snapshotRecoveryHandler, this.incrementalFeedHandler);
    this.booksMaintainer.setPacketSource(this.securityDefinitionsCache);
    this.booksMaintainer.registerChannels(this.logPlayer);
    this.booksMaintainer.setRegularBookChangedListener(this.regularBookChangedDispatcher);
    this.booksMaintainer.setRegularBookUpdatedListener(this.regularBookUpdatedDispatcher);
    this.booksMaintainer.setImpliedBookChangedListener(this.impliedBookChangedDispatcher);
    this.booksMaintainer.setImpliedBookUpdatedListener(this.impliedBookUpdatedDispatcher);
    this.booksMaintainer.setConsolidatedBookUpdatedListener(this.consolidatedBookUpdatedDispatcher);
    this.booksMaintainer.setTopOfTheRegularBookUpdatedListener(this.topOfRegularBookUpdatedDispatcher);
    this.booksMaintainer.setTopOfTheImpliedBookUpdatedListener(this.topOfImpliedBookUpdatedDispatcher);
    this.booksMaintainer.setTopOfTheConsolidatedBookUpdatedListener(this.topOfConsolidatedBookUpdatedDispatcher);
    this.booksMaintainer.setStatisticsListener(this.statisticsDispatcher);
    this.booksMaintainer.setTradeListener(this.tradeDispatcher);
    this.booksMaintainer.setSecurityStatusListener(this.securityStatusDispatcher);
    this.booksMaintainer.setMessageProcessingListener(this.messageProcessingDispatcher);
    this.booksMaintainer.setPacketProcessingListener(this.packetProcessingDispatcher);
    this.booksMaintainer.setMessageGapListener(this.messageGapDispatcher);
    this.booksMaintainer.setOrderIdListener(this.orderIdDispatcher);

    // Subscribes this handler's info, warning and error forwarders to the book handler's events,
    // as is done for the feeds and the cache.
    this.booksMaintainer.getInfoDispatcher().subscribe(this.infoDispatcher);
    this.booksMaintainer.getWarningDispatcher().subscribe(this.warningDispatcher);
    this.booksMaintainer.getErrorDispatcher().subscribe(this.errorDispatcher);
  }

  /**
   * Builds one log line with the effective settings after channelConfig.load(). The TcpReplay
   * username and password are not included.
   */
  private void logConfiguration() {
    StringBuilder builder = new StringBuilder(4096);

    builder.append("ChannelConfigurationFile:'").append(getChannelConfigurationFile()).append("', ");
    builder.append("TemplateFile:'").append(getTemplateFile()).append("', ");
    builder.append("ReceiveTimeoutInMilliseconds:'").append(getReceiveTimeoutInMilliseconds()).append("', ");
    builder.append("RecoverSecurityDefinitionsOnGap:'").append(getRecoverSecurityDefinitionsOnGap()).append("', ");
    builder.append("ReportNoDataWarning:'").append(getReportNoDataWarning()).append("', ");

    builder.append("SecurityDefinitionsCacheRoot:'").append(getSecurityDefinitionsCacheRoot()).append("', ");
    builder.append("TcpReplay:'").append(getTcpReplay()).append("', ");

    builder.append("UseIncrementalFeedA:'").append(getUseIncrementalFeedA()).append("', ");
    builder.append("UseIncrementalFeedB:'").append(getUseIncrementalFeedB()).append("', ");
    builder.append("UseInstrumentReplayFeedA:'").append(getUseInstrumentReplayFeedA()).append("', ");
    builder.append("UseInstrumentReplayFeedB:'").append(getUseInstrumentReplayFeedB()).append("', ");
    builder.append("UseSnapshotFeedA:'").append(getUseSnapshotFeedA()).append("', ");
    builder.append("UseSnapshotFeedB:'").append(getUseSnapshotFeedB()).append("', ");

    builder.append("DirectBookDefaultDepth:'").append(getDirectBookDefaultDepth()).append("', ");
    builder.append("ImpliedBookDefaultDepth:'").append(getImpliedBookDefaultDepth()).append("', ");

    builder.append("IncrementalCacheSize:'").append(getIncrementalCacheSize()).append("', ");
    builder.append("SocketBufferSize:'").append(getSocketBufferSize()).append("', ");
    builder.append("BestBidAskTrackingOptions:'").append(getBestBidAskTrackingOptions()).append("'");

    logger.info("{} : Configuration: {}", toString(), builder);
  }

  /**
   * Changing to the current state does nothing, so listeners hear only real transitions. The
   * previous state is captured before the field is overwritten, so the listener gets both.
   */
  final void setState(HandlerState newState) {
    if (this.state == newState)
      return;
    HandlerState previousState = this.state;
    this.state = newState;
    this.stateChangedDispatcher.notifyStateChanged(getChannelId(), previousState, newState);
  }

  /**
   * Called when the books must be rebuilt. It decides between a snapshot resync and a full
   * instrument recovery.
   */
  final void resynchronizeBooks()
  {
    boolean restartBooks = true;
    // The first call after a start only consumes the late-join flag and uses the snapshot feed.
    // Example: with recoverSecurityDefinitionsOnGap=true, the first call still goes to the
    // snapshot path, while the second call runs recoverBooks.
    if (this.lateJoinPending) {
      this.lateJoinPending = false;
      restartBooks = false;
      if (debugEnabled)
        logger.debug("{} : Starting order book resynchronization due to late joining.", toString());
    }
    else
    {
      logger.warn("{} : Starting order book resynchronization due to market data processing failure. ", toString());
    }
    // A full recovery happens only for a failure, not a late join, and only when
    // recoverSecurityDefinitionsOnGap is set. Every other case resynchronizes from snapshots.
    if ((restartBooks) && (this.recoverSecurityDefinitionsOnGap)) {
      recoverBooks();
    } else {
      setState(HandlerState.BOOKS_RESYNCHRONIZATION_STARTED);
      // In REPLAY only the state changes; the log player supplies the snapshot data.
      if (this.mode == MarketDataMode.LIVE)
        this.snapshotRecoveryHandler.start();
    }
  }

  /**
   * Resets the book handler and chooses the recovery path. With lateJoinPending and PRE_OPENING it
   * starts the incremental feed directly. Otherwise it replays the cache or starts instrument
   * replay.
   */
  private void recoverBooks()
  {
    this.booksMaintainer.resetPerPacketState();
    this.booksMaintainer.reset();
    // This branch is taken only before the first resynchronization, because resynchronizeBooks
    // clears lateJoinPending before it calls recoverBooks.
    if ((this.lateJoinPending) && (HandlerStartupStrategy.PRE_OPENING == this.startupStrategy)) {
      if (this.securityDefinitionsCache != null) {
        this.securityDefinitionsCache.backupCache();
      }
      setState(HandlerState.BOOKS_RESYNCHRONIZATION_FINISHED);
      if (this.mode == MarketDataMode.LIVE)
        this.incrementalFeedHandler.start();
    }
    else if (this.securityDefinitionsCache != null) {
      // A successful cache replay ends here without starting a feed. On failure the cache is
      // backed up and the books are reset again, because the failed replay may have left data in
      // them, and then instrument replay starts.
      if (!this.securityDefinitionsCache.replayCache()) {
        this.securityDefinitionsCache.backupCache();
        this.booksMaintainer.reset();
        this.booksMaintainer.resetPerPacketState();

        if (this.mode == MarketDataMode.LIVE)
          this.instrumentReplayFeedHandler.start();
      }
    }
    else if (this.mode == MarketDataMode.LIVE)
      this.instrumentReplayFeedHandler.start();
  }

  final void startSecurityDefinitionsRecovery()
  {
    setState(HandlerState.SECURITY_DEFINITIONS_RECOVERY_STARTED);
  }

  /**
   * Closes the cache stream once definitions are complete. The next feed depends on late join:
   * while it is still pending the incremental feed starts; otherwise the snapshot feed
   * resynchronizes the books.
   */
  final void finishSecurityDefinitionsRecovery()
  {
    setState(HandlerState.SECURITY_DEFINITIONS_RECOVERY_FINISHED);
    if (this.securityDefinitionsCache != null) {
      this.securityDefinitionsCache.closeStream();
    }
    if (this.mode == MarketDataMode.LIVE) {
      if (this.lateJoinPending)
        this.incrementalFeedHandler.start();
      else
        this.snapshotRecoveryHandler.start();
    }
  }

  /**
   * Calls the security definition listener directly if one is registered and does nothing
   * otherwise. The removal variant below works the same way.
   */
  final void notifySecurityDefinition(SecurityDefinitionEventArgs args) {
    if (this.securityDefinitionListener != null)
      this.securityDefinitionListener.onSecurityDefinition(args);
  }

  final void notifySecurityDefinitionRemoved(SecurityDefinitionEventArgs args)
  {
    if (this.securityDefinitionListener != null)
      this.securityDefinitionListener.onSecurityDefinitionRemoved(args);
  }

  /**
   * Gives, for example, "[310] CmeMdHandler" for channel id 310. Every log line in this class
   * starts with it.
   */
  @Override
  public String toString()
  {
    return new StringBuilder().append("[").append(getChannelId()).append("] CmeMdHandler").toString();
  }
}
