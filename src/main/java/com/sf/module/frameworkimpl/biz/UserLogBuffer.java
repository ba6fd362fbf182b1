/*
 * Holds user logs in a single bounded in-memory list shared by all callers through one static
 * instance. offer appends one log at a time and poll hands back and removes every log at once.
 * Both run under the same lock, so concurrent producers and a draining consumer never see a
 * half-updated list.
 */
package com.sf.module.frameworkimpl.biz;

import com.sf.module.frameworkimpl.domain.UserLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * UserLogBiz.saveUserLogsFromBuffer()会从这里取日志
 */
@SuppressWarnings("rawtypes")
public class UserLogBuffer {
	private Logger log = LoggerFactory.getLogger(UserLogBuffer.class);

	/**
	 * 8 * 1024 = 8192 entries; once the list holds that many, offer drops the new log instead of
	 * growing.
	 */
	private static final int MAX_SIZE = 8 * 1024;
	private final List<UserLog> userlogBuffer = new ArrayList<UserLog>(256);
	private final ReentrantLock lock = new ReentrantLock(false);

	private UserLogBuffer() {
	}

	public boolean isEmpty() {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			return userlogBuffer.size() == 0;
		} finally {
			lock.unlock();
		}
	}

	public UserLog[] poll() {
		log.debug("Poll all user log from buffer.");
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			if (userlogBuffer.size() == 0)
				return new UserLog[0];
			// Copying and clearing under one lock hold means no log offered concurrently is lost
			// or returned by two polls.
			UserLog[] rs = userlogBuffer.toArray(new UserLog[userlogBuffer.size()]);
			userlogBuffer.clear();
			return rs;
		} finally {
			lock.unlock();
		}
	}

	public boolean offer(UserLog e) {
		log.debug("Offer an user log to buffer.");
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			if (userlogBuffer.size() < MAX_SIZE) {
				if (!userlogBuffer.add(e)) {
					return false;
				} else
					return true;
			} else{
				log.warn("Detect user log buffer is full (size exceed " + MAX_SIZE + "), ignore the log.");
				// The dropped log's content goes to the warning log, so it is not silently lost.
				log.warn(e.getContent());
				return false;
			}
		} finally {
			lock.unlock();
		}
	}

	public static UserLogBuffer getInstance() {
		return instance;
	}

	/**
	 * The instance is created when the class initializes, and the private constructor leaves this
	 * as the only one.
	 */
	private static UserLogBuffer instance = new UserLogBuffer();
}
