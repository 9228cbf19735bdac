package com.galbevo.com.codevog.encryption.des;

import java.util.Properties;

/*
 * Class to provide a convenient way to parse properties.  It provides a
 * uniform way to lookup properties defined using string names and
 * provides various types of access methods for each property.
 *
 */
public class PropUtil {

        private PropUtil() {
        }
        
        /*
	 * Looks up a property defined with the supplied <code>key</code>
	 * and returns an int value.
	 *
	 * Convenience method used for getting simple property values.
	 *
	 * @param props the properties object
	 * @param key the property name (as a String)
	 * @param def the default value (as an int)
	 * @return int value of property
	 */
        public static int getIntProperty(Properties props, String key, int def) {
            return getInt(getProp(props, key), def);
        }

        /*
	 * Looks up a property defined with the supplied <code>key</code>
	 * and returns a boolean value.
	 *
	 * Returns <code>default</code> if the property is not defined, or does
	 * not match either "true" or "false" (ignore case).
	 *
	 * @param props the properties object
	 * @param key the property name (as a String)
	 * @param def the default value (as a boolean)
	 * @return boolean value of property
	 */
        public static boolean getBooleanProperty(Properties props,
                                                 String key, boolean def) {
            return getBoolean(getProp(props, key), def);
        }
        
        /*
	 * Looks up a system property defined with the supplied
	 * <code>key</code> and returns a boolean value.
	 *
	 * Returns <code>default</code> if the property is not defined, or does
	 * not match either "true" or "false" (ignore case).
	 *
	 * @param key the property name (as a String)
	 * @param def the default value (as a boolean)
	 * @return boolean value of property
	 */
        public static boolean getBooleanSystemProperty(String key, boolean def) {
            try {
                return getBoolean(getProp(System.getProperties(), key), def);
            } catch (SecurityException sex) {
                String value;
                try {
                    value = System.getProperty(key);
                    if (value == null)
                        return def;
                    if (def) {
                        return !value.equalsIgnoreCase("false");
                    } else {
                        return value.equalsIgnoreCase("true");
                    }
                } catch (SecurityException sex2) {
                    return def;
                }
            }
        }

        private static Object getProp(Properties props,
					      String key) {
            Object val = props.get(key);
            if (val == null) {
                val = props.getProperty(key);
            }
            return val;
        }
        
        private static int getInt(Object val, int def) {
            if (val == null) {
                return def;
            } else if (val instanceof String) {
                try {
                    return Integer.parseInt((String) val);
                } catch (NumberFormatException e) {
                    // not a number, fall back to the default
                }
            } else if (val instanceof Integer) {
                return ((Integer)val).intValue();
            }
            return def;
        }
        
        private static boolean getBoolean(Object val, boolean def) {
            if (val == null) {
                return def;
            } else if (val instanceof String) {
                if (def) {
                    return ! ((String)val).equalsIgnoreCase("false"); 
                } else {
                    return ((String)val).equalsIgnoreCase("true");
                }
            } else if (val instanceof Boolean) {
                return ((Boolean)val).booleanValue();
            } else {
                return def;
            }
        }
}
