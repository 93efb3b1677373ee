/*
 * Holds the reply to a join request: a token id, an operation result, a person id and error
 * information. All are Strings behind getter and setter pairs.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class JoinResult implements Serializable {
	/**
	 * These fields are package-private, so classes outside this package reach them only through
	 * the accessors.
	 */
	String tokenId;
	String operationResult;
	String personId;
	String errorInfos;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getOperationResult() {
		return operationResult;
	}

	public void setOperationResult(String operationResult) {
		this.operationResult = operationResult;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getErrorInfos() {
		return errorInfos;
	}

	public void setErrorInfos(String errorInfos) {
		this.errorInfos = errorInfos;
	}

}
