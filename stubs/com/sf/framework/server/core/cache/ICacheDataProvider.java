/*
 * Stand-in for the maker's framework (server core cache), which no registry serves: only what
 * this module uses.
 */
package com.sf.framework.server.core.cache;

public interface ICacheDataProvider {
	Object getData(Object key);
}
