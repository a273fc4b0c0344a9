/*
 * Abstracts a two-way byte link as an input stream and an output stream.
 */
package com.dralalin.connection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 *<br>
 * <b>description : </b> 连接接口类
 */
public interface IConnection {
    InputStream getInputStream();

    OutputStream getOutputStream();
}
