/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: one row of
 * a query, attribute operator operand.
 */
package com.lanvebex.catweb.databackend.dataType;

public class ElementOfQuery {
	private PEAttribute attribute = null;

	private String operator = null;

	private String operand = null;

	public ElementOfQuery(PEAttribute attribute, String operator, String operand) {
		this.attribute = attribute;
		this.operator = operator;
		this.operand = operand;
	}

	public PEAttribute getAttribute() {
		return attribute;
	}

	public String getOperator() {
		return operator;
	}

	public String getOperand() {
		return operand;
	}
}
