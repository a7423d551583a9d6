/*
 * Serializable two-part key, made of applicationId and variableId, used by
 * VariableDefinitionManager for lookup, find-or-create and removal. Both fields start null until
 * they are set.
 */
package nl.quarara.dwh.db;

import java.io.Serializable;

public class VariableDefinitionPK implements Serializable {

	private static final long serialVersionUID = -2034796805190768885L;
	// attributes
	private String applicationId;
	private String variableId;

	// core
	public void setApplicationId(String _applicationId) {
		applicationId = _applicationId;
	}

	public void setVariableId(String _variableId) {
		variableId = _variableId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getVariableId() {
		return variableId;
	}

}
