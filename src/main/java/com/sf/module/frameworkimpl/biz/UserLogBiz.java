/*
 * Saves user logs through the DAO, either one at a time or by draining the shared log buffer in a
 * batch. saveUserLogsFromBuffer takes every pending log out of the buffer at once and saves each
 * one. A log whose save fails is offered back to the buffer, so a later drain retries it. A log
 * stops being retried once its failure count reaches 3.
 */
package com.sf.module.frameworkimpl.biz;

import com.sf.framework.server.base.biz.BaseBiz;
import com.sf.module.frameworkimpl.dao.IUserLogDao;
import com.sf.module.frameworkimpl.domain.UserLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class UserLogBiz extends BaseBiz implements IUserLogBiz {
	private IUserLogDao userLogDao;
	@Autowired
	@Qualifier("frameUserLogBuffer")
	private UserLogBuffer userLogBuffer;

	/* (non-Javadoc)
	 * @see IUserLogBiz#saveUserLog(com.sf.module.frameworkimpl.domain.UserLog)
	 */
	public void saveUserLog(UserLog userLog) throws DataAccessException {
		userLogDao.save(userLog);
	}

	public void setUserLogDao(IUserLogDao userLogDao) {
		this.userLogDao = userLogDao;
	}

	/* (non-Javadoc)
	 * @see com.sf.module.frameworkimpl.biz.IUserLogBiz#saveUserLogsFromBuffer()
	 */
	public void saveUserLogsFromBuffer() {
		// poll empties the buffer under its lock, so logs offered while this loop runs, including
		// the retries below, wait for the next call.
		UserLog[] userLogs = userLogBuffer.poll();
		log.debug(new StringBuilder("Begin to save user logs from buffer, size: ").append(userLogs.length).toString());
		for (UserLog userLog : userLogs) {
			boolean success = false;
			try {
				this.saveUserLog(userLog);
				success = true;
			} catch (DataAccessException x) {
				success = false;
				log.warn("Save an user log failed.", x);
			} finally {
				if (!success) {
					userLog.addSaveTimes();
					// The failure count is checked after it is incremented, so a log is offered
					// back only while that count is below 3. If the buffer is full, offer returns
					// false and the log is not kept.
					if (userLog.getSaveTimes() < 3)
						/* 重复保存 */ {
						log.debug("Put the failed user log to buffer again.");
						userLogBuffer.offer(userLog);
					}
				}
			}
		}
	}
}
