package com.seldetra.proxyserver.http;

/**
 * Header line with a null name or value rendered empty, ending in CRLF.
 */
public final class Header extends NameValuePair {
    /**
     * Default constructor.
     */
    public Header() {
    }

    /**
     * Constructor.
     *
     * @param name  value of the header name
     * @param value value of the header
     */
    public Header(final String name, final String value) {
        super(name, value);
    }


    public final String toString() {
        return ((getName() == null) ? "" : getName()) + ": " + ((getValue() == null) ? "" : getValue()) + "\r\n";
    }
}
