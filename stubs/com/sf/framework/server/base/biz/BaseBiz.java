/*
 * Stand-in for the maker's framework (server base biz), which no registry serves: only what this
 * module uses.
 */
package com.sf.framework.server.base.biz;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBiz {
	protected Logger log = LoggerFactory.getLogger(getClass());
}
