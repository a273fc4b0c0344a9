/*
 * A plain holder for the ClientUpdate2 result: a list of text lines, a URL and a boolean flag.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.List;

/**
 * 客户端更新信息(ClientUpdate2)
 */
public class UpdateInfo implements Serializable {
	private List<String> updateContent;
	private String updateUrl;
	/**
	 * Defaults to false until set; the getter is named getMustUpdate rather than isMustUpdate.
	 */
	private boolean mustUpdate;

	public List<String> getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(List<String> updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public boolean getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
}
