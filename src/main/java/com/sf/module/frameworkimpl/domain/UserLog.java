package com.sf.module.frameworkimpl.domain;

import com.sf.framework.base.domain.IEntity;

/**
 * A user's log. The save count is kept in memory only, for the retries of UserLogBiz.
 */
public class UserLog implements IEntity {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String content;
	private transient int saveTimes;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSaveTimes() {
		return saveTimes;
	}

	public void addSaveTimes() {
		saveTimes++;
	}
}
