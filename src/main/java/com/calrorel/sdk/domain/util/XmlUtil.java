/*
 * Gives each caller a new Simple XML Persister for reading XML.
 */
package com.calrorel.sdk.domain.util;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class XmlUtil
{
    public static Serializer getUnmarshaller() throws Exception {
        return new Persister();
    }
}
