package com.sf.module.frameworkimpl.biz;

import com.sf.module.frameworkimpl.domain.UserLog;

import org.springframework.dao.DataAccessException;

public interface IUserLogBiz {
	void saveUserLog(UserLog userLog) throws DataAccessException;

	/**
	 * Saves every log of the buffer; a failed one goes back to the buffer, up to 3 tries.
	 */
	void saveUserLogsFromBuffer();
}
