/*
 * Stand-in for the maker's framework (base domain), which no registry serves: only what this
 * module uses.
 */
package com.sf.framework.base.domain;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
