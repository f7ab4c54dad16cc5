/*
 * Holds the settings of one market data channel and loads its message schema and connection list
 * from XML resources. load is the entry point: it passes the process-wide license file and
 * directory to MessageSchema, builds the schema from the templates resource, then parses the
 * configuration resource for the connections of channelId and sorts them by feed type into four
 * lists. The channel id and both file names must be set before load, and getSchema returns null
 * and the connection lists stay empty until it has run. Failures surface as HandlerException.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.util.url.ResourceLoader;
import biz.norvomex.util.url.ResourceLoaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class MarketDataHandlerConfig
{
	private final static Logger logger = LoggerFactory.getLogger(MarketDataHandlerConfig.class);
	/**
	 * Read once when the class loads, so changing the log level later does not switch these debug
	 * messages on or off.
	 */
	private final static boolean debugEnabled = logger.isDebugEnabled();

	/**
	 * Resolves the templates and configuration file names to input streams; a null stream is
	 * treated as resource not found.
	 */
	private ResourceLoader resourceLoader = ResourceLoaderUtil.UNI_LOADER;

	// Whether strict protocol mode is enabled.
	private boolean strictMode = false;

	// The sender and target identifiers.
	private String senderId = "NORVOMEX";
	private String targetId = "NORVOMEX";

	// The history depth.
	private int historyDepth = 10;

	// The buffer size. The default size is 100.
	private int bufferSize = 100;

	// security definition cache
	private String cacheName = "SecurityDefinitionsCache";

	// the configuration file name
	private String configFileName = "config.xml";

	// the file name containing FIX-based messages definition
	private String templatesFileName = "templates_FixBinary.xml";

	// the config Channel identifier
	private String channelId;

	// the Handler templates
	private MessageSchema schema;

	// check whether the Handler is running
	private boolean running = false;

	/**
	 * Static, so the license file and directory are shared by every config in the process and are
	 * read by load, not at construction.
	 */
	private static String licenseFile = "NorvoMex.lic";

	private static String licenseDirectory;

	private List<ConnectionDescription> historicalConnections = new ArrayList<ConnectionDescription>();
	private List<ConnectionDescription> snapshotConnections = new ArrayList<ConnectionDescription>();
	private List<ConnectionDescription> incrementalConnections = new ArrayList<ConnectionDescription>();
	private List<ConnectionDescription> instrumentConnections = new ArrayList<ConnectionDescription>();

	public static String getLicenseFile(){
		return licenseFile;
	}

	public static void setLicenseFile(String value){
		licenseFile = value;
	}

	public static String getLicenseDirectory(){
		return licenseDirectory;
	}

	public static void setLicenseDirectory(String value){
		licenseDirectory = value;
	}

	/**
	 *  Gets the configuration file name.
	 */
	public final String getConfigFileName() {
		return configFileName;
	}

	/**
	 *  Sets the configuration file name.
	 */
	public final void setConfigFileName(String value) {
		configFileName = value;
	}

	/**
	 *  Gets the channel identifier.
	 */
	public final String getChannelId() {
		return channelId;
	}

	/**
	 *  Sets the channel identifier.
	 */
	public final void setChannelId(String value) {
		channelId = value;
	}

	/**
	 *  Gets a value indicating whether the configuration is running.
	 */
	public final boolean isRunning() {
		return running;
	}

	public final void setRunning(boolean value) {
		running = value;
	}

	public final String getCacheName()
	{
		return cacheName;
	}

	public final void setCacheName(String value)
	{
		this.cacheName = value;
	}

	/**
	 * The connections of the Instrument channel.
	 */
	public final List<ConnectionDescription> getInstrumentConnections() {
		// The four connection getters return read-only views of the live lists, so callers see the
		// result of the latest load, including any null padding added by validateConnectionCount.
		return Collections.unmodifiableList(instrumentConnections);
	}

	/**
	 * The connections of the Incremental channel.
	 */
	public final List<ConnectionDescription> getIncrementalConnections() {
		return Collections.unmodifiableList(incrementalConnections);
	}

	/**
	 * The connections of the Snapshot channel.
	 */
	public final List<ConnectionDescription> getSnapshotConnections()
	{
		return Collections.unmodifiableList(snapshotConnections);
	}

	/**
	 * The connections of the Historical channel.
	 */
	public final List<ConnectionDescription> getHistoricalConnections() {
		return Collections.unmodifiableList(historicalConnections);
	}

	/**
	 * Gets the Handler template file name.
	 */
	public final String getTemplatesFileName() {
		return templatesFileName;
	}

	public final void setTemplatesFileName(String value) {
		templatesFileName = value;
	}

	/**
	 * Gets the Engine Handler schema.
	 */
	public final MessageSchema getSchema() {
		return schema;
	}

	/**
	 * Defines strict protocol mode.
	 */
	public final boolean isStrictMode() {
		return strictMode;
	}

	public final void setStrictMode(boolean value) {
		strictMode = value;
	}

	/**
	 * <summary>The sender identifier.</summary>
	 */
	public final String getSenderId() {
		return senderId;
	}

	public final void setSenderId(String value) {
		senderId = value;
	}

	/**
	 * The target identifier.
	 */
	public final String getTargetId() {
		return targetId;
	}

	public final void setTargetId(String value) {
		targetId = value;
	}

	/**
	 * The history depth.
	 */
	public final int getHistoryDepth() {
		return historyDepth;
	}

	public final void setHistoryDepth(int value) {
		this.historyDepth = value;
	}

	/**
	 * The buffer size.
	 * The default size is 100.
	 */
	public final int getBufferSize() {
		return bufferSize;
	}

	public final void setBufferSize(int value) {
		this.bufferSize = value;
	}

	/**
	 * <summary>
	 * Loads the channel configuration.
	 * </summary>
	 * <para>The Channel description is loaded from the configuration file.</para>
	 */
	@SuppressWarnings("resource")
	private void loadChannelConfiguration() 
	{
		// Clearing first lets load run again without piling up connections from the previous call.
		historicalConnections.clear();
		snapshotConnections.clear();
		this.incrementalConnections.clear();
		instrumentConnections.clear();

		if (debugEnabled)
		{
			logger.debug("[{}] CmdMdHandler : Loading channel configuration from the file '{}'...", channelId, configFileName);
		}

		InputStream fileStream = resourceLoader.getResource(configFileName); 

		if (fileStream == null) 
		{
			String message = String.format("Resource not found: %1$s", configFileName);
			logger.error(message);
			throw new HandlerException(message);
		}

		try 
		{

			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.parse(fileStream);

			// create the XPath object
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpath = xPathFactory.newXPath();

			// select the connections of the channel
			String expression = String.format("/configuration/channel[@id='%1$s']/connections/connection", this.channelId);
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);

			// No matching connection elements means an unknown channel id or an empty channel, and
			// is treated as an error.
			if (list.getLength() == 0)
			{
				String message = String.format("Cannot find connection for channel with id=%1$s", this.channelId);
				throw new HandlerException(message);
			}

			// Connections
			for (int i = 0; i < list.getLength(); ++i) {
				Node node = list.item(i);
				// Each connection starts with type UNKNOWN and port -1; missing child elements
				// leave those defaults, and other children, including whitespace text nodes, match
				// no branch and are ignored.
				ConnectionDescription connection = new ConnectionDescription();
				// A connection without an id attribute keeps a null id.
				connection.setId(getAttribute(node, "id"));

				NodeList nodeList = node.getChildNodes();
				for (int j = 0; j < nodeList.getLength(); ++j) 
				{
					Node currentNode = nodeList.item(j);
					String name = currentNode.getNodeName();

					if ("ip".equals(name))
					{
						connection.setIp(getNodeText(currentNode));
					}
					else if ("host-ip".equals(name))
					{
						connection.setHostIp(getNodeText(currentNode));
					}
					else if ("port".equals(name))
					{
						// A port element without text passes null to Integer.parseInt, which
						// throws NumberFormatException as non-numeric text does; both end in the
						// catch below.
						connection.setPort(Integer.parseInt(getNodeText(currentNode)));
					}
					else if ("type".equals(name))
					{
						// The feed type lives in an attribute of the type element, not in its
						// text; a type element without it stops the load.
						String typeStr = getAttribute(currentNode, "feed-type");
						if (typeStr == null)
						{
							throw new HandlerException("No 'feed-type' attribute value found.");
						}
						else
						{
							// Only the first character of feed-type reaches
							// ConnectionType.forValue, so an empty attribute throws and longer
							// values are judged by their first letter.
							char t = typeStr.charAt(0);
							connection.setType(ConnectionType.forValue(t));
						}

					}
				}

				// Save the connection description
				if (connection.getType() == ConnectionType.HISTORICAL)
				{
					historicalConnections.add(connection);
				}
				else if (connection.getType() == ConnectionType.INCREMENTAL)
				{
					incrementalConnections.add(connection);
				}
				else if (connection.getType() == ConnectionType.INSTRUMENT)
				{
					instrumentConnections.add(connection);
				}
				else if (connection.getType() == ConnectionType.SNAPSHOT)
				{
					snapshotConnections.add(connection);
				}
				else
				{
					String message = String.format("Unexpected connection type: %1$s", connection.getType());
					throw new HandlerException(message);
				}
			}
		} 
		catch (Exception e) 
		{
			logger.error("[{}] CmdMdHandler : {}, {}",channelId, "Error loading channel configuration", e);
			throw new HandlerException("Error loading channel configuration", e);
		}
		finally
		{
			// The stream is closed whether parsing succeeded or not; a failure to close is
			// ignored.
			try
			{
				fileStream.close();
			}
			catch (IOException ignored)
			{
			}
		}

		// Historical connections are not checked, so that channel may have none; the other three
		// need at least one.
		validateConnectionCount(snapshotConnections, ConnectionType.SNAPSHOT);
		validateConnectionCount(this.incrementalConnections, ConnectionType.INCREMENTAL);
		validateConnectionCount(instrumentConnections, ConnectionType.INSTRUMENT);

		if (debugEnabled) 
		{
			logger.debug("[{}] CmdMdHandler : Channel configuration loaded from file '{}'.", channelId, configFileName);
		}
	}

	/**
	 * <summary>
	 * Returns an attribute value by name.
	 * </summary>
	 */
	private static String getAttribute(Node node, String name) 
	{
		// Attribute values are trimmed, and a missing attribute yields null.
		NamedNodeMap attributes = node.getAttributes();
		Node n = attributes.getNamedItem(name);
		String result;
		if (n == null)
		{
			result = null;
		}
		else
		{
			result = n.getNodeValue().trim();
		}

		return result;
	}

	/**
	 * <summary>
	 * Returns a node text value.
	 * </summary>
	 */
	private static String getNodeText(Node node) 
	{
		String result;
		NodeList nodeList = node.getChildNodes();
		result = null;
		// Returns the trimmed first direct text child, or null when there is none, as for an empty
		// element; whitespace-only text gives an empty string.
		for (int i=0; i < nodeList.getLength(); ++i)
		{
			Node n = nodeList.item(i);
			if (n.getNodeType() == Node.TEXT_NODE)
			{
				result = n.getNodeValue().trim();
				break;
			}
		}
		return result;
	}

	/**
	 * <summary>
	 * Loads the templates.
	 * </summary>
	 * <para>The file name is taken from the TemplatesFileName property.</para>
	 */
	@SuppressWarnings("resource")
	public final void load() 
	{
		if (debugEnabled) 
		{
			logger.debug("[{}] CmeMdHandler : Loading templates from file '{}'...", channelId, templatesFileName);
		}

		InputStream fileStream = resourceLoader.getResource(templatesFileName);

		if (fileStream == null)
		{
			String message = String.format("Resource not found: %1$s", templatesFileName);
			logger.error(message);
			throw new HandlerException(message);
		}

		try 
		{
			// License settings are pushed to MessageSchema before the constructor below runs; a
			// null setting leaves MessageSchema's own value in place.
			if (licenseFile != null)
			{
				MessageSchema.setLicenseFile(licenseFile);
			}
			if (licenseDirectory != null)
			{
				MessageSchema.setLicenseDirectory(licenseDirectory);
			}


			// getSchema returns null until this constructor succeeds.
			this.schema = new MessageSchema(fileStream);
		}
		catch (Exception e) 
		{
			logger.error("Error loading templates", e);
			// A templates failure stops load before the channel configuration is read, so the
			// connection lists keep their previous contents.
			throw new HandlerException(e);
		}

		if (debugEnabled) 
		{
			logger.debug("[{}] CmdMdHandler : Templates loaded from file '{}'.", channelId, templatesFileName);
		}

		logger.info("[{}] CmdMdHandler : Templates : {}, {}, {}, {}", channelId, this.schema.id, this.schema.name, this.schema.version, this.schema.description); 

		loadChannelConfiguration();
	}

	/**
	 * Validates the connections count.
	 * A single connection is padded with a null second entry; an empty list is an error.
	 */
	private static void validateConnectionCount(List<ConnectionDescription> connetions, ConnectionType type)
	{
		// A lone connection gets a null second entry, so code reading index 1 finds null instead
		// of going out of bounds; a single snapshot entry yields [entry, null], and two or more
		// entries are kept unchanged.
		if (1 == connetions.size())
		{
			connetions.add(null);
		}
		else if (0 == connetions.size())
		{
			String message = new StringBuilder().
					append("Cannot find the connection parameters of the ").
					append(type).
					append(" Channel.").
					toString();

			throw new HandlerException(message);
		}
	}

}
