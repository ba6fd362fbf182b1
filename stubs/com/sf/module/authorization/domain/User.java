/*
 * Stand-in for the authorization module's user, which no registry serves: only what this module
 * uses.
 */
package com.sf.module.authorization.domain;

import com.sf.module.organization.domain.Department;
import com.sf.module.organization.domain.Employee;

public class User {
	private Long id;
	private Employee employee;
	private Department dept;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Department getDept() {
		return dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}
}
