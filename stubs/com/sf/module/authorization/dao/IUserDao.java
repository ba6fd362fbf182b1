/*
 * Stand-in for the authorization module, which no registry serves: only what this module uses.
 */
package com.sf.module.authorization.dao;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface IUserDao {
	Object load(Long id);

	List getUserDepartmentIds(long userId);

	List getUserRoleIds(Long userId);
}
