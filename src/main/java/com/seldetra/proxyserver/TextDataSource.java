/*
 * Serves a fixed byte array as read-only content for a mail DataHandler, under a fixed name and a
 * given content type.
 */
package com.seldetra.proxyserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public final class TextDataSource implements DataSource {
	
    @Override
    public final String getName() {
        return "ByteArrayDataSource";
    }
    
    private byte[] data;
    
    private String contentType;
    
    final MailSender owner;
    
    public TextDataSource(final MailSender owner, final byte[] data, final String contentType) {
    	this.owner = owner;
        this.data = data;
        this.contentType = contentType;
    }
    
    @Override
    public final String getContentType(){
        // A null type falls back to application/octet-stream.
        return (this.contentType == null) ? "application/octet-stream" : this.contentType;
    }
    
    @Override
    public final InputStream getInputStream() {
        // A new stream on each call lets the same content be read more than once.
        return new ByteArrayInputStream(this.data);
    }
    
    @Override
    public final OutputStream getOutputStream() throws IOException {
        throw new IOException("Not Supported");
    }
}
