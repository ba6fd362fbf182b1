/*
 * Stand-in for the authorization module's user DAO, which no registry serves: it keeps users and
 * their department and role ids in memory instead of a database.
 */
package com.sf.module.authorization.dao;

import com.sf.module.authorization.domain.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class UserDao implements IUserDao {
	private final Map<Long, User> users = new ConcurrentHashMap<Long, User>();
	private final Map<Long, List> departmentIds = new ConcurrentHashMap<Long, List>();
	private final Map<Long, List> roleIds = new ConcurrentHashMap<Long, List>();

	public void addUser(User user, List userDepartmentIds, List userRoleIds) {
		users.put(user.getId(), user);
		departmentIds.put(user.getId(), userDepartmentIds);
		roleIds.put(user.getId(), userRoleIds);
	}

	public Object load(Long id) {
		return users.get(id);
	}

	public List getUserDepartmentIds(long userId) {
		return departmentIds.get(userId);
	}

	public List getUserRoleIds(Long userId) {
		return roleIds.get(userId);
	}
}
