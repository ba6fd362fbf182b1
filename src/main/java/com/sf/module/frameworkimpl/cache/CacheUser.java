package com.sf.module.frameworkimpl.cache;

import com.sf.module.authorization.domain.User;

import java.util.List;

/**
 * What the user cache keeps of a user: the user, its authorized department ids and its role ids.
 */
@SuppressWarnings("rawtypes")
public class CacheUser {
	private User user;
	private List authDepartmentIds;
	private List userRoleIds;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List getAuthDepartmentIds() {
		return authDepartmentIds;
	}

	public void setAuthDepartmentIds(List authDepartmentIds) {
		this.authDepartmentIds = authDepartmentIds;
	}

	public List getUserRoleIds() {
		return userRoleIds;
	}

	public void setUserRoleIds(List userRoleIds) {
		this.userRoleIds = userRoleIds;
	}
}
