/*
 * Builds user cache entries on demand. getData parses the key as a user id and loads that user. It
 * copies the user's department onto the employee and wraps the user in a CacheUser with its role
 * ids and, unless disabled, its authorized department ids. afterPropertiesSet reads a system
 * setting that can turn the department lookup off. Every failure is logged at debug level and
 * returned as null.
 */
package com.sf.module.frameworkimpl.cache;

import com.sf.framework.server.core.cache.ICacheDataProvider;
import com.sf.framework.server.core.context.ApplicationContext;
import com.sf.module.authorization.dao.IUserDao;
import com.sf.module.authorization.domain.User;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

@SuppressWarnings("rawtypes")
public class UserCacheProvider implements ICacheDataProvider, InitializingBean {
	private static Logger logger = LoggerFactory.getLogger(UserCacheProvider.class);
	private boolean loadAuthDept = true;

	public static final String KEY_LOAD_AUTH_DEPT = "userCache.loadAuthDept";

	private IUserDao userDao;

	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	public void afterPropertiesSet() throws Exception {
		// Only "false" (any case) or "0" disables department loading; a missing setting or any
		// other value leaves it on.
		final String configLoad = ApplicationContext.getContext().getSystemConfig().getProperty(KEY_LOAD_AUTH_DEPT);
		if (configLoad != null) {
			if (configLoad.equalsIgnoreCase("false") || configLoad.equals("0")) {
				loadAuthDept = false;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sf.framework.server.core.cache.ICacheDataProvider#getData(java.lang.Object)
	 */
	public Object getData(Object key) {
		if (key == null) {
			logger.debug("Can not get User from UserCache without assign a userId");
			return null;
		}
		try {
			// The key must be a String holding a decimal id. Any other type throws
			// ClassCastException and a non-numeric string throws NumberFormatException; both end
			// in the catch below.
			Long userId = Long.parseLong((String) key);
			User user = (User) userDao.load(userId);
			// This exception is caught just below, so a missing user reaches the caller as null
			// with the message logged at debug level.
			if (user == null)
				throw new RuntimeException(new StringBuilder("Can not find user[").append(key.toString())
						.append("], if this record exists in database, please check if there an employee exists with its emp_id.")
						.toString());
			if (user.getEmployee() != null)
				user.getEmployee().setDept(user.getDept());

			CacheUser cu = new CacheUser();
			cu.setUser(user);
			// When disabled, an immutable empty list stands in and no department query is made.
			cu.setAuthDepartmentIds(loadAuthDept ? userDao.getUserDepartmentIds(userId.longValue()) : Collections.EMPTY_LIST);
			cu.setUserRoleIds(userDao.getUserRoleIds(userId));
			return cu;
		} catch (Exception e) {
			logger.debug(new StringBuilder("Can not get User from UserCache. user_id[").append(key).append("]").toString(), e);
			return null;
		}
	}
}
