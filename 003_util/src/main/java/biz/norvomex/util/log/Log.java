package biz.norvomex.util.log;

import org.slf4j.Logger;

/**
 * Logger wrapper that prefixes every message with the given prefix.
 *
 */
public class Log {

  /**
   * Logs error message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param logger logger.
   */
  public static void error(Object prefix, String message, Logger logger) {
    // The prefixed message is built before the logger checks its level, so the concatenation cost
    // is paid even when error is disabled.
    logger.error(createMessage(prefix, message));
  }

  /**
   * Logs error message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void error(Object prefix, String message, Object arg, Logger logger) {
    // SLF4J logs a Throwable passed as the only argument, with no matching placeholder, as the
    // exception with its stack trace.
    logger.error(createMessage(prefix, message), arg);
  }

  /**
   * Logs error message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg1 argument to substitute in {@code} message place holders.
   * @param arg2 argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void error(Object prefix, String message, Object arg1, Object arg2, Logger logger) {
    logger.error(createMessage(prefix, message), arg1, arg2);
  }

  /**
   * Logs error message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void error(Object prefix, String message, Object[] args, Logger logger) {
    // The array is passed to SLF4J as the argument list. A trailing Throwable is logged as the
    // exception.
    logger.error(createMessage(prefix, message), args);
  }


  /**
   * Same as the Object[] overload, but the logger comes first so the arguments can be given as
   * varargs.
   */
  public static void error(Logger logger, Object prefix, String message, Object ... args) {
    logger.error(createMessage(prefix, message), args);
  }

  /**
   * Logs error message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void e(Logger logger, Object prefix, String message, Object ... args) {
    // Short alias with the same behaviour as error(Logger, Object, String, Object...).
    logger.error(createMessage(prefix, message), args);
  }

  /**
   * Logs warning message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param logger logger.
   */
  public static void warn(Object prefix, String message, Logger logger) {
    // The prefix is concatenated before the level check, so it costs the same when warn is
    // disabled.
    logger.warn(createMessage(prefix, message));
  }

  /**
   * Logs warning message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void warn(Object prefix, String message, Object arg, Logger logger) {
    logger.warn(createMessage(prefix, message), arg);
  }

  /**
   * Logs warning message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg1 argument to substitute in {@code} message place holders.
   * @param arg2 argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void warn(Object prefix, String message, Object arg1, Object arg2, Logger logger) {
    logger.warn(createMessage(prefix, message), arg1, arg2);
  }

  /**
   * Logs warning message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void warn(Object prefix, String message, Object[] args, Logger logger) {
    logger.warn(createMessage(prefix, message), args);
  }

  public static void warn(Logger logger, Object prefix, String message, Object ... args) {
    // Logger-first varargs form. SLF4J treats a trailing Throwable in args as the exception.
    logger.warn(createMessage(prefix, message), args);
  }


  /**
   * Logs warning message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void w(Logger logger, Object prefix, String message, Object ... args) {
    // Short alias with the same behaviour as warn(Logger, Object, String, Object...).
    logger.warn(createMessage(prefix, message), args);
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param logger logger.
   */
  public static void info(Object prefix, String message, Logger logger) {
    // The prefixed message is built even when info is disabled.
    logger.info(createMessage(prefix, message));
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void info(Object prefix, String message, Object arg, Logger logger) {
    logger.info(createMessage(prefix, message), arg);
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg1 argument to substitute in {@code} message place holders.
   * @param arg2 argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void info(Object prefix, String message, Object arg1, Object arg2, Logger logger) {
    logger.info(createMessage(prefix, message), arg1, arg2);
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void info(Object prefix, String message, Object[] args, Logger logger) {
    logger.info(createMessage(prefix, message), args);
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void info(Logger logger, Object prefix, String message, Object ... args) {
    logger.info(createMessage(prefix, message), args);
  }

  /**
   * Logs info message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void i(Logger logger, Object prefix, String message, Object ... args) {
    // Short alias with the same behaviour as info(Logger, Object, String, Object...).
    logger.info(createMessage(prefix, message), args);
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   */
  public static void debug(Object prefix, String message, Logger logger) {
    // Built before the level check, so callers on hot paths pay for the concatenation even when
    // debug is off.
    logger.debug(createMessage(prefix, message));
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg argument to substitute in {@code} message place holders.
   */
  public static void debug(Object prefix, String message, Object arg, Logger logger) {
    logger.debug(createMessage(prefix, message), arg);
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg1 argument to substitute in {@code} message place holders.
   * @param arg2 argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void debug(Object prefix, String message, Object arg1, Object arg2, Logger logger) {
    logger.debug(createMessage(prefix, message), arg1, arg2);
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void debug(Object prefix, String message, Object[] args, Logger logger) {
    logger.debug(createMessage(prefix, message), args);
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void debug(Logger logger, Object prefix, String message, Object ... args) {
    logger.debug(createMessage(prefix, message), args);
  }

  /**
   * Logs debug message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void d(Logger logger, Object prefix, String message, Object ... args) {
    // Short alias with the same behaviour as debug(Logger, Object, String, Object...).
    logger.debug(createMessage(prefix, message), args);
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   */
  public static void trace(Object prefix, String message, Logger logger) {
    // Built before the level check, like the debug forms.
    logger.trace(createMessage(prefix, message));
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void trace(Object prefix, String message, Object arg, Logger logger) {
    logger.trace(createMessage(prefix, message), arg);
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param arg1 argument to substitute in {@code} message place holders.
   * @param arg2 argument to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void trace(Object prefix, String message, Object arg1, Object arg2, Logger logger) {
    logger.trace(createMessage(prefix, message), arg1, arg2);
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void trace(Object prefix, String message, Object[] args, Logger logger) {
    logger.trace(createMessage(prefix, message), args);
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void trace(Logger logger, Object prefix, String message, Object ... args) {
    logger.trace(createMessage(prefix, message), args);
  }

  /**
   * Logs trace message.
   *
   * @param prefix to log.
   * @param message use for logging.
   * @param args array of arguments to substitute in {@code} message place holders.
   * @param logger logger.
   */
  public static void t(Logger logger, Object prefix, String message, Object ... args) {
    // Short alias with the same behaviour as trace(Logger, Object, String, Object...).
    logger.trace(createMessage(prefix, message), args);
  }

  /**
   * The prefix becomes part of the SLF4J format string, so a "{}" inside it consumes an argument
   * just as one in the message would. A null prefix prints as "null". Prefix "S1" and message
   * "Connected" give "S1: Connected".
   */
  private static String createMessage(Object prefix, String message) {
    StringBuilder sb = new StringBuilder();
    sb.append(prefix);
    sb.append(": ");
    sb.append(message);

    return sb.toString();
  }
}
