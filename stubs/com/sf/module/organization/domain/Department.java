/*
 * Stand-in for the organization module's department, which no registry serves: only what this
 * module uses.
 */
package com.sf.module.organization.domain;

public class Department {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
