package biz.norvomex.util.logback;

import biz.norvomex.util.url.ResourceLoader;
import biz.norvomex.util.url.ResourceLoaderUtil;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.LoggerFactory;

/**
 * This class provides static access to invoke Joran configuration of logger runtime environment.
 */
public class LogbackConfigurator {

  private LogbackConfigurator() {
  }
  
  /**
   * The method allows to override the default configuration.
   * @param resource configuration file resource name
   */
  public static void configure(String resource) throws JoranException {
    final ResourceLoader resourceLoader = ResourceLoaderUtil.UNI_LOADER;
    final InputStream configInputStream = resourceLoader.getResource(resource);
    // Fails before the reset, so a missing resource leaves the current logging setup untouched.
    if(configInputStream == null) {
      throw new IllegalArgumentException("Configuration resource can't be found: '" + resource + "'");
    }
    // The cast holds only when SLF4J is bound to Logback; any other binding throws
    // ClassCastException.
    final LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
    try {
      JoranConfigurator configurator = new JoranConfigurator();
      configurator.setContext(loggerContext);
      // Reset drops existing loggers and appenders, so the resource replaces the current setup
      // rather than merging with it.
      loggerContext.reset();
      configurator.doConfigure(configInputStream);
    } catch (JoranException je) {
      je.printStackTrace();
      throw je;
    } finally {
      try {
        configInputStream.close();
      } catch (IOException ignored) {
        // nothing useful can be done if closing the configuration stream fails
      }
    }
    StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);
  }
}
