/*
 * Stores one user log, reporting failures as Spring data access exceptions.
 */
package com.sf.module.frameworkimpl.dao;

import com.sf.module.frameworkimpl.domain.UserLog;

import org.springframework.dao.DataAccessException;

public interface IUserLogDao {
	void save(UserLog userLog) throws DataAccessException;
}
