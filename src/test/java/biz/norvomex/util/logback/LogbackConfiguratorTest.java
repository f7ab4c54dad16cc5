/*
 * Checks that LogbackConfigurator.configure applies a Logback XML resource to the running
 * LoggerContext. This shows as the WARN level of one named logger and a MEMORY appender on the
 * root. A name with no matching resource is refused with IllegalArgumentException.
 */
package biz.norvomex.util.logback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class LogbackConfiguratorTest {

  @Test
  void configuresLoggingFromXmlResource() throws Exception {
    LogbackConfigurator.configure("logback-test-config.xml");
    // The cast holds only while SLF4J is bound to Logback.
    LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
    Logger logger = context.getLogger("configured.by.test");
    assertEquals(Level.WARN, logger.getLevel());
    assertNotNull(context.getLogger(Logger.ROOT_LOGGER_NAME).getAppender("MEMORY"));
  }

  @Test
  void missingResourceIsRejected() {
    assertThrows(IllegalArgumentException.class, () -> LogbackConfigurator.configure("no-such-config.xml"));
  }
}
