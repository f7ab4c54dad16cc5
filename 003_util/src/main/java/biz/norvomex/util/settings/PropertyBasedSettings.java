package biz.norvomex.util.settings;

import biz.norvomex.util.url.ResourceLoader;
import biz.norvomex.util.url.ResourceLoaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * In addition to properties can set resource or file. All given resources and files are loaded when c-tor is called.
 * If resource is not found at classpath, but exists as file, it will be loaded from properties file.
 */
public class PropertyBasedSettings extends Settings {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private Properties properties = new Properties();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" C'tors ">
    public PropertyBasedSettings() {
    }

    public PropertyBasedSettings(Properties properties) {
        // The given Properties object is used as is, so set() changes it and outside changes show
        // up here.
        this.properties = properties;
    }

    /**
     * Resources load in the order given; a key in a later resource replaces the same key from an
     * earlier one. A call with a single String picks the (String) constructor instead.
     */
    public PropertyBasedSettings(String... resources) {
        for (String resource : resources) {
            loadResource(ResourceLoaderUtil.DEFAULT_LOADER, resource);
        }
    }

    /**
     * The default loader tries the classpath, the path as given, the current directory, then the
     * home directory.
     */
    public PropertyBasedSettings(String resource) {
        loadResource(ResourceLoaderUtil.DEFAULT_LOADER, resource);
    }

    /**
     * Loads resource or file depending on isFile parameter.
     *
     * @param name   name of resource or file
     * @param isFile if {@code true} {@code name} meaning file (not resource)
     */
    public PropertyBasedSettings(String name, boolean isFile) {
        if (isFile) {
            loadAsFile(name);
        } else {
            loadAsResource(name);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Public API ">
    public void loadAsFile(String fileName) {
        loadResource(ResourceLoaderUtil.ABSOLUTE_PATH_LOADER, fileName);
    }

    public void loadAsResource(String resourceName) {
        loadResource(ResourceLoaderUtil.CLASSPATH_LOADER, resourceName);
    }

    private void loadResource(ResourceLoader loader, String resourceName) {
        InputStream in = loader.getResource(resourceName);
        try {
            // A missing resource becomes an IOException so it is reported through the same
            // RuntimeException as a read failure.
            if (null == in) {
                throw new IOException("Cannot load resource: '" + resourceName + "'");
            }
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Error loading configuration resource: " + resourceName, e);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" get(String) ">
    @Override
    protected String get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        return properties.getProperty(key);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" set(String,String,boolean) ">
    @Override
    protected void set(String key, String value, boolean flush) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        // The flush flag has no effect here; nothing is written outside this Properties object.
        properties.setProperty(key, value);
    }
    // </editor-fold>
}
