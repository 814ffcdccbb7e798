/*
 * Holds one string name and one string value, either of which may be null, and gives them
 * value-based equality; Header builds on it for a single HTTP header line.
 */
package com.seldetra.proxyserver.http;

import java.io.Serializable;

public class NameValuePair implements Serializable {
    /**
     * Name.
     */
    private String theName = null;

    /**
     * Value.
     */
    private String theValue = null;

    /**
     * Default constructor.
     */
    public NameValuePair() {
        this(null, null);
    }

    /**
     * Constructor.
     *
     * @param name  pair name
     * @param value pair value
     */
    public NameValuePair(final String name, final String value) {
        theName = name;
        theValue = value;
    }

    /**
     * Get the name.
     *
     * @return the name
     */
    public final String getName() {
        return theName;
    }

    /**
     * Get the value.
     *
     * @return the value
     */
    public final String getValue() {
        return theValue;
    }


    /**
     * Two pairs are equal only when their runtime classes match and both names and both values
     * match, with null equal only to null, so a Header never equals a plain NameValuePair holding
     * the same strings.
     */
    public boolean equals(final Object object) {
        boolean result = true;

        if (object != this) {
            if (getClass().equals(object.getClass())) {
                var that = (NameValuePair) object;

                result = ((theName == null) ? (that.theName == null) : theName.equals(that.theName));
                result = result && ((theValue == null) ? (that.theValue == null) : theValue.equals(that.theValue));
            } else
                result = false;
        }

        return result;
    }


    /**
     * Mixes the class hash with the name and value hashes, a null field adding 0, so pairs that
     * are equal also hash alike.
     */
    public int hashCode() {
        var result = getClass().hashCode();

        result ^= (theName == null) ? 0 : theName.hashCode();
        result ^= (theValue == null) ? 0 : theValue.hashCode();

        return result;
    }


    public String toString() {
        return "name=" + theName + ", value=" + theValue;
    }
}
