/*
 * Stand-in for the organization module's employee, which no registry serves: only what this
 * module uses.
 */
package com.sf.module.organization.domain;

public class Employee {
	private Department dept;

	public Department getDept() {
		return dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}
}
